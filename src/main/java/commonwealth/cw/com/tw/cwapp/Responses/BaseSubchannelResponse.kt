/*
 * Envelope with a status code, message, success flag and an untyped, non-null item list.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class BaseSubchannelResponse(val code: String, val items: List<Any>, val msg: String, val success: Boolean)

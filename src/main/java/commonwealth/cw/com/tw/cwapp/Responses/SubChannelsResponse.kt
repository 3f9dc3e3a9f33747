/*
 * Wraps a sub-channel list response: a status code, a message, a success flag and the list of
 * items.
 */
package commonwealth.cw.com.tw.cwapp.Responses

import commonwealth.cw.com.tw.cwapp.Responses.data.SubChannelsItem

data class SubChannelsResponse (
        val code: String,
        val items: List<SubChannelsItem>,
        val msg: String,
        val success: Boolean
)

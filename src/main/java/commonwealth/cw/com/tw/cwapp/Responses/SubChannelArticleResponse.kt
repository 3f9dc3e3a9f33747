/*
 * Wraps a mutable ArrayList of sub-channel article items with code, message and success flag.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class SubChannelArticleResponse(
    val code: String,
    val items: ArrayList<SubChannelArticleResponseItem>,
    val msg: String,
    val success: Boolean
)

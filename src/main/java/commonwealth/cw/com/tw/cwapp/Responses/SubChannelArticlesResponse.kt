/*
 * Top-level envelope of a sub-channel articles reply, with a status code, a message, a success
 * flag and its items.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class SubChannelArticlesResponse(
    val code: String,
    val items: List<SubChannelArticlesResponseItem>,
    val msg: String,
    val success: Boolean
)

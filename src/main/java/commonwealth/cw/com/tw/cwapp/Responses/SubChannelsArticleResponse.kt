/*
 * Reply envelope with the same shape of code, msg, success and items, whose items are
 * SubChannelsArticleResponseItem entries.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class SubChannelsArticleResponse(
    val code: String,
    val items: List<SubChannelsArticleResponseItem>,
    val msg: String,
    val success: Boolean
)

/*
 * Item holding a list of SubChannelsArticleResponseObject entries, plus a total_duration string.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class SubChannelsArticleResponseItem(
    val objects: List<SubChannelsArticleResponseObject>,
    val total_duration: String
)

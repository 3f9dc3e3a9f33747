/*
 * Holds one sub-channel group from a reply: its id, its title and its list of articles.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class SubChannelArticleResponseItem(
    val articles: List<SubChannelArticleResponseArticle>,
    val id: String,
    val title: String
)

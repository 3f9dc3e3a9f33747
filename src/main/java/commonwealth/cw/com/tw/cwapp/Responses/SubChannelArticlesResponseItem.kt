/*
 * One item of that reply: a list of article objects, plus the total_duration string as received.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class SubChannelArticlesResponseItem(
    val objects: List<SubChannelArticlesResponseObject>,
    val total_duration: String
)

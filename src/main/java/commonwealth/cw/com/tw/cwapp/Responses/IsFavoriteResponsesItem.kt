/*
 * Holds one favorite entry; id is an Int while publish_time stays a String.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class IsFavoriteResponsesItem(
    val channel: String,
    val id: Int,
    val image_url: String,
    val preface: String,
    val publish_time: String,
    val title: String
)

/*
 * One advertisement entry: an image, a title, a target url and the text for its button.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class GetAdvertisementResponseItem(val button_text: String, val image: String, val title: String, val url: String)

/*
 * One purchase-view wording entry: title, subtitle, content text and a type string.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class PurchaseViewWordingItem(
    val content: String,
    val subtitle: String,
    val title: String,
    val type: String
)

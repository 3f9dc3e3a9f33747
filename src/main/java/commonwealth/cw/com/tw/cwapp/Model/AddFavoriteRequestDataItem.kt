/*
 * Pairs a string id with an integer type, and data class equality compares both.
 */
package commonwealth.cw.com.tw.cwapp.Model

data class AddFavoriteRequestDataItem(
    val id: String,
    val type: Int
)

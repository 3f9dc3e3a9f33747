/*
 * Holds a result code, a message, a success flag and a list of untyped items.
 */
package commonwealth.cw.com.tw.cwapp.Model

data class AddFavoriteResponse(
    val code: String,
    val items: List<Any>,
    val message: String,
    val success: Boolean
)

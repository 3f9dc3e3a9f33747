/*
 * Wraps Item values with a result code, message and success flag.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class MemberNewsLettersResponse(
    val code: String,
    val items: List<Item>,
    val msg: String,
    val success: Boolean
)

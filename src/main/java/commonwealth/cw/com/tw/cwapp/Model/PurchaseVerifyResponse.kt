/*
 * Carries a single Item, not a list, with a code, a msg and a success flag.
 */
package commonwealth.cw.com.tw.cwapp.Model

data class PurchaseVerifyResponse(
    val code: String,
    val items: Item,
    val msg: String,
    val success: Boolean
)

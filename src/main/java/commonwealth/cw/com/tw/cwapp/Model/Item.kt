/*
 * Pairs a purchase string with a uuid, and both are non-null strings.
 */
package commonwealth.cw.com.tw.cwapp.Model

data class Item(
    val purchase: String,
    val uuid: String
)

/*
 * Only select is mutable and defaults to false, and it still counts in equality.
 */
package commonwealth.cw.com.tw.cwapp.Model

data class ChannelsItemSubChannel(
    val id: String,
    val title: String,
    val sort:String,
    var select: Boolean = false
)

/*
 * Groups a channel's id, title and type with its list of sub-channels.
 */
package commonwealth.cw.com.tw.cwapp.Model

data class ChannelsItem(
    val id: String,
    val sub_channels: List<ChannelsItemSubChannel>,
    val title: String,
    val type: String
)

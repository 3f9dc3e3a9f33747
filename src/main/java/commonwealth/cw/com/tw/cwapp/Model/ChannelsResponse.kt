/*
 * Wraps a list of ChannelsItem with a code, a message and a success flag.
 */
package commonwealth.cw.com.tw.cwapp.Model

data class ChannelsResponse(
    val code: String,
    val items: List<ChannelsItem>,
    val message: String,
    val success: Boolean
)

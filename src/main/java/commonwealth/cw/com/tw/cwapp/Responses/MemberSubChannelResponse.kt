/*
 * Wraps member sub-channel items with a status code, message and success flag.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class MemberSubChannelResponse(
    val code: String,
    val items: List<MemberSubChannelItem>,
    val msg: String,
    val success: Boolean
)

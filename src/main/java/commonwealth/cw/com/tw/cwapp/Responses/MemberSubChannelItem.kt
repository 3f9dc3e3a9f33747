/*
 * Holds a single field: a list of subchannel id strings.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class MemberSubChannelItem(
    val subchannel_ids: List<String>
)

/*
 * Holds one member album entry as a list of id strings.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class GetMemberAlbumResponseItem(
    val ids: List<String>
)

/*
 * Wraps member album items with a result code, message and success flag.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class GetMemberAlbumResponse(
    val code: String,
    val items: List<GetMemberAlbumResponseItem>,
    val msg: String,
    val success: Boolean
)

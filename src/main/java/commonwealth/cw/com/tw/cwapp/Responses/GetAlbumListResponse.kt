/*
 * Holds a result code, message, success flag and a list of album items.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class GetAlbumListResponse(
    val code: String,
    val items: List<GetAlbumListResponseItem>,
    val msg: String,
    val success: Boolean
)

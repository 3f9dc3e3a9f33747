/*
 * Envelope of album episodes; unlike the advertisement envelope, its message field is named msg.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class GetAlbumEpisodeResponse(
    val code: String,
    val items: List<GetAlbumEpisodeResponseItem>,
    val msg: String,
    val success: Boolean
)

/*
 * One episode together with its parent album; album_image_url is the only var, so it can be set
 * after construction.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class GetAlbumEpisodeResponseItem(
    val album: Album, val duration: String, val id: String, val publish_time: String,
    val title: String, val type: String, var album_image_url: String = ""
)

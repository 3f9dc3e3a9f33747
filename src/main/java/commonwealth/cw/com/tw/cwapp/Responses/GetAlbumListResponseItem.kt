/*
 * Holds one album entry's fields; every field, including episode_count and subscribe_only, is
 * typed String.
 */
package commonwealth.cw.com.tw.cwapp.Responses

data class GetAlbumListResponseItem(
    val brand: String,
    val episode_count: String,
    val id: String,
    val image_url: String,
    val preface: String,
    val subscribe_only: String,
    val title: String,
    val type: String
)

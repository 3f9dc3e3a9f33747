/*
 * Success hands over the raw response String unparsed, and failure hands over a non-null Volley
 * error.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

/**
 * 相關節目影片下集內容回調
 */
interface OnGetAlbumEpisodeListener {
    fun onGetAlbumEpisodeSuccess(resp: String)
    fun onGetAlbumEpisodeError(error: VolleyError)
}

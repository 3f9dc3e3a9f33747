/*
 * Like the episode callback, success passes the unparsed response String and failure a non-null
 * Volley error.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

/**
 * 相關節目影片內容回調
 */
interface OnGetAlbumInfoListener {
    fun onGetAlbumInfoSuccess(resp: String)
    fun onGetAlbumInfoError(error: VolleyError)
}

package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

/**
 * The success value is a raw String, left for the receiver to parse.
 */
interface OnGetAlbumEpisodeCallback {
    fun onGetAlbumEpisodeSuccess(resp: String)

    fun onGetAlbumEpisodeError(error: VolleyError)
}

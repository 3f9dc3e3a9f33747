package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

/**
 * Both the response and the error passed on failure are non-null.
 */
interface OnPostMemberAlbumCallback {
    fun onPostMemberAlbumSuccess(response: GetMemberAlbumResponse)

    fun onPostMemberAlbumError(error: VolleyError)
}

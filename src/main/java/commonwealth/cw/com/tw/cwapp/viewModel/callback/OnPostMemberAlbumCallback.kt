package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

/**
 * The response is non-null, but the error passed on failure may be null.
 */
interface OnPostMemberAlbumCallback {
    fun onPostMemberAlbumSuccess(response: GetMemberAlbumResponse)

    fun onPostMemberAlbumError(error: VolleyError?)
}

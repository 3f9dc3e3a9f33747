package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

/**
 * Both the response and the error passed on failure are non-null.
 */
interface OnDeleteMemberAlbumCallback {
    fun onDeleteMemberAlbumSuccess(resp: GetMemberAlbumResponse)

    fun onDeleteMemberAlbumError(error: VolleyError)
}

/*
 * Delivers a member album list as a GetMemberAlbumResponse, or a non-null VolleyError when the
 * request fails.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

/**
 * Success also carries the hasNoAlbumTitle flag.
 */
interface OnGetMemberAlbumListCallback {
    fun onGetMemberAlbumListSuccess(response: GetMemberAlbumResponse, hasNoAlbumTitle: Boolean)

    fun onGetMemberAlbumListFail(error: VolleyError)
}

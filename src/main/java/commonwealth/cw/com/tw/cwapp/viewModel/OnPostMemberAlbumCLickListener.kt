/*
 * Two-method callback that receives either a GetMemberAlbumResponse on success or a VolleyError on
 * failure.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

interface OnPostMemberAlbumCLickListener {
    fun onPostMemberSuccess(resp: GetMemberAlbumResponse)
    fun onPostMemberFail(error: VolleyError)
}

/*
 * Callback pair for member albums where both the response and the error are nullable.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

// 取得會員專屬頻道回調
interface OnGetMemberAlbumListener {
    fun onGetMemberAlbumSuccess(resp: GetMemberAlbumResponse?)
    fun onGetMemberAlbumError(error: VolleyError?)
}

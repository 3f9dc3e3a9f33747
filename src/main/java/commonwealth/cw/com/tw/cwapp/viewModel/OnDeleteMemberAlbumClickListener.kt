/*
 * Delivers a GetMemberAlbumResponse on successful deletion and a non-null Volley error on failure.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

/**
 * 刪除會員專屬頻道回傳值
 */
interface OnDeleteMemberAlbumClickListener {
    fun onDeleteMemberSuccess(resp: GetMemberAlbumResponse)
    fun onDeleteMemberFail(error: VolleyError)
}

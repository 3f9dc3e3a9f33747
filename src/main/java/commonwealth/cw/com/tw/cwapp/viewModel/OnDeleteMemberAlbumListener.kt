/*
 * Callback pair for unsubscribing a member podcast; success carries a GetMemberAlbumResponse,
 * failure a non-null Volley error.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

/**
 * 會員專屬Podcast取消訂閱回調
 */
interface OnDeleteMemberAlbumListener {
    fun onDeleteMemberAlbumSuccess(resp: GetMemberAlbumResponse)
    fun onDeleteMemberAlbumError(error: VolleyError)
}

/*
 * Callback pair for the member album list; success gets the parsed response plus a flag, failure a
 * non-null Volley error.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse

/**
 * 訂閱新聞回調, 回傳值包含'全部'tab
 */
interface OnGetMemberAlbumListListener {
    /**
     * hasNoAlbumTitle is delivered with the response.
     */
    fun onGetMemberAlbumListSuccess(resp: GetMemberAlbumResponse, hasNoAlbumTitle: Boolean)
    fun onGetMemberAlbumListFail(error: VolleyError)
}

/*
 * Callback pair for removing a favorite; both the ApiResponse and the Volley error are non-null.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse

/**
 * 文章刪除收藏回調
 */
interface OnDeleteFavoriteListener {
    fun onDeleteFavoriteSuccess(resp: ApiResponse)
    fun onDeleteFavoriteFailure(error: VolleyError)
}

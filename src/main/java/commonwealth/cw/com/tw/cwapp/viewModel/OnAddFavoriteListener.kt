/*
 * Callback pair for adding an article to favorites; both the response and the error may be null.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse

/**
 * 文章加入收藏回調
 */
interface OnAddFavoriteListener {
    fun onAddFavoriteSuccess(resp: AddFavoriteResponse?)
    fun onAddFavoriteFailure(error: VolleyError?)
}

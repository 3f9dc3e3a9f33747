/*
 * Delivers the result of deleting a favorite: an ApiResponse on success, otherwise a VolleyError.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse

/**
 * Both response and error are non-null.
 */
interface OnDeleteFavoriteCallback {
    fun onDeleteFavoriteSuccess(resp: ApiResponse)

    fun onDeleteFavoriteFailure(e: VolleyError)
}

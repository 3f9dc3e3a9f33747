/*
 * Delivers an IsFavoriteResponses from the favorite lookup, or the VolleyError when that lookup
 * fails.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses

/**
 * Both response and error are non-null.
 */
interface OnGetFavoriteCallback {
    fun onGetFavoriteSuccess(resp: IsFavoriteResponses)

    fun onGetFavoriteFailure(e: VolleyError)
}

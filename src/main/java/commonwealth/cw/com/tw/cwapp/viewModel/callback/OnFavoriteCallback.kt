/*
 * Delivers an add-favorite result; both the AddFavoriteResponse and the VolleyError parameters are
 * nullable.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse

interface OnFavoriteCallback {
    fun onAddFavoriteSuccess(resp: AddFavoriteResponse?)

    fun onAddFavoriteFailure(e: VolleyError?)
}

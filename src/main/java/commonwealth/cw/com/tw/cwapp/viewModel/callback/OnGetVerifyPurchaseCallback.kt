/*
 * Delivers a parsed PurchaseVerifyResponse when purchase verification succeeds, or the VolleyError
 * when the verification request fails.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Model.PurchaseVerifyResponse

/**
 * Both response and error are non-null.
 */
interface OnGetVerifyPurchaseCallback {
    fun onGetVerifyPurchaseSuccess(resp: PurchaseVerifyResponse)

    fun onGetVerifyPurchaseError(error: VolleyError)
}

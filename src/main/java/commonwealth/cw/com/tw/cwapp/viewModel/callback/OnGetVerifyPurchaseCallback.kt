package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Model.PurchaseVerifyResponse

/**
 * Both response and error may be null; implementations must check.
 */
interface OnGetVerifyPurchaseCallback {
    fun onGetVerifyPurchaseSuccess(resp: PurchaseVerifyResponse?)

    fun onGetVerifyPurchaseError(error: VolleyError?)
}

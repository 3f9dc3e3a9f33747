/*
 * Verifies a purchase token by handing it to a new SubscriptionWebRepository and relaying that
 * repository's callback to the OnGetVerifyPurchaseListener field. The listener is read when the
 * callback fires, not when the call starts, so a listener swapped or cleared in between gets the
 * result or nothing.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Model.PurchaseVerifyResponse
import commonwealth.cw.com.tw.cwapp.Repository.SubscriptionWebRepository
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetVerifyPurchaseCallback

class SubscriptionWebViewModel(private val mApplication: Application) :
    AndroidViewModel(mApplication) {
    interface OnGetVerifyPurchaseListener {
        fun onGetVerifyPurchaseSuccess(response: PurchaseVerifyResponse)
        fun onGetVerifyPurchaseError(error: VolleyError)
    }

    var onGetVerifyPurchaseListener: OnGetVerifyPurchaseListener? = null

    fun verifyPurchaseByToken(token: String) {
        // A fresh repository is built on each call, so nothing is kept between verifications.
        val webRepository: SubscriptionWebRepository = SubscriptionWebRepository(mApplication)
        webRepository.verifyPurchaseByToken(token, object : OnGetVerifyPurchaseCallback {
            override fun onGetVerifyPurchaseSuccess(response: PurchaseVerifyResponse) {
                onGetVerifyPurchaseListener?.onGetVerifyPurchaseSuccess(response)
            }

            override fun onGetVerifyPurchaseError(error: VolleyError) {
                onGetVerifyPurchaseListener?.onGetVerifyPurchaseError(error)
            }
        })
    }
}

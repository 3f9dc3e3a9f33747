/*
 * Turns taps on the registration-success screen into listener calls: onClick matches the tapped
 * view's id against five views and calls the matching OnRegisterSuccessClickListener method. The
 * listener is a plain nullable field, so until the host assigns it, and for any unmatched id, a
 * tap is ignored.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application
import android.view.View

import androidx.lifecycle.AndroidViewModel

import commonwealth.cw.com.tw.cwapp.R

class RegisterSuccessViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The host implements this; each method is bound to exactly one view id in onClick.
     */
    interface OnRegisterSuccessClickListener {
        fun onClose()
        fun onPurchase()
        fun onPurchaseLater()
        fun onMembershipTerms()
        fun onPrivacyPolicy()
    }

    var onRegisterSuccessClickListener: OnRegisterSuccessClickListener? = null

    fun onClick(v: View) {
        when (v.id) {
            R.id.close -> {
                onRegisterSuccessClickListener?.onClose()
            }
            R.id.layout_purchase -> {
                onRegisterSuccessClickListener?.onPurchase()
            }
            R.id.layout_purchase_later -> {
                onRegisterSuccessClickListener?.onPurchaseLater()
            }
            R.id.tv_membership_terms -> {
                onRegisterSuccessClickListener?.onMembershipTerms()
            }
            R.id.tv_privacy_policy -> {
                onRegisterSuccessClickListener?.onPrivacyPolicy()
            }
        }
    }
}

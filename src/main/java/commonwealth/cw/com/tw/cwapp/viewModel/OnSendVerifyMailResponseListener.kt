/*
 * Receives SendVerificationMailViewModel's events: the later tap, the send outcome, and progress
 * dialog show and hide requests.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

interface OnSendVerifyMailResponseListener {
    fun onVerifyMailLater()
    fun onSendVerificationError(msg: String)
    fun onSendVerificationSuccess()
    fun onShowProgressDialog()
    fun onHideProgressDialog()
}

/*
 * Four outcome callbacks, of which only onError carries a message, plus showing and hiding a
 * progress dialog.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

interface OnLeaderCampusLoginResponseListener {
    fun onLoginSuccess()
    fun onAccountAlreadyLinked()
    fun onNeedRegistration()
    fun onError(msg: String)
    fun onShowProgressDialog()
    fun onHideProgressDialog()
}

/*
 * Callback set for a verification flow: the result, a back tap, format errors and repeated errors,
 * plus progress dialog toggling.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

interface OnVerificationErrorListener {
    fun onVerificationError(msg: String)
    fun onVerificationSuccess()
    fun onClickBack()
    fun onErrorThreeTimes()
    fun onFormatError()
    fun onShowProgressDialog()
    fun onHideProgressDialog()
}

/*
 * Two handlers that, unlike the view-based listeners, take no arguments.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

interface OnCancelWayClickListener {
    fun onCancelWaySkipClick()
    fun onCancelWayToolbarClick()
}

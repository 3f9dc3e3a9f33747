/*
 * Receives the two button taps that PushHintViewModel.onClick forwards.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

interface OnPushHintClickListener {
    fun onClickOpenPush()
    fun onClickStart()
}

/*
 * Forwards push-hint button taps to an OnPushHintClickListener by matching the view id; with any
 * other id, or with no listener set, a tap does nothing.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.view.View

import androidx.lifecycle.ViewModel

import commonwealth.cw.com.tw.cwapp.R

import timber.log.Timber

class PushHintViewModel : ViewModel() {
    /**
     * The host must assign this before taps arrive, because calls through it are null-safe and are
     * silently skipped while it is null.
     */
    var onPushHintClickListener: OnPushHintClickListener? = null
    var textStart: String = ""
    var textOpenPush: String = ""

    fun onClick(v: View) {
        when (v.id) {
            R.id.startBtn -> {
                Timber.d("startBtn clicked")
                onPushHintClickListener?.onClickStart()
            }
            R.id.open_push -> {
                Timber.d("open_push clicked")
                onPushHintClickListener?.onClickOpenPush()
            }
        }
    }
}

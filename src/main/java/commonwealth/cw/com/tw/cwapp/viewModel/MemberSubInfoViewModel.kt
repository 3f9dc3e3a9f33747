/*
 * Routes clicks from member subscription views to the nested OnClickListener by view id, passing
 * the clicked view through.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application
import android.view.View

import androidx.lifecycle.AndroidViewModel

import commonwealth.cw.com.tw.cwapp.R

class MemberSubInfoViewModel(application: Application) : AndroidViewModel(application) {

    // 定義回調 interface
    interface OnClickListener {
        fun onCancelSubClick(v: View)
        fun onSubQuestionClick(v: View)
        fun onSubCallServiceClick(v: View)
        fun onBackClick(v: View)
    }

    /**
     * Nullable and null at first; clicks arriving before the host sets it are dropped.
     */
    var onMemberInfoClickListener: OnClickListener? = null

    /**
     * 點擊
     */
    fun onClick(v: View) {
        // Any id outside these four is silently ignored.
        when (v.id) {
            R.id.subQuestion -> onMemberInfoClickListener?.onSubQuestionClick(v)
            R.id.subCallService -> onMemberInfoClickListener?.onSubCallServiceClick(v)
            R.id.back_btn -> onMemberInfoClickListener?.onBackClick(v)
            R.id.cancel_sub -> onMemberInfoClickListener?.onCancelSubClick(v)
        }
    }
}

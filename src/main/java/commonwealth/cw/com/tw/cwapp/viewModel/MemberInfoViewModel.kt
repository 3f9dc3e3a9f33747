/*
 * Routes clicks from member-info views to an OnMemberInfoClickListener, chosen by the clicked
 * view's id.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application
import android.view.View

import androidx.lifecycle.AndroidViewModel

import commonwealth.cw.com.tw.cwapp.R

class MemberInfoViewModel(application: Application) : AndroidViewModel(application) {

    var onMemberInfoClickListener: OnMemberInfoClickListener? = null

    /**
     * 點擊
     */
    fun onClick(view: View) {
        // Unlisted ids are ignored, and a click does nothing while the listener is null, so the
        // host must assign it first.
        when (view.id) {
            R.id.back_btn -> onMemberInfoClickListener?.onBackButtonClick(view)
            R.id.log_out -> onMemberInfoClickListener?.onLogoutClick(view)
            R.id.memberCentre -> onMemberInfoClickListener?.onMemberCentreClick(view)
            R.id.sub_leadercampus_title -> onMemberInfoClickListener?.onSubLeaderCampusClick(view)
        }
    }
}

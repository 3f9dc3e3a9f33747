/*
 * Receives the four member-info clicks that MemberInfoViewModel.onClick dispatches, each with the
 * clicked view.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.view.View

/**
 * 點擊會員資訊
 */
interface OnMemberInfoClickListener {
    fun onBackButtonClick(view: View)
    fun onLogoutClick(view: View)
    fun onMemberCentreClick(view: View)
    fun onSubLeaderCampusClick(view: View)
}

/*
 * Yes and no handlers for a cancel-subscription prompt, each given the clicked view.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.view.View

interface OnCancelSubResultClickListener {
    fun onCancelSubYesClick(v: View)
    fun onCancelSubNoClick(v: View)
}

/*
 * Holds six text properties that start empty and forwards the skip and toolbar clicks to an
 * optional listener.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.view.View

import androidx.lifecycle.ViewModel

import commonwealth.cw.com.tw.cwapp.R

class CancelWayViewModel : ViewModel() {

    var cancelWayContent = ""
    var cancelWayContent2 = ""
    var cancelWayContent4 = ""
    var cancelWayContent6 = ""
    var cancelWayContent8 = ""
    var cancelWayContent10 = ""
    var onCancelWayClickListener: OnCancelWayClickListener? = null

    /**
     * Any view id other than the two listed is ignored.
     */
    fun onClick(view: View){
        when(view.id){
            R.id.cancel_way_skip -> {onCancelWayClickListener?.onCancelWaySkipClick()}
            R.id.cancel_way_toolbar -> {onCancelWayClickListener?.onCancelWayToolbarClick()}
        }
    }
}

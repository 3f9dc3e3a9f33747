/*
 * Forwards the yes and no buttons of the cancel-subscription screen to one click listener. It
 * sends a cancellation remark through a new CancelSubResultRepository and passes the raw
 * JSONObject reply or the VolleyError to onSendCancelSubListener. Both listeners are nullable, so
 * events arriving while they are unset are ignored.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application
import android.view.View

import androidx.lifecycle.AndroidViewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Repository.CancelSubResultRepository

import org.json.JSONObject

class CancelSubResultViewModel(val mApplication: Application) : AndroidViewModel(application = mApplication) {

    var cancelSubResultClickListener: OnCancelSubResultClickListener? = null
    var onSendCancelSubListener : OnSendCancelSubListener? = null

    fun onClick(view: View) {
        when(view.id){
            R.id.cancel_sub_yes ->{ cancelSubResultClickListener?.onCancelSubYesClick(view)}
            R.id.cancel_sub_no ->{ cancelSubResultClickListener?.onCancelSubNoClick(view)}
        }
    }

    /**
     * The remark goes to the repository unchanged. The outcome reaches whichever
     * onSendCancelSubListener is set when the callback fires.
     */
    fun sendCancelSub(remark: String) {
        CancelSubResultRepository(mApplication).apply {
            sendCancelSub(remark, object : OnSendCancelSubCallback{
                override fun onSuccess(response: JSONObject) {
                    onSendCancelSubListener?.onSuccess(response)
                }

                override fun onError(error: VolleyError) {
                    onSendCancelSubListener?.onError(error)
                }
            })
        }
    }
}

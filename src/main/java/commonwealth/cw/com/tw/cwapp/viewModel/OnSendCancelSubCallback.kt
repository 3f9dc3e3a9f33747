package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import org.json.JSONObject

interface OnSendCancelSubCallback {
    /**
     * Both arguments are non-null here, as in OnSendCancelSubListener.
     */
    fun onSuccess(obj: JSONObject)
    fun onError(error: VolleyError)
}

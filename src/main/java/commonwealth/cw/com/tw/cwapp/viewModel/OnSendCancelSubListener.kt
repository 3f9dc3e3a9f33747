/*
 * Callback that receives either a raw JSONObject result or a VolleyError.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import org.json.JSONObject

interface OnSendCancelSubListener {
    fun onSuccess(obj: JSONObject)
    fun onError(error: VolleyError)
}

/*
 * Success receives a non-null JSONObject, while the failure's Volley error may be null.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import org.json.JSONObject

interface OnGetDeeplinkSwitchListener {
    fun onGetDeeplinkSwitchSuccess(resp: JSONObject)
    fun onGetDeeplinkSwitchFailure(error: VolleyError?)
}

/*
 * Returns the deeplink switch as a raw JSONObject; only the failure error may be null.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import org.json.JSONObject

interface OnGetDeeplinkSwitchCallback {
    fun onGetDeeplinkSwitchSuccess(resp: JSONObject)

    fun onGetDeeplinkSwitchFailure(e: VolleyError?)
}

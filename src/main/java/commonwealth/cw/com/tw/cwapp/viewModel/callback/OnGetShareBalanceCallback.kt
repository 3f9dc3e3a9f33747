/*
 * Returns share balance data as a raw JSONObject; only the failure error may be null.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import org.json.JSONObject

interface OnGetShareBalanceCallback {
    fun onGetShareBalanceSuccess(resp: JSONObject)

    fun onGetShareBalanceFailure(e: VolleyError?)
}

/*
 * Both the JSONObject result and the Volley error may be null, so implementations must check each.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import org.json.JSONObject

/**
 * 取得剩餘分享數回調
 */
interface OnGetShareBalanceListener {
    fun onGetShareBalanceSuccess(resp: JSONObject?)
    fun onGetShareBalanceFailure(error: VolleyError?)
}

/*
 * Success passes a nullable JSONObject and failure a nullable Volley error.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import org.json.JSONObject

/**
 * 取得語音列表回調
 */
interface OnGetTtsListListener {
    fun onGetTtsListSuccess(resp: JSONObject?)
    fun onGetTtsListFailure(error: VolleyError?)
}

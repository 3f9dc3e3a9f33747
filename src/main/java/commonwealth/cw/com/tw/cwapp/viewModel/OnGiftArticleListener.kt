/*
 * Success passes a nullable JSONObject and failure a nullable Volley error.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import org.json.JSONObject

/**
 * 文章贈送分享回調
 */
interface OnGiftArticleListener {
    fun onGiftArticleSuccess(resp: JSONObject?)
    fun onGiftArticleFailure(error: VolleyError?)
}

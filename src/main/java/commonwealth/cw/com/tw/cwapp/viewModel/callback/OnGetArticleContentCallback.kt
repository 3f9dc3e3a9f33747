/*
 * Hands back article content as a raw JSONObject, or the VolleyError on failure.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import org.json.JSONObject

interface OnGetArticleContentCallback {
    fun onSuccess(resp: JSONObject)

    fun onFailure(e: VolleyError)
}

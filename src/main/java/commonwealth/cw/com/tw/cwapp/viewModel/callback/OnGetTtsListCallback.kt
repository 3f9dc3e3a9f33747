/*
 * Returns the TTS list as a raw JSONObject, or a VolleyError on failure.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import org.json.JSONObject

interface OnGetTtsListCallback {
    fun onGetTtsListSuccess(resp: JSONObject)

    fun onGetTtsListFailure(e: VolleyError)
}

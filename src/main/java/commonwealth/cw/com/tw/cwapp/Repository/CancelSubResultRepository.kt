/*
 * Sends a cancel-subscription request for the signed-in user. It builds a JSON body from values
 * stored in LocalDataManger, attaches a bearer token header and queues a Volley POST on the shared
 * MySingleton queue. The server's answer never comes back as a return value; it is delivered later
 * to the OnSendCancelSubCallback, so callers must wait for onSuccess or onError.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.app.Application

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.viewModel.OnSendCancelSubCallback

import org.json.JSONException
import org.json.JSONObject

class CancelSubResultRepository(private val application: Application) {

    /**
     * Returns as soon as the request is queued. The remark argument is sent only when the stored
     * platForm matches one of the codes checked below.
     */
    fun sendCancelSub(remark: String, callback: OnSendCancelSubCallback) {
        val url: String = CwAppApi.cw_member + "/oauth/member/android/cancel-subscribe"
        val instance = LocalDataManger.getInstance(application)

        // 創建 JSON 請求體
        val jsonObjectBody = JSONObject()
        try {
            jsonObjectBody.put("uuid", instance.userUUid)
            jsonObjectBody.put("query_data", "email")
            jsonObjectBody.put("product","cw")

            // Only one of these independent checks can match, since platForm holds a single value.
            // Codes 4 and 5 share one prefix, and any other value leaves remark out of the body.
            // Example: platForm "2" with remark "price" sends the text_google_iap_cancel_remark
            // string followed by "price".
            if (instance.platForm.equals("1")) {
                jsonObjectBody.put("remark", application.getString(R.string.text_apple_iap_cancel_remark) + remark)
            }
            if (instance.platForm.equals("2")) {
                jsonObjectBody.put("remark", application.getString(R.string.text_google_iap_cancel_remark) + remark)
            }
            if (instance.platForm.equals("3")) {
                jsonObjectBody.put("remark", application.getString(R.string.text_web_iap_cancel_remark) + remark)
            }
            if (instance.platForm.equals("4") || instance.platForm.equals("5")) {
                jsonObjectBody.put("remark", application.getString(R.string.text_unknown_iap_cancel_remark) + remark)
            }
            if (instance.platForm.equals("6")) {
                jsonObjectBody.put("remark", application.getString(R.string.text_twn_iap_cancel_remark) + remark)
            }
            if (instance.platForm.equals("7")) {
                jsonObjectBody.put("remark", application.getString(R.string.text_cht_iap_cancel_remark) + remark)
            }
        } catch (e: JSONException) {
            // If a put fails, the stack trace is printed and the request is still sent with the
            // fields added before the failure.
            e.printStackTrace()
        }

        // 成功回應的處理
        val responseListener = Response.Listener<JSONObject> { response ->
            callback.onSuccess(response ?: JSONObject())
        }

        // 錯誤回應的處理
        val errorListener = Response.ErrorListener { error ->
            callback.onError(error)
        }

        // 創建一個 JsonObjectRequest 請求
        val jsonObjectRequest: JsonObjectRequest = object : JsonObjectRequest(
            Request.Method.POST,
            url,
            jsonObjectBody,
            responseListener,
            errorListener
        ) {
            // Only Accept and Authorization are set here; Content-Type comes from
            // JsonObjectRequest's body content type.
            @Throws(AuthFailureError::class)
            override fun getHeaders(): Map<String, String> {
                val headers: MutableMap<String, String> = HashMap()
                headers.put("Accept", "application/json")
                headers.put("Authorization", "Bearer " + instance?.userAccessToken)
                return headers
            }
        }

        // 將請求添加到請求隊列中
        MySingleton.getInstance(application).addToRequestQueue(jsonObjectRequest)
    }
}

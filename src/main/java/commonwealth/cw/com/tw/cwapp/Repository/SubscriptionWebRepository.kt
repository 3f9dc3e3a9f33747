/*
 * Checks a store purchase token against the member service and hands back the parsed verification
 * result. One GET request carries the token in the query and is placed on the shared MySingleton
 * queue with its own retry policy. The outcome goes to the OnGetVerifyPurchaseCallback: the parsed
 * PurchaseVerifyResponse on success, or the raw VolleyError on failure.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.app.Application
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.Model.PurchaseVerifyResponse
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetVerifyPurchaseCallback
import org.json.JSONObject

class SubscriptionWebRepository (application: Application){
    private val myApplication: Application = application

    fun verifyPurchaseByToken(token: String, callback: OnGetVerifyPurchaseCallback) {
        // The token is put into the URL as is, without encoding.
        var url = CwAppApi.cw_member + "/outer/purchase/verify?token=${token}"
        var request = object: JsonObjectRequest(Request.Method.GET, url, null, Response.Listener { response ->
            var data = Gson().fromJson(response.toString(), PurchaseVerifyResponse::class.java)
            callback.onGetVerifyPurchaseSuccess(data)
        }, Response.ErrorListener{error ->
            callback.onGetVerifyPurchaseError(error)
        }){}
        // Each attempt times out after 10 seconds, and with a backoff multiplier of 1 the timeout
        // stays the same. With 2 retries, there are at most three attempts before the error
        // callback runs.
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        MySingleton.getInstance(myApplication).addToRequestQueue(request)
    }
}

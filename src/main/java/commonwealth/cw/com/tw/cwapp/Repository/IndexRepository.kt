/*
 * Groups three separate Volley calls. The first fetches the channel list parsed into
 * ChannelsResponse, the second a registration countdown keyed by the stored user UUID, and the
 * third posts a purchase report built from stored purchase details. Each call takes a Context,
 * reads what it needs from LocalDataManger, queues on the MySingleton queue and answers only
 * through the given listeners.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.content.Context

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import commonwealth.cw.com.tw.cwapp.Model.ChannelsResponse
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class IndexRepository {

    fun getChannelsHeader(
        context: Context,
        listener: Response.Listener<ChannelsResponse>,
        errorListener: Response.ErrorListener
    ) {
        val url = CwAppApi.cw_app + "/channels"
        Timber.d("IndexRepository getChannelsHeader url = $url")

        val request = GsonRequest(
            Request.Method.GET,
            url,
            ChannelsResponse::class.java,
            listener,
            errorListener
        )

        // Uses a 10-second timeout with two retries, the same policy as getCountDownTime.
        request.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun getCountDownTime(
        context: Context,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {
        // The UUID is inserted into the query without URL encoding.
        val url = "${CwAppApi.cw_app}/activity/registration/remaining?uuid=${LocalDataManger.getInstance(context).userUUid}"

        val request = JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            listener,
            errorListener
        )

        request.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun purchaseSuccess(
        context: Context,
        listener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {
        // uid, product_id and token are read from LocalDataManger and must be stored before this
        // call; type_id, platform and app_domain are fixed values.
        val jsonObject = JSONObject()
        try {
            jsonObject.apply {
                put("uid", LocalDataManger.getInstance(context).cwId)
                put("product_id", LocalDataManger.getInstance(context).sku)
                put("token", LocalDataManger.getInstance(context).productToken)
                put("type_id", "1")
                put("platform", "2")
                put("app_domain", "tw.com.cw.commonwealth.cwapp")
            }
        } catch (e: JSONException) {
            // If a put fails, the request is still posted with the fields added before the
            // failure.
            e.printStackTrace()
        }

        // Posted to the cw_app_purchase base rather than cw_app, and with no retry policy, unlike
        // the two GET calls above.
        val request = JsonObjectRequest(
            Request.Method.POST,
            "${CwAppApi.cw_app_purchase}/member/android/purchase_write",
            jsonObject,
            listener,
            errorListener
        )

        MySingleton.getInstance(context).addToRequestQueue(request)
    }
}

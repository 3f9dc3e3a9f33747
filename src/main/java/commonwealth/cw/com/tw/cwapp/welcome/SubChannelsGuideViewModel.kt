/*
 * Builds and queues Volley requests for the sub-channel endpoints under CwAppApi.cw_app. One
 * public GET lists the available sub-channels, and GET, POST and PUT work on the member's own
 * selection. Each call wraps a GsonRequest that parses the reply into the given response class and
 * delivers it to listener or errorListener. Each call sets the same retry policy and enqueues the
 * request through MySingleton. The class holds no state, so results reach the caller only through
 * those callbacks.
 */
package commonwealth.cw.com.tw.cwapp.welcome

import android.content.Context

import androidx.lifecycle.ViewModel

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response

import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.BaseSubchannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.MemberSubChannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.SubChannelsResponse
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SubChannelsGuideViewModel : ViewModel() {
    /**
     * Sent with no headers or body, so it carries no bearer token.
     */
    fun getSubChannels(context: Context, listener: Response.Listener<SubChannelsResponse>, errorListener: Response.ErrorListener) {

        val URL = CwAppApi.cw_app + "/personalization/subchannels"

        val gsonRequest = GsonRequest(
            Request.Method.GET,
            URL,
            SubChannelsResponse::class.java,
            listener,
            errorListener

        )
        // Uses a 10000 ms initial timeout, 2 retries and a backoff multiplier of 1.0. Under
        // Volley's rule each retry adds timeout × multiplier, so the attempts wait 10 s, 20 s and
        // 40 s before errorListener fires.
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            1.0f
        )

        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }

    /**
     * Takes the same path as the other member calls, but the GET sends only the headers map and no
     * body.
     */
    fun getMemberSubChannels(context: Context, listener: Response.Listener<MemberSubChannelResponse>, errorListener: Response.ErrorListener){

        val URL = CwAppApi.cw_app + "/member/subchannels"

        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"

        // The token is read from LocalDataManger each time a request is built, not cached in this
        // class.
        params["Authorization"] = "Bearer " + LocalDataManger.getInstance(context).userAccessToken

        val gsonRequest = GsonRequest<MemberSubChannelResponse>(
            Request.Method.GET,
            URL,
            MemberSubChannelResponse::class.java,
            params,
            listener,
            errorListener
        )

        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            1.0f
        )

        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }

    /**
     * JSONException is declared because JSONObject.put can throw it. The ids are sent as
     * {"subchannel_ids": [...]}.
     */
    @Throws(JSONException::class)
    fun addMemberSubChannels(context: Context, mutableList: MutableList<String>, listener: Response.Listener<BaseSubchannelResponse>, errorListener: Response.ErrorListener) {

        val URL = CwAppApi.cw_app + "/member/subchannels"

        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"

        params["Authorization"] = "Bearer " + LocalDataManger.getInstance(context).userAccessToken

        // Copies the ids in list order, keeping any duplicates. An empty list sends an empty
        // array.
        val subchannelIds = JSONArray()
        for (item in mutableList){
            subchannelIds.put(item)
        }

        val jsonRequest = JSONObject()
        jsonRequest.put("subchannel_ids", subchannelIds)

        val gsonRequest = GsonRequest<BaseSubchannelResponse>(
            Request.Method.POST,
            URL,
            BaseSubchannelResponse::class.java,
            params,
            jsonRequest,
            listener,
            errorListener
        )

        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            1.0f
        )

        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)

    }

    /**
     * Builds the same headers and body as addMemberSubChannels and differs only in sending PUT
     * instead of POST.
     */
    fun updateMemberSubChannels(context: Context, mutableList: MutableList<String>, listener: Response.Listener<BaseSubchannelResponse>, errorListener: Response.ErrorListener) {

        val URL = CwAppApi.cw_app + "/member/subchannels"

        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"

        params["Authorization"] = "Bearer " + LocalDataManger.getInstance(context).userAccessToken

        val subchannelIds = JSONArray()
        for (item in mutableList){
            subchannelIds.put(item)
        }

        val jsonRequest = JSONObject()
        jsonRequest.put("subchannel_ids", subchannelIds)

        val gsonRequest = GsonRequest<BaseSubchannelResponse>(
            Request.Method.PUT,
            URL,
            BaseSubchannelResponse::class.java,
            params,
            jsonRequest,
            listener,
            errorListener
        )

        // Uses the same timeout, retry count and backoff as the other three requests.
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            1.0f
        )

        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)

    }

}

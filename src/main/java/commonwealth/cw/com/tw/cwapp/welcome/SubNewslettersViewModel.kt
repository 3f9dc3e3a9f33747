/*
 * Sends the newsletter subscription calls through Volley on queues held by MySingleton. One method
 * GETs the full newsletter list without auth, and the others GET, POST and DELETE on the member
 * endpoint with a Bearer token read from LocalDataManger. Each method builds its URL from
 * CwAppApi.cw_app, wraps it in a GsonRequest that parses into the given response class, sets a
 * 10-second timeout with 2 retries, and enqueues it. Results arrive only through the passed
 * listener or errorListener. The ViewModel keeps no state between calls.
 */
package commonwealth.cw.com.tw.cwapp.welcome

import android.content.Context
import androidx.lifecycle.ViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.MemberNewsLettersResponse
import commonwealth.cw.com.tw.cwapp.Responses.NewsLettersResponse
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

class SubNewslettersViewModel : ViewModel() {

    fun getSubNewsletters(context: Context, listener: Response.Listener<NewsLettersResponse>, errorListener: Response.ErrorListener) {
        val url = "${CwAppApi.cw_app}/newsletters"

        val request = GsonRequest(
            Request.Method.GET,
            url,
            NewsLettersResponse::class.java,
            listener,
            errorListener
        )
        // With DEFAULT_BACKOFF_MULT of 1, each retry doubles the timeout, so up to three attempts
        // wait about 10, 20 and 40 seconds before errorListener fires.
        val socketTimeout = 10000 // 10 seconds
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.retryPolicy = policy
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun getMemberSubNewsletters(context: Context, listener: Response.Listener<MemberNewsLettersResponse>, errorListener: Response.ErrorListener) {
        val url = "${CwAppApi.cw_app}/member/newsletters"
        // The token is read on each call, so a token updated in LocalDataManger is used by the
        // next request without recreating the ViewModel.
        val tag = "Bearer ${LocalDataManger.getInstance(context).userAccessToken}"

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = tag

        val request = GsonRequest(
            Request.Method.GET,
            url,
            MemberNewsLettersResponse::class.java,
            headers,
            listener,
            errorListener
        )
        val socketTimeout = 10000 // 10 seconds
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.retryPolicy = policy
        MySingleton.getInstance(context).addToRequestQueue(request)
    }


    // Post sub member's news letters
    fun postMemberSubNewsletters(context: Context, mutableList: MutableList<String>, listener: Response.Listener<MemberNewsLettersResponse>, errorListener: Response.ErrorListener) {
        val url = "${CwAppApi.cw_app}/member/newsletters"
        val tag = "Bearer ${LocalDataManger.getInstance(context).userAccessToken}"

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = tag

        // The strings go in list order under one key. For codes c1 and c2 the body is
        // {"code":["c1","c2"]}, and an empty list still sends {"code":[]}.
        val arrayCodeList = JSONArray()
        for (code in mutableList) {
            arrayCodeList.put(code)
        }
        val jsonObject = JSONObject()
        jsonObject.put("code", arrayCodeList)
        Timber.d("postMemberSubNewsletters : $jsonObject")

        // Unlike the GET overloads, this GsonRequest also takes the JSON body, so the codes travel
        // with the request.
        val request = GsonRequest(
            Request.Method.POST,
            url,
            MemberNewsLettersResponse::class.java,
            headers,
            jsonObject,
            listener,
            errorListener
        )

        val socketTimeout = 10000 // 10 seconds
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.retryPolicy = policy
        MySingleton.getInstance(context).addToRequestQueue(request)
    }


    // Delete member's news letters
    fun deleteMemberSubNewsletters(context: Context, mutableList: MutableList<String>,
                                   listener: Response.Listener<MemberNewsLettersResponse>, errorListener: Response.ErrorListener) {
        val url = "${CwAppApi.cw_app}/member/newsletters"
        val tag = "Bearer ${LocalDataManger.getInstance(context).userAccessToken}"

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = tag

        // The body has the same shape as the one in postMemberSubNewsletters, so only the HTTP
        // method tells the endpoint whether to subscribe or unsubscribe.
        val arrayCodeList = JSONArray()
        for (code in mutableList) {
            arrayCodeList.put(code)
        }
        val jsonObject = JSONObject()
        jsonObject.put("code", arrayCodeList)
        Timber.d("deleteMemberSubNewsletters : $jsonObject")

        val request = GsonRequest(
            Request.Method.DELETE,
            url,
            MemberNewsLettersResponse::class.java,
            headers,
            jsonObject,
            listener,
            errorListener
        )

        val socketTimeout = 10000 // 10 seconds
        val policy: RetryPolicy = DefaultRetryPolicy(
            socketTimeout,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        request.retryPolicy = policy
        // Uses MySingleton's queue built with CustomHurlStack instead of its default queue.
        MySingleton.getInstance(context).addToCustomStackQueue(request)
    }

}

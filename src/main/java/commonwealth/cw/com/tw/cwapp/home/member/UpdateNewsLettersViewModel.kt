/*
 * Builds and enqueues Volley requests for the newsletter catalog and for the signed-in member's
 * newsletter subscriptions, and holds no state of its own. The catalog GET carries no extra
 * headers, while the member GET, POST and DELETE each send a JSON content type and a Bearer header
 * built from the token in LocalDataManger. POST and DELETE send the body {"code":[...]} built from
 * the given codes. Every request uses the same retry policy, and results reach the caller only
 * through the listener and error listener it passes in. The first three requests go through the
 * MySingleton queue, while DELETE goes through a queue of its own.
 */
package commonwealth.cw.com.tw.cwapp.home.member

import android.content.Context
import androidx.lifecycle.ViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.Volley
import commonwealth.cw.com.tw.cwapp.CustomHurlStack
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.MemberNewsLettersResponse
import commonwealth.cw.com.tw.cwapp.Responses.NewsLettersResponse
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

class UpdateNewsLettersViewModel : ViewModel() {

  fun getSubNewsletters(
    context: Context,
    listener: Response.Listener<NewsLettersResponse>,
    errorListener: Response.ErrorListener
  ) {
    // The catalog is fetched without an Authorization header, so it does not depend on the
    // member's token.
    val URL = CwAppApi.cw_app + "/newsletters"
    val gsonRequest: GsonRequest<NewsLettersResponse> = GsonRequest<NewsLettersResponse>(
      Request.Method.GET,
      URL,
      NewsLettersResponse::class.java,
      listener,
      errorListener
    )

    // The timeout starts at 10,000 ms and allows 2 retries, and the default backoff multiplier of
    // 1 doubles the timeout on each retry, so attempts wait 10 s, then 20 s, then 40 s.
    gsonRequest.setRetryPolicy(
      DefaultRetryPolicy(
        10 * 1000,
        2,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
      )
    )
    MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
  }

  fun getMemberSubNewsletters(
    context: Context,
    listener: Response.Listener<MemberNewsLettersResponse>,
    errorListener: Response.ErrorListener
  ) {
    // GET, POST and DELETE share this URL, so the HTTP method alone selects read, subscribe or
    // unsubscribe.
    val URL = CwAppApi.cw_app + "/member/newsletters"

    val headers: MutableMap<String, String> = HashMap()
    headers["Content-Type"] = "application/json"
    // The token is read from LocalDataManger on every call, so a token refreshed between calls is
    // picked up by the next request.
    headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(context).userAccessToken

    val gsonRequest: GsonRequest<MemberNewsLettersResponse> = GsonRequest<MemberNewsLettersResponse>(
      Request.Method.GET,
      URL,
      MemberNewsLettersResponse::class.java,
      headers,
      listener,
      errorListener
    )

    gsonRequest.setRetryPolicy(
      DefaultRetryPolicy(
        10 * 1000,
        2,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
      )
    )
    MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
  }

  fun postMemberSubNewsletters(
    context: Context,
    mutableList: MutableList<String>,
    listener: Response.Listener<MemberNewsLettersResponse>,
    errorListener: Response.ErrorListener
  ) {
    val URL = CwAppApi.cw_app + "/member/newsletters"

    val headers: MutableMap<String, String> = HashMap()
    headers["Content-Type"] = "application/json"
    headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(context).userAccessToken

    // Codes are copied in list order, so a list holding "A" and "B" becomes {"code":["A","B"]},
    // and an empty list sends {"code":[]}.
    val jsonArray = JSONArray()
    for (item in mutableList) {
      jsonArray.put(item)
    }

    val mJSONObject = JSONObject()
    mJSONObject.put("code", jsonArray)

    Timber.d("postMemberSubNewsletters : ${mJSONObject}")

    // This constructor takes both headers and a JSON body, unlike the catalog request, which
    // passes neither.
    val gsonRequest: GsonRequest<MemberNewsLettersResponse> = GsonRequest<MemberNewsLettersResponse>(
      Request.Method.POST,
      URL,
      MemberNewsLettersResponse::class.java,
      headers,
      mJSONObject,
      listener,
      errorListener
    )

    gsonRequest.setRetryPolicy(
      DefaultRetryPolicy(
        10 * 1000,
        2,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
      )
    )
    MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
  }

  fun deleteMemberSubNewsletters(
    context: Context,
    mutableList: MutableList<String>,
    listener: Response.Listener<MemberNewsLettersResponse>,
    errorListener: Response.ErrorListener
  ) {
    // Subscribe and unsubscribe differ only in method and queue, because the body is built exactly
    // as in postMemberSubNewsletters.
    val URL = CwAppApi.cw_app + "/member/newsletters"

    val headers: MutableMap<String, String> = HashMap()
    headers["Content-Type"] = "application/json"
    headers["Authorization"] = "Bearer " + LocalDataManger.getInstance(context).userAccessToken

    val jsonArray = JSONArray()
    for (item in mutableList) {
      jsonArray.put(item)
    }

    val mJSONObject = JSONObject()
    mJSONObject.put("code", jsonArray)

    Timber.d("deleteMemberSubNewsletters : ${mJSONObject}")

    val gsonRequest: GsonRequest<MemberNewsLettersResponse> = GsonRequest<MemberNewsLettersResponse>(
      Request.Method.DELETE,
      URL,
      MemberNewsLettersResponse::class.java,
      headers,
      mJSONObject,
      listener,
      errorListener
    )

    gsonRequest.setRetryPolicy(
      DefaultRetryPolicy(
        10 * 1000,
        2,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
      )
    )

    // DELETE with a body is sent through its own queue on CustomHurlStack
    val queue = Volley.newRequestQueue(context, CustomHurlStack())
    // Volley.newRequestQueue creates and starts a new queue on every call instead of using the
    // MySingleton queue. The queue is stopped once its request has finished.
    queue.addRequestFinishedListener(RequestQueue.RequestFinishedListener<Any> { queue.stop() })
    // Adding the request starts it on the new queue, whose finished listener then stops that
    // queue.
    queue.add(gsonRequest)
  }
}

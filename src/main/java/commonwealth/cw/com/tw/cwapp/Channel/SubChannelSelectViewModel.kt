/*
 * Builds Volley requests against the app's API for sub-channel choices, member subscriptions,
 * sub-channel articles, album episodes, member albums and ad spaces, and queues them. Each method
 * builds a URL from CwAppApi.cw_app and may attach headers: Content-Type, plus a Bearer token from
 * LocalDataManger for member endpoints. Some also attach a JSON body. The request is wrapped in a
 * GsonRequest typed to a response class, given the same retry policy, and handed to the shared
 * MySingleton queue. The methods return nothing, and results reach the caller only through its
 * listener or errorListener.
 */
package commonwealth.cw.com.tw.cwapp.Channel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.BaseSubchannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.GetAdvertisementResponse
import commonwealth.cw.com.tw.cwapp.Responses.GetAlbumEpisodeResponse
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.Responses.MemberSubChannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.SubChannelArticleResponse
import commonwealth.cw.com.tw.cwapp.Responses.SubChannelArticlesResponse
import commonwealth.cw.com.tw.cwapp.Responses.SubChannelsResponse
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class SubChannelSelectViewModel : ViewModel() {

    /**
     * Integer UI mode exposed as LiveData, starting at 0; the request methods below neither read
     * nor change it.
     */
    val subChannelUiMode = MutableLiveData<Int>(0)

    /**
     * Fetches the full sub-channel list with no headers; GsonRequest parses the reply into
     * SubChannelsResponse for the listener.
     */
    fun getSubChannels(context: Context, listener: Response.Listener<SubChannelsResponse>,
                       errorListener: Response.ErrorListener) {
        val url = CwAppApi.cw_app + "/personalization/subchannels"
        val gsonRequest = GsonRequest(Request.Method.GET, url, SubChannelsResponse::class.java, listener, errorListener)
        // Retry policy repeated in every method here: a 10,000 ms initial timeout and 2 retries,
        // so a request is tried up to three times, with the timeout grown by the default backoff
        // multiplier after each failure.
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }

    /**
     * Reads the member's subscribed sub-channels; the token for the Bearer header is read from
     * LocalDataManger at call time, so a token stored later is used on the next call.
     */
    fun getMemberSubChannels(context: Context, listener: Response.Listener<MemberSubChannelResponse>,
                             errorListener: Response.ErrorListener) {
        val url = CwAppApi.cw_app + "/member/subchannels"
        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"
        params["Authorization"] =
            "Bearer ${LocalDataManger.getInstance(context).userAccessToken}"
        val gsonRequest = GsonRequest(Request.Method.GET, url, MemberSubChannelResponse::class.java, params,
            listener, errorListener)
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }

    /**
     * Adds sub-channels with a POST to the same path the GET reads. Ids go out in list order as a
     * JSON array, e.g. ["12","40"] becomes {"subchannel_ids":["12","40"]}; an empty list sends an
     * empty array.
     */
    fun addMemberSubChannels(context: Context, mutableList: MutableList<String>,
                             listener: Response.Listener<BaseSubchannelResponse>,
                       errorListener: Response.ErrorListener) {
        val url = CwAppApi.cw_app + "/member/subchannels"
        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"
        params["Authorization"] =
            "Bearer ${LocalDataManger.getInstance(context).userAccessToken}"
        val jsonArray = JSONArray()
        mutableList.forEach { subChannelId ->
            jsonArray.put(subChannelId)
        }
        val postParams = JSONObject()
        postParams.put("subchannel_ids", jsonArray)
        val gsonRequest = GsonRequest(Request.Method.POST, url, BaseSubchannelResponse::class.java, params,
            postParams, listener, errorListener)
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }

    /**
     * Same headers and body as addMemberSubChannels but sent with PUT, so the HTTP method is the
     * only difference the server sees between the two calls.
     */
    @Throws(JSONException::class)
    fun updateMemberSubChannels(context: Context, mutableList: MutableList<String>,
                                listener: Response.Listener<BaseSubchannelResponse>,
                                errorListener: Response.ErrorListener) {
        val url = CwAppApi.cw_app + "/member/subchannels"
        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"
        params["Authorization"] =
            "Bearer ${LocalDataManger.getInstance(context).userAccessToken}"
        val jsonArray = JSONArray()
        mutableList.forEach { subChannelId ->
            jsonArray.put(subChannelId)
        }
        val postParams = JSONObject()
        postParams.put("subchannel_ids", jsonArray)
        val gsonRequest = GsonRequest(Request.Method.PUT, url, BaseSubchannelResponse::class.java, params,
            postParams, listener, errorListener)
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }

    /**
     * Pages through articles for several sub-channels at once. Ids are comma-joined into the path
     * without URL encoding, e.g. ["3","7"], page 2, per_page 10, type 1 give
     * /subchannels/3,7/articles?page=2&per_page=10&type=1; an empty list leaves an empty segment,
     * /subchannels//articles.
     */
    fun getMemberSubChannelsArticle(context: Context,
                                    page: Int,
                                    per_page: Int,
                                    type: Int,
                                    subChannelIds: MutableList<String>,
                                    listener: Response.Listener<SubChannelArticlesResponse>,
                                    errorListener: Response.ErrorListener) {

        val ids = subChannelIds.joinToString(",")
        Timber.d("getMemberSubChannelsArticle ids : $ids")
        val url = CwAppApi.cw_app + "/subchannels/${ids}/articles?page=${page}&per_page=${per_page}&type=${type}"
        Timber.d("getMemberSubChannelsArticle url : $url")
        // Null headers, so this request carries no Authorization token.
        val gsonRequest = GsonRequest(Request.Method.GET, url, SubChannelArticlesResponse::class.java, null, listener, errorListener)
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }

    /**
     * Fetches by the comma-joined ids from the hyphenated /sub-channels/ path with no paging
     * parameters and parses into SubChannelArticleResponse; its log lines reuse the
     * getMemberSubChannelsArticle label.
     */
    fun getMemberSubChannelsArticle2(
        context: Context,
        subChannelIds: MutableList<String>,
        listener: Response.Listener<SubChannelArticleResponse>,
        errorListener: Response.ErrorListener
    ) {

        val ids = subChannelIds.joinToString(",")
        Timber.d("getMemberSubChannelsArticle ids : $ids")
        val url = CwAppApi.cw_app + "/sub-channels/${ids}"
        Timber.d("getMemberSubChannelsArticle url : $url")
        val gsonRequest = GsonRequest(
            Request.Method.GET,
            url,
            SubChannelArticleResponse::class.java,
            null,
            listener,
            errorListener
        )
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }

    /**
     * Requests episodes for several albums in one call; the ids are joined with commas into the
     * path, e.g. ["5","9"] gives /albums/5,9/episode. Only Content-Type is sent, with no token.
     */
    fun getAlbumEpisode(context: Context,
                        ids: MutableList<String>,
                        listener: Response.Listener<GetAlbumEpisodeResponse>,
                        errorListener: Response.ErrorListener) {

        val albumIds = ids.joinToString(",")
        val url = CwAppApi.cw_app + "/albums/${albumIds}/episode"
        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"
        Timber.d("getAlbumEpisode url : $url")
        val gsonRequest = GsonRequest(Request.Method.GET, url, GetAlbumEpisodeResponse::class.java, params,
            listener, errorListener)
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }

    /**
     * Appends a query string to baseUrl, form-encoding each key and value as UTF-8 (a space
     * becomes +) in the map's iteration order. Example: a LinkedHashMap {"q":"a b","n":"1"} gives
     * base?q=a+b&n=1; an empty map still appends a bare ?.
     */
    @Throws(UnsupportedEncodingException::class)
    fun buildUrlWithParams(baseUrl: String, params: Map<String, String>): String {
        val query = params.entries.joinToString("&") {
            val key = URLEncoder.encode(it.key, "UTF-8")
            val value = URLEncoder.encode(it.value, "UTF-8")
            "$key=$value"
        }
        return "$baseUrl?$query"
    }

    /**
     * Loads the member's own albums with the Bearer token and parses the reply into
     * GetMemberAlbumResponse.
     */
    fun getMemberAlbums(context: Context,
                        listener: Response.Listener<GetMemberAlbumResponse>,
                        errorListener: Response.ErrorListener) {

        val url = CwAppApi.cw_app + "/member/albums"
        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"
        params["Authorization"] =
            "Bearer ${LocalDataManger.getInstance(context).userAccessToken}"
        Timber.d("getMemberAlbums url : $url")
        val gsonRequest = GsonRequest(Request.Method.GET, url, GetMemberAlbumResponse::class.java, params,
            listener, errorListener)
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }

    /**
     * Fetches the ad space named by type, which goes into the path as given without encoding; no
     * token is attached.
     */
    fun getAdvertisement(context: Context,
                         type: String,
                         listener: Response.Listener<GetAdvertisementResponse>,
                         errorListener: Response.ErrorListener) {

        val url = CwAppApi.cw_app + "/ad-space/${type}"
        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"
        Timber.d("getAdvertisement url : $url")
        val gsonRequest = GsonRequest(Request.Method.GET, url, GetAdvertisementResponse::class.java, params,
            listener, errorListener)
        gsonRequest.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(context).addToRequestQueue(gsonRequest)
    }
}

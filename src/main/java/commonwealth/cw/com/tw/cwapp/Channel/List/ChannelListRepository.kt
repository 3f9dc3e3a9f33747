/*
 * Wraps the app's Volley calls for a channel's article list and for the signed-in member's
 * favorites, turning each HTTP result into a plain success or error callback. Every method builds
 * its URL from CwAppApi.cw_app, queues the request on MySingleton and returns at once, so results
 * arrive later through the lambdas. The three favorite calls share one endpoint, differ by HTTP
 * method and body, and send the stored access token as a Bearer header. Transport failures are
 * turned into text by VolleyErrorHelper before they reach onError.
 */
package commonwealth.cw.com.tw.cwapp.Channel.List

import android.content.Context
import android.text.TextUtils

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson

import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse
import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Repository.ApiHelper
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.Responses.SpecialChannelListResponses
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

/**
 * Holds only the Context, which is used for the request queue, the token store and error messages;
 * no state is kept between calls.
 */
class ChannelListRepository(private val context: Context) {

    fun loadChannelList(
        channelId: String,
        page: Int,
        onSuccess: (List<Article>) -> Unit,
        onError: (String) -> Unit
    ) {
        // An empty channelId selects the digital special list, with the page in the path;
        // otherwise the page goes in a query parameter. For example, channelId "12" and page 2
        // give cw_app + "/channels/list/12?page=2". The trailing replace strips every space from
        // the whole URL, including any inside channelId.
        val url = if (channelId.isEmpty()) {
            CwAppApi.cw_app + "/digital_special/list/" + page
        } else {
            CwAppApi.cw_app + "/channels/list/" + channelId + "?page=" + page
        }.replace(" ", "")

        Timber.d("ChannelListRepository loadChannelList url: $url")

        val request = JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            Response.Listener { response ->
                if (ApiHelper.isSuccess(response)) {
                    val firstItem = ApiHelper.getItems(response)

                    // A successful response whose first item has no objects is reported as an
                    // error, not as an empty list.
                    if (ApiHelper.getObjects(firstItem) == null) {
                        onError("No data")
                        return@Listener
                    }

                    // The raw JSON is parsed a second time with Gson into typed responses, and
                    // only items[0] is read below.
                    val channelListResponses = Gson().fromJson(
                        response.toString(),
                        SpecialChannelListResponses::class.java
                    )

                    val articles = arrayListOf<Article>()
                    // Each server object is copied field by field into a new Article. isPlay
                    // always starts empty, and a null publish_time becomes an empty string.
                    channelListResponses.items[0].objectData?.let { objects ->
                        for (data in objects) {
                            val article = Article()
                            article.id = data.id
                            article.title = data.title
                            article.imageUrl = data.image_url
                            article.preface = data.preface
                            article.channel = data.channel
                            article.isAttribute = data.isAttribute
                            article.audio_url = data.audioUrl
                            article.duration = data.duration
                            article.shareUrl = data.share_url
                            article.isPlay = ""

                            article.publishTime =
                                if (data.publish_time != null) data.publish_time else ""

                            // When the server sends no type, the kind of list decides it: the
                            // special list gives "3" and also copies data.url onto the article,
                            // while a channel list gives "1". A non-null server type is kept as it
                            // is.
                            article.type =
                                if (data.type == null) {
                                    if (channelId.isEmpty()) {
                                        article.url = data.url
                                        "3"
                                    } else {
                                        "1"
                                    }
                                } else {
                                    data.type
                                }

                            articles.add(article)
                        }
                        onSuccess(articles)
                    }
                } else {
                    onError("API response failed")
                }
            },
            Response.ErrorListener { error ->
                val message = commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
                    .getMessage(error, context)
                onError(message)
            })

        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun loadIsFavorite(
        ids: List<String>,
        onSuccess: (IsFavoriteResponses) -> Unit,
        onError: (String) -> Unit
    ) {
        // All three favorite calls use this same URL, and the HTTP method chooses the action.
        val url = CwAppApi.cw_app + "/v2/member/favorite"

        val headers = HashMap<String, String>()
        headers.put("Content-Type", "application/json")
        headers.put(
            "Authorization",
            "Bearer " + LocalDataManger.getInstance(context).userAccessToken
        )

        val params = HashMap<String, String>()
        // The ids go out as one comma-separated value, so ["5","9"] becomes "5,9".
        val joinedIds = TextUtils.join(",", ids)
        params.put("article_ids", joinedIds)

        val request = GsonRequest(
            Request.Method.GET,
            url,
            IsFavoriteResponses::class.java,
            headers,
            params,
            Response.Listener { response: IsFavoriteResponses ->
                onSuccess(response)
            },
            Response.ErrorListener { error: VolleyError ->
                val message = commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
                    .getMessage(error, context)
                onError(message)
            })

        // With Volley's DefaultRetryPolicy, this allows a 10000 ms timeout and 2 retries at
        // backoff 1.0. That makes up to three attempts of 10 seconds each.
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1.0f)
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun addFavorite(
        article: Article,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val url = CwAppApi.cw_app + "/v2/member/favorite"

        val headers = HashMap<String, String>()
        headers.put("Content-Type", "application/json")
        headers.put(
            "Authorization",
            "Bearer " + LocalDataManger.getInstance(context).userAccessToken
        )

       // The add body is a JSON array that holds one object with the article id and type 1.
       val params = JSONArray().apply {
           val obj = JSONObject()
           obj.put("id", article.id)
           obj.put("type", 1)
           put(obj)
       }

        Timber.d("ChannelListRepository addFavorite url=$url, params=$params")

        val request = GsonRequest(
            Request.Method.POST,
            url,
            AddFavoriteResponse::class.java,
            headers,
            params,
            Response.Listener { response: AddFavoriteResponse ->
                if (response.success) {
                    onSuccess()
                } else {
                    onError("收藏失敗")
                }
            },
            Response.ErrorListener { error ->
                val message = VolleyErrorHelper.getMessage(error, context)
                onError(message)
            })

        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun deleteFavorite(
        article: Article,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        val url = CwAppApi.cw_app + "/v2/member/favorite"

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] =
            "Bearer " + LocalDataManger.getInstance(context).userAccessToken

        // The delete body is a JSON object with one id under article_ids, a different shape from
        // the add body.
        val params = JSONObject()
        params.put("article_ids", article.id)

        Timber.d("ChannelListRepository deleteFavorite params: $params")

        val request = GsonRequest(
            Request.Method.DELETE,
            url,
            ApiResponse::class.java,
            headers,
            params,
            Response.Listener { response: ApiResponse ->
                if (response.success && response.code == "0000") {
                    onSuccess()
                } else {
                    onError("取消收藏失敗")
                }
            },
            Response.ErrorListener { error ->
                val message = VolleyErrorHelper.getMessage(error, context)
                onError(message)
            }
        )

        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1.0f)

        // Unlike the other calls, this one goes through MySingleton's CustomHurlStack queue, not
        // its default one.
        MySingleton.getInstance(context).addToCustomStackQueue(request)
    }
}

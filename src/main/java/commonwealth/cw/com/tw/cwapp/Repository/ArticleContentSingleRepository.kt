/*
 * Handles the network calls for the article page: checking, adding and deleting favorites, reading
 * the deep-link switch, reading the gift balance and gifting an article. Each method builds a
 * Volley request against CwAppApi.cw_app, queues it on MySingleton and returns at once. Results
 * arrive later on the onSuccess or onError lambdas, and VolleyErrorHelper turns each failure into
 * a message string first. The three favorite calls check localDataManger.firstLogin before doing
 * anything else. When it is false they call onError straight away and send no request. For the
 * calls that are sent, the bearer token is read while the headers map is built.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.BaseResponses
import commonwealth.cw.com.tw.cwapp.Responses.GiftArticleResponses
import commonwealth.cw.com.tw.cwapp.Responses.GiftArticleTokenResponses
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteInfoData
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.UtilityJsonObjectRequest
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.HashMap

class ArticleContentSingleRepository(private val context: Context) {
    /**
     * Holds the login flag that the favorite methods check. The token itself is fetched again
     * through getInstance inside each headers map.
     */
    private val localDataManger: LocalDataManger = LocalDataManger.getInstance(context)

    fun getFavoriteStatus(
        id: String,
        onSuccess: (IsFavoriteResponses) -> Unit,
        onError: (String) -> Unit
    ) {
        // The three favorite calls share this gate. With firstLogin false, onError runs on the
        // caller's thread before any request exists, so callers must handle a synchronous onError.
        if (!localDataManger.firstLogin) {
            onError("用戶未登入")
            return
        }
        val url = CwAppApi.cw_app + "/v2/member/favorite"
        // GET on the favorite endpoint. GsonRequest decodes the response straight into
        // IsFavoriteResponses and passes it to onSuccess unchanged.
        val request = GsonRequest<IsFavoriteResponses>(
            Request.Method.GET,
            url,
            IsFavoriteResponses::class.java,
            object : HashMap<String, String>() {
                // This anonymous HashMap subclass fills itself in its init block, so the token
                // string is fixed when the request is built.
                init {
                    put("Content-Type", "application/json")
                    put(
                        "Authorization",
                        "Bearer ${
                            LocalDataManger.getInstance(context)
                                .userAccessToken
                        }"
                    )
                }
            },
            object : HashMap<String, String>() {
                init {
                    // The single article id goes to GsonRequest as its parameter map, under the
                    // key article_ids.
                    put("article_ids", id)
                }
            },
            {
                onSuccess(it)
            },
            {
                // Callers get only a readable message, never the VolleyError, so they cannot
                // branch on status codes.
                val error = VolleyErrorHelper.getMessage(it, context)
                onError(error)
            }
        )
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun addFavorite(
        articleId: String,
        onSuccess: (BaseResponses) -> Unit,
        onError: (String) -> Unit
    ) {
        if (!localDataManger.firstLogin) {
            onError("用戶未登入")
            return
        }
        val url = CwAppApi.cw_app + "/v2/member/favorite"
        // The response is typed as Any, so Gson produces a generic map-like structure instead of a
        // model. The success lambda converts it afterwards.
        val request = GsonRequest<Any>(
            Request.Method.POST,
            url,
            Any::class.java,
            object : HashMap<String, String>() {
                init {
                    put("Content-Type", "application/json")
                    put(
                        "Authorization",
                        "Bearer ${
                            LocalDataManger.getInstance(context)
                                .userAccessToken
                        }"
                    )
                }
            },
            JSONArray().apply {
                // The body is a one-element array. For example, articleId "123" gives
                // [{"id":"123","type":1}].
                JSONObject().apply {
                    try {
                        put("id", articleId)
                        put("type", 1)
                    } catch (e: JSONException) {
                        // A JSON failure here is rethrown unchecked while the request is being
                        // built. It reaches the caller of addFavorite directly, not onError.
                        throw RuntimeException(e)
                    }
                }
                    .let {
                        put(it)
                    }
            },
            {
                // Serialises the generic result back to JSON and parses it again. This round trip
                // turns the untyped response into BaseResponses.
                val updateResponses = Gson().fromJson(Gson().toJson(it), BaseResponses::class.java)
                onSuccess(updateResponses)
            },
            {
                val error = VolleyErrorHelper.getMessage(it, context)
                onError(error)
            }
        )
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun deleteFavorite(
        articleId: String,
        onSuccess: (FavoriteInfoData) -> Unit,
        onError: (String) -> Unit
    ) {
        if (!localDataManger.firstLogin) {
            onError("用戶未登入")
            return
        }
        val url = CwAppApi.cw_app + "/v2/member/favorite"
        // The body is {"article_ids":"<id>"}. Unlike addFavorite, a JSONException here is only
        // printed, and the request still goes out without that key.
        val params = JSONObject()
        try {
            params.put("article_ids", articleId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Timber.d("deleteMemberAlbumList params : $params")
        val request = GsonRequest<Any>(
            Request.Method.DELETE,
            url,
            Any::class.java,
            object : HashMap<String, String>() {
                init {
                    put("Content-Type", "application/json")
                    put(
                        "Authorization",
                        "Bearer ${
                            LocalDataManger.getInstance(context)
                                .userAccessToken
                        }"
                    )
                }
            },
            params,
            {
                // Uses the same round trip as addFavorite, this time producing FavoriteInfoData.
                // The cast restates the type Gson already returns.
                val favoriteInfoData = Gson().fromJson(
                    Gson().toJson(it),
                    FavoriteInfoData::class.java
                ) as FavoriteInfoData
                onSuccess(favoriteInfoData)
            },
            {
                val error = VolleyErrorHelper.getMessage(it, context)
                onError(error)
            }
        )
        // Sets a 10 s initial timeout, at most 2 retries and a backoff multiplier of 1. Volley
        // therefore allows 10 s, then 20 s, then 40 s across up to three attempts.
        request.retryPolicy = DefaultRetryPolicy(
            10000,
            2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Goes through MySingleton's queue built on CustomHurlStack instead of its default
        // queue.
        MySingleton.getInstance(context).addToCustomStackQueue(request)
    }

    /**
     * Sends no login check and no auth headers. The JSONObject response is turned into a string
     * and parsed again by Gson into UpdateResponses.
     */
    fun getDeepLinkSwitch(
        onSuccess: (UpdateResponses) -> Unit,
        onError: (String) -> Unit
    ) {
        val url = CwAppApi.cw_app + "/deeplink"

        val request = JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            { response: JSONObject ->
                val json = response.toString()
                val updateResponses = Gson().fromJson(json, UpdateResponses::class.java)
                onSuccess(updateResponses)
            },
            { error: VolleyError ->
                val errorMessage = VolleyErrorHelper.getMessage(error, context)
                onError(errorMessage)
            }
        ).apply {
            // Applies the same 10 s / 2-retry policy as deleteFavorite, set inside apply before
            // the request is queued.
            retryPolicy = DefaultRetryPolicy(
                10000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )
        }

        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun getShareBalance(
        onSuccess: (GiftArticleResponses) -> Unit,
        onError: (String) -> Unit
    ) {
        // POST with a null body. Any headers come from UtilityJsonObjectRequest, the only request
        // type here that receives the context.
        val url = CwAppApi.cw_app + "/user/article/gift"
        val request = UtilityJsonObjectRequest(
            context,
            Request.Method.POST,
            url,
            null,
            Response.Listener { response: JSONObject ->
                val json = response.toString()
                // Decodes the same way as getDeepLinkSwitch: stringify the JSONObject, then parse
                // it into GiftArticleResponses.
                val responses = Gson().fromJson(json, GiftArticleResponses::class.java)
                onSuccess(responses)
            },
            Response.ErrorListener { error: VolleyError ->
                val errorMessage = VolleyErrorHelper.getMessage(error, context)
                onError(errorMessage)
            }
        )

        request.retryPolicy = DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun giftArticle(
        articleId: String,
        onSuccess: (GiftArticleTokenResponses) -> Unit,
        onError: (String) -> Unit
    ) {
        // articleId is inserted into the path as it is. For example, "123" gives
        // /article/123/gift.
        val url = CwAppApi.cw_app + "/article/$articleId/gift"
        val request = UtilityJsonObjectRequest(
            context,
            Request.Method.POST,
            url,
            null,
            Response.Listener { response: JSONObject ->
                val json = response.toString()
                val responses = Gson().fromJson(json, GiftArticleTokenResponses::class.java)
                onSuccess(responses)
            },
            Response.ErrorListener { error: VolleyError ->
                val errorMessage = VolleyErrorHelper.getMessage(error, context)
                onError(errorMessage)
            }
        )

        request.retryPolicy = DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    // subscriptStatus is "1" when the user has read access, otherwise "2"
    private fun createSingleParam(articleId: String): String {
        // Builds the JSON text by joining strings. For example, id "123" with read access gives
        // {"article_id" : "123","subscriptStatus":"1"}. A new PaymentManager is created on every
        // call to check access.
        return "{\"article_id\" : \"" + articleId + "\"," + "\"subscriptStatus\":\"" + (if (PaymentManager(
                context
            ).isHaveReadAccess()
        ) "1" else "2") + "\"}"
    }
}

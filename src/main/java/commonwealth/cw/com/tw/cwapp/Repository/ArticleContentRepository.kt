/*
 * Sends article, favorite, subchannel and reading-record requests to the CwAppApi.cw_app backend
 * through Volley, and returns each result only through a callback interface. Each public method
 * builds a URL, adds bearer-token headers and a JSON body where needed, and wraps these in a
 * request whose listeners pass the parsed response or the Volley error to the matching callback.
 * The request is then queued through MySingleton and the method returns at once, so callers must
 * wait for the callback. The class keeps no state of its own; the access token and focus id are
 * read from LocalDataManger on each call.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.content.Context

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse
import commonwealth.cw.com.tw.cwapp.Responses.BaseSubchannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.Responses.MemberSubChannelResponse
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.focus.FocusFragment
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.UtilityJsonObjectRequest
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnAddMemberSubChannelsCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnDeleteFavoriteCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnDeleteMemberSubChannelsCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnFavoriteCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetArticleContentCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetCountDownTimeCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetDeeplinkSwitchCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetFavoriteCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetMemberSubChannelsCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetShareBalanceCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetTtsListCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGiftArticleCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnLeaderCampusReadCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnMemberArticleReadCallback

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Holds no fields, so one instance can serve any number of concurrent calls; each method is
 * independent and needs no set-up call first.
 */
class ArticleContentRepository {
    fun addFavorite(id: String, context: Context, callback: OnFavoriteCallback) {
        // addFavorite, deleteFavorite and getFavoriteList share this endpoint and differ only in
        // HTTP method and body shape.
        val url = CwAppApi.cw_app + "/v2/member/favorite"

        var headers: HashMap<String, String> = HashMap()
        headers.put("Content-Type","application/json")
        // The token is read from LocalDataManger each time a request is built, so a sign-in or
        // token change shows up on the next call without rebuilding this repository.
        headers.put("Authorization","Bearer ${LocalDataManger.getInstance(context).getUserAccessToken()}")
        // The body is a JSON array holding one object. For id "A1" it is [{"id":"A1","type":1}],
        // with type sent as a number.
        var params = JSONArray()

        val data = JSONObject()
        try {
            data.put("id",id)
            data.put("type",1)
        } catch (e: JSONException) {
            // A JSONException here is rethrown and reaches the caller, whereas the other methods
            // in this class print the stack trace and send whatever body they have.
            throw RuntimeException(e)
        }
        params.put(data)

        // The success listener logs the parsed AddFavoriteResponse under FocusFragment.TAG before
        // passing it on. Any Volley error, such as a timeout or an HTTP error status, goes only to
        // onAddFavoriteFailure.
        val volleyRequest = GsonRequest<AddFavoriteResponse>(Request.Method.POST, url, AddFavoriteResponse::class.java, headers, params,
                Response.Listener { response ->
                    Timber.d(FocusFragment.TAG + " AddFavoriteResponse response = $response")
                    callback.onAddFavoriteSuccess(response)
                }, Response.ErrorListener { error ->
            callback.onAddFavoriteFailure(error)
        })
        // No retry policy is set here, so this POST keeps the request's default policy, not the
        // 10-second policy used by most methods below.
        MySingleton.getInstance(context).addToRequestQueue(volleyRequest)
    }

    /**
     * Picks the subscription status from read access: "1" when PaymentManager reports read access,
     * "2" otherwise. It then returns the single-object string from createSingleParam.
     */
    private fun creatParams(id: String, context: Context): String? {
        var params = ""
        var status: String

        if (PaymentManager(context).isHaveReadAccess()) {
            status = "1"
        } else {
            status = "2"
        }
        params += createSingleParam(id, status)
        return params
    }

    // Builds a JSON string holding the article id and its subscription status
    private fun createSingleParam(article_id: String, subscriptStatus: String): String? {
        // Built by string concatenation, not JSONObject, so the id is inserted as given. For id
        // "123" and status "1" the result is {"article_id" : "123","subscriptStatus":"1"}.
        val params = ("{"
                + "\"article_id\" : \"" + article_id + "\""
                + ",\"subscriptStatus\":\""
                + subscriptStatus + "\"" + "}")
        return params
    }

    fun deleteFavorite(id: String,context: Context,callback: OnDeleteFavoriteCallback) {
        val url =CwAppApi.cw_app + "/v2/member/favorite"

        var headers: HashMap<String, String>? = HashMap()
        headers!!.put("Content-Type","application/json")
        headers.put("Authorization","Bearer ${LocalDataManger.getInstance(context).getUserAccessToken()}")

        // Unlike addFavorite's array of objects, this body is a single object whose article_ids
        // value is the id string as given, for example {"article_ids":"A1"}.
        val params: JSONObject = JSONObject()
        try {
            params.put("article_ids",id)
        }catch (e:JSONException){
            e.printStackTrace()
        }
        Timber.d("deleteArticle params : $params")

        val thisRequest = GsonRequest<ApiResponse>(com.android.volley.Request.Method.DELETE, url, ApiResponse::class.java, headers, params, Response.Listener { response ->
            callback.onDeleteFavoriteSuccess(response)
        }, Response.ErrorListener { error ->
            callback.onDeleteFavoriteFailure(error)
        })
        // Volley's DefaultRetryPolicy adds timeout times the multiplier after each failed attempt.
        // With 10000 ms, 2 retries and 1f, attempts may wait 10 s, 20 s and 40 s before the error
        // listener fires.
        thisRequest.setRetryPolicy(
                DefaultRetryPolicy(
                        10000,
                        2,
                        1f
                )
        )
        // Unlike most calls here, this DELETE goes through a separate queue with
        // CustomHurlStack rather than the shared MySingleton queue. Moving it to the shared queue
        // would drop that stack.
        MySingleton.getInstance(context).addToCustomStackQueue(thisRequest)
    }

    fun getFavoriteList(id: String, context: Context, callback: OnGetFavoriteCallback){
        val url = CwAppApi.cw_app + "/v2/member/favorite"

        var headers: HashMap<String, String> = HashMap<String, String>()
        headers.put("Content-Type","application/json")
        headers.put("Authorization","Bearer ${LocalDataManger.getInstance(context).getUserAccessToken()}")

        // The article ids go into a String map rather than a JSON body, because this is a GET.
        // Whatever GsonRequest does with the map decides how they reach the server.
        var params: HashMap<String, String> = java.util.HashMap<String, String>()
        params.put("article_ids", id)

        var thisRequest = GsonRequest<IsFavoriteResponses>(Request.Method.GET,url,
            IsFavoriteResponses::class.java,headers, params, Response.Listener { response ->
                callback.onGetFavoriteSuccess(response)
            }, Response.ErrorListener { error ->
                callback.onGetFavoriteFailure(error)
            })
        // No retry policy is set, so the request keeps its default instead of the 10-second
        // policy.
        MySingleton.getInstance(context).addToRequestQueue(thisRequest)
    }

    fun getDeepLinkSwitch(context: Context,onGetDeeplinkSwitchCallback: OnGetDeeplinkSwitchCallback) {
        val url =CwAppApi.cw_app + "/deeplink"

        // A plain JsonObjectRequest with no headers, so no access token is attached. The raw
        // JSONObject reaches the callback without Gson parsing.
        val request = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    onGetDeeplinkSwitchCallback.onGetDeeplinkSwitchSuccess(response)
                }, Response.ErrorListener { error ->
            onGetDeeplinkSwitchCallback.onGetDeeplinkSwitchFailure(error)
                })
        request.retryPolicy = DefaultRetryPolicy(
                10000,
                2,
                1f
        )
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun getTtsList(context: Context,onGetTtsListCallback: OnGetTtsListCallback){
        // The focus id is read from local storage when the URL is built and placed in the path;
        // the playlist fetched always matches the currently stored focus id.
        val url = CwAppApi.cw_app + "/tts/play/list/${LocalDataManger.getInstance(context).getFocusId()}"

        val ttsListRequest = JsonObjectRequest(Request.Method.GET, url, null,
                Response.Listener { response ->
                    onGetTtsListCallback.onGetTtsListSuccess(response)
                }, Response.ErrorListener { error ->
            onGetTtsListCallback.onGetTtsListFailure(error)
                })
        Timber.d("--> url = $url")
        ttsListRequest.retryPolicy = DefaultRetryPolicy(
                10000,
                2,
                1f
        )
        MySingleton.getInstance(context).addToRequestQueue(ttsListRequest)
    }

    fun getShareBalance(context: Context, onGetShareBalanceCallback: OnGetShareBalanceCallback) {
        val url = CwAppApi.cw_app + "/user/article/gift"

        // UtilityJsonObjectRequest receives the context, unlike the plain JsonObjectRequest calls.
        // No headers or body are built here (body is null), even though this is a POST.
        val shareBalanceRequest = UtilityJsonObjectRequest(context, Request.Method.POST, url, null,
                Response.Listener { response ->
                    onGetShareBalanceCallback.onGetShareBalanceSuccess(response)
                }, Response.ErrorListener { error ->
            onGetShareBalanceCallback.onGetShareBalanceFailure(error)
                })
        Timber.d("--> url = $url")
        shareBalanceRequest.retryPolicy = DefaultRetryPolicy(
                10000,
                2,
                1f
        )
        MySingleton.getInstance(context).addToRequestQueue(shareBalanceRequest)
    }

    fun giftArticle(article_id: String, context: Context,onGiftArticleCallback: OnGiftArticleCallback) {
        // The article id is placed directly in the path, for example "/article/A1/gift" for id
        // "A1".
        val url = CwAppApi.cw_app + "/article/${article_id}/gift"

        // Same request type and null body as getShareBalance, so both POSTs are built the same way
        // and differ only in URL and callback.
        val giftArticleRequest = UtilityJsonObjectRequest(context, Request.Method.POST, url, null,
                Response.Listener { response ->
                    onGiftArticleCallback.onGiftArticleSuccess(response)
                }, Response.ErrorListener { error ->
            onGiftArticleCallback.onGiftArticleFailure(error)
                })

        giftArticleRequest.retryPolicy = DefaultRetryPolicy(
                10000,
                2,
                1f
        )
        Timber.d("--> url = $url")
        MySingleton.getInstance(context).addToRequestQueue(giftArticleRequest)
    }

    /**
     * Fetches the article as raw JSON with no authorization header; the callback receives the
     * whole JSONObject and must extract fields itself.
     */
    fun getArticleContent(articleId: String, context: Context,callback: OnGetArticleContentCallback){
        val url = CwAppApi.cw_app + "/article/${articleId}"
        Timber.d("getArticleContent url=$url")
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            Response.Listener { response ->
                callback.onSuccess(response)
            },
            Response.ErrorListener { error ->
                callback.onFailure(error)
            })
        // Uses the same 10 s, 2-retry, 1f backoff policy as most methods here, so a failing fetch
        // can take about 70 s in total before onFailure runs.
        jsonObjectRequest.retryPolicy =
            DefaultRetryPolicy(
                10000,
                2,
                1f
            )
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest)
    }

    fun getMemberSubChannels(context: Context,callback: OnGetMemberSubChannelsCallback){
        val url = CwAppApi.cw_app + "/member/subchannels"
        var headers: HashMap<String, String> = HashMap<String, String>()
        headers.put("Content-Type","application/json")
        headers.put("Authorization","Bearer ${LocalDataManger.getInstance(context).getUserAccessToken()}")
        // This GsonRequest overload takes headers but no body, matching the GET. The response is
        // parsed into MemberSubChannelResponse before reaching the callback.
        val request = GsonRequest<MemberSubChannelResponse>(
                Request.Method.GET, url,MemberSubChannelResponse::class.java,headers,
                Response.Listener { response ->
                    callback.onSuccess(response)
                },
                Response.ErrorListener { error ->
                    callback.onFailure(error)
                })

        request.retryPolicy = DefaultRetryPolicy(
                10000,
                2,
                1f
        )
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun addMemberSubChannels(subchannelId: String,context: Context,callback: OnAddMemberSubChannelsCallback){
        val url = CwAppApi.cw_app + "/member/subchannels"
        var headers: HashMap<String, String> = HashMap<String, String>()
        headers.put("Content-Type","application/json")
        headers.put("Authorization","Bearer ${LocalDataManger.getInstance(context).getUserAccessToken()}")

        // The single id is wrapped in an array, giving {"subchannel_ids":["S1"]} for id "S1". If
        // put fails, the stack trace is printed and an empty object is sent.
        val params: JSONArray = JSONArray()
        params.put(subchannelId)

        val paramObject: JSONObject = JSONObject()
        try {
            paramObject.put("subchannel_ids", params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The POST adds the subchannel with the same body shape that deleteMemberSubChannels sends
        // with DELETE.
        val thisRequest = GsonRequest<BaseSubchannelResponse>(
                Request.Method.POST, url, BaseSubchannelResponse::class.java, headers, paramObject,
                Response.Listener { response ->
                    callback.onSuccess(response)
                }, Response.ErrorListener { error ->
            callback.onFailure(error)
        })

        thisRequest.retryPolicy = DefaultRetryPolicy(
                10000,
                2,
                1f
        )

        MySingleton.getInstance(context).addToRequestQueue(thisRequest)

    }

    fun deleteMemberSubChannels(subchannelId: String,context: Context,callback: OnDeleteMemberSubChannelsCallback){
        val url = CwAppApi.cw_app + "/member/subchannels"
        var headers: HashMap<String, String> = HashMap<String, String>()
        headers.put("Content-Type","application/json")
        headers.put("Authorization","Bearer ${LocalDataManger.getInstance(context).getUserAccessToken()}")

        // Builds the same body as addMemberSubChannels, so only the HTTP method and the queue tell
        // the two calls apart.
        val params: JSONArray = JSONArray()
        params.put(subchannelId)

        val paramObject: JSONObject = JSONObject()
        try {
            paramObject.put("subchannel_ids", params)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val thisRequest = GsonRequest<GetMemberAlbumResponse>(
                Request.Method.DELETE, url, GetMemberAlbumResponse::class.java, headers, paramObject,
                Response.Listener { response ->
                    callback.onSuccess(response)
                }, Response.ErrorListener { error ->
            callback.onFailure(error)
        })
        thisRequest.retryPolicy = DefaultRetryPolicy(
                10000,
                2,
                1f
        )
        // Like deleteFavorite, this DELETE carries a JSON body and is sent through a separate
        // queue with CustomHurlStack, not the shared MySingleton queue.
        MySingleton.getInstance(context).addToCustomStackQueue(thisRequest)
    }

    fun getCountDownTime(uuid: String,context: Context,callback: OnGetCountDownTimeCallback){
        // The uuid is appended to the query string as given. The endpoint takes no headers, so no
        // token is sent.
        val url = CwAppApi.cw_app + "/activity/registration/remaining?uuid=${uuid}"
        Timber.d("getCountDownTime url=$url")
        val jsonObjectRequest = JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                Response.Listener { response ->
                    callback.onSuccess(response)
                }, Response.ErrorListener { error ->
            callback.onFailure(error)
                })
        // Retries with the same doubling timeouts as the other GET calls before onFailure is
        // called.
        jsonObjectRequest.retryPolicy =
                DefaultRetryPolicy(
                        10000,
                        2,
                        1f
                )
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest)
    }

    fun memberArticleRead(articleId: String,uuid: String, context: Context,callback: OnMemberArticleReadCallback){
        val url = CwAppApi.cw_app + "/member/article-view"
        // Records an article view. Here type is the string "1", whereas addFavorite sends type as
        // the number 1.
        val requestBody = JSONObject()
        try {
            requestBody.put("uuid",uuid)
            requestBody.put("article_id",articleId)
            requestBody.put("type","1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // JsonObjectRequest sends requestBody as the JSON body of the POST. No authorization
        // header is attached; the member is identified only by the uuid field.
        val jsonObjectRequest = JsonObjectRequest(
                Request.Method.POST,
                url,
                requestBody,
                Response.Listener { response ->
                    callback.onSuccess(response)
                }, Response.ErrorListener { error ->
            callback.onFailure(error)
                })
        // No retry policy is set, so this request keeps Volley's default policy.
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest)
    }

    fun leaderCampusReadArticle(articleId: String,lcUserId:String,context: Context,callback: OnLeaderCampusReadCallback){
        // All three values go in the query string, with platform fixed at 2. For article "A1" and
        // user "U9" the path ends "article-view?article_id=A1&lc_user_id=U9&platform=2".
        val url = CwAppApi.cw_app + "/leadercampus/article-view?article_id=${articleId}&lc_user_id=${lcUserId}&platform=2"
        val jsonRequest = JsonObjectRequest(Request.Method.GET, url, null, Response.Listener { response ->
            callback.onSuccess(response)
        }, Response.ErrorListener { error ->
            callback.onFailure(error)
        })
        // Uses the shared queue and the default retry policy; the raw JSONObject response goes
        // straight to the callback.
        MySingleton.getInstance(context).addToRequestQueue(jsonRequest)
    }
}

/*
 * Fetches highlight, top-article, channel-list, TTS play-list and member-favorite data over HTTP,
 * adds and deletes favorites, and passes local settings through to LocalDataManger. Each suspend
 * function builds a URL from CwAppApi.cw_app, creates a Volley request and suspends in
 * suspendCancellableCoroutine until a callback fires. A success callback resumes the caller with
 * the parsed result. An error callback rethrows the VolleyError at the call site. Cancelling the
 * coroutine cancels the request. All requests use the MySingleton queue except deleteFavorite,
 * which has its own queue; the favorite calls add a bearer token read from the same
 * LocalDataManger that backs the getters and setters.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.content.Context
import android.text.TextUtils

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley

import commonwealth.cw.com.tw.cwapp.CustomHurlStack
import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponse
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.Responses.SpecialChannelListResponses
import commonwealth.cw.com.tw.cwapp.Responses.TopArticlesResponse
import commonwealth.cw.com.tw.cwapp.Responses.TtsListResponses
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

import com.google.gson.Gson

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import org.json.JSONArray
import org.json.JSONObject

import timber.log.Timber

/**
 * 處理 Focus 相關的網路請求與本地資料存取
 * 使用 suspendCancellableCoroutine 將 Volley 請求轉為協程
 */
class FocusRepository(private val context: Context) {

    /**
     * Obtained once per repository; the favorite calls read the access token through it on every
     * call, and every accessor at the bottom delegates to it.
     */
    private val localDataManger: LocalDataManger = LocalDataManger.getInstance(context)

    // ─── 網路請求 ──────────────────────────────────────────────────────────────

    /** 取得 Highlight 資料 */
    suspend fun fetchHighLight(): HighLightResponse = suspendCancellableCoroutine { cont ->
        val url = CwAppApi.cw_app + "/highlight"
        Timber.d("FocusRepository HighLight url=%s", url)
        // GET with a null body; the response arrives as an org.json JSONObject.
        val request = JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener { response ->
                Timber.d("FocusRepository HighLight resp=%s", response.toString())
                // Converts the JSONObject to a string so that Gson can map it onto
                // HighLightResponse.
                val result = Gson().fromJson(response.toString(), HighLightResponse::class.java)
                // The isActive guard keeps a callback that arrives after cancellation from
                // resuming a continuation that is no longer active.
                if (cont.isActive) cont.resume(result)
            },
            Response.ErrorListener { error ->
                if (cont.isActive) cont.resumeWithException(error)
            })
        // Volley retry policy: 10 s first timeout, 2 retries, backoff multiplier 1, so each retry
        // doubles the timeout: 10 s, then 20 s, then 40 s, for at most three attempts.
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        // Registered before the request is queued, so a cancellation at any point after queuing
        // also cancels the Volley request.
        cont.invokeOnCancellation { request.cancel() }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /** 取得置頂文章 */
    suspend fun fetchTopArticles(): TopArticlesResponse = suspendCancellableCoroutine { cont ->
        val url = CwAppApi.cw_app + "/top-articles"
        val request = JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener { response ->
                Timber.d("FocusRepository TopArticles resp=%s", response.toString())
                // Same string round-trip into Gson as fetchHighLight, here producing
                // TopArticlesResponse.
                val result = Gson().fromJson(response.toString(), TopArticlesResponse::class.java)
                if (cont.isActive) cont.resume(result)
            },
            Response.ErrorListener { error ->
                if (cont.isActive) cont.resumeWithException(error)
            })
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        cont.invokeOnCancellation { request.cancel() }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /** 取得頻道清單；回應不成功或無資料時回傳 null */
    suspend fun fetchChannelList(channelId: String, page: Int): SpecialChannelListResponses? =
        suspendCancellableCoroutine { cont ->
            val url = if (channelId == "-2")
                // channelId "-2" switches to a path that takes the page as a segment and omits the
                // id, e.g. page 3 gives cw_app + "/digital_special/list/3"; any other id gives
                // "/channels/list/<id>?page=3".
                CwAppApi.cw_app + "/digital_special/list/" + page
            else
                CwAppApi.cw_app + "/channels/list/" + channelId + "?page=" + page
            // Removes every space in the whole URL, so an id of "12 3" becomes
            // "/channels/list/123?page=1".
            val finalUrl = url.replace(" ", "")
            Timber.d("channel list load data url: %s", finalUrl)
            val request = JsonObjectRequest(
                Request.Method.GET, finalUrl, null,
                Response.Listener { response ->
                    if (!cont.isActive) return@Listener
                    // Unlike the other fetches, a response that ApiHelper does not accept resumes
                    // with null rather than throwing, so callers must handle null.
                    if (!ApiHelper.isSuccess(response)) {
                        cont.resume(null); return@Listener
                    }
                    // itemsObj is used only as a null gate and for logging; the value returned is
                    // the whole response parsed by Gson.
                    val itemsObj = ApiHelper.getObjects(ApiHelper.getItems(response))
                    if (itemsObj == null) {
                        cont.resume(null); return@Listener
                    }
                    Timber.d("channellist response: %s", itemsObj.toString())
                    val result = Gson().fromJson(response.toString(), SpecialChannelListResponses::class.java)
                    cont.resume(result)
                },
                Response.ErrorListener { error ->
                    if (cont.isActive) cont.resumeWithException(error)
                })
            // No retryPolicy is set here, so the request keeps Volley's default policy instead of
            // the 10 s policy used by the other fetches.
            cont.invokeOnCancellation { request.cancel() }
            MySingleton.getInstance(context).addToRequestQueue(request)
        }

    /** 取得 TTS 播放清單 */
    suspend fun fetchTtsList(focusId: String): TtsListResponses = suspendCancellableCoroutine { cont ->
        val url = CwAppApi.cw_app + "/tts/play/list/" + focusId
        Timber.d("--> getTtsList url = %s", url)
        val request = JsonObjectRequest(
            Request.Method.GET, url, null,
            Response.Listener { response ->
                Timber.d("--> getTtsList response = %s", response.toString())
                // Parsed before the isActive check, so a late response is still parsed and then
                // discarded.
                val result = Gson().fromJson(response.toString(), TtsListResponses::class.java)
                if (cont.isActive) cont.resume(result)
            },
            Response.ErrorListener { error ->
                if (cont.isActive) cont.resumeWithException(error)
            })
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        cont.invokeOnCancellation { request.cancel() }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /** 查詢文章喜好狀態 */
    suspend fun fetchFavoriteStatus(articleIds: List<String>): IsFavoriteResponses =
        suspendCancellableCoroutine { cont ->
            val url = CwAppApi.cw_app + "/v2/member/favorite"
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json"
            // The token is read at call time, so a token changed after this repository was created
            // is still picked up.
            headers["Authorization"] = "Bearer " + localDataManger.getUserAccessToken()
            val params = HashMap<String, String>()
            // Ids are sent as one comma-joined value, e.g. ["a1", "b2"] becomes "a1,b2".
            params["article_ids"] = TextUtils.join(",", articleIds)
            // GsonRequest is given the target class, so the listener receives an already typed
            // IsFavoriteResponses and needs no Gson step.
            val request = GsonRequest(
                Request.Method.GET, url, IsFavoriteResponses::class.java, headers, params,
                Response.Listener { response ->
                    Timber.d("isFavorite_listener response=%s", response.toString())
                    if (cont.isActive) cont.resume(response)
                },
                Response.ErrorListener { error ->
                    if (cont.isActive) cont.resumeWithException(error)
                })
            request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
            cont.invokeOnCancellation { request.cancel() }
            MySingleton.getInstance(context).addToRequestQueue(request)
        }

    /** 新增喜好文章 */
    suspend fun addFavorite(articleId: String): AddFavoriteResponse =
        suspendCancellableCoroutine { cont ->
            val url = CwAppApi.cw_app + "/v2/member/favorite"
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer " + localDataManger.getUserAccessToken()
            // The POST body is a one-element JSON array, e.g. [{"id":"x","type":1}] for article
            // "x".
            val params = JSONArray()
            val obj = JSONObject()
            obj.put("id", articleId)
            obj.put("type", 1)
            params.put(obj)
            Timber.d("addFavorite url=%s, params=%s", url, params.toString())
            val request = GsonRequest(
                Request.Method.POST, url, AddFavoriteResponse::class.java, headers, params,
                Response.Listener { response ->
                    Timber.d("AddFavoriteResponse response = %s", response)
                    if (cont.isActive) cont.resume(response)
                },
                Response.ErrorListener { error ->
                    if (cont.isActive) cont.resumeWithException(error)
                })
            // No retryPolicy is set, so this POST uses Volley's default policy.
            cont.invokeOnCancellation { request.cancel() }
            MySingleton.getInstance(context).addToRequestQueue(request)
        }

    /** 刪除喜好文章 */
    suspend fun deleteFavorite(articleId: String): ApiResponse =
        suspendCancellableCoroutine { cont ->
            val url = CwAppApi.cw_app + "/v2/member/favorite"
            val headers = HashMap<String, String>()
            headers["Content-Type"] = "application/json"
            headers["Authorization"] = "Bearer " + localDataManger.getUserAccessToken()
            val obj = JSONObject()
            // The single article id goes under the key "article_ids" as a plain string, not an
            // array.
            obj.put("article_ids", articleId)
            Timber.d("deleteFavorite params : %s", obj.toString())
            // Builds a new queue on CustomHurlStack for this one DELETE instead of using the
            // shared MySingleton queue; the queue must be stopped on every exit path.
            val queue = Volley.newRequestQueue(context, CustomHurlStack())
            val request = GsonRequest(
                Request.Method.DELETE, url, ApiResponse::class.java, headers, obj,
                Response.Listener { response ->
                    Timber.d("deleteFavorite response : %s", response.toString())
                    // Stops the dedicated queue before resuming so that its threads do not outlive
                    // the call; the error listener does the same.
                    queue.stop()
                    if (cont.isActive) cont.resume(response)
                },
                Response.ErrorListener { error ->
                    queue.stop()
                    if (cont.isActive) cont.resumeWithException(error)
                })
            request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
            // On cancellation, cancels the request and also stops the queue, because neither
            // listener may run after the cancel.
            cont.invokeOnCancellation { request.cancel(); queue.stop() }
            queue.add(request)
        }

    // ─── LocalDataManger 存取 ──────────────────────────────────────────────────

    fun isFirstLogin(): Boolean = localDataManger.firstLogin
    /**
     * Each accessor reads or writes LocalDataManger at call time; the repository caches nothing,
     * so values change as soon as any other holder of the manager writes them.
     */
    fun getCwId(): String = localDataManger.cwId
    fun getCanReadW(): String = localDataManger.canReadW
    fun getCanReadE(): String = localDataManger.canReadE
    fun getTtsListRead(): String = localDataManger.ttsListRead
    fun putTtsListRead(value: String) { localDataManger.putTtsListRead(value) }
    fun putFocusId(focusId: String) { localDataManger.putFocusId(focusId) }
    /**
     * Delegates to putTTsListData, whose name uses different capitalisation from this method.
     */
    fun putTtsListData(json: String) { localDataManger.putTTsListData(json) }
    fun getIsShowedGuideFocus(): Boolean = localDataManger.isShowedGuideFocus
    fun putIsShowedGuideFocus(value: Boolean) { localDataManger.putIsShowedGuideFocus(value) }
    fun getIsFromUserGuideArticle(): Boolean = localDataManger.isFromUserGuideArticle
    fun getLargeAutoOpen(): Boolean = localDataManger.largeAutoOpen
    fun putLargeAutoOpen(value: Boolean) { localDataManger.putLargeAutoOpen(value) }
    fun getLargeAutoOpenId(): String = localDataManger.largeAutoOpenId
    fun putLargeAutoOpenId(id: String) { localDataManger.putLargeAutoOpenId(id) }
    fun getEpisodeListData(): String = localDataManger.episodeListData
    fun putIsFavorite(value: Boolean) { localDataManger.putIsFavorite(value) }
    /**
     * Delegates directly to LocalDataManger with no check or change to the value.
     */
    fun putIsHasNewUserGuideFreeArticle(value: Boolean) { localDataManger.putIsHasNewUserGuideFreeArticle(value) }
}

/*
 * Handles the network calls for the audio section: adding and removing saved albums for a member,
 * listing those albums, fetching one episode and paging through podcast albums. Each method builds
 * a Volley request, queues it on MySingleton and returns at once. Results reach the caller through
 * a separate callback interface for each operation, which receives either the decoded response or
 * the raw VolleyError. The member-album calls send a bearer token read from LocalDataManger when
 * the request is built. The episode and podcast-album lookups send no auth header. Adding and
 * removing use the custom-stack queue, while the reads use the default queue.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.app.Application
import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.AlbumListResponses
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnDeleteMemberAlbumCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetEpisodeObjCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetMemberAlbumListCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetPodcastAlbumsCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnPostMemberAlbumCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.net.URLEncoder
import java.util.HashMap

/**
 * The application context is used both for the token lookup and for the request queue. The
 * exception is getPodcastAlbums, which takes its own context.
 */
class BannerEpisodeRepository(private val application: Application) {

    companion object {
        private const val TAG = "BannerEpisodeRepository"
    }

    /**
     * Removes one album with a DELETE on /member/albums. The body wraps album_id in an array, so
     * "42" gives {"ids":["42"]}.
     */
    fun deleteMemberAlbumList(album_id: String, callback: OnDeleteMemberAlbumCallback) {
        val getMemberAlbumListurl = CwAppApi.cw_app + "/member/albums"
        // This anonymous HashMap subclass is filled in its init block, so the token is read at the
        // moment the request is built.
        val headers = object : HashMap<String, String?>() {
            init {
                put("Content-Type", "application/json")
                put("Authorization",
                    "Bearer " + LocalDataManger.getInstance(application).userAccessToken)
            }
        }
        Timber.d("deleteMemberAlbumList url : $getMemberAlbumListurl, album_id : $album_id")
        val parameterJsonObject = JSONArray()
        parameterJsonObject.put(album_id)
        val delete_md = JSONObject()
        // If building the body fails, the exception is only printed and the request is sent with
        // an empty object.
        try {
            delete_md.put("ids", parameterJsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request: GsonRequest<GetMemberAlbumResponse> = GsonRequest<GetMemberAlbumResponse>(
            Request.Method.DELETE,
            getMemberAlbumListurl,
            GetMemberAlbumResponse::class.java,
            headers,
            delete_md,
            {
                // Success and failure go to the two callback methods, and the callback does all
                // the error handling.
                callback.onDeleteMemberAlbumSuccess(it)
            }, Response.ErrorListener { error: VolleyError ->
                callback.onDeleteMemberAlbumError(error)
            })
        // 10 s timeout, 2 retries and a multiplier of 1 give attempts lasting 10 s, 20 s and 40 s.
        // An unreachable server therefore takes about 70 s to report an error.
        request.retryPolicy = DefaultRetryPolicy(
            10000, 2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // Sent on MySingleton's shared CustomHurlStack queue, with the same 10 s / 2-retry policy
        // as above.
        MySingleton.getInstance(application).addToCustomStackQueue(request)
    }

    /**
     * Works like deleteMemberAlbumList but uses POST. The endpoint, headers, {"ids":[album_id]}
     * body, retry policy and custom-stack queue are the same; only the method and the callback
     * differ.
     */
    fun postMemberAlbumList(album_id: String, callback: OnPostMemberAlbumCallback) {
        val getMemberAlbumListurl = CwAppApi.cw_app + "/member/albums"
        val headers = object : HashMap<String, String?>() {
            init {
                put("Content-Type", "application/json")
                put("Authorization",
                    "Bearer " + LocalDataManger.getInstance(application).userAccessToken)
            }
        }
        Timber.d("postMemberAlbumList url : $getMemberAlbumListurl")
        Timber.d("postMemberAlbumList album_id : $album_id")
        val parameterJsonObject = JSONArray()
        parameterJsonObject.put(album_id)
        val post_md = JSONObject()
        try {
            post_md.put("ids", parameterJsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request: GsonRequest<GetMemberAlbumResponse> = GsonRequest<GetMemberAlbumResponse>(
            Request.Method.POST,
            getMemberAlbumListurl,
            GetMemberAlbumResponse::class.java,
            headers,
            post_md,
            {
                callback.onPostMemberAlbumSuccess(it)
            }, Response.ErrorListener { error: VolleyError ->
                callback.onPostMemberAlbumError(error)
            })
        request.retryPolicy = DefaultRetryPolicy(
            10000, 2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(application).addToCustomStackQueue(request)
    }

    fun getEpisode(id: String?, album_id: String?, mode: String?, currentBrand: Brand?, callback: OnGetEpisodeObjCallback) {
        // A null or empty id returns without sending a request or calling the callback, so the
        // caller gets no signal at all.
        if (id == null || id == "") {
            return
        }
        var param = ""

        // The brand filter is appended last. For example, apiTag "x" adds &album_brand=x, and a
        // null brand leaves it out.
        if (currentBrand != null) {
            param = "&album_brand=" + currentBrand.apiTag
        }

        // Values are joined unencoded. id "5", album_id "" and mode "seq" give
        // /audio/episode?id=5&play_mode=seq. A null mode is written as the text null.
        val getEpisodeUrl = if (album_id != null && album_id.isNotEmpty()) {
            CwAppApi.cw_app + "/audio/episode?id=" + id + "&album_id=" + album_id + "&play_mode=" + mode + param
        } else {
            CwAppApi.cw_app + "/audio/episode?id=" + id + "&play_mode=" + mode + param
        }
        Timber.d("---> url = $getEpisodeUrl")
        // Decodes by turning the JSONObject into a string and parsing it again with Gson into
        // EpisodeResponses.
        val responseListener = Response.Listener { response: JSONObject ->
            callback.onGetEpisodeSuccess(Gson().fromJson(
                response.toString(),
                EpisodeResponses::class.java
            ))
        }
        val request = JsonObjectRequest(
            Request.Method.GET,
            getEpisodeUrl,
            null,
            responseListener,
            Response.ErrorListener { error: VolleyError ->
                callback.onGetEpisodeError(error)
            })
        // Uses the same 10 s / 2-retry policy as the album calls, but the request is sent on the
        // default queue.
        request.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    /**
     * hasNoAlbumTitle plays no part in the request. It is only handed back with the result so the
     * callback can decide how to present it.
     */
    fun getMemberAlbumList(hasNoAlbumTitle: Boolean, callback: OnGetMemberAlbumListCallback) {
        val getMemberAlbumListurl = CwAppApi.cw_app + "/member/albums"
        val headers = object : HashMap<String, String?>() {
            init {
                put("Content-Type", "application/json")
                put("Authorization",
                    "Bearer " + LocalDataManger.getInstance(application).userAccessToken)
            }
        }
        Timber.d("getMemberAlbumList url : $getMemberAlbumListurl")
        Timber.d("getMemberAlbumList MusicData.brand : ${MusicData.brand}")
        // GET without a body. The response is decoded directly into GetMemberAlbumResponse.
        val request: GsonRequest<GetMemberAlbumResponse> = GsonRequest<GetMemberAlbumResponse>(
            Request.Method.GET,
            getMemberAlbumListurl,
            GetMemberAlbumResponse::class.java,
            headers,
            {
                Timber.d("getMemberAlbumList response : $it")
                callback.onGetMemberAlbumListSuccess(it, hasNoAlbumTitle)
            },
            Response.ErrorListener { error: VolleyError ->
                callback.onGetMemberAlbumListFail(error)
            }
        )
        request.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    fun getPodcastAlbums(context: Context, page: Int, ids: List<String>,
                         callback: OnGetPodcastAlbumsCallback) {

        // The query is fixed to type=1 plus the page number. ids is not sent; it only travels back
        // to the callback together with page.
        val params = mutableMapOf(
            "page" to page.toString(),
            "type" to "1"
        )

        val url = CwAppApi.cw_app + "/audio/album/list"
        val fullUrl = buildUrlWithParams(url, params)

        // Passes null headers, so this listing is requested without the member token.
        val request: GsonRequest<AlbumListResponses> = GsonRequest<AlbumListResponses>(
                Request.Method.GET,
                fullUrl,
                AlbumListResponses::class.java,
                null,
                {
                    callback.onGetPodcastAlbumsSuccess(it, page, ids)
                },
                Response.ErrorListener { error: VolleyError ->
                    callback.onGetPodcastAlbumsFail(error)
                })
        request.retryPolicy =
                DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // Queued through the caller's context rather than the application given to the
        // constructor.
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * URL-encodes each key and value as UTF-8 form data, so a space becomes +, and joins them in
     * map order. For example, {page=2, type=1} gives base?page=2&type=1, and an empty map leaves a
     * trailing ?.
     */
    fun buildUrlWithParams(baseUrl: String, params: Map<String, String>): String {
        val encodedParams = params.map { (key, value) ->
            "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
        }
        return "$baseUrl?${encodedParams.joinToString("&")}"
    }
}

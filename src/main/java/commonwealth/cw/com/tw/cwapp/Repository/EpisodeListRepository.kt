/*
 * Wraps the episode, album, member-album and deep-link endpoints as Volley requests. Each request
 * is built from the CwAppApi.cw_app base URL and handed to a MySingleton queue with the caller's
 * success and error listeners. The episode calls pass raw JSONObject results back, while the album
 * and deep-link calls return typed responses through GsonRequest or a Gson conversion. The
 * member-album calls read the bearer token from the LocalDataManger held since construction, and
 * the POST and DELETE variants share a one-element "ids" JSON body. Nothing is returned; results
 * arrive only through the listeners.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.content.Context

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson

import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.AlbumListResponses
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class EpisodeListRepository(private val context: Context) {

    /**
     * Obtained once per repository; userAccessToken is read from it on each member-album call.
     */
    private val localDataManger: LocalDataManger = LocalDataManger.getInstance(context)

    fun getEpisode(
        id: String?,
        album_id: String?,
        mode: String?,
        brand: String?,
        successListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {

        // A null or empty id queues no request and calls neither listener.
        id?.let {
            if (it.isNotEmpty()) {

                var brandParam = ""
                // Any non-null brand, even an empty one, adds the album_brand parameter.
                if (brand != null) {
                    brandParam = "&album_brand=" + brand
                }

                // Values are concatenated without URL encoding, so id, album_id, mode and brand
                // must already be URL-safe. Example: id "12", no album_id, mode "1" and brand "b"
                // give .../audio/episode?id=12&play_mode=1&album_brand=b.
                val url = if (!album_id.isNullOrEmpty()) {
                    CwAppApi.cw_app + "/audio/episode?id=" + id + "&album_id=" + album_id + "&play_mode=" + mode + brandParam
                } else {
                    CwAppApi.cw_app + "/audio/episode?id=" + id + "&play_mode=" + mode + brandParam
                }

                Timber.d("---> getEpisode url = $url")

                val request = JsonObjectRequest(Request.Method.GET,url, null, successListener, errorListener)

                // A 10-second timeout with two retries; every request in this class uses this same
                // policy.
                request.retryPolicy = DefaultRetryPolicy(
                    10000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )

                MySingleton.getInstance(context).addToRequestQueue(request)
            }
        }
    }

    fun getEpisodeFromMyCw(
        id: String?,
        album_id: String?,
        successListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {

        id?.let {
            if (it.isNotEmpty()) {
                // Same episode endpoint as getEpisode, but play_mode is fixed at -1 and there is
                // no brand parameter.
                val url =
                    if (!album_id.isNullOrEmpty())
                        CwAppApi.cw_app + "/audio/episode?id=" + id + "&album_id=" + album_id + "&play_mode=-1"
                    else
                        CwAppApi.cw_app + "/audio/episode?id=" + id + "&play_mode=-1"

                Timber.d("---> getEpisodeFromMyCw url = $url")

                val request = JsonObjectRequest(Request.Method.GET,url, null, successListener, errorListener)

                request.retryPolicy = DefaultRetryPolicy(
                    10000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )

                MySingleton.getInstance(context).addToRequestQueue(request)
            }
        }
    }

    fun getPodcastAlbums(
        page: Int,
        album_id: String,
        successListener: Response.Listener<AlbumListResponses>,
        errorListener: Response.ErrorListener
    ) {
        val baseUrl = CwAppApi.cw_app + "/audio/album/list"
        // mutableMapOf keeps insertion order, so page 3 becomes
        // .../audio/album/list?page=3&type=1.
        val params = mutableMapOf(
            "page" to page.toString(),
            "type" to "1"
        )
        val url = buildUrlWithParams(baseUrl, params)

        // GsonRequest parses the response body into AlbumListResponses. No headers are sent, so
        // this call does not depend on the user's token.
        val request = GsonRequest(
            Request.Method.GET,
            url,
            AlbumListResponses::class.java,
            null, // Headers
            successListener,
            errorListener
        )

        request.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        // This method returns once the request is queued; the album list reaches successListener
        // only after the request completes.
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun getMemberAlbumList(
        album_id: String,
        successListener: Response.Listener<GetMemberAlbumResponse>,
        errorListener: Response.ErrorListener
    ) {
        val url = CwAppApi.cw_app + "/member/albums"

        // Member-album calls authenticate with the stored access token as a bearer credential.
        val headers = HashMap<String, String>().apply {
            put("Content-Type", "application/json")
            put("Authorization", "Bearer ${localDataManger.userAccessToken}")
        }

        Timber.d("getMemberAlbumList url : $url")

        val request = GsonRequest(
            Request.Method.GET,
            url,
            GetMemberAlbumResponse::class.java,
            headers,
            successListener,
            errorListener
        )

        request.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    fun postMemberAlbumList(
        album_id: String,
        successListener: Response.Listener<GetMemberAlbumResponse>,
        errorListener: Response.ErrorListener
    ) {
        val url = CwAppApi.cw_app + "/member/albums"

        val headers = HashMap<String, String>().apply {
            put("Content-Type", "application/json")
            put("Authorization", "Bearer ${localDataManger.userAccessToken}")
        }

        Timber.d("postMemberAlbumList url : $url")
        Timber.d("postMemberAlbumList album_id : $album_id")

        // The single id is wrapped in a one-element array, giving a body such as {"ids":["42"]}.
        val postIds = JSONArray().apply { put(album_id) }
        val jsonBody = JSONObject().apply {
            try {
                put("ids", postIds)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // This GsonRequest overload takes a JSON body after the headers and parses the reply into
        // GetMemberAlbumResponse.
        val request = GsonRequest(
            Request.Method.POST,
            url,
            GetMemberAlbumResponse::class.java,
            headers,
            jsonBody,
            successListener,
            errorListener
        )

        request.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        // Sent on MySingleton's queue that uses CustomHurlStack, not on its default queue.
        MySingleton.getInstance(context).addToCustomStackQueue(request)
    }

    fun deleteMemberAlbumList(
        album_id: String,
        successListener: Response.Listener<GetMemberAlbumResponse>,
        errorListener: Response.ErrorListener
    ) {
        val url = CwAppApi.cw_app + "/member/albums"
        val headers = HashMap<String, String>().apply {
            put("Content-Type", "application/json")
            put("Authorization", "Bearer ${localDataManger.userAccessToken}")
        }

        Timber.d("deleteMemberAlbumList url : $url, album_id : $album_id")

        // The DELETE sends the same one-element ids body as the POST; the URL itself names no
        // album.
        val deleteIds = JSONArray().apply { put(album_id) }
        val jsonBody = JSONObject().apply {
            try {
                put("ids", deleteIds)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        val request = GsonRequest(
            Request.Method.DELETE,
            url,
            GetMemberAlbumResponse::class.java,
            headers,
            jsonBody,
            successListener,
            errorListener
        )

        request.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        // Like the POST, this uses the shared CustomHurlStack queue.
        MySingleton.getInstance(context).addToCustomStackQueue(request)
    }

    fun getDeepLinkSwitch(
        successListener: Response.Listener<UpdateResponses>,
        errorListener: Response.ErrorListener
    ) {
        val url = CwAppApi.cw_app + "/deeplink"

        // The JSONObject is re-serialized and parsed by Gson into UpdateResponses before it
        // reaches successListener. No success flag is checked here, unlike in
        // EpisodeContentRepository.
        val request = JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            { response ->
                successListener.onResponse(Gson().fromJson(response.toString(), UpdateResponses::class.java))
            },
            errorListener
        )

        request.retryPolicy = DefaultRetryPolicy(
            10000,
            2,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )

        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Each key and value is form-encoded as UTF-8, so a space becomes + and & becomes %26, and the
     * pairs are then joined with &. An empty map still yields baseUrl followed by a bare ?.
     */
    private fun buildUrlWithParams(baseUrl: String, params: Map<String, String>): String {
        val queryString = params.map { (key, value) ->
            "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
        }.joinToString("&")
        return "$baseUrl?$queryString"
    }

}

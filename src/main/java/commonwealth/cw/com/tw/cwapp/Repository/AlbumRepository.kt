/*
 * Sends Volley HTTP requests to the CwAppApi.cw_app service for member albums, album info, album
 * episode pages and single episodes, and reports each outcome through its own callback interface.
 * The member-album calls send a JSON content type and a bearer token read from LocalDataManger;
 * the album and episode lookups send no headers. GET requests go through the shared MySingleton
 * queue. The POST and DELETE calls each build a one-off queue on a CustomHurlStack that stops
 * itself once its request finishes. Every request sets the same retry policy.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.app.Application
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.CustomHurlStack
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnDeleteMemberAlbumCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetAlbumEpisodeCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetAlbumInfoCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetEpisodeObjCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetMemberAlbumCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnPostMemberAlbumCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * Holds only the Application, which serves as the context for LocalDataManger, MySingleton and the
 * one-off request queues.
 */
class AlbumRepository(private val application: Application) {

    fun getMemberAlbumList(callback: OnGetMemberAlbumCallback) {
        val apiUrl = CwAppApi.cw_app + "/member/albums"

        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"
        // The token is read again on every call, so a token stored after login applies to the next
        // request without rebuilding the repository.
        params["Authorization"] = "Bearer " + LocalDataManger.getInstance(application).userAccessToken

        Timber.d("getMemberAlbumList url : $apiUrl")

        // GsonRequest receives the header map and parses the response body into a
        // GetMemberAlbumResponse before the success callback runs.
        val request = GsonRequest(Request.Method.GET, apiUrl, GetMemberAlbumResponse::class.java, params,
                { response -> callback.onGetMemberAlbumSuccess(response) },
                { error -> callback.onGetMemberAlbumError(error) })

        val socketTimeout = 10000//10 seconds
        // Volley's DefaultRetryPolicy adds timeout times multiplier after each failure, so with a
        // multiplier of 1 the timeout doubles. The attempts wait 10 s, then 20 s, then 40 s, for
        // up to three tries in all.
        val policy = DefaultRetryPolicy(socketTimeout, 2, 1f)
        request.retryPolicy = policy
        // Add the request to the RequestQueue.
        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    fun postMemberAlbumList(id: String, callback: OnPostMemberAlbumCallback) {
        val apiUrl = CwAppApi.cw_app + "/member/albums"

        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"
        params["Authorization"] = "Bearer " + LocalDataManger.getInstance(application).userAccessToken

        Timber.d("postMemberAlbumList url : $apiUrl")

        // Wraps the single id in an array, so the body sent is {"ids":[id]}.
        val parameters = JSONArray()
        parameters.put(id)

        val jsonObject = JSONObject()
        // If put throws, the error is only printed and the request still goes out with an empty
        // object as its body.
        try {
            jsonObject.put("ids", parameters)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The POST reply is parsed with the same GetMemberAlbumResponse type as the list call.
        val request = GsonRequest(Request.Method.POST, apiUrl, GetMemberAlbumResponse::class.java, params, jsonObject,
                { response -> callback.onPostMemberAlbumSuccess(response) },
                { error -> callback.onPostMemberAlbumError(error) })

        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        val stack = CustomHurlStack()
        // Each call creates a new queue on a CustomHurlStack instead of using MySingleton. The
        // finished listener is registered before add, so it is in place when the request
        // completes, and it stops the queue's threads afterwards.
        val queue = Volley.newRequestQueue(application, stack)
        queue.addRequestFinishedListener(RequestQueue.RequestFinishedListener<Any> { queue.stop() })
        queue.add(request)
    }

    fun deleteMemberAlbumList(id: String, callback: OnDeleteMemberAlbumCallback) {
        val apiUrl = CwAppApi.cw_app + "/member/albums"

        val params = HashMap<String, String>()
        params["Content-Type"] = "application/json"
        params["Authorization"] = "Bearer " + LocalDataManger.getInstance(application).userAccessToken

        Timber.d("deleteMemberAlbumList url : $apiUrl")

        val parameters = JSONArray()
        parameters.put(id)

        val jsonObject = JSONObject()
        try {
            jsonObject.put("ids", parameters)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // DELETE carries the same {"ids":[id]} body and the same one-off queue setup as the POST
        // call.
        val request = GsonRequest(Request.Method.DELETE, apiUrl, GetMemberAlbumResponse::class.java, params, jsonObject,
                { response -> callback.onDeleteMemberAlbumSuccess(response) },
                { error -> callback.onDeleteMemberAlbumError(error) })

        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        val stack = CustomHurlStack()
        val queue = Volley.newRequestQueue(application, stack)
        queue.addRequestFinishedListener(RequestQueue.RequestFinishedListener<Any> { queue.stop() })
        queue.add(request)
    }

    fun getAlbumInfo(id: String, callback: OnGetAlbumInfoCallback) {
        // The id is added to the path as it is, without URL encoding.
        val apiUrl = CwAppApi.cw_app + "/audio/album/info/" + id

        val request = JsonObjectRequest(Request.Method.GET, apiUrl, null,
                { response ->
                    val content = response.toString()
                    // Passes the raw JSON text on, so parsing is left to the callback.
                    callback.onGetAlbumInfoSuccess(content)
                },
                { error -> callback.onGetAlbumInfoError(error) })

        val socketTimeout = 10000//10 seconds
        val policy = DefaultRetryPolicy(socketTimeout, 2, 1f)
        request.retryPolicy = policy
        // Add the request to the RequestQueue.
        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    fun getAlbumEpisodeList(id: String, page: Int, callback: OnGetAlbumEpisodeCallback) {
        // The id and page go into the query string without encoding. For example, id "7" and page
        // 2 give ".../audio/album/episode/list?id=7&page=2".
        val apiUrl = CwAppApi.cw_app + "/audio/album/episode/list?id=$id&page=$page"

        val request = JsonObjectRequest(Request.Method.GET, apiUrl, null,
                { response ->
                    val content = response.toString()
                    callback.onGetAlbumEpisodeSuccess(content)
                },
                { error -> callback.onGetAlbumEpisodeError(error) })

        val socketTimeout = 10000//10 seconds
        val policy = DefaultRetryPolicy(socketTimeout, 2, 1f)
        request.retryPolicy = policy
        // Add the request to the RequestQueue.
        MySingleton.getInstance(application).addToRequestQueue(request)
    }

    fun getEpisode(id: String?, album_id: String, mode: String, currentBrand: Brand, callback: OnGetEpisodeObjCallback) {
        // A null or empty id sends nothing, and neither callback method is called.
        if (id != null && id != "") {
            val albumBrand = "&album_brand=" + currentBrand.apiTag
            val url: String
            // An empty album_id leaves out the album_id parameter. For example, id "5" gives
            // "?id=5&play_mode=<mode>&album_brand=<apiTag>". A non-empty album_id is inserted
            // before play_mode.
            url = if (album_id == "") {
                CwAppApi.cw_app + "/audio/episode?id=" + id + "&play_mode=" + mode + albumBrand
            } else {
                CwAppApi.cw_app + "/audio/episode?id=" + id +
                        "&album_id=" + album_id + "&play_mode=" + mode + albumBrand
            }
            Timber.d("---> url = $url")

            val request = JsonObjectRequest(Request.Method.GET, url, null,
                    { response ->
                        val jObject = response.toString()
                        // Turns the JSONObject back into text so that Gson can map it onto
                        // EpisodeResponses.
                        val episodeResponses = Gson().fromJson(jObject, EpisodeResponses::class.java)
                        callback.onGetEpisodeSuccess(episodeResponses)
                    },
                    { error -> callback.onGetEpisodeError(error) })

            request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
            MySingleton.getInstance(application).addToRequestQueue(request)
        }
    }
}

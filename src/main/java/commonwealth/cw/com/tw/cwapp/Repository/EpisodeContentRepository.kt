/*
 * Fetches one episode by id in play mode 1 through Volley. It parses the JSON with Gson into
 * EpisodeResponses and reports the outcome to OnGetEpisodeCallback2, turning an unsuccessful body
 * into a failure.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.app.Application

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson

import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetEpisodeCallback2

class EpisodeContentRepository(private val application: Application) {

    fun getEpisode(id: String?, callback: OnGetEpisodeCallback2) {
        // A null or empty id queues nothing and calls neither callback, so a caller waiting on the
        // callback gets no answer.
        if (id != null && id != "") {
            val url = CwAppApi.cw_app + "/audio/episode?id=" + id + "&play_mode=1"
            val request = JsonObjectRequest(
                Request.Method.GET, url, null,
                { response ->
                    val episodeResponse = Gson().fromJson(response.toString(), EpisodeResponses::class.java)
                    // When isSuccess() is false, the fail callback is called.
                    if (episodeResponse.isSuccess()) {
                        callback.onGetEpisodeSuccess(episodeResponse)
                    } else {
                        callback.onGetEpisodeFail(VolleyError("Episode response was not successful"))
                    }
                },
                { error ->
                    callback.onGetEpisodeFail(error)
                })

            // Each attempt waits 10 seconds. With two retries and Volley's default backoff
            // multiplier of 1, the timeout grows to 20 and then 40 seconds before onGetEpisodeFail
            // is called.
            request.retryPolicy = DefaultRetryPolicy(
                10000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
            )

            MySingleton.getInstance(application).addToRequestQueue(request)
        }
    }
}

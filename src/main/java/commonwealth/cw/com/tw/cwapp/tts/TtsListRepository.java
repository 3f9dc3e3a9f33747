/*
 * Sends Volley GET requests to the CwAppApi.cw_app server and converts the JSON replies with Gson.
 * One call fetches a TTS playlist by id, and the other fetches the deep-link switch as an
 * UpdateResponses. Both queue on the shared MySingleton request queue and deliver the result or
 * the Volley error to the caller's listeners.
 */
package commonwealth.cw.com.tw.cwapp.tts;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.Responses.TtsListResponses;
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;

import timber.log.Timber;

public class TtsListRepository {
    private final Gson gson;
    private final Context context;

    public TtsListRepository(Context context) {
        gson = new Gson();
        this.context = context;
    }

    public void getTtsList(String id, final Response.Listener<TtsListResponses> listener, final Response.ErrorListener errorListener) {
        // The id is appended unencoded as the last path segment.
        String url = CwAppApi.cw_app + "/tts/play/list/" + id;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> {
                    Timber.d("--> getTtsList response = %s", response.toString());
                    // The JSONObject is turned back into a string and parsed by Gson, so a reply
                    // that does not fit TtsListResponses fails inside this callback rather than
                    // going to errorListener.
                    listener.onResponse(gson.fromJson(response.toString(), TtsListResponses.class));
                },
                error -> {
                    Timber.e("--> getTtsList error = %s", error.toString());
                    errorListener.onErrorResponse(error);
                }
        );
        // 10000 ms initial timeout and 2 retries with backoff multiplier 1, so up to three
        // attempts with timeouts of 10 s, 20 s and 40 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }

    public void getDeepLinkSwitch(final Response.Listener<UpdateResponses> listener, final Response.ErrorListener errorListener) {
        String url = CwAppApi.cw_app + "/deeplink";
        // Same request pattern as getTtsList, but the response and error are passed on without
        // logging.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> listener.onResponse(gson.fromJson(response.toString(), UpdateResponses.class)),
                error -> errorListener.onErrorResponse(error)
        );
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);
    }
}

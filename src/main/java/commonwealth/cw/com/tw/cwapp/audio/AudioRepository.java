/*
 * Builds GET requests for the audio endpoints under CwAppApi.cw_app (banners, album list, episode
 * list, single episode) and queues them on the shared Volley queue from MySingleton. Results go
 * back only through the listeners the caller supplies. Each success callback turns the JSONObject
 * back into text and maps it with Gson into a response class. Each error callback logs the
 * VolleyError and passes it on unchanged. Nothing is cached or returned directly, so callers such
 * as AudioViewModel must react inside the listeners.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.Responses.AlbumBannerResponses;
import commonwealth.cw.com.tw.cwapp.Responses.AlbumListResponses;
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeListResponses;
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;

import timber.log.Timber;

public class AudioRepository {
    private final Context context;
    /**
     * One Gson instance is reused by every parse callback.
     */
    private final Gson gson;

    public AudioRepository(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    // 獲取輪播banner資料
    public void getBannerData(
            Response.Listener<AlbumBannerResponses> onSuccess,
            Response.ErrorListener onError) {

        // There is no query string, so banners for all brands come back in one response, and
        // AudioViewModel splits them by brand.
        String url = CwAppApi.cw_app + "/audio/banners";
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> {
                    Timber.d("--> getBannerData response = %s", response.toString());
                    // The JSONObject is turned back into a string so Gson can map it onto
                    // AlbumBannerResponses.
                    AlbumBannerResponses responses = gson.fromJson(response.toString(), AlbumBannerResponses.class);
                    onSuccess.onResponse(responses);
                },
                error -> {
                    Timber.e("--> getBannerData error = %s", error.toString());
                    onError.onErrorResponse(error);
                }
        );

        // The Volley timeout starts at 10000 ms with 2 retries and a backoff multiplier of 1, so
        // each retry doubles the timeout. The attempts wait about 10 s, 20 s, then 40 s before the
        // error listener fires, and the other three requests use the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    // 獲取專輯列表
    public void getAlbumList(
            int page,
            String brand,
            Response.Listener<AlbumListResponses> onSuccess,
            Response.ErrorListener onError) {

        // Parameters are concatenated without URL encoding, and type is fixed at 1. For page 2 and
        // brand "1" the path becomes /audio/album/list?page=2&brand=1&type=1.
        String url = CwAppApi.cw_app + "/audio/album/list?page=" + page +
                "&brand=" + brand + "&type=1";
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> {
                    Timber.d("--> getAlbumList response = %s", response.toString());
                    AlbumListResponses responses = gson.fromJson(response.toString(), AlbumListResponses.class);
                    onSuccess.onResponse(responses);
                },
                error -> {
                    Timber.e("--> getAlbumList error = %s", error.toString());
                    onError.onErrorResponse(error);
                }
        );

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    // 獲取集數列表
    public void getEpisodeList(
            int page,
            String brand,
            Response.Listener<EpisodeListResponses> onSuccess,
            Response.ErrorListener onError) {

        // This endpoint filters by album_brand, whereas the album list uses brand.
        String url = CwAppApi.cw_app + "/audio/episode/list?page=" + page + "&album_brand=" + brand;
        Timber.d("--> getEpisodeList url = %s", url);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> {
                    Timber.d("--> getEpisodeList response = %s", response.toString());
                    EpisodeListResponses responses = gson.fromJson(response.toString(), EpisodeListResponses.class);
                    onSuccess.onResponse(responses);
                },
                error -> {
                    Timber.e("--> getEpisodeList error = %s", error.toString());
                    onError.onErrorResponse(error);
                }
        );

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    // 獲取單集詳情
    public void getEpisode(
            String id,
            String playMode,
            String brandQuery,
            Response.Listener<EpisodeResponses> onSuccess,
            Response.ErrorListener onError) {

        // brandQuery is appended verbatim, so it must start with & or be empty. AudioViewModel
        // passes "&album_brand=1" for BRAND_CW, giving
        // /audio/episode?id=X&play_mode=Y&album_brand=1.
        String url = CwAppApi.cw_app + "/audio/episode?id=" + id + "&play_mode=" + playMode + brandQuery;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET, url, null,
                response -> {
                    Timber.d("--> getEpisode response = %s", response.toString());
                    EpisodeResponses responses = gson.fromJson(response.toString(), EpisodeResponses.class);
                    onSuccess.onResponse(responses);
                },
                error -> {
                    Timber.e("--> getEpisode error = %s", error.toString());
                    onError.onErrorResponse(error);
                }
        );

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
        MySingleton.getInstance(context).addToRequestQueue(request);
    }
}

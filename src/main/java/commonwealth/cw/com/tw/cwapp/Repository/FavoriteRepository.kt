/*
 * Loads one page of the user's favorites with an authenticated GET. It reports either the parsed
 * IsFavoriteResponses or the Volley error to OnGetFavoriteCallback. The class keeps no state, and
 * each call takes its own Context.
 */
package commonwealth.cw.com.tw.cwapp.Repository

import android.content.Context

import com.android.volley.Request

import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetFavoriteCallback

import timber.log.Timber

class FavoriteRepository {

    fun getAllFavorites(
        page: Int,
        context: Context,
        callback: OnGetFavoriteCallback
    ) {
        val url = CwAppApi.cw_app + "/v2/member/favorite"

        val headers = HashMap<String, String>().apply {
            put("Content-Type", "application/json")
            put("Authorization", "Bearer ${LocalDataManger.getInstance(context).userAccessToken}")
        }

        // The page number travels only in this params map given to GsonRequest; the URL itself has
        // no query string.
        val params = HashMap<String, String>().apply {
            put("page", page.toString())
        }

        Timber.d("FavoriteRepository url=$url" + "page=$page")

        val request = GsonRequest(
            Request.Method.GET,
            url,
            IsFavoriteResponses::class.java,
            headers,
            params,
            { result ->
                callback.onGetFavoriteSuccess(result)
            },
            { error ->
                callback.onGetFavoriteFailure(error)
            }
        )

        // No retry policy is set here, so the request keeps whatever policy it carries by default.
        MySingleton.getInstance(context).addToRequestQueue(request)
    }
}

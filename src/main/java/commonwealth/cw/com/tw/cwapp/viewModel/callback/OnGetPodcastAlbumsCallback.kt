package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.AlbumListResponses

/**
 * Success also returns the page and the ids list.
 */
interface OnGetPodcastAlbumsCallback {
    fun onGetPodcastAlbumsSuccess(
        response: AlbumListResponses,
        page: Int,
        ids: List<String>
    )

    fun onGetPodcastAlbumsFail(error: VolleyError)
}

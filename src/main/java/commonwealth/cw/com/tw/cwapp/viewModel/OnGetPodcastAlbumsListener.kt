package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.AlbumListResponses

/**
 * 取得Podcast Albums回調
 */
interface OnGetPodcastAlbumsListener {
    /**
     * Success echoes back the page and ids.
     */
    fun onGetPodcastAlbumsSuccess(resp: AlbumListResponses, page: Int, ids: List<String>)
    fun onGetPodcastAlbumsFail(error: VolleyError)
}

/*
 * Callback pair delivering parsed EpisodeResponses on success and a non-null Volley error on
 * failure.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses

/**
 * 取得相關節目回調介面
 */
interface OnGetEpisodeCallback2 {
    fun onGetEpisodeSuccess(episodeData: EpisodeResponses)
    fun onGetEpisodeFail(error: VolleyError)
}

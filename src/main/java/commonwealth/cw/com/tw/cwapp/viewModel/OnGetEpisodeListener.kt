/*
 * Callback pair for episodes under the same album; the failure method is named onGetEpisodeError
 * here.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses

/**
 * 相關節目同Album底下節目回調
 */
interface OnGetEpisodeListener {
    fun onGetEpisodeSuccess(resp: EpisodeResponses)
    fun onGetEpisodeError(error: VolleyError)
}

/*
 * Delivers a parsed EpisodeResponses for an episode request, or the VolleyError when that request
 * fails.
 */
package commonwealth.cw.com.tw.cwapp.viewModel.callback

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses

/**
 * Both response and error are non-null.
 */
interface OnGetEpisodeObjCallback {
    fun onGetEpisodeSuccess(resp: EpisodeResponses)

    fun onGetEpisodeError(error: VolleyError)
}

/*
 * Callback pair delivering parsed EpisodeResponses on success and a non-null Volley error on
 * failure.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses

/**
 * 耳朵訂閱新聞內容回調
 */
interface OnGetEpisodeClickListener {
    fun onGetEpisodeSuccess(resp : EpisodeResponses)
    fun onGetEpisodeFail(error : VolleyError)
}

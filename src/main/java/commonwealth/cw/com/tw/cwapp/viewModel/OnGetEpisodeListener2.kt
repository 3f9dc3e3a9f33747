/*
 * Same success and failure signatures as OnGetEpisodeCallback2, with both arguments non-null.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses

interface OnGetEpisodeListener2 {
    fun onGetEpisodeSuccess(episodeData: EpisodeResponses)
    fun onGetEpisodeFail(error: VolleyError)
}

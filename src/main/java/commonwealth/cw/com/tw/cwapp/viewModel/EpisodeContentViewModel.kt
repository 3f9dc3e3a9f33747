/*
 * Fetches one episode for a focus id by creating a new EpisodeContentRepository for each call. The
 * repository's success data or VolleyError is relayed to onGetEpisodeListener2. If no listener is
 * set, the result is dropped.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.android.volley.VolleyError

import commonwealth.cw.com.tw.cwapp.Repository.EpisodeContentRepository
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses

class EpisodeContentViewModel (val mApplication: Application) : AndroidViewModel(mApplication) {

    var onGetEpisodeListener2: OnGetEpisodeListener2? = null

    fun getEpisode(focus_id: String){
        // No repository or result is kept, so repeated calls fetch again.
        EpisodeContentRepository(mApplication).getEpisode(focus_id, object : OnGetEpisodeCallback2{
            override fun onGetEpisodeSuccess(episodeData: EpisodeResponses) {
                onGetEpisodeListener2?.onGetEpisodeSuccess(episodeData)
            }
            override fun onGetEpisodeFail(error: VolleyError) {
                onGetEpisodeListener2?.onGetEpisodeFail(error)
            }
        })

    }
}

/*
 * Fetches one page of favorites through a new FavoriteRepository, passing the application context,
 * and forwards the success or Volley error to whichever OnGetAllFavoriteListener is set.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.android.volley.VolleyError
import commonwealth.cw.com.tw.cwapp.Repository.FavoriteRepository
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetFavoriteCallback

class FavoriteViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Read when the callback fires, not when the request starts; if it is null then, the result is
     * dropped.
     */
    var onGetAllFavoriteListener: OnGetAllFavoriteListener? = null

    interface OnGetAllFavoriteListener {
        fun onSuccess(resp: IsFavoriteResponses)
        fun onFailure(error: VolleyError)
    }

    /**
     * Each call creates its own repository.
     */
    fun getAllFavorites(page: Int){
        FavoriteRepository().getAllFavorites(page, getApplication<Application>(), object : OnGetFavoriteCallback {
            override fun onGetFavoriteSuccess(resp: IsFavoriteResponses){
                onGetAllFavoriteListener?.onSuccess(resp)
            }

            override fun onGetFavoriteFailure(error: VolleyError){
                onGetAllFavoriteListener?.onFailure(error)
            }
        })
    }
}

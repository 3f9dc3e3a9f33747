/*
 * Relays an article screen's clicks and its network requests to listener objects the screen
 * assigns. Each request method builds a fresh ArticleContentRepository, hands it the Application
 * context and an anonymous callback, and that callback forwards the success or failure result to
 * the matching nullable listener field. Nothing is cached or returned directly: results reach the
 * caller only through those listeners. A listener should therefore be assigned before its request
 * is started, and at the latest before the response arrives.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import com.android.volley.VolleyError
import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Repository.ArticleContentRepository
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnDeleteFavoriteCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnFavoriteCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetDeeplinkSwitchCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetFavoriteCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetShareBalanceCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetTtsListCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGiftArticleCallback
import org.json.JSONObject
import timber.log.Timber

class ArticleContentViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each listener field is read when the response arrives, not when the request starts, so
     * whichever listener is set at that moment receives the result. If the field is null, the
     * result is dropped and leaves no trace beyond any Timber line written before it.
     */
    var onArticleContentClickListener: OnArticleContentClickListener? = null
    var onAddFavoriteListener: OnAddFavoriteListener? = null
    var onDeleteFavoriteListener: OnDeleteFavoriteListener? = null
    var onGetFavoriteListener: OnGetFavoriteListener? = null
    var onGetDeeplinkSwitchListener: OnGetDeeplinkSwitchListener? = null
    var onGetTtsListListener: OnGetTtsListListener? = null
    var onGetShareBalanceListener: OnGetShareBalanceListener? = null
    /**
     * Unlike the other fields, this one has the same interface type that giftArticle passes to the
     * repository, so the relay there forwards to an object of the identical callback type.
     */
    var onGiftArticleCallback: OnGiftArticleCallback? = null

    /**
     * Matches the clicked view's id against six resource ids and calls exactly one listener
     * method. An id outside these branches, or a null onArticleContentClickListener, does nothing.
     */
    fun onClick(view: View) {
        if (view.id == R.id.new_article_share_guide) {
            onArticleContentClickListener?.onArticleShareGuideClick(view)
        } else if(view.id == R.id.frame_guide) {
            onArticleContentClickListener?.onFrameGuideClick(view)
        }
        else if (view.id == R.id.layout_audio_small_panel) {
            onArticleContentClickListener?.onAudioSmallPanelClick(view)
        } else if (view.id == R.id.small_play) {
            onArticleContentClickListener?.onSmallPlayClick(view)
        } else if (view.id == R.id.small_close) {
            onArticleContentClickListener?.onSmallCloseClick(view)
        } else if (view.id == R.id.cv_subscribe_paywall) {
            onArticleContentClickListener?.onSubscribePaywallClick(view)
        }
    }

    fun addFavorite(id: String) {
        // A new repository per call means no state is carried between requests, and
        // getApplication() supplies a context that lives for the whole process rather than for one
        // screen.
        val articleContentRepository = ArticleContentRepository()
        articleContentRepository.addFavorite(id, getApplication(), object : OnFavoriteCallback {
            override fun onAddFavoriteSuccess(resp: AddFavoriteResponse?) {
                onAddFavoriteListener?.onAddFavoriteSuccess(resp)
            }

            // The error is typed nullable here and passed on unchanged, so the listener has to
            // accept a null VolleyError.
            override fun onAddFavoriteFailure(error: VolleyError?) {
                onAddFavoriteListener?.onAddFavoriteFailure(error)
            }
        })
    }

    fun deleteFavorite(id: String) {
        val articleContentRepository = ArticleContentRepository()
        articleContentRepository.deleteFavorite(id, getApplication(), object : OnDeleteFavoriteCallback {
            override fun onDeleteFavoriteSuccess(resp: ApiResponse) {
                // Writes the response to the debug log before forwarding it, which addFavorite
                // does not do.
                Timber.d("deleteFavorite success: %s", resp.toString())
                onDeleteFavoriteListener?.onDeleteFavoriteSuccess(resp)
            }

            override fun onDeleteFavoriteFailure(error: VolleyError) {
                Timber.e(error, "deleteFavorite failure")
                onDeleteFavoriteListener?.onDeleteFavoriteFailure(error)
            }
        })
    }

    fun getFavoriteList(id: String) {
        val articleContentRepository = ArticleContentRepository()
        // The requested id is passed back to the listener on both success and failure. With
        // several lookups in flight, the caller can then tell which article each answer belongs
        // to. The response is not checked against the id here.
        articleContentRepository.getFavoriteList(id, getApplication(), object : OnGetFavoriteCallback {
            override fun onGetFavoriteSuccess(resp: IsFavoriteResponses) {
                Timber.d("getFavoriteList success: %s", resp.toString())
                onGetFavoriteListener?.onGetFavoriteSuccess(id, resp)
            }

            override fun onGetFavoriteFailure(error: VolleyError) {
                Timber.e(error, "getFavoriteList failure")
                onGetFavoriteListener?.onGetFavoriteFailure(id, error)
            }
        })
    }

    fun getDeepLinkSwitch() {
        val articleContentRepository = ArticleContentRepository()
        // Takes no argument and delivers the raw JSONObject, leaving all parsing to the listener.
        // Unlike most request methods here, this path writes no log line.
        articleContentRepository.getDeepLinkSwitch(getApplication(), object : OnGetDeeplinkSwitchCallback {
            override fun onGetDeeplinkSwitchSuccess(resp: JSONObject) {
                onGetDeeplinkSwitchListener?.onGetDeeplinkSwitchSuccess(resp)
            }

            override fun onGetDeeplinkSwitchFailure(error: VolleyError?) {
                onGetDeeplinkSwitchListener?.onGetDeeplinkSwitchFailure(error)
            }
        })
    }

    // Text-to-speech list API
    fun getTtsList() {
        val articleContentRepository = ArticleContentRepository()
        // The TTS list also arrives as an unparsed JSONObject, and its structure is interpreted
        // only by the listener.
        articleContentRepository.getTtsList(getApplication(), object : OnGetTtsListCallback {
            override fun onGetTtsListSuccess(resp: JSONObject) {
                Timber.d("getTtsList success: %s", resp.toString())
                onGetTtsListListener?.onGetTtsListSuccess(resp)
            }

            override fun onGetTtsListFailure(error: VolleyError) {
                Timber.e(error, "getTtsList failure")
                onGetTtsListListener?.onGetTtsListFailure(error)
            }
        })
    }

    // Get Share Balance API
    fun getShareBalance() {
        val articleContentRepository = ArticleContentRepository()
        articleContentRepository.getShareBalance(getApplication(), object : OnGetShareBalanceCallback {
            override fun onGetShareBalanceSuccess(resp: JSONObject) {
                Timber.d("getShareBalance success: %s", resp.toString())
                onGetShareBalanceListener?.onGetShareBalanceSuccess(resp)
            }
            // As in addFavorite, the error may be null, and it is passed both to Timber.e and to
            // the listener as received.
            override fun onGetShareBalanceFailure(error: VolleyError?) {
                Timber.e(error, "getShareBalance failure")
                onGetShareBalanceListener?.onGetShareBalanceFailure(error)
            }
        })
    }

    fun giftArticle(article_id: String) {
        val articleContentRepository = ArticleContentRepository()
        // The article_id string is handed to the repository unchanged, and the outcome reaches
        // onGiftArticleCallback after being logged.
        articleContentRepository.giftArticle(article_id, getApplication(), object : OnGiftArticleCallback {
            override fun onGiftArticleSuccess(resp: JSONObject) {
                Timber.d("giftArticle success: %s", resp.toString())
                onGiftArticleCallback?.onGiftArticleSuccess(resp)
            }
            override fun onGiftArticleFailure(error: VolleyError) {
                Timber.e(error, "giftArticle failure")
                onGiftArticleCallback?.onGiftArticleFailure(error)
            }
        })
    }
}

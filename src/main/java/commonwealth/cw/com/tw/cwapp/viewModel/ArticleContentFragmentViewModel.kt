/*
 * Backs an article screen with LiveData that the UI observes. Each public method sends one request
 * through the shared repository, passing the Application context and an anonymous callback. The
 * callback writes the result or the error into the matching MutableLiveData field. Callbacks use
 * postValue, so they may complete on any thread. loadArticleContent alone also writes isLoading
 * with value, so it must be called on the main thread. Requests are independent of each other, and
 * their results may arrive in any order.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.android.volley.VolleyError
import com.google.gson.Gson

import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse
import commonwealth.cw.com.tw.cwapp.Repository.ArticleContentRepository
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse
import commonwealth.cw.com.tw.cwapp.Responses.ArticleContentResponses
import commonwealth.cw.com.tw.cwapp.Responses.BaseSubchannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.Responses.MemberSubChannelResponse
import commonwealth.cw.com.tw.cwapp.Responses.RegistrationRemainResponses
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnAddMemberSubChannelsCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnDeleteFavoriteCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnDeleteMemberSubChannelsCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnFavoriteCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetArticleContentCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetCountDownTimeCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetFavoriteCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGetMemberSubChannelsCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnLeaderCampusReadCallback
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnMemberArticleReadCallback

import org.json.JSONObject

import timber.log.Timber

class ArticleContentFragmentViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One repository instance serves every request this ViewModel makes.
     */
    private val repository = ArticleContentRepository()

    // ── LiveData ──────────────────────────────────────────────────────────────

    val articleContent      = MutableLiveData<ArticleContentResponses?>()
    /**
     * Success and error fields are separate, so a failure does not clear an article that was
     * posted earlier.
     */
    val articleContentError = MutableLiveData<VolleyError?>()
    val isLoading           = MutableLiveData<Boolean>()

    /** 收藏狀態（取消收藏成功後設為 false） */
    val isCollect           = MutableLiveData<Boolean>()
    val favoriteList        = MutableLiveData<IsFavoriteResponses?>()
    val favoriteError       = MutableLiveData<VolleyError?>()
    val addFavoriteResult   = MutableLiveData<AddFavoriteResponse?>()
    val deleteFavoriteError = MutableLiveData<VolleyError?>()

    val memberSubChannels      = MutableLiveData<MemberSubChannelResponse?>()
    /**
     * Sub-channel errors are stored as message strings. When VolleyError has no message, the
     * callbacks post fixed fallback text instead.
     */
    val memberSubChannelsError = MutableLiveData<String?>()
    val addSubChannelResult    = MutableLiveData<BaseSubchannelResponse?>()
    val addSubChannelError     = MutableLiveData<String?>()
    val deleteSubChannelResult = MutableLiveData<GetMemberAlbumResponse?>()
    val deleteSubChannelError  = MutableLiveData<String?>()

    val countDownTime       = MutableLiveData<RegistrationRemainResponses?>()
    /**
     * These read-report flags are only ever posted true and are never reset here, so an observer
     * keeps seeing true after the first success.
     */
    val memberReadSuccess   = MutableLiveData<Boolean>()
    val leaderCampusReadSuccess = MutableLiveData<Boolean>()

    // ── 文章內容 ──────────────────────────────────────────────────────────────

    /**
     * 取得文章內容
     * @param articleId 文章 ID
     */
    fun loadArticleContent(articleId: String) {
        // This is set synchronously before the request starts, so the loading state appears before
        // either callback can post false.
        isLoading.value = true
        repository.getArticleContent(articleId, getApplication(), object : OnGetArticleContentCallback {
            override fun onSuccess(response: JSONObject) {
                isLoading.postValue(false)
                // The JSONObject is turned back into text so Gson can map it onto
                // ArticleContentResponses. isLoading is cleared first, so it is already false
                // before parsing runs.
                val obj = Gson().fromJson(response.toString(), ArticleContentResponses::class.java)
                articleContent.postValue(obj)
            }
            override fun onFailure(error: VolleyError) {
                isLoading.postValue(false)
                articleContentError.postValue(error)
            }
        })
    }

    // ── 收藏 ──────────────────────────────────────────────────────────────────

    /**
     * 取得文章收藏狀態（僅限已登入）
     */
    fun getFavoriteList(id: String) {
        // When firstLogin is false the method returns without posting anything, so neither
        // favoriteList nor favoriteError changes.
        if (!LocalDataManger.getInstance(getApplication()).firstLogin) return
        repository.getFavoriteList(id, getApplication(), object : OnGetFavoriteCallback {
            override fun onGetFavoriteSuccess(resp: IsFavoriteResponses) {
                Timber.d("getFavoriteList success: %s", resp.toString())
                favoriteList.postValue(resp)
            }
            override fun onGetFavoriteFailure(error: VolleyError) {
                Timber.e(error, "getFavoriteList failure")
                favoriteError.postValue(error)
            }
        })
    }

    /**
     * 新增收藏
     */
    fun addFavorite(id: String) {
        repository.addFavorite(id, getApplication(), object : OnFavoriteCallback {
            override fun onAddFavoriteSuccess(resp: AddFavoriteResponse?) {
                addFavoriteResult.postValue(resp)
            }
            override fun onAddFavoriteFailure(error: VolleyError?) {
                // Add failures share favoriteError with getFavoriteList, so an observer cannot
                // tell which of the two calls failed.
                favoriteError.postValue(error)
            }
        })
    }

    /**
     * 取消收藏（刪除收藏）
     */
    fun deleteFavorite(id: String) {
        repository.deleteFavorite(id, getApplication(), object : OnDeleteFavoriteCallback {
            override fun onDeleteFavoriteSuccess(resp: ApiResponse) {
                // Only a successful delete touches isCollect, and this class never sets it to
                // true.
                isCollect.postValue(false)
                // Posting null on success clears any earlier delete error, so observers can read
                // null as the call having succeeded.
                deleteFavoriteError.postValue(null)
            }
            override fun onDeleteFavoriteFailure(error: VolleyError) {
                deleteFavoriteError.postValue(error)
            }
        })
    }

    // ── 子頻道 ────────────────────────────────────────────────────────────────

    // Renamed for Java: the memberSubChannels getter has the same name and no parameters.
    @JvmName("loadMemberSubChannels")
    fun getMemberSubChannels() {
        // Takes no channel id. The request relies only on the Application context that is passed
        // in.
        repository.getMemberSubChannels(getApplication(), object : OnGetMemberSubChannelsCallback {
            override fun onSuccess(response: MemberSubChannelResponse) {
                memberSubChannels.postValue(response)
            }
            override fun onFailure(error: VolleyError) {
                // Uses the Volley error message, or the fixed text if that message is null.
                memberSubChannelsError.postValue(error.message ?: "取得子頻道失敗")
            }
        })
    }

    fun addMemberSubChannels(subchannelId: String) {
        repository.addMemberSubChannels(subchannelId, getApplication(), object : OnAddMemberSubChannelsCallback {
            override fun onSuccess(response: BaseSubchannelResponse) {
                // Posted as received. Any success flag inside BaseSubchannelResponse is left for
                // the observer to check.
                addSubChannelResult.postValue(response)
            }
            override fun onFailure(error: VolleyError) {
                addSubChannelError.postValue(error.message ?: "新增子頻道失敗")
            }
        })
    }

    fun deleteMemberSubChannels(subchannelId: String) {
        repository.deleteMemberSubChannels(subchannelId, getApplication(), object : OnDeleteMemberSubChannelsCallback {
            override fun onSuccess(response: GetMemberAlbumResponse?) {
                // The response type is nullable here, so observers may receive null even on the
                // success path.
                deleteSubChannelResult.postValue(response)
            }
            override fun onFailure(error: VolleyError?) {
                // This callback's error is nullable, so the safe call plus the elvis operator
                // still yields a non-null message when error or its message is null.
                deleteSubChannelError.postValue(error?.message ?: "刪除子頻道失敗")
            }
        })
    }

    // ── 倒數 ──────────────────────────────────────────────────────────────────

    fun getCountDownTime(uuid: String) {
        repository.getCountDownTime(uuid, getApplication(), object : OnGetCountDownTimeCallback {
            override fun onSuccess(response: JSONObject) {
                // Same JSON-to-Gson round trip as the article content, mapped onto
                // RegistrationRemainResponses.
                val obj = Gson().fromJson(response.toString(), RegistrationRemainResponses::class.java)
                countDownTime.postValue(obj)
            }
            override fun onFailure(error: VolleyError) {
                // Failure is only logged. countDownTime keeps its previous value and no error
                // LiveData is posted.
                Timber.e(error, "getCountDownTime failure")
            }
        })
    }

    // ── 已讀回報 ──────────────────────────────────────────────────────────────

    fun memberArticleRead(articleId: String) {
        val mgr = LocalDataManger.getInstance(getApplication())
        // Two guards apply. The call needs firstLogin, and it skips an empty articleId. The user
        // id sent with the request comes from the same LocalDataManger instance.
        if (!mgr.firstLogin || articleId.isEmpty()) return
        repository.memberArticleRead(articleId, mgr.userUUid, getApplication(), object : OnMemberArticleReadCallback {
            override fun onSuccess(response: JSONObject) {
                memberReadSuccess.postValue(true)
            }
            override fun onFailure(error: VolleyError) {
                Timber.e(error, "memberArticleRead failure")
            }
        })
    }

    fun leaderCampusReadArticle(articleId: String, lcUserId: String) {
        // Unlike memberArticleRead, there is no login check here. The call is skipped only when
        // either id string is empty.
        if (articleId.isEmpty() || lcUserId.isEmpty()) return
        repository.leaderCampusReadArticle(articleId, lcUserId, getApplication(), object : OnLeaderCampusReadCallback {
            override fun onSuccess(response: JSONObject) {
                leaderCampusReadSuccess.postValue(true)
            }
            override fun onFailure(error: VolleyError) {
                // As with the other read report, a failure is only logged, and
                // leaderCampusReadSuccess stays unchanged.
                Timber.e(error, "leaderCampusReadArticle failure")
            }
        })
    }
}

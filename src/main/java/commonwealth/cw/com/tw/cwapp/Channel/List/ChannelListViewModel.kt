/*
 * Drives the channel list screen: it pages articles in through ChannelListRepository, marks which
 * ones are favorites and handles favorite toggles, exposing each outcome as LiveData. Loading a
 * page appends to the articles list. For a member with a stored cwId, it then runs a favorite
 * lookup that edits the same Article objects in place. Each change reassigns articles and sets
 * notifyAdapter so observers redraw.
 */
package commonwealth.cw.com.tw.cwapp.Channel.List

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

import timber.log.Timber

class ChannelListViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ChannelListRepository(application)
    private val localDataManger = LocalDataManger.getInstance(application)

    /**
     * Starts as an empty list and is the one list every page is appended to. Methods mutate it and
     * then reassign it so that observers fire.
     */
    val articles = MutableLiveData<ArrayList<Article>>(ArrayList())
    val isLoading = MutableLiveData(false)

    val errorMessage = MutableLiveData<String>()
    val toastMessage = MutableLiveData<String>()

    val notifyAdapter = MutableLiveData<Boolean>()

    val showLoginDialog = MutableLiveData<Boolean>()

    fun loadData(channelId: String, page: Int) {
        isLoading.value = true

        repository.loadChannelList(
            channelId,
            page,
            onSuccess = { newArticles ->
                isLoading.value = false

                val currentList =
                    articles.value ?: ArrayList()
                currentList.addAll(newArticles)

                articles.value = currentList

                // 判斷是否登入，登入狀態下才去查詢收藏狀態
                val token = localDataManger.getCwId()
                if (!token.isNullOrEmpty()) {
                    // The lookup covers every loaded type "1" article, not only the new page, so
                    // earlier pages are checked again.
                    val ids = currentList
                        .filter { it.type == "1" }
                        .map { it.id }

                    if (ids.isNotEmpty()) {
                        loadIsFavorite(ids)
                    }
                }

                notifyAdapter.value = true
            },
            onError = {
                isLoading.value = false
                errorMessage.value = it
            }
        )
    }

    /**
     * Failures are only logged, and the favorite flags stay as they were.
     */
    private fun loadIsFavorite(ids: List<String>) {
        repository.loadIsFavorite(
            ids,
            onSuccess = { response ->
                updateFavoriteStatus(response)
            },
            onError = {
                Timber.e("loadIsFavorite error: $it")
            }
        )
    }

    /**
     * Uses the same gating as loadData: with no cwId or no type "1" articles, no request is sent.
     */
    fun refreshFavoriteStatus() {
        val token = localDataManger.getCwId()
        if (!token.isNullOrEmpty()) {
            val ids = articles.value
                ?.filter { it.type == "1" }
                ?.map { it.id }

            if (!ids.isNullOrEmpty()) {
                loadIsFavorite(ids)
            }
        }
    }

    /**
     * Only code "0000" is acted on. Each returned item id is compared as a string with every
     * article id, so item id 42 matches article id "42", and each match is set to "1". Articles
     * missing from the response keep their current flag.
     */
    private fun updateFavoriteStatus(response: IsFavoriteResponses) {
        if (response.code == "0000") {
            val currentArticles = articles.value

            currentArticles?.let { list ->
                for (item in response.items) {
                    for (article in list) {
                        if (item.id.toString() == article.id) {
                            article.isFavorite = "1"
                        }
                    }
                }

                articles.value = list
                notifyAdapter.value = true
            }
        }
    }


    fun onFavoriteClick(article: Article) {
        // If getFirstLogin is not true, the view is asked for a login dialog and no request is
        // made.
        if (!localDataManger.getFirstLogin()) {
            showLoginDialog.value = true
            return
        }

        // The current flag picks the action, so any value other than "1", including "2" or empty,
        // means add.
        if (article.isFavorite == "1") {
            deleteFavorite(article)
        } else {
            addFavorite(article)
        }
    }

    /**
     * Both outcomes show as toasts, and an empty error text is replaced by the fixed failure
     * message.
     */
    private fun addFavorite(article: Article) {
        repository.addFavorite(
            article,
            onSuccess = {
                // 直接在本地把該文章 isFavorite 設為 "1"（已收藏）
                updateArticleFavoriteLocally(article.id, "1")
                toastMessage.value = "已收藏"

                // Firebase 事件
                sendArticleFavoriteEvent(
                    articleId = article.id,
                    articleTitle = article.title,
                    traceId = article.channel,
                    isAdd = true
                )
            },
            onError = { error ->
                toastMessage.value = if (error.isEmpty()) "收藏失敗" else error
            }
        )
    }

    /**
     * Unlike add, a failure goes to errorMessage and success shows no toast.
     */
    private fun deleteFavorite(article: Article) {
        repository.deleteFavorite(
            article,
            onSuccess = {
                // 直接在本地把該文章 isFavorite 設為 "2"（未收藏）
                updateArticleFavoriteLocally(article.id, "2")

                // Firebase 事件
                sendArticleFavoriteEvent(
                    articleId = article.id,
                    articleTitle = article.title,
                    traceId = article.channel,
                    isAdd = false
                )
            },
            onError = { error ->
                errorMessage.value = error
            }
        )
    }

    /**
     * Every article with a matching id is updated, including duplicates across pages. A null list
     * ends the call without any notification.
     */
    private fun updateArticleFavoriteLocally(articleId: String, status: String) {
        val currentArticles = articles.value ?: return

        for (article in currentArticles) {
            if (article.id == articleId) {
                article.isFavorite = status
            }
        }
        articles.value = currentArticles
        notifyAdapter.value = true
    }

    private fun sendArticleFavoriteEvent(
        articleId: String,
        articleTitle: String,
        traceId: String,
        isAdd: Boolean
    ) {
        // The event is tagged with the literal source "channel", and the article's channel is
        // passed as the trace id.
        val manager = FirebaseManager.getInstance(getApplication<Application>())
        manager.sendArticleFavoriteEvent(
            articleId,
            articleTitle,
            traceId,
            "channel",
            isAdd
        )
    }

    fun firebaseEvent(eventName: String, bundle: Bundle) {
        val manager = FirebaseManager.getInstance(getApplication<Application>())
        manager.sendFirebaseLogEvent(eventName , bundle)
    }
}

/*
 * Runs the search screen's keyword search with page-by-page loading, and keeps the hot keywords,
 * search history and favorite state of results in LiveData for the UI. On construction it loads
 * history and hot words, and search then drives the repository calls. loadMore re-enters search
 * with the next page. The pagination fields currentPage, currentQuery, isLastPage and isRequesting
 * are shared between these calls, and isRequesting lets only one request run at a time. Favorite
 * changes edit SearchItem objects in place and then re-set the same list so observers redraw.
 * Analytics events go to QG and Firebase after successful searches and favorite changes.
 */
package commonwealth.cw.com.tw.cwapp.search

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.quantumgraph.sdk.QG
import commonwealth.cw.com.tw.cwapp.Responses.data.KeyWordItem
import commonwealth.cw.com.tw.cwapp.Responses.data.SearchItem
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import org.json.JSONObject

class SearchViewModel(private val application: Application) : AndroidViewModel(application) {

    /**
     * Hot words, history, search and favorite calls all go through this repository, and its
     * results are pushed into the LiveData fields below.
     */
    private val repository = SearchRepository(application)
    private val localDataManger = LocalDataManger.getInstance(application)

    // LiveData for UI
    private val _hotKeywords = MutableLiveData<List<KeyWordItem>>()
    val hotKeywords: LiveData<List<KeyWordItem>> = _hotKeywords

    private val _searchItems = MutableLiveData<List<SearchItem>>()
    val searchItems: LiveData<List<SearchItem>> = _searchItems

    private val _historyKeywords = MutableLiveData<ArrayList<String>>()
    val historyKeywords: LiveData<ArrayList<String>> = _historyKeywords

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    private val _toastMessage = MutableLiveData<String>()
    val toastMessage: LiveData<String> = _toastMessage

    // Pagination state
    private var currentPage = 1
    /**
     * Holds the last query that started a request, so loadMore can ask for the next page of the
     * same search.
     */
    private var currentQuery = ""
    /**
     * Set once a page comes back empty, which stops loadMore from asking for more pages until a
     * new page-1 search resets it.
     */
    private var isLastPage = false
    /**
     * Set just before a request and cleared in both callbacks, so repeated scroll triggers cannot
     * fire overlapping requests.
     */
    private var isRequesting = false

    /**
     * History is read through the repository first, and the hot keyword request is started, as
     * soon as the ViewModel exists.
     */
    init {
        loadHistory()
        getHotWords()
    }

    fun getLoadingState(): LiveData<Boolean> {
        return _isLoading
    }

    fun getHotWords() {
        repository.getHotWords(
            onSuccess = { _hotKeywords.value = it },
            onError = { _errorMessage.value = it }
        )
    }

    fun loadHistory() {
        _historyKeywords.value = repository.loadHistory()
    }

    /**
     * An empty query is ignored, and so is any call made while a request is still in flight.
     */
    fun search(query: String, page: Int = 1) {
        if (query.isEmpty()) return
        if (isRequesting) return

        isRequesting = true
        currentQuery = query
        currentPage = page

        // Only a first-page search clears the list and shows the loading state, so later pages add
        // to what is already displayed.
        if (page == 1) {
            isLastPage = false
            _isLoading.value = true
            _searchItems.value = emptyList() // Clear for new search
        }

        repository.search(
            content = query,
            page = page,
            onSuccess = { items ->
                isRequesting = false
                if (page == 1) {
                    _isLoading.value = false
                    _searchItems.value = items
                    updateListFavoriteStatus(items)
                } else {
                    // Append
                    val currentList = _searchItems.value?.toMutableList() ?: mutableListOf()
                    currentList.addAll(items)
                    _searchItems.value = currentList // Création d'une nouvelle liste
                    updateListFavoriteStatus(currentList)
                }

                if (items.isEmpty()) {
                    // An empty page marks the end of results. If page 3 returns nothing, the list
                    // keeps its earlier items and loadMore does nothing after that.
                    isLastPage = true
                }
                sendSearchResultEvent(query, page)
            },
            onError = { error ->
                isRequesting = false
                if (page == 1) _isLoading.value = false
                _errorMessage.value = error
            }
        )
    }

    /**
     * Asks for currentPage + 1 with the stored query, so after a page-2 success the next call
     * requests page 3.
     */
    fun loadMore() {
        if (!isLastPage && !isRequesting) {
            search(currentQuery, currentPage + 1)
        }
    }

    fun saveHistory(query: String) {
        _historyKeywords.value = repository.saveHistory(query)
    }

    fun clearHistory() {
        _historyKeywords.value = repository.clearHistory()
    }

    /**
     * Re-runs the favorite check on the results already shown. It does nothing when no results are
     * loaded.
     */
    fun refreshFavoriteStatus() {
        val items = _searchItems.value
        if (!items.isNullOrEmpty()) {
            updateListFavoriteStatus(items)
        }
    }

    /**
     * Favorite status is checked only when localDataManger holds a non-empty cwId and there are
     * items to check.
     */
    private fun updateListFavoriteStatus(items: List<SearchItem>) {
        val cwId = localDataManger.cwId
        if (cwId!!.isEmpty()) return

        if (items.isNotEmpty()) {
            repository.checkFavorites(
                searchItems = items,
                cwId = cwId,
                onSuccess = {
                    // Update data to trigger UI refresh
                    _searchItems.value = _searchItems.value
                },
                onError = { _errorMessage.value = it }
            )
        }
    }

    /**
     * The change goes ahead only for a non-empty cwId and a true firstLogin. isFavorite "1" means
     * the item is favorited, and anything else is treated as not favorited.
     */
    fun toggleFavorite(item: SearchItem, position: Int) {
        val cwId = localDataManger.cwId
        if (cwId!!.isEmpty()) return

        if (!localDataManger.firstLogin) {
            return
        }

        if (item.isFavorite == "1") {
            // Remove
            val id = item.id
            repository.deleteFavorite(id, cwId, {
                // On successful removal the item is marked "2" in place, and the list is re-set so
                // the row redraws.
                item.isFavorite = "2"
                _searchItems.value = _searchItems.value // Refresh
                
                // QG & Firebase
                val qg = QG.getInstance(application)
                qg.setCustomUserParameter("last_favorited_article_title", "restore")
                
                // 檢查是否從歷史收藏紀錄取消收藏 (Last item)
                repository.getUserFavorites(cwId, { favData ->
                     if (favData.items != null && favData.items!!.isNotEmpty() && favData.items!![0].id == item.id) {
                         qg.setCustomUserParameter("is_last_favorited_article_readed", true)
                     }
                     sendArticleFavoriteEvent(item.id, item.title, item.channel, false)
                }, {})

            }, { msg ->
                _toastMessage.value = msg
            })

        } else {
            // Add
            val id = item.id
            repository.addFavorite(id, cwId, {
                item.isFavorite = "1"
                _toastMessage.value = "已收藏"
                _searchItems.value = _searchItems.value // Refresh
                
                sendArticleFavoriteEvent(item.id, item.title, item.channel, true)
            }, { msg ->
                _toastMessage.value = msg
            })
        }
    }

    private fun sendArticleFavoriteEvent(id: String, title: String, channel: String, isCollect: Boolean) {
        val qg = QG.getInstance(application)
        val firebaseManager = FirebaseManager.getInstance(application)
        
        val data = JSONObject()
        // JSONObject.put declares JSONException, so the puts are wrapped. If one fails, the event
        // is still logged with whatever fields were added.
        try {
            data.put("id", id)
            data.put("title", title)
            data.put("channel", channel)
            data.put("source", "search")
        } catch (e: Exception) {}

        qg.logEvent("article_favorited", data)
        // The same event name is used for add and remove. Only an add updates the last-favorited
        // user parameters.
        if (isCollect) {
            qg.setCustomUserParameter("last_favorited_article_title", title)
            qg.setCustomUserParameter("is_last_favorited_article_readed", false)
        }
        firebaseManager.sendArticleFavoriteEvent(id, title, channel, "search", isCollect)
    }

    private fun sendSearchResultEvent(keyword: String, page: Int) {
        val bundle = Bundle()
        bundle.putString("member", Utility.analyzeUserStatus(application, localDataManger))
        // The page number is sent as a string, for example "2" for the first loadMore after a new
        // search.
        bundle.putString("page", page.toString())
        bundle.putString("keyword", keyword)
        FirebaseManager.getInstance(application).sendFirebaseLogEvent("search_result", bundle)
    }
}

/*
 * Backs the focus screen by loading highlight blocks, top articles and a paged channel article
 * list through FocusRepository. Each result is published as a UiState in its own StateFlow, while
 * one-off actions such as toasts, dialogs, navigation and redraw notices go out through an
 * unbounded Channel exposed as uiEvent. Favorite toggles and favorite-status refreshes change the
 * already-published item objects in place and then send a Notify…Changed event rather than
 * emitting a new state. TTS playback from a highlight reads focusId, which stays empty until
 * getHighLightData succeeds. A set of three flags decides whether a single "bounce inactive"
 * analytics event fires.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.android.volley.VolleyError
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.MyApplication
import commonwealth.cw.com.tw.cwapp.Repository.FocusRepository
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItem
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObject
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObjectListItem
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.Responses.data.ItemData
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsItemData
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.common.UiState
import commonwealth.cw.com.tw.cwapp.focus.ChannelListUiData
import commonwealth.cw.com.tw.cwapp.focus.FocusUiEvent
import commonwealth.cw.com.tw.cwapp.focus.HighLightUiData
import commonwealth.cw.com.tw.cwapp.focus.TopArticlesUiData
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Extends AndroidViewModel so the Application is available for the repository, PaymentManager and
 * the error-message helper.
 */
class FocusViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = FocusRepository(application)
    private val firebaseManager = FirebaseManager.getInstance(application)

    /**
     * Empty until a successful highlight load copies it from the first response item. It is then
     * reused by getTtsList and by every analytics call.
     */
    var focusId: String = ""
        private set

    /**
     * Replaced with a fresh list on each successful highlight load, so a HighLightUiData already
     * emitted keeps its own list.
     */
    var articleList: ArrayList<Article> = ArrayList()
        private set

    /**
     * Accumulates articles across channel pages and is cleared only when a page-1 response
     * arrives. TTS building, position lookup and favorite refresh all read this list.
     */
    private val channelArticles = ArrayList<Article>()
    /**
     * Reset to 1 by loadData and incremented by loadNextPage before the fetch. It is not rolled
     * back when a fetch fails.
     */
    private var page = 1

    private val _highLightState =
        MutableStateFlow<UiState<HighLightUiData>>(UiState.Empty)
    val highLightState: StateFlow<UiState<HighLightUiData>> = _highLightState.asStateFlow()

    private val _topArticlesState =
        MutableStateFlow<UiState<TopArticlesUiData>>(UiState.Empty)
    val topArticlesState: StateFlow<UiState<TopArticlesUiData>> = _topArticlesState.asStateFlow()

    private val _channelListState =
        MutableStateFlow<UiState<ChannelListUiData>>(UiState.Empty)
    val channelListState: StateFlow<UiState<ChannelListUiData>> = _channelListState.asStateFlow()

    /**
     * With UNLIMITED capacity, trySend does not drop events for lack of room. receiveAsFlow
     * buffers events until a collector is present, and each event reaches only one collector.
     */
    private val _uiEvent = Channel<FocusUiEvent>(Channel.UNLIMITED)
    val uiEvent: Flow<FocusUiEvent> = _uiEvent.receiveAsFlow()

    /**
     * Non-suspending, so it can be called from click handlers as well as from coroutines.
     */
    private fun sendEvent(event: FocusUiEvent) {
        _uiEvent.trySend(event)
    }

    private fun errorMessage(error: VolleyError): String {
        return VolleyErrorHelper.getMessage(error, getApplication())
    }

    //  HighLight

    fun getHighLightData() {
        viewModelScope.launch {
            // Loading is emitted before the request, so the UI can show progress while
            // fetchHighLight runs.
            _highLightState.value = UiState.Loading
            try {
                val response = repository.fetchHighLight()
                if (response.isSuccess()) {
                    // Assumes a successful response carries at least one item. The focus id is
                    // also persisted through putFocusId.
                    focusId = response.items[0].focusId
                    repository.putFocusId(focusId)

                    // Read access is checked once per load and applied to every item in the
                    // response.
                    val isHaveReadAccess = PaymentManager(getApplication()).isHaveReadAccess

                    articleList = ArrayList()
                    for (item in response.items) {
                        if (!isHaveReadAccess) {
                            // Placeholder block for readers without access
                            val paywallObject = HighLightResponseItemObject().apply { type = "-1" }
                            // Inserts the placeholder at index 1 of each item's own objects, so it
                            // also appears in the items passed to HighLightUiData. For example,
                            // [A, B] becomes [A, placeholder, B]. Each item therefore needs at
                            // least one object already.
                            item.objects.add(1, paywallObject)
                        }
                        for (obj in item.objects) {
                            // An object whose list is null adds no articles.
                            for (listItem in obj.list ?: emptyList()) {
                                articleList.add(listItem.toArticle())
                            }
                        }
                    }

                    val data = HighLightUiData(focusId, response.items, articleList)
                    _highLightState.value = UiState.Success(data)

                    // Favorite status is fetched only when isFirstLogin() is true, which the
                    // favorite-click handlers treat as the logged-in case.
                    if (repository.isFirstLogin()) {
                        loadIsFavoriteForHighLight(response.items)
                    }
                    // Analytics are skipped when the first item carried an empty focus id.
                    if (focusId.isNotEmpty()) {
                        firebaseManager.sendFocusView(focusId)
                    }
                } else {
                    // A response that is not a success gets an empty error message, plus a dialog
                    // event instead of a toast.
                    _highLightState.value = UiState.Error("")
                    sendEvent(FocusUiEvent.ShowHighLightErrorDialog)
                }
            } catch (error: VolleyError) {
                val message = errorMessage(error)
                _highLightState.value = UiState.Error(message)
                sendEvent(FocusUiEvent.ShowToast(message))
            }
        }
    }

    private fun loadIsFavoriteForHighLight(items: List<HighLightResponseItem>) {
        // Takes the ids from getOnlyArticles(), so only type "1" articles are queried. The ids are
        // computed before launch, from the articleList just built.
        val articleIds = getOnlyArticles().map { it.id }
        viewModelScope.launch {
            try {
                val response = repository.fetchFavoriteStatus(articleIds)
                if (response.code == "0000") {
                    for (favItem in response.items) {
                        for (item in items) {
                            for (obj in item.objects) {
                                for (articleRow in obj.list ?: emptyList()) {
                                    // The ids are compared as strings, so a numeric favItem.id is
                                    // converted first. Matching rows are only ever set to "1";
                                    // rows that are not in the response keep their current value.
                                    if (favItem.id.toString() == articleRow.id) {
                                        articleRow.isFavorite = "1"
                                    }
                                }
                            }
                        }
                    }
                    // The rows were mutated in place, so the UI must be told to redraw the
                    // existing highlight list.
                    sendEvent(FocusUiEvent.NotifyHighLightChanged)
                }
            } catch (error: VolleyError) {
                sendEvent(FocusUiEvent.ShowToast(errorMessage(error)))
            }
        }
    }

    //  TopArticles

    fun getTopArticles() {
        // Unlike the other loaders, no Loading state is emitted here.
        viewModelScope.launch {
            try {
                val response = repository.fetchTopArticles()
                // Only the first item is used. If it is missing, or both hot and newest are empty,
                // the state becomes Empty rather than Success.
                val item = response.items.firstOrNull()
                if (item != null && (item.hot.isNotEmpty() || item.newest.isNotEmpty())) {
                    val data = TopArticlesUiData(item.hot, item.newest)
                    _topArticlesState.value = UiState.Success(data)
                } else {
                    _topArticlesState.value = UiState.Empty
                }
            } catch (error: VolleyError) {
                Timber.tag(TAG).d("TopArticles error=%s", error.toString())
                val message = errorMessage(error)
                _topArticlesState.value = UiState.Error(message)
                sendEvent(FocusUiEvent.ShowToast(message))
            }
        }
    }

    //  ChannelList


    fun loadData(channelId: String) {
        // Starting over always requests page 1, which makes fetchChannelList discard the
        // accumulated articles.
        page = 1
        fetchChannelList(channelId, page)
    }

    /**
     * For example, loadData followed by two loadNextPage calls requests pages 1, 2 and then 3.
     */
    fun loadNextPage(channelId: String) {
        page++
        fetchChannelList(channelId, page)
    }

    /**
     * The page parameter shadows the field, so this coroutine works on the page value captured at
     * call time.
     */
    private fun fetchChannelList(channelId: String, page: Int) {
        viewModelScope.launch {
            _channelListState.value = UiState.Loading
            try {
                val response = repository.fetchChannelList(channelId, page)
                // A null response ends in an Error with an empty message and no toast.
                if (response == null) {
                    _channelListState.value = UiState.Error("")
                    return@launch
                }

                // The clear happens only after the page-1 response arrives, so the old articles
                // stay in place until then.
                if (page == 1) {
                    if (channelArticles.size > 0) channelArticles.clear()
                }

                // Assumes the first response item is an ItemData. Each of its objectData entries
                // becomes one appended Article.
                for (itemObjectData in (response.items[0] as ItemData).objectData) {
                    val article = Article()
                    article.id = itemObjectData.id
                    article.title = itemObjectData.title
                    article.imageUrl = itemObjectData.image_url
                    article.preface = itemObjectData.preface
                    article.channel = itemObjectData.channel
                    article.isAttribute = itemObjectData.isAttribute
                    article.audio_url = itemObjectData.audioUrl
                    article.duration = itemObjectData.duration
                    article.shareUrl = itemObjectData.share_url
                    article.isPlay = ""
                    article.publishTime = itemObjectData.publish_time ?: ""
                    // A missing type is filled in from the channel. For example, channel "-2"
                    // gives type "3" and copies the url, while any other channel gives type "1".
                    if (itemObjectData.type == null) {
                        if (channelId == "-2") {
                            article.type = "3"
                            article.url = itemObjectData.url
                        } else {
                            article.type = "1"
                        }
                    } else {
                        article.type = itemObjectData.type
                    }
                    channelArticles.add(article)
                }

                // A copy of the list is emitted so that later page appends do not change this
                // snapshot. The Article objects themselves are shared, so later favorite changes
                // still show through. The boolean is true only for page 1.
                _channelListState.value =
                    UiState.Success(ChannelListUiData(ArrayList(channelArticles), page == 1))

                // Favorite status is refreshed only when the repository holds a non-empty cwId.
                if (repository.getCwId() != "") {
                    refreshFavoriteStatusForChannel()
                }
            } catch (error: VolleyError) {
                val message = errorMessage(error)
                _channelListState.value = UiState.Error(message)
                sendEvent(FocusUiEvent.ShowToast(message))
            }
        }
    }

    fun refreshFavoriteStatusForChannel() {
        // Returns early without a request if there is no cwId, no articles, or, checked below, no
        // type "1" article.
        if (repository.getCwId() == "" || channelArticles.isEmpty()) return
        val articleIds = channelArticles
            .filter { it.type == "1" }
            .map { it.id }
        if (articleIds.isEmpty()) return

        viewModelScope.launch {
            try {
                val response = repository.fetchFavoriteStatus(articleIds)
                if (response.code == "0000") {
                    // Every article is reset to "2" first, including non-type-1 ones, and then
                    // matches are set to "1". For example, with ids 10 and 11 and a response
                    // holding only 11, article 10 ends at "2" and 11 at "1".
                    for (item in channelArticles) {
                        item.isFavorite = "2"
                    }
                    for (favItem in response.items) {
                        for (item in channelArticles) {
                            if (favItem.id.toString() == item.id) {
                                item.isFavorite = "1"
                            }
                        }
                    }
                    sendEvent(FocusUiEvent.NotifyChannelListChanged)
                }
            } catch (error: VolleyError) {
                sendEvent(FocusUiEvent.ShowToast(errorMessage(error)))
            }
        }
    }

    //  HighLight / ChannelList 收藏

    fun onHighLightFavoriteClick(
        itemObject: HighLightResponseItemObject,
        item: HighLightResponseItemObjectListItem,
        blockPosition: Int,
        itemPosition: Int
    ) {
        // Callers that fail the isFirstLogin check get a login dialog and nothing else happens.
        if (!repository.isFirstLogin()) {
            sendEvent(FocusUiEvent.ShowLoginDialog)
            return
        }
        // "1" means favorited, so it triggers a delete. Any other value triggers an add.
        if (item.isFavorite == "1") {
            deleteHighLightFavorite(item)
        } else {
            addHighLightFavorite(item)
        }
        // Analytics are sent right away, whatever the outcome of the request. Positions are
        // converted to 1-based, so blockPosition 0 is reported as "1".
        firebaseManager.sendFocusCurationClickEvent(
            focusId,
            (blockPosition + 1).toString(),
            itemObject.type,
            (itemPosition + 1).toString(),
            item.type,
            item.layout,
            "favorite",
            item.id,
            item.channel,
            item.title,
            item.albumUrl
        )
    }

    /**
     * Same login gate and toggle as the highlight version, but with no analytics event.
     */
    fun onChannelFavoriteClick(article: Article) {
        if (!repository.isFirstLogin()) {
            sendEvent(FocusUiEvent.ShowLoginDialog)
            return
        }
        if (article.isFavorite == "1") {
            deleteChannelFavorite(article)
        } else {
            addChannelFavorite(article)
        }
    }

    /**
     * Success here depends only on response.success, whereas the delete paths below also require
     * code "0000". Add results are reported as system toasts.
     */
    private fun addHighLightFavorite(item: HighLightResponseItemObjectListItem) {
        viewModelScope.launch {
            try {
                val response = repository.addFavorite(item.id)
                if (response.success) {
                    item.isFavorite = "1"
                    sendEvent(FocusUiEvent.NotifyHighLightChanged)
                    sendEvent(FocusUiEvent.ShowSystemToast("已收藏"))
                    firebaseManager.sendArticleFavoriteEvent(
                        item.id, item.title, item.channel, "focus", true
                    )
                } else {
                    sendEvent(FocusUiEvent.ShowSystemToast("收藏失敗"))
                }
            } catch (error: VolleyError) {
                sendEvent(FocusUiEvent.ShowSystemToast(errorMessage(error)))
            }
        }
    }

    /**
     * On success the item is set to "2", the not-favorited value used throughout. On failure the
     * message is derived from response.message.
     */
    private fun deleteHighLightFavorite(item: HighLightResponseItemObjectListItem) {
        viewModelScope.launch {
            try {
                val response = repository.deleteFavorite(item.id)
                if (response.success && response.code == "0000") {
                    item.isFavorite = "2"
                    sendEvent(FocusUiEvent.NotifyHighLightChanged)
                    firebaseManager.sendArticleFavoriteEvent(
                        item.id, item.title, item.channel, "focus", false
                    )
                } else {
                    Timber.d("deleteFavorite error : %s", response.message)
                    val message =
                        VolleyErrorHelper.getMessage(response.message, getApplication())
                    sendEvent(FocusUiEvent.ShowToast(message))
                }
            } catch (error: VolleyError) {
                val message = errorMessage(error)
                sendEvent(FocusUiEvent.ShowToast(message))
            }
        }
    }

    /**
     * Works like addHighLightFavorite, but for a channel Article, and sends no analytics.
     */
    private fun addChannelFavorite(article: Article) {
        viewModelScope.launch {
            try {
                val response = repository.addFavorite(article.id)
                if (response.success) {
                    article.isFavorite = "1"
                    sendEvent(FocusUiEvent.NotifyChannelListChanged)
                    sendEvent(FocusUiEvent.ShowSystemToast("已收藏"))
                } else {
                    sendEvent(FocusUiEvent.ShowSystemToast("收藏失敗"))
                }
            } catch (error: VolleyError) {
                sendEvent(FocusUiEvent.ShowSystemToast(errorMessage(error)))
            }
        }
    }

    /**
     * Works like deleteHighLightFavorite, but for a channel Article, and sends no analytics.
     */
    private fun deleteChannelFavorite(article: Article) {
        viewModelScope.launch {
            try {
                val response = repository.deleteFavorite(article.id)
                if (response.success && response.code == "0000") {
                    article.isFavorite = "2"
                    sendEvent(FocusUiEvent.NotifyChannelListChanged)
                } else {
                    Timber.d("deleteFavorite error : %s", response.message)
                    val message =
                        VolleyErrorHelper.getMessage(response.message, getApplication())
                    sendEvent(FocusUiEvent.ShowToast(message))
                }
            } catch (error: VolleyError) {
                val message = errorMessage(error)
                sendEvent(FocusUiEvent.ShowToast(message))
            }
        }
    }

    //  單篇音檔 TTS

    private fun isTtsQuotaExceeded(): Boolean {
        // Users whose getCanReadW() is "Y" are never limited. For others, the comma-joined read
        // list must split into more than 3 entries. Because "" splits into one entry and the check
        // runs before marking, four plays are allowed and the fifth click is blocked, even for an
        // article already read.
        return repository.getCanReadW() != "Y" &&
                repository.getTtsListRead().split(",").size > 3
    }

    /**
     * Appends the id to a comma-joined string. Presence is tested as a substring of the whole
     * string, so an id already in the list is not added twice.
     */
    private fun markTtsRead(articleId: String) {
        val read = repository.getTtsListRead()
        if (read == "") {
            repository.putTtsListRead(articleId)
        } else if (!read.contains(articleId)) {
            repository.putTtsListRead("$read,$articleId")
        }
    }

    fun onHighLightTtsClick(
        itemObject: HighLightResponseItemObject,
        item: HighLightResponseItemObjectListItem,
        blockPosition: Int,
        itemPosition: Int
    ) {
        Timber.d("onTtsClick itemObject=%s, item=%s", itemObject.toString(), item.toString())
        // Once over quota, the click navigates to subscription with this article's details instead
        // of playing.
        if (isTtsQuotaExceeded()) {
            sendEvent(FocusUiEvent.NavigateToSubscriptionForTts(
                item.id, item.channel, item.title
            ))
            return
        }
        if (repository.getCanReadW() != "Y") {
            markTtsRead(item.id)
        }
        // Turns off continuous playback in the shared MusicData before a single-article play.
        MusicData.continuous = false
        getTtsList(item.id)

        // Sent after playback has started, with the same 1-based positions as the favorite
        // analytics.
        firebaseManager.sendFocusCurationClickEvent(
            focusId,
            (blockPosition + 1).toString(),
            itemObject.type,
            (itemPosition + 1).toString(),
            item.type,
            item.layout,
            "tts",
            item.id,
            item.channel,
            item.title,
            item.albumUrl
        )
    }

    fun onChannelTtsClick(position: Int) {
        // An out-of-range position is ignored without any event.
        val article = channelArticles.getOrNull(position) ?: return
        if (isTtsQuotaExceeded()) {
            // The channel path uses a different over-quota event from the highlight path.
            sendEvent(FocusUiEvent.ShowTtsForSubOnly(
                article.id, article.title, article.channel
            ))
            return
        }

        val isReadW = repository.getCanReadW() == "Y"
        if (!isReadW) {
            markTtsRead(article.id)
        }
        MusicData.continuous = false

        val ttsData = buildTtsDataFromChannelArticles()
        // The TTS list holds only articles that have audio, so the start index is found by title
        // rather than by position. For example, with articles [A without audio, B, C] and a click
        // on C at position 2, the list is [B, C] and ttsPage is 1. If titles repeat, the last
        // match wins; if none match, ttsPage is 0.
        var ttsPage = 0
        for (i in ttsData.indices) {
            if (article.title == ttsData[i].title) ttsPage = i
        }

        val gson = Gson()
        // The list is passed to the navigation event as a JSON string.
        val ttsListData = gson.toJson(ttsData)
        sendEvent(FocusUiEvent.NavigateToTtsList(ttsListData, ttsPage, isReadW))
    }

    private fun buildTtsDataFromChannelArticles(): List<TtsData> {
        val ttsData = ArrayList<TtsData>()
        for (item in channelArticles) {
            // Articles with a null or empty audio_url are skipped.
            if (item.audio_url != null && item.audio_url != "") {
                val data = TtsData().apply {
                    id = item.id
                    title = item.title
                    channel = item.channel
                    audioURL = item.audio_url
                    duration = item.duration
                    publish_time = item.publishTime
                    share_url = item.shareUrl
                    imageURL = item.imageUrl
                    isPlay = item.isPlay
                }
                ttsData.add(data)
                Timber.d("ttsData: %s", data.toString())
            }
        }
        return ttsData
    }

    fun getTtsList(articleId: String) {
        viewModelScope.launch {
            sendEvent(FocusUiEvent.SetLoading(true))
            try {
                // Requests the whole focus TTS list using focusId, not the clicked article, so the
                // article must appear in the returned objects.
                val response = repository.fetchTtsList(focusId)
                // Loading is turned off before the result is checked, so every exit path clears
                // it.
                sendEvent(FocusUiEvent.SetLoading(false))

                if (!response.isSuccess()) {
                    sendEvent(FocusUiEvent.ShowToast(ERROR_MESSAGE_RETRY))
                    return@launch
                }

                // Assumes the first response item is a TtsItemData. Each of its objects becomes
                // one EpisodeData.
                val objects = (response.items[0] as TtsItemData).objects
                val episodeDatas = ArrayList<EpisodeData>()
                var checkId = false
                for (ttsData in objects) {
                    episodeDatas.add(
                        EpisodeData(
                            ttsData.id,
                            ttsData.title,
                            ttsData.audioURL,
                            "",
                            "2",
                            ttsData.share_url,
                            ttsData.imageURL,
                            ttsData.channel
                        )
                    )
                    if (ttsData.id == articleId) checkId = true
                }

                // If the clicked article is absent from the returned list, the generic retry toast
                // is shown and nothing plays.
                if (!checkId) {
                    sendEvent(FocusUiEvent.ShowToast(ERROR_MESSAGE_RETRY))
                    return@launch
                }

                val gson = Gson()
                val jsonString = gson.toJson(objects)
                // The raw objects are persisted as JSON alongside the in-memory episode list.
                repository.putTtsListData(jsonString)

                // The shared MusicData is cleared first, so fields from a previous playback do not
                // carry over into this one.
                MusicData.clear()
                MusicData.audioType = "2"
                MusicData.episodeDatas = episodeDatas
                MusicData.ttsViewType = "article"
                MusicData.ttsSource = "focus_article"

                // Playback is requested only after MusicData is fully populated.
                sendEvent(FocusUiEvent.PlayTtsAudio(articleId))
            } catch (error: VolleyError) {
                sendEvent(FocusUiEvent.SetLoading(false))
                sendEvent(FocusUiEvent.ShowToast(ERROR_MESSAGE_RETRY))
            }
        }
    }

    // Focus Bounce Inactive

    private var isFocusBounceInactiveCandidate = false
    /**
     * Set by any interaction after a reset. Once it is true, no bounce event can fire until the
     * next reset.
     */
    private var hasFocusBounceInactiveInteraction = false
    /**
     * Ensures at most one bounce event is sent per reset.
     */
    private var isFocusBounceInactiveSent = false

    /**
     * If MyApplication reports a pending suppression, this cycle is suppressed instead. Otherwise
     * tracking is armed only when the focus home is visible.
     */
    fun resetFocusBounceInactiveState(isFocusHomeVisible: Boolean) {
        if (MyApplication.consumeSuppressNextFocusBounceInactive()) {
            suppressFocusBounceInactive()
            return
        }
        isFocusBounceInactiveCandidate = isFocusHomeVisible
        hasFocusBounceInactiveInteraction = false
        isFocusBounceInactiveSent = false
    }

    fun markFocusBounceInactiveInteraction() {
        // Interactions are recorded only while armed and before the event has been sent.
        if (isFocusBounceInactiveCandidate && !isFocusBounceInactiveSent) {
            hasFocusBounceInactiveInteraction = true
        }
    }

    fun suppressFocusBounceInactive() {
        isFocusBounceInactiveCandidate = false
        // Marking an interaction blocks sending until the next reset re-arms tracking.
        hasFocusBounceInactiveInteraction = true
        isFocusBounceInactiveSent = false
    }

    fun sendFocusBounceInactiveIfNeeded(isFocusHomeVisible: Boolean) {
        // The event is sent only when tracking is armed, no interaction has happened, nothing has
        // been sent yet and the focus home is still visible.
        if (isFocusBounceInactiveCandidate &&
            !hasFocusBounceInactiveInteraction &&
            !isFocusBounceInactiveSent &&
            isFocusHomeVisible
        ) {
            firebaseManager.sendFocusBounceInactive()
            isFocusBounceInactiveSent = true
        }
    }

    // Getters / Putters

    fun getOnlyArticles(): ArrayList<Article> =
        ArrayList(articleList.filter { it.type == "1" })

    /**
     * Returns a new list, but the Article objects are shared with the ViewModel.
     */
    fun getChannelArticles(): ArrayList<Article> = ArrayList(channelArticles)

    fun isFirstLogin() = repository.isFirstLogin()

    /**
     * Either the W or the E read flag set to "Y" grants permission.
     */
    fun hasReadPermission(): Boolean =
        repository.getCanReadW() == "Y" || repository.getCanReadE() == "Y"

    fun isShowedGuideFocus() = repository.getIsShowedGuideFocus()

    fun putIsShowedGuideFocus(value: Boolean) =
        repository.putIsShowedGuideFocus(value)

    fun isFromUserGuideArticle() = repository.getIsFromUserGuideArticle()

    fun isLargeAutoOpen() = repository.getLargeAutoOpen()

    fun putLargeAutoOpen(value: Boolean) = repository.putLargeAutoOpen(value)

    fun getLargeAutoOpenId() = repository.getLargeAutoOpenId()

    fun putLargeAutoOpenId(id: String) = repository.putLargeAutoOpenId(id)

    fun getEpisodeListData() = repository.getEpisodeListData()

    fun onLoginDialogCanceled() {
        // A canceled login dialog clears the repository's stored favorite flag.
        repository.putIsFavorite(false)
    }

    fun markHasNewUserGuideFreeArticle() {
        repository.putIsHasNewUserGuideFreeArticle(true)
    }

    companion object {
        private const val TAG = "FocusViewModel"
        /**
         * A single generic message used for every TTS failure path.
         */
        private const val ERROR_MESSAGE_RETRY = "系統發生錯誤 請再試一次"
    }
}

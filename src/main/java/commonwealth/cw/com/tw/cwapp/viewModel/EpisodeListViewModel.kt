/*
 * Holds an episode screen's state as LiveData and fills it from EpisodeListRepository callbacks.
 * Each fetch that sets isLoading clears it in both callbacks, and failures write a message into
 * errorMessage. A successful single-episode fetch also replaces the shared MusicData queue with
 * that one episode, so from should be set before getEpisode or getEpisodeFromMyCw runs.
 * getMemberAlbumList can chain into getPodcastAlbums, which pages forward looking for an album and
 * records its progress in albumPage. List edits go to episodeListData, and only the Intent path
 * also saves the list through LocalDataManger.
 */
package commonwealth.cw.com.tw.cwapp.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.Repository.EpisodeListRepository
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeListData
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import timber.log.Timber

class EpisodeListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Both collaborators are built from the Application, so the view model keeps no Activity
     * reference.
     */
    private val repository = EpisodeListRepository(application)
    private val localDataManger = LocalDataManger.getInstance(application)

    /**
     * Only the fetch and member-album write methods set this; getMemberAlbumList and
     * getPodcastAlbums leave it unchanged.
     */
    val isLoading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String?>()
    val episodeData = MutableLiveData<EpisodeData?>()
    val episodeListData = MutableLiveData<MutableList<EpisodeListData>?>()
    /**
     * Set from the server list by getMemberAlbumList, to true by a successful post and to false by
     * a successful delete.
     */
    val isCollect = MutableLiveData<Boolean?>(false)
    /**
     * Page number from 1, moved forward by getPodcastAlbums while it searches and reset to 1 when
     * it finds the album.
     */
    val albumPage = MutableLiveData<Int?>(1)
    val currentAlbumId = MutableLiveData<String?>("")
    val deepLinkSwitch = MutableLiveData<UpdateResponses?>()
    /**
     * No method of this class writes episodeId, albumId, playMode, currentBrand or needAutoPlay;
     * callers set and observe them.
     */
    val episodeId = MutableLiveData<String?>()
    val albumId = MutableLiveData<String?>()
    val playMode = MutableLiveData<String?>()
    val currentBrand = MutableLiveData<Brand?>()
    /**
     * Read by both episode fetches, which copy it into MusicData.episodeSource, and by
     * addSingleEpisodeToList.
     */
    val from = MutableLiveData<String?>()
    val needAutoPlay = MutableLiveData<String?>()
    val isFromMyCw = MutableLiveData<Boolean?>(false)

    fun getEpisode(id: String?, album_id: String?, mode: String?, brand: String?) {
        isLoading.value = true
        repository.getEpisode(id, album_id, mode, brand, { response ->
            isLoading.value = false
            
            // The response is turned into a string and parsed by Gson into EpisodeResponses.
            val responses = Gson().fromJson(response.toString(), EpisodeResponses::class.java)
            
            // All three checks must pass, so a "0000" response with an empty episode list still
            // goes to the error branch, which shows the code in brackets.
            if (responses.isSuccess && responses.code == "0000" && 
                responses.episodeData.isNotEmpty()) {
                
                episodeData.value = responses.episodeData[0]
                // The shared MusicData queue is replaced, not appended to, so afterwards it holds
                // just this episode with the "large" view type.
                MusicData.episodeDatas = arrayListOf()
                MusicData.episodeDatas!!.add(responses.episodeData[0])
                MusicData.episodeViewType = "large"
                MusicData.episodeSource = from.value
                MusicData.isFromMyCw = false

                Timber.d("EpisodeListViewModel getEpisode success: ${responses.episodeData[0].title}")
            } else {
                errorMessage.value = "系統發生錯誤,請稍後再試! [${responses.code}]"
            }
        }, { error ->
            isLoading.value = false
            // A null exception message falls back to a fixed network-error text.
            errorMessage.value = error.message ?: "網路錯誤"
            Timber.e("EpisodeListViewModel getEpisode error: ${error.message}")
        })
    }

    /**
     * Follows getEpisode but sends no mode or brand and sets MusicData.isFromMyCw to true; the
     * isFromMyCw LiveData field is not touched.
     */
    fun getEpisodeFromMyCw(id: String?, album_id: String?) {
        isLoading.value = true
        repository.getEpisodeFromMyCw(id, album_id, { response ->
            isLoading.value = false
            
            val responses = Gson().fromJson(response.toString(), EpisodeResponses::class.java)
            
            if (responses.isSuccess && responses.code == "0000" && 
                responses.episodeData.isNotEmpty()) {
                
                episodeData.value = responses.episodeData[0]
                MusicData.episodeDatas = arrayListOf()
                MusicData.episodeDatas!!.add(responses.episodeData[0])
                MusicData.episodeViewType = "large"
                MusicData.episodeSource = from.value
                MusicData.isFromMyCw = true
                
                Timber.d("EpisodeListViewModel getEpisodeFromMyCw success: ${responses.episodeData[0].title}")
            } else {
                errorMessage.value = "系統發生錯誤,請稍後再試! [${responses.code}]"
            }
        }, { error ->
            isLoading.value = false
            errorMessage.value = error.message ?: "網路錯誤"
            Timber.e("EpisodeListViewModel getEpisodeFromMyCw error: ${error.message}")
        })
    }

    /**
     * Searches page by page for album_id. Example: start at page 1 with the album on page 3. Page
     * 1 misses, so albumPage becomes 2 and page 2 is fetched. Page 2 misses, so albumPage becomes
     * 3. Page 3 hits, so albumPage returns to 1. A non-success response ends the search without
     * changing albumPage.
     */
    fun getPodcastAlbums(page: Int, album_id: String) {
        repository.getPodcastAlbums(page, album_id, { responses ->
            if (responses.isSuccess && responses.code == "0000") {
                val hasElement = responses.items.any { it.id == album_id }
                // The title is found only for the log line and is not stored.
                val albumTitle = responses.items.find { it.id == album_id }?.title ?: ""
                Timber.d("getPodcastAlbums hasElement : $hasElement, albumTitle : $albumTitle")
                if (hasElement) {
                    albumPage.value = 1
                } else {
                    albumPage.value = page + 1
                    // Only a page of 10 or more items leads to the next request; a shorter page
                    // ends the search with albumPage one past it.
                    if (responses.items.size >= 10) {
                        getPodcastAlbums(page + 1, album_id)
                    }
                }
            }
        }, { error ->
            errorMessage.value = error.message ?: "網路錯誤"
            // A network error resets albumPage to 1 and also shows the error.
            albumPage.value = 1
            Timber.e("getPodcastAlbums error: ${error.message}")
        })
    }

    /**
     * isCollect becomes true when any item's ids contains album_id. The podcast search starts at
     * the current albumPage, so resetAlbumPage beforehand makes it start from page 1. Errors are
     * only logged, leaving isCollect and errorMessage unchanged.
     */
    fun getMemberAlbumList(album_id: String, hasNoAlbumTitle: Boolean) {
        repository.getMemberAlbumList(album_id, { response ->
            if (response.success && response.code == "0000") {
                isCollect.value = response.items.any { it.ids.contains(album_id) }

                //=== 沒有 album title 時，要再由 podcast list 找出對應的 album title ===
                if (hasNoAlbumTitle) {
                    Timber.d("getMemberAlbumList albumPage : ${albumPage.value}")
                    getPodcastAlbums(albumPage.value ?: 1, album_id)
                }
            }
        }, { error ->
            Timber.e("getMemberAlbumList error: ${error.message}")
        })
    }

    fun postMemberAlbumList(album_id: String) {
        isLoading.value = true
        repository.postMemberAlbumList(album_id, { response ->
            isLoading.value = false
            if (response.success && response.code == "0000") {
                isCollect.value = true
                Timber.d("postMemberAlbumList success")
            } else {
                // Shows the server's msg, or a fixed text when it is null.
                errorMessage.value = response.msg ?: "操作失敗"
            }
        }, { error ->
            isLoading.value = false
            errorMessage.value = error.message ?: "網路錯誤"
            Timber.e("postMemberAlbumList error: ${error.message}")
        })
    }

    fun deleteMemberAlbumList(album_id: String) {
        isLoading.value = true
        repository.deleteMemberAlbumList(album_id, { response ->
            isLoading.value = false
            // A non-success response changes neither isCollect nor errorMessage.
            if (response.success && response.code == "0000") {
                isCollect.value = false
                Timber.d("deleteMemberAlbumList success")
            }
        }, { error ->
            isLoading.value = false
            errorMessage.value = error.message ?: "網路錯誤"
            Timber.e("deleteMemberAlbumList error: ${error.message}")
        })
    }

    /**
     * The response goes straight into deepLinkSwitch with no success or code check.
     */
    fun getDeepLinkSwitch_2() {
        isLoading.value = true
        repository.getDeepLinkSwitch({ responses ->
            isLoading.value = false
            deepLinkSwitch.value = responses
        }, { error ->
            isLoading.value = false
            errorMessage.value = error.message ?: "網路錯誤"
            Timber.e("getDeepLinkSwitch error: ${error.message}")
        })
    }

    /**
     * 設定 EpisodeListData（從 Intent 傳入）
     */
    fun setEpisodeListDataFromIntent(episodeListDatas: String?, channel: String?) {
        // A null or empty string changes nothing, so the current list and the saved copy stay as
        // they were.
        if (!episodeListDatas.isNullOrEmpty()) {
            // A TypeToken keeps the List<EpisodeListData> element type, which Gson needs to build
            // the right objects.
            val type = object : com.google.gson.reflect.TypeToken<List<EpisodeListData>>() {}.type
            val datas: List<EpisodeListData> = Gson().fromJson(episodeListDatas, type)
            
            val mutableDatas = datas.toMutableList()
            if (!channel.isNullOrEmpty()) {
                // A non-empty channel overwrites album_title on every item.
                mutableDatas.forEach { it.album_title = channel }
            }
            
            episodeListData.value = mutableDatas
            // The saved JSON is made after the channel override, so the saved list matches the
            // shown one.
            val json = Gson().toJson(mutableDatas)
            localDataManger.putEpisodeListData(json)
        }
    }

    /**
     * 設定 EpisodeListData（從 Continuous Episode Data 轉換）
     */
    fun setContinuousEpisodeListData(episodeDatas: List<EpisodeData>) {
        // Replaces the whole list, leaves duration blank on every item and, unlike the Intent
        // path, saves nothing.
        val converted = episodeDatas.mapTo(ArrayList()) { ed ->
            EpisodeListData().apply {
                id = ed.id
                album_id = ed.album_id
                album_title = ed.album_title
                title = ed.title
                duration = ""
                publish_time = ed.publish_time
                type = ed.type
                subscribe_only = ed.subscribe_only
            }
        }
        episodeListData.value = converted
    }

    /**
     * 加入單一筆 EpisodeListData
     */
    fun addSingleEpisodeToList(episodeData: EpisodeData) {
        // A null list starts a new one; otherwise the same list is changed in place and then set
        // again so observers are notified.
        val current = episodeListData.value ?: mutableListOf()
        
        val newData = EpisodeListData().apply {
            id = episodeData.id
            album_id = episodeData.album_id
            album_title = episodeData.album_title
            title = episodeData.title
            duration = ""
            publish_time = episodeData.publish_time
            type = episodeData.type
            subscribe_only = episodeData.subscribe_only
        }

        // 從 push 或 deeplink 進來時，album_title 無法由 EpisodeData 取得，故設為 空字串 ""
        if (from.value == "push" || from.value == "deeplink") newData.album_title = ""
        
        // Appended at the end with no check for an entry with the same id.
        current.add(newData)
        episodeListData.value = current
    }

    /**
     * 更新 currentAlbumId
     */
    fun updateCurrentAlbumId(albumId: String) {
        currentAlbumId.value = albumId
    }

    /**
     * 重設 albumPage
     */
    fun resetAlbumPage() {
        albumPage.value = 1
    }

    /**
     * 增加 albumPage
     */
    fun incrementAlbumPage() {
        // A null page counts as 1, so the result is then 2.
        albumPage.value = (albumPage.value ?: 1) + 1
    }

    /**
     * Builds EpisodeListViewModel with the Application; any other requested class throws
     * IllegalArgumentException.
     */
    class Factory(private val application: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(EpisodeListViewModel::class.java)) {
                return EpisodeListViewModel(application) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}

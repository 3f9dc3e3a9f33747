/*
 * Holds the current audio-playback context as process-wide mutable state in a companion object.
 * This covers the episode list, play mode, album, TTS article response, duration and state, plus
 * article-page and TTS-click details. Callers write the fields directly or through the save
 * methods. backupCurrentAudio and backToEpisode share a single backup slot, so a later backup
 * overwrites an earlier one, and a restore with no backup brings back the defaults. clear and
 * clearBackupAudioData reset the live and backup sets separately.
 */
package commonwealth.cw.com.tw.cwapp.audio.music

import android.content.Context
import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.Responses.ArticleContentResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeListData
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

class MusicData {
    companion object{
        const val AUDIO_TYPE_EPISODE = "1"
        const val AUDIO_TYPE_TTS = "2"
        const val AUDIO_TYPE_ARTICLE = "3"
        const val AUDIO_TYPE_ARTICLE_SINGLE = "4"
        const val AUDIO_TYPE_EPISODE_BANNER = "5"

        /**
         * Live playback fields that callers read and write directly; clear resets only some of
         * them.
         */
        var episodeDatas: MutableList<EpisodeData>? = null

        var play_mode: String = "1"

        var brand: String? = null

        var albumTitle: String? = null

        var albumId: String? = null

        var displayTitle: String? = null

        var ttsArticleResponse: ArticleContentResponses? = null

        var duration: Long = 0

        var state: Int = 0

        /**
         * These backup copies mirror the live fields, and playingId holds the media-playing id
         * read from LocalDataManger at backup time.
         */
        private var episodeDatasBackup: MutableList<EpisodeData>? = null
        private var play_modeBackUp: String = "1"
        private var brandBackUp: String? = null
        private var albumIdBackUp: String? = null
        var ttsArticleResponseBackUp: ArticleContentResponses? = null
        private var durationBackUp: Long = 0
        private var stateBackUp: Int = 0
        private var playingId = ""
        private var subOnlyBackUp: String? = null

        var preface: String? = null

        var displayTitleBackUp: String? = null

        var focusTtsClickPos: String? = null

        var ttsSource: String? = null

        var ttsViewType: String? = null

        var ttsPlaySource: String? = null

        var focus_id: String? = null


        var source: String? = null

        var position: Int = 0

        var isFromMyCw: Boolean = false

        var seekByUser = false

        var continuous = false

        var isContinuousPlayed = false

        var audioType = MusicData.AUDIO_TYPE_EPISODE

        var cwEpisodeDatas: MutableList<EpisodeListData>? = null
        var firstPlayId = ""

        var lastPlayId = ""

        var magazineFrom: String? = ""


        var from: String? = ""
        var article_source: String? = ""
        var current_article_title: String? = ""
        var isDeepLink: Boolean = false
        var article_id: String? = null
        var type: String? = null
        var url: String? = null
        var title: String? = null
        var image_url: String? = null
        var article: Article? = null
        var articles: ArrayList<Article>? = null
        var episodeSource: String? = null //記錄現在播放的音檔屬於Episode還是cw
        var episodeViewType: String? = "small"  //記錄跳轉至Episode的頁面樣式(大小兩種)
        var episodeId: String? = null

        const val TTS_ID_NONE = "-1"
        const val TTS_ARITICLE_PAGE = 1
        const val TTS_ARITICLE_SINGLE_PAGE = 2

        /**
         * Resets the core playback fields to their defaults; albumTitle, audioType, the TTS and
         * article fields, and the backup slot keep their values.
         */
        fun clear(){
            episodeDatas = null
            play_mode = "1"
            brand = null
            albumId = null
            displayTitle = null
            ttsArticleResponse = null
            duration = 0
            state = 0
            firstPlayId = ""
            lastPlayId = ""
        }

        /**
         * Copies the live fields and the stored playing id into the backup slot. Here duration and
         * state are the parameters, which shadow the companion fields of the same name, so the
         * saved values are whatever the caller passes rather than the current fields. The lists
         * and the response are kept by reference, so later changes to those objects also show in
         * the backup.
         */
        fun backupCurrentAudio(context: Context, duration:Long, state:Int) {
            playingId = LocalDataManger.getInstance(context).getMediaPlayIngId()
            episodeDatasBackup = episodeDatas
            play_modeBackUp = play_mode
            brandBackUp = brand
            albumIdBackUp = albumId
            displayTitleBackUp = displayTitle
            ttsArticleResponseBackUp = ttsArticleResponse
            durationBackUp = duration
            stateBackUp = state
        }

        /**
         * Writes the saved playing id back to LocalDataManger and restores every backed-up field.
         * With no prior backup, this restores "1", nulls, zeros and an empty id. The backup itself
         * stays until clearBackupAudioData runs.
         */
        fun backToEpisode(context: Context) {
            LocalDataManger.getInstance(context).putMediaPlayIngId(playingId)
            episodeDatas = episodeDatasBackup
            play_mode = play_modeBackUp
            brand = brandBackUp
            albumId = albumIdBackUp
            displayTitle = displayTitleBackUp
            ttsArticleResponse = ttsArticleResponseBackUp
            duration = durationBackUp
            state = stateBackUp
        }

        /**
         * Empties the backup slot to fresh-start defaults, so a following backToEpisode restores
         * those defaults.
         */
        fun clearBackupAudioData() {
            playingId = ""
            episodeDatasBackup = null
            play_modeBackUp = "1"
            brandBackUp = null
            albumIdBackUp = null
            displayTitleBackUp = null
            ttsArticleResponseBackUp = null
            durationBackUp = 0
            stateBackUp = 0
        }

        /**
         * Overwrites all three TTS click fields at once, including with nulls; clearTtsData resets
         * the same three fields.
         */
        fun saveTtsData(
            focusTtsClickPos: String?,
            ttsPlaySource: String?,
            focus_id: String?
        ){
            this.ttsPlaySource = ttsPlaySource
            this.focus_id = focus_id
            this.focusTtsClickPos = focusTtsClickPos
        }

        fun clearTtsData(){
            this.focusTtsClickPos = null
            this.ttsPlaySource = null
            this.focus_id = null
        }

        /**
         * Replaces every article-page field with the given values, including nulls, so no value
         * from a previous call survives.
         */
        fun saveArticleContentData(
            magazineFrom: String?,
            from: String?,
            position: Int,
            article_source: String?,
            current_article_title: String?,
            isDeepLink: Boolean,
            article_id: String?,
            type: String?,
            url: String?,
            title: String?,
            image_url: String?,
            preface: String?,
            articles: ArrayList<Article>?,
        ){
            this.magazineFrom = magazineFrom
            this.from = from
            this.position = position
            this.article_source = article_source
            this.current_article_title = current_article_title
            this.isDeepLink = isDeepLink
            this.article_id = article_id
            this.type = type
            this.url = url
            this.title = title
            this.image_url = image_url
            this.preface =preface
            this.articles = articles
        }

        /**
         * Stores the single-article context separately from the article-list fields and leaves
         * those fields unchanged.
         */
        fun saveArticleContentSingleData(
            article: Article?,
            source:String?
        ){
            this.article = article
            this.source = source
        }
    }
}

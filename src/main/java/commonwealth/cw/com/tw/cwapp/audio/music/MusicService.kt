/*
 * Runs a media browser service that plays episode and article audio through a media session, keeps
 * a growing episode playlist in step with the player, and reports playback analytics. onCreate
 * builds the session, the MediaSessionConnector, the main player and the notification, and clients
 * start playback through MusicPlaybackPreparer. The Volley fetches add neighbouring episodes to
 * the front or back of the shared MusicData.episodeDatas list, rebuild the concatenated media
 * source and seek back to where playback was. PlayerEventListener reacts to state changes and
 * seeks: it applies the saved speed, persists resume data to LocalDataManger, sends play, pause
 * and end events, and triggers further fetches. lastWindowIndex, isSeeking, lastPlayingId and
 * isResume are shared between the fetch callbacks and the listeners, and their order matters:
 * isSeeking is set before any programmatic seek so the seek it causes does not start another
 * fetch.
 */
package commonwealth.cw.com.tw.cwapp.audio.music

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.os.SystemClock
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.android.volley.toolbox.Volley
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.IllegalSeekPositionException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.quantumgraph.sdk.QG

import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.ArticleContentItemData
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.audio.Brand
import commonwealth.cw.com.tw.cwapp.audio.extension.toMediaMetadataCompat
import commonwealth.cw.com.tw.cwapp.audio.extension.toMediaSource
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

import java.text.DecimalFormat

import kotlin.math.floor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * onLoadChildren compares the requested parent id with this value; onGetRoot never hands it out,
 * because it always returns PLAYER_BROWSABLE_ROOT to allowed clients.
 */
internal const val PLAYER_EMPTY_ROOT = "@empty@"
/**
 * Root id returned by onGetRoot to clients that pass allowBrowsing.
 */
const val PLAYER_BROWSABLE_ROOT = "/"
/**
 * Passed to Util.getUserAgent to build the user agent string used by dataSourceFactory for HTTP
 * media requests.
 */
private const val MUSIC_USER_AGENT = "music.agent"

/**
 * Covers the deprecated ExoPlayer calls used below, such as SimpleExoPlayer, prepare(MediaSource),
 * currentWindowIndex and onPlayerStateChanged.
 */
@Suppress("DEPRECATION")
class MusicService : MediaBrowserServiceCompat(), CoroutineScope by MainScope() {

    val TAG = "MusicService"
    /**
     * Created in onCreate. Because it is lateinit, any access before onCreate runs throws
     * UninitializedPropertyAccessException, and that includes the listeners and fetch callbacks
     * that read its controller's playback state.
     */
    internal lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    private lateinit var notificationManager: MusicNotificationManager

    /**
     * Metadata for each window of the prepared media source, in the same order.
     * MusicQueueNavigator indexes it by window index, so it has to be replaced every time
     * mediaSource is rebuilt, or the queue descriptions drift from what the player plays.
     */
    private var currentPlaylistItems: List<MediaMetadataCompat> = emptyList()

    /**
     * Assigned only in switchToPlayer. preparePlaylist and the fetch callbacks rebuild the media
     * source only when this is exoPlayer.
     */
    private lateinit var currentPlayer: Player

    /**
     * Keeps onNotificationPosted from calling startForeground again for every ongoing
     * notification. It is cleared wherever stopForeground is called, so the next ongoing
     * notification promotes the service again.
     */
    private var isForegroundService = false

    private lateinit var volleyQueue: RequestQueue

    /**
     * Id of the episode or article that episodePlay or ttsPlay last reported as started. A
     * matching id suppresses a duplicate play event, and at an auto transition it is compared
     * against the last id in the list.
     */
    var lastPlayingId: String? = null

    /**
     * Window index recorded by the seek handlers and by the TTS auto transition. -1 means none has
     * been recorded yet, and while it is -1 the seek handlers never fetch a next episode. After a
     * next episode is appended, the fetch callbacks seek back to this index.
     */
    var lastWindowIndex: Int = -1
    /**
     * Set just before a seek issued by a fetch callback, so the seek discontinuity that follows
     * does not start another fetch. The non-TTS seek handler clears it after updating
     * lastWindowIndex.
     */
    var isSeeking: Boolean = false
    /**
     * Replaced as a whole on every prepare, never edited in place. The default empty instance only
     * stands until the first prepare.
     */
    private var mediaSource = ConcatenatingMediaSource()
    /**
     * Becomes true the first time exoPlayer reaches READY while playWhenReady is set. The TTS
     * end-of-item chaining in the pause branch waits for this, so an item that was never started
     * does not jump ahead.
     */
    var hasPlayed = false
    var handler: Handler? = null
    /**
     * Media ids passed to onPrepareFromMediaId. Duplicates are kept, so its size counts prepare
     * calls rather than distinct items. ttsPlayCount and audioPlayCount report the size and then
     * clear it.
     */
    var playedList = mutableListOf<String>()
    /**
     * Set when exoPlayer pauses in READY or drops to IDLE. The next episodePlay or ttsPlay then
     * sends its play event again for the same id, but skips the QG logEvent call. The flag is
     * cleared when that event goes out.
     */
    var isResume = false
    /**
     * Two-step flag for the auto-pause at the end of a TTS item. The first pause plays the notice
     * sound on exoPlayer2 and sets the flag; a later pause with the flag set resumes exoPlayer
     * directly. The TTS auto transition clears it again.
     */
    var isTTSSeekToNext = false

    /**
     * Both players share these attributes, and both are built with handleAudioFocus true, so each
     * player requests and gives up audio focus on its own.
     */
    private val musicAudioAttributes = AudioAttributes.Builder()
        .setContentType(C.CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA)
        .build()

    /**
     * Main playlist player, created on first access. That first access is switchToPlayer in
     * onCreate, after every property initializer has run, so playerListener, declared further
     * down, is already assigned when addListener reads it.
     */
    val exoPlayer: ExoPlayer by lazy {
        SimpleExoPlayer.Builder(this)
            .build()
            .apply {

                setAudioAttributes(
                    musicAudioAttributes,
                    /* handleAudioFocus= */
                    true
                )
                // ExoPlayer pauses on its own when the output becomes noisy, for example when
                // headphones are unplugged, and that pause reaches playerListener as READY with
                // playWhenReady false.
                setHandleAudioBecomingNoisy(true)
                addListener(this@MusicService.playerListener)
            }
    }

    /**
     * Secondary player that only plays the bundled notice sound between TTS items. When it reaches
     * ENDED, playerNotifyListener resumes exoPlayer.
     */
    val exoPlayer2: ExoPlayer by lazy {
        SimpleExoPlayer.Builder(this)
            .build()
            .apply {

                setAudioAttributes(
                    musicAudioAttributes,
                    /* handleAudioFocus= */
                    true
                )
                setHandleAudioBecomingNoisy(true)
                addListener(this@MusicService.playerNotifyListener)
            }
    }

    /**
     * The toMediaSource extension uses this factory each time the playlist is rebuilt into a
     * concatenated source.
     */
    private val dataSourceFactory: DefaultDataSourceFactory by lazy {
        DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, MUSIC_USER_AGENT), /* listener= */ null
        )
    }

    /**
     * Order matters: the Volley queue has to exist before any fetch, the session before its
     * connector, and switchToPlayer has to assign currentPlayer before showNotificationForPlayer
     * reads it.
     */
    override fun onCreate() {
        super.onCreate()

        volleyQueue = Volley.newRequestQueue(this)

        // A null launch intent leaves the session without an activity to open.
        val launchIntent = packageManager?.getLaunchIntentForPackage(packageName)
        val sessionActivityPendingIntent: PendingIntent? =
            if (launchIntent != null) PendingIntent.getActivity(
                this,
                0,
                launchIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            ) else null

        // Create a MediaSessionCompat.
        mediaSession = MediaSessionCompat(this, TAG).apply {
            // Set the PendingIntent that launches the UI.
            setSessionActivity(sessionActivityPendingIntent)

            // Start a session for the media service
            setActive(true)
        }
        // Publishing the token lets connected MediaBrowserCompat clients build a controller for
        // this session.
        sessionToken = mediaSession.sessionToken

        // The connector turns session transport commands into player calls. It routes
        // prepare-from-media-id requests to MusicPlaybackPreparer and builds the queue through
        // MusicQueueNavigator from currentPlaylistItems.
        mediaSessionConnector = MediaSessionConnector(mediaSession)
        mediaSessionConnector.setPlaybackPreparer(MusicPlaybackPreparer())
        mediaSessionConnector.setQueueNavigator(MusicQueueNavigator(mediaSession))

        // With a null previous player this only assigns currentPlayer and hands the player to the
        // connector, because nothing is playing yet to carry over.
        switchToPlayer(
            previousPlayer = null,
            newPlayer = exoPlayer
        )

        // Built after the player is attached, so the first notification reflects exoPlayer.
        // PlayerNotificationListener moves the service into and out of the foreground as
        // notifications are posted and cancelled.
        notificationManager = MusicNotificationManager(
            this,
            mediaSession.sessionToken,
            PlayerNotificationListener()
        ).also {
            it.showNotificationForPlayer(currentPlayer)
        }
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
    }

    /**
     * START_NOT_STICKY means the system does not recreate the service after killing it for memory.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        handleIntent(intent)

        return START_NOT_STICKY

    }

    /**
     * cancel() stops the MainScope coroutines, including any prepareFromMediaId job launched by
     * the preparer. volleyQueue.stop() stops dispatching queued fetches. Requests sent through
     * MySingleton use a different queue and are not touched here.
     */
    override fun onDestroy() {
        super.onDestroy()
        Timber.d("$TAG onDestroy+")
        mediaSession.run {
            isActive = false
            release()
        }
        exoPlayer.removeListener(playerListener)
        exoPlayer.release()
        exoPlayer2.release()
        volleyQueue.stop()
        cancel()
    }

    private fun handleIntent(intent: Intent?) {
    }

    /**
     * Goes through the session controller rather than the player, so the command takes the same
     * connector path as an external controller. BUFFERING counts as playing, so a toggle during
     * buffering pauses.
     */
    private fun handlePlayPause() {
        with(mediaSession.controller.playbackState) {
            when (state) {
                PlaybackStateCompat.STATE_PLAYING,
                PlaybackStateCompat.STATE_BUFFERING -> mediaSession.controller.transportControls.pause()
                else -> mediaSession.controller.transportControls.play()
            }
        }
    }

    private fun handleSkipNext() {
        mediaSession.controller.transportControls.skipToNext()
    }

    private fun handleSkipPrevious() {
        mediaSession.controller.transportControls.skipToPrevious()
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Stop playback when the app task is removed.
        currentPlayer.stop()
    }

    /**
     * When MusicData.episodeDatas is set, the result is a one-item list built from its first
     * episode, in both branches. Otherwise detach() leaves the result pending, and nothing in this
     * class sends it later. loadEpisode builds a fresh item on each call, so it can run up to
     * twice per request.
     */
    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        Log.d(TAG, "OnLoadChildren: parentMediaId=$parentId")
        if (parentId == PLAYER_EMPTY_ROOT) {
            if (loadEpisode() != null) result.sendResult(mutableListOf(loadEpisode()!!)) else result.detach()
        } else {
            var isLoadEpisode = loadEpisode() != null
            if (isLoadEpisode) {
                loadEpisode()?.let { result.sendResult(mutableListOf(it)) }
            }

            if (!isLoadEpisode) result.detach()
        }
    }

    /**
     * Returns null when MusicData.episodeDatas is null. Otherwise it describes only element 0 as
     * one playable item, which assumes the list has at least one entry.
     */
    private fun loadEpisode(): MediaBrowserCompat.MediaItem? {
        return MusicData.episodeDatas?.let { episodeDatas ->
            val extra = Bundle()
            // The description is also copied into extras under the standard metadata artist key,
            // so browsers that read that key show it as the artist.
            extra.putString("android.media.metadata.ARTIST", episodeDatas[0].description)
            // A remote album image is passed as an icon URI. Without one, the bundled logo is
            // decoded into a bitmap on every call and embedded in the description.
            if (episodeDatas[0].album_image_url != null) {
                Timber.d("--> album_image_url = ${episodeDatas[0].album_image_url}")
                MediaBrowserCompat.MediaItem(
                    MediaDescriptionCompat.Builder()
                        .setMediaId(episodeDatas[0].id.toString())
                        .setTitle(episodeDatas[0].title)
                        .setSubtitle(episodeDatas[0].description)
                        .setIconUri(Uri.parse(episodeDatas[0].album_image_url))
                        .setExtras(extra)
                        .build(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                )
            } else {
                MediaBrowserCompat.MediaItem(
                    MediaDescriptionCompat.Builder()
                        .setMediaId(episodeDatas[0].id.toString())
                        .setTitle(episodeDatas[0].title)
                        .setSubtitle(episodeDatas[0].description)
                        .setIconBitmap(
                            BitmapFactory.decodeResource(
                                resources,
                                R.drawable.logo_deep_red
                            )
                        )
                        .setExtras(extra)
                        .build(),
                    MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                )
            }
        }
    }

    /**
     * Returns the "root" media ID that the client should request to get the list of
     * [MediaItem]s to browse/play.
     */
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {

        // To ensure you are not allowing any arbitrary app to browse your app's contents, you
        // need to check the origin:
        return if (allowBrowsing(clientPackageName)) {
            // Extras are null, so connected clients get no root hints back.
            BrowserRoot(PLAYER_BROWSABLE_ROOT, null)
        } else {
            // Returning null refuses the connection.
            null
        }

    }

    /**
     * Check if the client is allowed to browse media.
     */
    private fun allowBrowsing(clientPackageName: String): Boolean {

        // Only a client running under this app's own package name may browse.
        return clientPackageName == packageName
    }

    /**
     * Plugged into the connector in onCreate. Only onPrepareFromMediaId does any work; the other
     * prepare entry points return Unit.
     */
    inner class MusicPlaybackPreparer : MediaSessionConnector.PlaybackPreparer {
        override fun onCommand(
            player: Player,
            command: String,
            extras: Bundle?,
            cb: ResultReceiver?
        ): Boolean {
            // Returning false tells the connector that no custom command was handled here.
            return false
        }

        /**
         * The action mask is reported to MediaSessionConnector as given. The callbacks below
         * decide which of those actions actually do anything.
         */
        override fun getSupportedPrepareActions(): Long = 107520L

        override fun onPrepareFromMediaId(mediaId: String, playWhenReady: Boolean, extras: Bundle?) {
            Log.d("MusicPlaybackPreparer", "onPrepareFromMediaId")

            // For audioType 2, 3 and 4 the player stops at the end of every item in READY with
            // playWhenReady false. PlayerEventListener detects that stop with isTtsPlayEnd and
            // then chains to the next item.
            exoPlayer.pauseAtEndOfMediaItems = MusicData.audioType == "2" || MusicData.audioType == "3" || MusicData.audioType == "4"

            // Recorded before the prepare runs, so every prepare request counts toward the next
            // auto-play count event.
            playedList.add(mediaId)
            Timber.d("$TAG onPrepareFromMediaId mediaId = $mediaId, playedList = ${playedList}")
            // Launched on MainScope, so it runs on the main thread and is cancelled by onDestroy.
            launch {
                prepareFromMediaId(playWhenReady, mediaId)
            }
        }

        override fun onPrepare(playWhenReady: Boolean) = Unit

        override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) =
            Unit

        override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) = Unit
    }


    /**
     * itemToPlay has to be non-null: the first log line dereferences it, before any request is
     * made. The request asks the episode endpoint for id within MusicData.albumId with play_mode
     * -1. When it succeeds, the returned episode is added to the back or front of
     * MusicData.episodeDatas, and the playlist is prepared on itemToPlay.
     */
    fun getMyCwEpisode(
        itemToPlay: MediaMetadataCompat?,
        id: String,
        playWhenReady: Boolean,
        isNext: Boolean
    ) {
        Timber.d("$TAG getMyCwEpisode itemToPlay.id = ${itemToPlay!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}, id = $id, playWhenReady= $playWhenReady, isNext = $isNext")
        val url = CwAppApi.cw_app + "/audio/episode?id=$id&album_id=${MusicData.albumId}&play_mode=-1"

        // Volley delivers both callbacks on the main thread, so they can touch the player and the
        // session directly.
        val request = com.android.volley.toolbox.JsonObjectRequest(
            Request.Method.GET, url, null,
            { response ->
                Timber.d("$TAG getMyCwEpisode resp json = $response")
                val resp = Gson().fromJson(
                    response.toString(),
                    EpisodeResponses::class.java
                )
                Timber.d("$TAG getMyCwEpisode resp = $resp")
                // Responses are used only when code is "0000", MusicData.episodeDatas exists and
                // audioType is not "2". Any other response is dropped without touching the
                // playlist.
                if (resp.code == "0000" && resp.episodeData[0] != null && MusicData.episodeDatas != null && MusicData.audioType != "2") {
                    if (isNext) {
                        // isInData matches on id only, so an episode that is already present is
                        // never added twice, whichever direction is asked.
                        if (!isInData(resp.episodeData[0], MusicData.episodeDatas!!)) {
                            Timber.d("---> MusicDataDE: = addNext resp.episodeData[0]=${resp.episodeData[0]}")
                            MusicData.episodeDatas!!.add(resp.episodeData[0])
                        }
                    } else {
                        if (!isInData(resp.episodeData[0], MusicData.episodeDatas!!)) {
                            Timber.d("---> MusicDataDE: = addPr resp.episodeData[0]=${resp.episodeData[0]}")
                            MusicData.episodeDatas!!.add(0, resp.episodeData[0])
                        }
                    }
                    // Looks up itemToPlay in MusicData.cwEpisodeDatas to find its neighbours
                    // there. indexOf gives -1 when no entry matches.
                    val data = (MusicData.cwEpisodeDatas!!.find {
                        it.id.toString() == itemToPlay.getString(
                            MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                        )
                    })
                    val currentIndex = MusicData.cwEpisodeDatas!!.indexOf(data)
                    Timber.d("$TAG getMyCwEpisode currentIndex = $currentIndex")
                    // A next fetch is followed by one previous fetch before the playlist is
                    // prepared. For example, with cwEpisodeDatas [A, B, C] and itemToPlay B, the
                    // first call appends the fetched episode, currentIndex is 1, and A is then
                    // fetched with isNext false and put at the front. With index 0 or -1 the
                    // playlist is prepared at once.
                    if (isNext && currentIndex > 0) {
                        getMyCwEpisode(
                            itemToPlay,
                            MusicData.cwEpisodeDatas!![currentIndex - 1].id.toString(),
                            playWhenReady,
                            false
                        )
                    } else {
                        // The whole episode list is converted again, so the new metadata includes
                        // whatever was just inserted.
                        val metadataList = MusicData.episodeDatas!!.toMediaMetadataCompat()
                        MusicData.episodeDatas!!.forEach {
                            Timber.d("---> MusicDataDE: = ${it.title}")
                        }
                        val matchedItem: MediaMetadataCompat? = metadataList.find { item ->
                            item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ==
                                    itemToPlay.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        }

                        // Prepared only when itemToPlay is in the new list, so preparePlaylist
                        // always finds a real window index. The start position is 0 unless
                        // MusicData.continuous makes preparePlaylist use the saved position.
                        if (matchedItem != null) preparePlaylist(
                            metadataList,
                            itemToPlay,
                            playWhenReady,
                            0
                        )
                    }
                }
            },
            {
                // Any network or parse failure of the request only shows a short error toast; the
                // playlist stays as it was.
                Toast.makeText(this, "系統發生錯誤,請稍後再試!", Toast.LENGTH_SHORT).show()
            }
        )
        // Volley retry policy: 10000 ms timeout, 2 retries and a backoff multiplier of 1. The
        // timeout stays at 10 s for each try, so one request makes at most three attempts.
        request.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                2,
                1f
            )
        )
        volleyQueue.add(request)
    }

    /**
     * Same flow as getMyCwEpisode, but the URL uses MusicData.play_mode. album_id is added only
     * when MusicData.albumId is non-empty, and album_brand only when MusicData.brand is non-empty.
     * Here the follow-up fetch comes from the "previous_id" metadata key rather than from
     * cwEpisodeDatas.
     */
    fun getCwEpisode(
        itemToPlay: MediaMetadataCompat?,
        id: String,
        playWhenReady: Boolean,
        isNext: Boolean,
        play_mode: String?
    ) {
        val brand_str = if (MusicData.brand.isNullOrEmpty()) "" else "&album_brand=${MusicData.brand}"
        val url = if (MusicData.albumId.isNullOrEmpty()) CwAppApi.cw_app + "/audio/episode?id=$id&play_mode=${MusicData.play_mode}$brand_str" else CwAppApi.cw_app + "/audio/episode?id=$id&album_id=${MusicData.albumId}&play_mode=${MusicData.play_mode}$brand_str"

        val request = com.android.volley.toolbox.JsonObjectRequest(
            Request.Method.GET, url, null,
            { response ->
                Timber.d("audioEpisode resp2 = $response")
                val resp = Gson().fromJson(
                    response.toString(),
                    EpisodeResponses::class.java
                )
                // itemToPlay is dereferenced here in the success callback, so a null only fails
                // once a response arrives.
                Timber.d("---> url itemToPlay=${itemToPlay!!.getString(MediaMetadataCompat.METADATA_KEY_TITLE)}, isNext=$isNext, resp = $url")
                if (resp.code == "0000" && resp.episodeData[0] != null) {
                    Timber.d("---> resp = MusicData.play_mode= ${MusicData.play_mode}, play_mode=$play_mode")
                    // play_mode is the value captured by the caller. When MusicData.play_mode has
                    // changed while the request was in flight, the response is ignored and does
                    // not mix episodes from another mode into the list.
                    if(MusicData.play_mode == play_mode && MusicData.episodeDatas != null && MusicData.audioType != "2") {
                        if (isNext) {
                            if (!isInData(resp.episodeData[0], MusicData.episodeDatas!!)) {
                                Timber.d("---> MusicDataDE: = addNext resp.episodeData[0]=${resp.episodeData[0]}")
                                MusicData.episodeDatas!!.add(resp.episodeData[0])
                            }
                        } else {
                            if (!isInData(resp.episodeData[0], MusicData.episodeDatas!!)) {
                                Timber.d("---> MusicDataDE: = addPr resp.episodeData[0]=${resp.episodeData[0]}")
                                MusicData.episodeDatas!!.add(0, resp.episodeData[0])
                            }
                        }
                        // After appending a next episode, the episode named by itemToPlay's
                        // "previous_id" is fetched as a previous one, so both neighbours are
                        // loaded before preparing. The current MusicData.play_mode is passed
                        // along, so it passes the staleness check above.
                        if (isNext && !itemToPlay.getString("previous_id").isNullOrEmpty()) {
                            val previous_id = itemToPlay.getString("previous_id")
                            getCwEpisode(itemToPlay, previous_id, playWhenReady, false, MusicData.play_mode)
                        } else {
                            val metadataList = MusicData.episodeDatas!!.toMediaMetadataCompat()
                            MusicData.episodeDatas!!.forEach {
                                Timber.d("---> MusicDataDE: = ${it.title}")
                            }
                            val matchedItem: MediaMetadataCompat? = metadataList.find { item ->
                                item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ==
                                        itemToPlay.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                            }

                            // As in getMyCwEpisode, the playlist is prepared only when itemToPlay
                            // is in the list, starting at position 0.
                            if (matchedItem != null) preparePlaylist(
                                metadataList,
                                itemToPlay,
                                playWhenReady,
                                0
                            )
                        }
                    }
                }
            },
            {
                Toast.makeText(this, "系統發生錯誤,請稍後再試!", Toast.LENGTH_SHORT).show()
            }
        )
        request.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                2,
                1f
            )
        )
        volleyQueue.add(request)
    }

    /**
     * Called from the seek handlers to extend the list while playback goes on. After inserting, it
     * rebuilds the source and returns to the same item and position, not to the start. Network
     * errors are ignored.
     */
    private fun getMyCwEpisode(next_id: String, isNext: Boolean) {
        var url =
            CwAppApi.cw_app + "/audio/episode?id=$next_id&album_id=${MusicData.albumId}&play_mode=-1"
        Timber.d("---> url = $url")
        val request = com.android.volley.toolbox.JsonObjectRequest(
            Request.Method.GET, url, null,
            { response ->
                val resp = Gson().fromJson(
                    response.toString(),
                    EpisodeResponses::class.java
                )
                if (resp.code == "0000" && resp.episodeData[0] != null && MusicData.episodeDatas != null) {
                    // Worked out before the list changes, because after the insertion isInData
                    // would always report the episode as present.
                    val previousInserted = !isNext && !isInData(resp.episodeData[0], MusicData.episodeDatas!!)
                    if (isNext) {
                        if (!isInData(resp.episodeData[0], MusicData.episodeDatas!!)) {
                            Timber.d("---> MusicDataDE: = addNext resp.episodeData[0]=${resp.episodeData[0]}")
                            MusicData.episodeDatas!!.add(resp.episodeData[0])
                        }
                    } else {
                        if (!isInData(resp.episodeData[0], MusicData.episodeDatas!!)) {
                            Timber.d("---> MusicDataDE: = addPr resp.episodeData[0]=${resp.episodeData[0]}")
                            MusicData.episodeDatas!!.add(0, resp.episodeData[0])
                        }
                    }

                    // While the session reports PLAYING, the stored position is moved forward by
                    // the time since its last update, multiplied by the speed. For example, 30000
                    // ms stored, 2000 ms elapsed and speed 1.5 give 33000 ms. In any other state
                    // the stored position is used as is.
                    val position = when (mediaSession.controller.playbackState.state) {
                        PlaybackStateCompat.STATE_PLAYING ->
                            (mediaSession.controller.playbackState.position +
                                    (SystemClock.elapsedRealtime() - mediaSession.controller.playbackState.lastPositionUpdateTime) * mediaSession.controller.playbackState.playbackSpeed).toLong()
                        else -> {
                            mediaSession.controller.playbackState.position
                        }
                    }
                    // Replaced together with the media source below, so MusicQueueNavigator sees
                    // one entry per new window.
                    currentPlaylistItems = MusicData.episodeDatas!!.toMediaMetadataCompat()
                    MusicData.episodeDatas!!.forEach {
                        Timber.d("load next after next load next episodeDatas=${it.title}")
                    }
                    // playWhenReady is set before stop() so that playback starts as soon as the
                    // rebuilt source is prepared.
                    currentPlayer.playWhenReady = true
                    currentPlayer.stop()
                    // When another player is current, the list and the metadata are updated but no
                    // source is prepared.
                    when (currentPlayer) {
                        exoPlayer -> {
                            mediaSource = currentPlaylistItems.toMediaSource(dataSourceFactory)

                            exoPlayer.prepare(mediaSource)
                            if (isNext) {
                                // Set before the seek, so the seek discontinuity it causes skips
                                // the fetch logic and only records the window.
                                isSeeking = true
                                try {
                                    // Appending at the end leaves existing window indexes
                                    // unchanged, so lastWindowIndex still points at the current
                                    // item. A window index outside the new timeline raises
                                    // IllegalSeekPositionException, which is only logged.
                                    exoPlayer.seekTo(lastWindowIndex, position)
                                } catch (ex: IllegalSeekPositionException) {
                                    Timber.e(ex.message)
                                }
                            } else {
                                // A "previous" episode is inserted at index 0, which shifts the
                                // current item from 0 to 1. The seek therefore targets window 1,
                                // or window 0 when the episode was already in the list.
                                isSeeking = true
                                try {
                                    exoPlayer.seekTo(if (previousInserted) 1 else 0, position)
                                } catch (ex: IllegalSeekPositionException) {
                                    Timber.e(ex.message)
                                }
                            }
                        }
                    }
                }

            },
            {
            }
        )
        request.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                2,
                1f
            )
        )
        volleyQueue.add(request)
    }

    /**
     * Listener-side variant of getCwEpisode: it applies the same album and brand URL rules, but
     * checks neither audioType nor play_mode. It then rebuilds the player like the private
     * getMyCwEpisode. Network errors are ignored.
     */
    private fun getCwEpisode(next_id: String, isNext: Boolean) {
        val brand_str = if (MusicData.brand.isNullOrEmpty()) "" else "&album_brand=${MusicData.brand}"
        val url =
            if (MusicData.albumId.isNullOrEmpty()) CwAppApi.cw_app + "/audio/episode?id=$next_id&play_mode=${MusicData.play_mode}$brand_str" else
                CwAppApi.cw_app + "/audio/episode?id=$next_id&album_id=${MusicData.albumId}&play_mode=${MusicData.play_mode}$brand_str"

        Timber.d("---> url = $url")

        val request = com.android.volley.toolbox.JsonObjectRequest(
            Request.Method.GET, url, null,
            { response ->
                val resp = Gson().fromJson(
                    response.toString(),
                    EpisodeResponses::class.java
                )
                if (resp.code == "0000" && resp.episodeData[0] != null && MusicData.episodeDatas != null) {
                    Timber.d("next_id=$next_id, resp1=$response")
                    Timber.d("next_id=$next_id, resp1=$response, dataKeeper.episodeDatas.size=${MusicData.episodeDatas!!.size}")
                    // Computed before the insertion, as in the private getMyCwEpisode, so it
                    // reports whether this call shifts every window by one.
                    val previousInserted = !isNext && !isInData(resp.episodeData[0], MusicData.episodeDatas!!)

                    if (isNext) {
                        if (!isInData(resp.episodeData[0], MusicData.episodeDatas!!)) {
                            MusicData.episodeDatas!!.add(resp.episodeData[0])
                            Timber.d("---> resp = ${resp.episodeData[0].title}")
                        }
                    } else {
                        if (!isInData(resp.episodeData[0], MusicData.episodeDatas!!)) {
                            MusicData.episodeDatas!!.add(0, resp.episodeData[0])
                            Timber.d("---> resp = ${resp.episodeData[0].title}")
                        }
                    }

                    val position = when (mediaSession.controller.playbackState.state) {
                        PlaybackStateCompat.STATE_PLAYING ->
                            (mediaSession.controller.playbackState.position +
                                    (SystemClock.elapsedRealtime() - mediaSession.controller.playbackState.lastPositionUpdateTime) * mediaSession.controller.playbackState.playbackSpeed).toLong()
                        else -> {
                            mediaSession.controller.playbackState.position
                        }
                    }
                    // Rebuilt in step with the new source so that queue descriptions match the
                    // windows.
                    currentPlaylistItems = MusicData.episodeDatas!!.toMediaMetadataCompat()
                    MusicData.episodeDatas!!.forEach {
                        Timber.d("load next after next load next episodeDatas=${it.title}")
                    }
                    currentPlayer.playWhenReady = true
                    currentPlayer.stop()
                    when (currentPlayer) {
                        exoPlayer -> {
                            mediaSource = currentPlaylistItems.toMediaSource(dataSourceFactory)

                            exoPlayer.prepare(mediaSource)
                            if (isNext) {
                                isSeeking = true
                                try {
                                    // Same target as for an append: indexes before the end do not
                                    // move.
                                    exoPlayer.seekTo(lastWindowIndex, position)
                                } catch (ex: IllegalSeekPositionException) {
                                    Timber.e(ex.message)
                                }
                            } else {
                                isSeeking = true
                                try {
                                    // When the previous episode was put at the front, the current
                                    // item has moved from window 0 to 1, so the seek targets
                                    // window 1; when it was already present, window 0.
                                    exoPlayer.seekTo(if (previousInserted) 1 else 0, position)
                                } catch (ex: IllegalSeekPositionException) {
                                    Timber.e(ex.message)
                                }
                            }
                        }
                    }
                }

            },
            {
            }
        )
        request.setRetryPolicy(
            DefaultRetryPolicy(
                10000,
                2,
                1f
            )
        )
        volleyQueue.add(request)
    }

    /**
     * Property initializers that run before onCreate, so they are assigned before the lazy players
     * first read them.
     */
    private val playerListener = PlayerEventListener()
    private val playerNotifyListener = PlayerEventListener2()

    /**
     * Points playback at newPlayer. When a previous player was active and the list is not empty,
     * the same playlist, item, play state and position are carried over through preparePlaylist.
     * The connector switches to the new player before the old one is stopped, so session commands
     * never reach a stopped player.
     */
    private fun switchToPlayer(previousPlayer: Player?, newPlayer: Player) {
        if (previousPlayer == newPlayer) {
            return
        }
        Timber.d("$TAG ~~~ switchToPlayer+")
        currentPlayer = newPlayer
        if (previousPlayer != null) {
            val playbackState = previousPlayer.playbackState
            // With an empty list there is nothing to rebuild, so the new player is simply stopped.
            if (currentPlaylistItems.isEmpty()) {
                // Nothing to carry over to the new player, so stop playback.
                currentPlayer.stop()
            } else if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                // The previous player's window index selects the item, and its position becomes
                // the start position. This runs only when the previous player was buffering or
                // ready.
                preparePlaylist(
                    currentPlaylistItems,
                    currentPlaylistItems[previousPlayer.currentWindowIndex],
                    previousPlayer.playWhenReady,
                    previousPlayer.currentPosition
                )
            }
        }
        mediaSessionConnector.setPlayer(newPlayer)
        previousPlayer?.stop()
    }

    /**
     * Replaces the playlist and starts at itemToPlay, or at window 0 when itemToPlay is null.
     * indexOfFirst gives -1 for an id that is not in the list. The callers in this class check
     * matchedItem first, so the id is found.
     */
    fun preparePlaylist(
        metadataList: List<MediaMetadataCompat>,
        itemToPlay: MediaMetadataCompat?,
        playWhenReady: Boolean,
        playbackStartPositionMs: Long
    ) {
        val initialWindowIndex = if (itemToPlay == null) 0 else metadataList.indexOfFirst { item ->
            item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ==
                    itemToPlay.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

        }
        // Assigned before the prepare, so queue descriptions built while preparing already index
        // the new list.
        currentPlaylistItems = metadataList

        // stop() keeps playWhenReady, so the value set here decides whether the new source starts
        // playing once it is ready.
        currentPlayer.playWhenReady = playWhenReady
        currentPlayer.stop()
        Timber.d("$TAG, preparePlaylist, initialWindowIndex = $initialWindowIndex, playbackStartPositionMs=$playbackStartPositionMs")

        when (currentPlayer) {
            exoPlayer -> {
                mediaSource = metadataList.toMediaSource(dataSourceFactory)
                exoPlayer.prepare(mediaSource)

                // In continuous mode, playbackStartPositionMs is ignored. Playback resumes 5 s
                // before the position saved in the IDLE branch of PlayerEventListener: a saved
                // 12000 ms starts at 7000 ms, and a saved 4000 ms starts at 0.
                if (MusicData.continuous) {
                    val lastPlayPosition =
                        LocalDataManger.getInstance(this@MusicService).audioCurrentPosition
                    // Resume a little before the saved position.
                    val startPosition: Long = if (lastPlayPosition > 5000) {
                        lastPlayPosition - 5000
                    } else {
                        0
                    }
                    exoPlayer.seekTo(initialWindowIndex, startPosition)
                    Timber.d("$TAG, seekTo${startPosition}")
                } else {
                    exoPlayer.seekTo(initialWindowIndex, playbackStartPositionMs)
                }

            }
        }
    }

    /**
     * Supplies the queue entry for each timeline window straight from currentPlaylistItems. The
     * list must have an entry at every window index the player reports, or the lookup throws.
     */
    private inner class MusicQueueNavigator(mediaSession: MediaSessionCompat) :
        TimelineQueueNavigator(mediaSession) {

        override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
            Log.d("player", "windowIndex = $windowIndex")
            return currentPlaylistItems[windowIndex].description
        }
    }

    /**
     * Listen for notification events.
     */
    private inner class PlayerNotificationListener :
        PlayerNotificationManager.NotificationListener {

        /**
         * Sends the count event for the current audioType, then leaves the foreground and removes
         * the notification (true), and stops the service. Anything prepared after this starts the
         * count from zero.
         */
        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            Timber.d("$TAG onNotificationCancelled+ notificationId=$notificationId, dismissedByUser=$dismissedByUser")
            if (MusicData.audioType == "1") {
                audioPlayCount()
            } else if (MusicData.audioType == "2" || MusicData.audioType == "3" || MusicData.audioType == "4") {
                ttsPlayCount()
            }
            stopForeground(true)
            isForegroundService = false
            stopSelf()
        }

        override fun onNotificationPosted(
            notificationId: Int,
            notification: Notification,
            ongoing: Boolean
        ) {
            // Runs only for an ongoing notification while the service is not yet in the
            // foreground, so the service is promoted once per playback period.
            if (ongoing && !isForegroundService) {
                try {
                    // From API level S, a one-time MusicWorker tagged MUSIC_WORKER_TAG is enqueued
                    // with a connected-network constraint before the service goes to the
                    // foreground with the media playback type.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        val constraints: Constraints = Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .setRequiresBatteryNotLow(false)
                            .build()
                        val workRequest: OneTimeWorkRequest =
                            OneTimeWorkRequest.Builder(MusicWorker::class.java)
                                .setConstraints(constraints)
                                .addTag("MUSIC_WORKER_TAG")
                                .build()
                        WorkManager.getInstance(applicationContext).enqueue(workRequest)
                        startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                    } else {
                        // Below S, the service first starts itself with startForegroundService,
                        // then calls startForeground with the same notification.
                        ContextCompat.startForegroundService(
                            applicationContext,
                            Intent(applicationContext, this@MusicService::class.java)
                        )
                        startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                    }
                    isForegroundService = true
                } catch (exception: Exception) {
                    Timber.w(exception, "$TAG startForeground failed, keep playing without foreground service")
                    return
                }
            }
        }
    }

    /**
     * Listener on exoPlayer. It drives the notification, saves resume state, sends analytics,
     * chains TTS items through exoPlayer2, and grows the episode list when the user moves between
     * items.
     */
    private inner class PlayerEventListener : Player.Listener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // The saved speed string is parsed and applied again on every state change. For
            // example, "1.5" becomes PlaybackParameters(1.5f), so a speed change takes effect at
            // the next transition.
            val speed = LocalDataManger.getInstance(this@MusicService).audioSpeed
            val audioSpeed = java.lang.Float.parseFloat(speed)
            exoPlayer.playbackParameters = PlaybackParameters(audioSpeed)

            Timber.d("$TAG playWhenReady=$playWhenReady, playbackState=$playbackState")
            Timber.d("--> $TAG, lastWindowIndex = $lastWindowIndex")
            when (playbackState) {
                Player.STATE_BUFFERING,
                Player.STATE_READY -> {
                    // The notification is shown for both BUFFERING and READY, so it appears before
                    // audio actually starts.
                    notificationManager.showNotificationForPlayer(currentPlayer)
                    if (playbackState == Player.STATE_READY) {
                        Timber.d("--> $TAG STATE_READY")
                        // Resume data is saved whenever the player reaches READY, whether it is
                        // playing or paused.
                        saveAudioPauseData()
                        // READY without playWhenReady is a pause. That pause comes either from the
                        // user or from pauseAtEndOfMediaItems at the end of a TTS item.
                        if (!playWhenReady) {
                            isResume = true
                            Timber.d("--> $TAG STATE_PAUSE")
                            if (MusicData.audioType == "2" || MusicData.audioType == "3" || MusicData.audioType == "4") {
                                // A TTS item has ended when the position is within its last
                                // second, a next item exists and something has already played. The
                                // first time, the notice sound plays on exoPlayer2, and its ENDED
                                // handler resumes exoPlayer. With isTTSSeekToNext already set,
                                // exoPlayer resumes straight away. Either way the next item
                                // starts, and the auto transition clears the flag.
                                if (isTtsPlayEnd() && exoPlayer.hasNextMediaItem() && hasPlayed) {
                                    if(!isTTSSeekToNext) {
                                        isTTSSeekToNext = true
                                        exoPlayer2.setMediaItem(MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(R.raw.notice)))
                                        exoPlayer2.playWhenReady = true
                                        exoPlayer2.prepare()
                                    } else {
                                        exoPlayer.playWhenReady = true
                                        exoPlayer.prepare()
                                    }
                                } else {
                                    // Any other TTS pause counts as a user pause: the pause event
                                    // is sent and the service leaves the foreground but keeps its
                                    // notification (false).
                                    mediaEpisodePause()
                                    stopForeground(false)
                                    isForegroundService = false
                                }
                            } else if (MusicData.audioType == "1") {
                                // For audioType "1" a pause only leaves the foreground. No pause
                                // event is sent.
                                stopForeground(false)
                                isForegroundService = false
                            }
                        } else {
                            // Playing. TTS items report a play unless the chain is running or the
                            // user seeked. Episodes (audioType "1") always go through episodePlay,
                            // which filters out repeats itself.
                            hasPlayed = true
                            Timber.d("--> $TAG STATE_PLAYING, audioType = ${MusicData.audioType}")
                            when {
                                MusicData.audioType == "2" || MusicData.audioType == "3" || MusicData.audioType == "4" -> {
                                    if(!isTTSSeekToNext) {
                                        if(!MusicData.seekByUser) ttsPlay()
                                    }
                                    Timber.d("$TAG ---- STATE_PLAYING MusicData.seekByUser=${MusicData.seekByUser}")
                                }
                                MusicData.audioType == "1" -> {
                                    episodePlay()
                                }
                            }

                        }
                    }
                    Timber.d("--> $TAG STATE_BUFFERING")
                }
                // Also sets isResume, so the next play of the same id sends its play event again.
                // A positive position is saved for the continuous-resume logic in preparePlaylist.
                Player.STATE_IDLE -> {
                    isResume = true
                    Timber.d("--> $TAG STATE_IDLE")
                    // Same extrapolation as in the fetch callbacks: the stored position plus the
                    // elapsed time multiplied by the speed, while PLAYING.
                    val position = when (mediaSession.controller.playbackState.state) {
                        PlaybackStateCompat.STATE_PLAYING ->
                            (mediaSession.controller.playbackState.position +
                                    (SystemClock.elapsedRealtime() - mediaSession.controller.playbackState.lastPositionUpdateTime) * mediaSession.controller.playbackState.playbackSpeed).toLong()
                        else -> {
                            mediaSession.controller.playbackState.position
                        }
                    }

                    Timber.d("currentPosition=$position")

                    if (position > 0) {
                        LocalDataManger.getInstance(applicationContext).audioCurrentPosition = position
                    }
                }
                Player.STATE_ENDED -> {
                    Timber.d("--> $TAG STATE_ENDED")
                }
                else -> {
                    Timber.d("--> $TAG else")
                    // The notification is hidden for any state value other than the four handled
                    // above.
                    notificationManager.hideNotification()
                }
            }
        }

        /**
         * True when the position is within the final 1000 ms of the current item. For example,
         * duration 60000 and position 59500 gives true, and 58000 gives false.
         */
        private fun isTtsPlayEnd(): Boolean {
            val contentDuration: Long = exoPlayer.contentDuration
            val contentPosition: Long = exoPlayer.currentPosition
            Timber.d("$TAG contentDuration=$contentDuration, currentPosition=$contentPosition")

            if (contentPosition > (contentDuration - 1000)){
                return true
            } else{
                return false
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            Log.e(TAG, "error=${error.message}")
        }

        /**
         * Handles item changes on exoPlayer: auto transitions report end and start events, and
         * seeks either record the TTS position or fetch neighbouring episodes.
         */
        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            Timber.d("$TAG onPositionDiscontinuity reason = $reason")

            when (reason) {
                // The saved state reflects the item just entered. The last id in the list is
                // checked against lastPlayingId, not the id of the item now playing.
                Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                    Timber.d("--> $TAG play end ")
                    saveAudioPauseData()

                    val lastPlayingId = MusicData.episodeDatas?.lastOrNull()?.id

                    if (MusicData.audioType == "1") {
                        // episodeEnd reads the current window, which is already the new item at
                        // this point. episodePlay then picks its item from lastWindowIndex.
                        episodeEnd()

                        if (lastPlayingId != null && lastPlayingId != this@MusicService.lastPlayingId) {
                            MusicData.episodeSource = "auto_play"
                            episodePlay()
                        }
                    } else if(MusicData.audioType == "2" || MusicData.audioType == "3" || MusicData.audioType == "4"){
                        if (lastPlayingId != null && lastPlayingId != this@MusicService.lastPlayingId) {
                            // ttsEnd has to run before ttsPlay, because it finds the finished item
                            // by the lastPlayingId that ttsPlay replaces. lastWindowIndex is
                            // updated first, because ttsPlay reads the current window for
                            // audioType 2.
                            ttsEnd()
                            MusicData.ttsSource = "auto_play"
                            lastWindowIndex = exoPlayer.currentWindowIndex
                            MusicData.focusTtsClickPos = lastWindowIndex.toString()
                            isTTSSeekToNext = false
                            ttsPlay()
                        }
                    }
                }
                Player.DISCONTINUITY_REASON_SEEK -> {
                    // For TTS types a seek only records the new window, both in lastWindowIndex
                    // and as focusTtsClickPos. isSeeking is not cleared on this path.
                    if(MusicData.audioType == "2" || MusicData.audioType == "3" || MusicData.audioType == "4") {
                        Timber.d("--> $TAG lastWindowIndex = exoPlayer.currentWindowIndex = ${exoPlayer.currentWindowIndex}")
                        lastWindowIndex = exoPlayer.currentWindowIndex
                        MusicData.focusTtsClickPos = lastWindowIndex.toString()
                    } else
                    if (MusicData.episodeDatas != null) {
                        for (a in MusicData.episodeDatas!!) {
                            Timber.d("---> load next before episodeDatas=${a.title}")
                        }
                        Timber.d("reson=$reason")
                        val curretWindowIndex = exoPlayer.currentWindowIndex
                        Timber.d("---> curretWindowIndex=$curretWindowIndex, lastWindowIndex=$lastWindowIndex")
                        Timber.d("---> DataKeeper.episodeDatas!!.size=${MusicData.episodeDatas!!.size}")

                        Timber.d("---> curretWindowIndex=$curretWindowIndex, lastWindowIndex=$lastWindowIndex, isSeeking=$isSeeking, lastWindowIndex=$lastWindowIndex, MusicData.episodeDatas!!.size=${MusicData.episodeDatas!!.size}, curretWindowIndex=$curretWindowIndex")
                        Timber.d("MusicData.isFromMyCw = ${MusicData.isFromMyCw}")

                        // Moving forward to a known window, and not because of the service's own
                        // seek, fetches the episode after the new item. For example, with list [A,
                        // B], lastWindowIndex 0 and a skip to window 1, B's next_id is fetched and
                        // appended.
                        if (curretWindowIndex > lastWindowIndex && !isSeeking && lastWindowIndex != -1 && curretWindowIndex < MusicData.episodeDatas!!.size) {
                            for (c in MusicData.episodeDatas!!) {
                                Timber.d("---> load next episodeDatas=${c.title}")
                            }
                            getCwEpisode(MusicData.episodeDatas!![curretWindowIndex].next_id, true)
                            // In MyCw mode the next entry of cwEpisodeDatas is fetched too. When
                            // the current id is not found, indexOf gives -1, which passes the
                            // bound check, so the request uses element 0.
                            if (MusicData.isFromMyCw) {
                                val data =
                                    (MusicData.cwEpisodeDatas!!.find { it.id.toString() == MusicData.episodeDatas!![curretWindowIndex].id })
                                val currentIndex = MusicData.cwEpisodeDatas!!.indexOf(data)
                                if (currentIndex < MusicData.cwEpisodeDatas!!.size - 1) {
                                    getMyCwEpisode(
                                        MusicData.cwEpisodeDatas!![currentIndex + 1].id!!,
                                        true
                                    )
                                }
                            }
                        } else if (curretWindowIndex == 0 && lastWindowIndex == 1) {
                            Timber.d("---> load previous")
                            for (c in MusicData.episodeDatas!!) {
                                Timber.d("---> load previous episodeDatas=${c.title}")
                            }
                            getCwEpisode(
                                MusicData.episodeDatas!![curretWindowIndex].previous_id,
                                false
                            )
                            if (MusicData.isFromMyCw) {
                                val data =
                                    (MusicData.cwEpisodeDatas!!.find { it.id.toString() == MusicData.episodeDatas!![curretWindowIndex].id })
                                val currentIndex =
                                    MusicData.cwEpisodeDatas!!.indexOf(data)
                                val countData: Int =
                                    MusicData.cwEpisodeDatas!!.size
                                if (currentIndex > 0) {
                                    getMyCwEpisode(
                                        MusicData.cwEpisodeDatas!![currentIndex - 1].id.toString(),
                                        false
                                    )
                                }
                            }
                        }
                        // Saves the id of the new item, guarded against an index past the end of
                        // the list. lastWindowIndex and isSeeking are updated last, so the next
                        // seek is compared against this one.
                        if(MusicData.episodeDatas!!.size > curretWindowIndex) LocalDataManger.getInstance(this@MusicService)
                            .putMediaPlayIngId(MusicData.episodeDatas!![curretWindowIndex].id)

                        Timber.d("--> $TAG lastWindowIndex = curretWindowIndex = $curretWindowIndex")
                        lastWindowIndex = curretWindowIndex
                        isSeeking = false
                    }
                }

            }

        }

    }

    /**
     * Listener on exoPlayer2. Its ENDED state is what resumes the main player after the notice
     * sound. Its discontinuity handlers repeat the main listener's logic, but read exoPlayer's
     * indexes and fire for exoPlayer2's own discontinuities.
     */
    private inner class PlayerEventListener2 : Player.Listener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING,
                Player.STATE_READY ->
                    Timber.d("--> $TAG STATE_BUFFERING")
                Player.STATE_IDLE -> {
                }
                Player.STATE_ENDED -> {
                    Timber.d("--> $TAG STATE_ENDED")
                    Timber.d("$TAG PlayerEventListener2 END")
                    // exoPlayer is sitting paused at the end of a TTS item, so resuming it plays
                    // the next item.
                    exoPlayer.playWhenReady = true
                    exoPlayer.prepare()
                }
                else -> {
                    Timber.d("--> $TAG else")
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            Log.e(TAG, "error=${error.message}")
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            Timber.d("$TAG onPositionDiscontinuity reason = $reason")

            when (reason) {
                Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                    Timber.d("--> $TAG play end ")
                    saveAudioPauseData()

                    val lastPlayingId = MusicData.episodeDatas?.lastOrNull()?.id

                    if (MusicData.audioType == "1") {
                        episodeEnd()

                        if (lastPlayingId != null && lastPlayingId != this@MusicService.lastPlayingId) {
                            MusicData.episodeSource = "auto_play"
                            episodePlay()
                        }
                    } else if(MusicData.audioType == "2"){
                        if (lastPlayingId != null && lastPlayingId != this@MusicService.lastPlayingId) {
                            MusicData.ttsSource = "auto_play"
                            lastWindowIndex = exoPlayer.currentWindowIndex
                            MusicData.focusTtsClickPos = lastWindowIndex.toString()
                        }
                    }
                }
                Player.DISCONTINUITY_REASON_SEEK -> {
                    if(MusicData.audioType == "2" || MusicData.audioType == "3" || MusicData.audioType == "4") {
                        Timber.d("--> $TAG lastWindowIndex = exoPlayer.currentWindowIndex = ${exoPlayer.currentWindowIndex}")
                        lastWindowIndex = exoPlayer.currentWindowIndex
                        MusicData.focusTtsClickPos = lastWindowIndex.toString()
                    } else
                    if (MusicData.episodeDatas != null) {
                        Timber.d("reson=$reason")
                        val curretWindowIndex = exoPlayer.currentWindowIndex
                        Timber.d("---> curretWindowIndex=$curretWindowIndex")
                        Timber.d("---> lastWindowIndex=$lastWindowIndex")
                        Timber.d("---> DataKeeper.episodeDatas!!.size=${MusicData.episodeDatas!!.size}")
                        Timber.d("MusicData.isFromMyCw = ${MusicData.isFromMyCw}")

                        // This variant fetches a next episode only when the new window is the last
                        // one in the list. For example, with a size of 3, moving to window 2
                        // fetches and moving to window 1 does not.
                        if (curretWindowIndex > lastWindowIndex && !isSeeking && lastWindowIndex != -1) {
                            if (MusicData.episodeDatas!!.size - 1 == curretWindowIndex) {
                                Timber.d("---> load next")
                                getCwEpisode(MusicData.episodeDatas!![curretWindowIndex].next_id, true)
                                if (MusicData.isFromMyCw) {
                                    val data =
                                        (MusicData.cwEpisodeDatas!!.find { it.id.toString() == MusicData.episodeDatas!![curretWindowIndex].id })
                                    val currentIndex = MusicData.cwEpisodeDatas!!.indexOf(data)
                                    if (currentIndex < MusicData.cwEpisodeDatas!!.size - 1) {
                                        getMyCwEpisode(MusicData.cwEpisodeDatas!![currentIndex + 1].id!!, true)
                                    }
                                }
                            }
                        } else if (curretWindowIndex == 0 && lastWindowIndex == 1) {
                            Timber.d("---> load previous")
                            getCwEpisode(MusicData.episodeDatas!![curretWindowIndex].previous_id, false)
                            if(MusicData.isFromMyCw) {
                                val data = (MusicData.cwEpisodeDatas!!.find { it.id.toString() == MusicData.episodeDatas!![curretWindowIndex].id })
                                val currentIndex = MusicData.cwEpisodeDatas!!.indexOf(data)
                                val countData: Int = MusicData.cwEpisodeDatas!!.size
                                if(currentIndex > 0) {
                                    getMyCwEpisode(MusicData.cwEpisodeDatas!![currentIndex - 1].id.toString(), false)
                                }
                            }
                        }
                        if(MusicData.episodeDatas!!.size > curretWindowIndex) LocalDataManger.getInstance(this@MusicService)
                            .putMediaPlayIngId(MusicData.episodeDatas!![curretWindowIndex].id)
                        Timber.d("--> $TAG lastWindowIndex = curretWindowIndex = $curretWindowIndex")
                        lastWindowIndex = curretWindowIndex
                        isSeeking = false
                    }
                }

            }
        }

    }

    /**
     * Sends episode_pause for the item at the current window, with position and duration formatted
     * by timestampToMSS. It returns early when that window has no episode.
     */
    private fun mediaEpisodePause() {
        val episode = currentEpisodeOrNull()
        if (episode == null) {
            Timber.w("$TAG mediaEpisodePause skipped: index=${exoPlayer.currentWindowIndex}, size=${MusicData.episodeDatas?.size}")
            return
        }
        val bundle = Bundle()
        bundle.putString("id", episode.id)
        bundle.putString("title", episode.title)
        bundle.putString("audio_view_type", episode.audio_url)
        // A negative value, such as an unknown duration, is formatted as the duration_zero string.
        bundle.putString("time", timestampToMSS(this, exoPlayer.currentPosition))
        bundle.putString("duration", timestampToMSS(this, exoPlayer.duration))
        firebaseEvent("episode_pause", bundle)
    }

    /**
     * Persists everything needed to rebuild the session later: the episode list as JSON, the type,
     * the window index, the TTS focus and source, and the album fields. Null MusicData fields are
     * skipped, so the previously stored values stay in place.
     */
    private fun saveAudioPauseData() {
        Timber.d("$TAG --- saveAudioPauseData+")

        // In continuous mode nothing is saved until isContinuousPlayed is set, so a resume that
        // has not yet started playing does not overwrite the stored position data.
        if(MusicData.continuous && !MusicData.isContinuousPlayed) return

        val manager = LocalDataManger.getInstance(this@MusicService)
        val dataList = MusicData.episodeDatas
        Timber.d("------------------------------")
        Timber.d("$TAG audioType=${MusicData.audioType}")
        Timber.d("$TAG ttsViewType=${MusicData.ttsViewType}")
        Timber.d("$TAG ttsSource=${MusicData.ttsSource}")
        val gson = Gson()
        val jsonString = gson.toJson(dataList)
        Timber.d("$TAG json=$jsonString")
        manager.putEpisodeData(jsonString)

        if (MusicData.audioType != null) manager.putAudioType(MusicData.audioType)

        manager.putAudioPlayIndex(exoPlayer.currentWindowIndex)

        if (MusicData.ttsViewType != null) manager.putTtsViewType(MusicData.ttsViewType)

        if (MusicData.ttsSource != null) manager.putTtsSource(MusicData.ttsSource)

        Timber.d("$TAG focus_id=${MusicData.focus_id}")
        if (MusicData.focus_id != null) manager.putFocusIdBackUp(MusicData.focus_id)
        Timber.d("$TAG focusTtsClickPos=${MusicData.focusTtsClickPos}")
        if (MusicData.focusTtsClickPos != null) manager.putFocusTtsClickPos(MusicData.focusTtsClickPos)

        // Copies the current TTS list data into its backup slot, next to the other backup values
        // written above.
        manager.putTtsListDataBackUp(manager.tTsListData)

        if (MusicData.albumId != null) manager.putAlbumId(MusicData.albumId)
        if (MusicData.brand != null) manager.putBrand(MusicData.brand)
        if (MusicData.episodeId != null) manager.putEpisodeId(MusicData.episodeId)
        if (MusicData.albumTitle != null) manager.putAlbumTitle(MusicData.albumTitle)
        if (MusicData.play_mode != null) manager.putPlayMode(MusicData.play_mode)
        Timber.d("------------------------------")
    }

    /**
     * Converts milliseconds into whole minutes and seconds for R.string.duration_format. For
     * example, 125400 ms floors to 125 s, which gives 2 minutes and 5 seconds. Negative input
     * returns R.string.duration_zero.
     */
    fun timestampToMSS(context: Context, position: Long): String {
        val totalSeconds = floor(position / 1E3).toInt()
        val minutes = totalSeconds / 60
        val remainingSeconds = totalSeconds - (minutes * 60)
        return if (position < 0) context.getString(R.string.duration_zero) else String.format(
            context.getString(R.string.duration_format),
            minutes, remainingSeconds
        )
    }

    /**
     * 目前播放位置超出 episodeDatas 範圍時回傳 null。
     */
    private fun currentEpisodeOrNull(): EpisodeData? {
        return MusicData.episodeDatas?.getOrNull(exoPlayer.currentWindowIndex)
    }

    /**
     * The item is taken from lastWindowIndex when it does not exceed the last list index.
     * Otherwise, or when the list is null, index 0 is used. -1 passes the bound check, getOrNull
     * returns null, and the placeholder EpisodeData is used.
     */
    fun episodePlay() {
        val index = if (MusicData.episodeDatas == null) 0
            else if (lastWindowIndex <= MusicData.episodeDatas!!.size - 1) lastWindowIndex
            else 0
        val episode = MusicData.episodeDatas?.getOrNull(index) ?: EpisodeData("", "", "", "", "", "", "")
        // An event is due for a first play, a new id, or a pending resume. The local isResume is
        // true only for a resume of the same id. For example, pausing and playing the same episode
        // again resends episode_play but skips the QG logEvent call.
        val isFirstPlayEpisode = lastPlayingId == null || episode.id != lastPlayingId || isResume
        val isResume = lastPlayingId != null && episode.id == lastPlayingId && this.isResume

        if (isFirstPlayEpisode) {
            this.isResume = false
            val bundle = Bundle()
            bundle.putString("id", episode.id)
            bundle.putString("title", episode.title)
            bundle.putString("audio_view_type", MusicData.episodeViewType)
            bundle.putString("source", MusicData.episodeSource)
            bundle.putString(
                "brand",
                if (MusicData.brand == Brand.BRAND_CW_SECOND.apiTag) {
                    getString(R.string.title_audio_second)
                } else {
                    getString(R.string.title_audio)
                }
            )

            // Whole-number speeds are padded to one decimal with "#.0", so "2" is reported as
            // "2.0", while "1.25" is passed through as stored.
            if (java.lang.Float.parseFloat(LocalDataManger.getInstance(this).audioSpeed) % 1 == 0f) {
                val decimalFormat = DecimalFormat("#.0")
                bundle.putString(
                    "speed_type",
                    decimalFormat.format(java.lang.Float.parseFloat(LocalDataManger.getInstance(this).audioSpeed).toDouble())
                )
            } else {
                bundle.putString("speed_type", LocalDataManger.getInstance(this).audioSpeed)
            }
            // lastPlayingId is updated even when firstLogin is false and no event is sent, so the
            // repeat check still works for the next call.
            lastPlayingId = episode.id
            if (LocalDataManger.getInstance(this).firstLogin) {
                firebaseEvent("episode_play", bundle)
                memberPodcastTtsRead(episode.id, "3")
            }

            if (!isResume) {
                // Skipped for resumes, so only the first start of an item, or a switch to a new
                // item, is passed to QG's logEvent.
                QG.getInstance(applicationContext).logEvent(
                    "media_played",
                    JSONObject().apply {
                        try {
                            put("channel", if (MusicData.brand == Brand.BRAND_CW_SECOND.apiTag) getString(R.string.title_audio_second) else getString(R.string.title_audio))
                            put("subchannel", episode.album_title.orEmpty())
                            put("title", episode.title.orEmpty())
                            put("media_id", episode.id.orEmpty())
                        } catch (e: Exception) {
                        }
                    }
                )
            }
        }
    }

    /**
     * Sends episode_end for whatever item is at the current window. It returns early when that
     * window has no episode.
     */
    fun episodeEnd() {
        val episode = currentEpisodeOrNull()
        if (episode == null) {
            Timber.w("$TAG episodeEnd skipped: index=${exoPlayer.currentWindowIndex}, size=${MusicData.episodeDatas?.size}")
            return
        }
        val bundle = Bundle()
        bundle.putString("id", episode.id)
        bundle.putString("title", episode.title)
        bundle.putString("audio_view_type", MusicData.episodeViewType)
        bundle.putString("source", MusicData.episodeSource)
        bundle.putString(
            "brand",
            if (MusicData.brand == Brand.BRAND_CW_SECOND.apiTag) {
                getString(R.string.title_audio_second)
            } else {
                getString(R.string.title_audio)
            }
        )
        firebaseEvent("episode_end", bundle)
    }

    /**
     * audioType "3" and "4" always report element 0, and other types report the current window.
     * Any exception, such as a null list or an index out of range, ends the call without an event,
     * and lastPlayingId stays unchanged.
     */
    private fun ttsPlay() {
        try {
            val data = when (MusicData.audioType === "3" || MusicData.audioType === "4") {
                true -> MusicData.episodeDatas!![0]
                false -> MusicData.episodeDatas!![exoPlayer.currentWindowIndex]
            }
            // Same repeat filter as episodePlay: a new id or a pending resume sends tts_play, and
            // a resume of the same id skips the QG call.
            val isFirstPlayEpisode = lastPlayingId == null || data.id != lastPlayingId || isResume
            val isResume = lastPlayingId != null && data.id == lastPlayingId && this.isResume

            if (isFirstPlayEpisode) {
                this.isResume = false
                Timber.d("$TAG ttsPlay+ data=$data")
                val bundle = Bundle()
                bundle.putString("id", data.id)
                bundle.putString("title", data.title)
                bundle.putString("source", MusicData.ttsSource)

                if (java.lang.Float.parseFloat(LocalDataManger.getInstance(this).audioSpeed) % 1 == 0f) {
                    val decimalFormat = DecimalFormat("#.0")
                    bundle.putString(
                        "speed_type",
                        decimalFormat.format(java.lang.Float.parseFloat(LocalDataManger.getInstance(this).audioSpeed).toDouble())
                    )
                } else {
                    bundle.putString("speed_type", LocalDataManger.getInstance(this).audioSpeed)
                }
                Timber.d("$TAG event - ttsPlay+ bundle=$bundle")
                firebaseEvent("tts_play", bundle)

                if (!isResume) {
                    // The channel comes from the first item of the TTS article response when there
                    // is one. When that is missing or empty, the episode's own channel is used.
                    val channel = if (MusicData.ttsArticleResponse?.items?.isNotEmpty() == true) {
                        (MusicData.ttsArticleResponse?.items!![0] as ArticleContentItemData).channel.orEmpty()
                    } else {
                        ""
                    }.ifEmpty { data.channel.orEmpty() }
                    QG.getInstance(applicationContext).logEvent(
                        "article_played",
                        JSONObject().apply {
                            try {
                                put("article_id", data.id.orEmpty())
                                put("channel", channel)
                            } catch (e: Exception) {
                            }
                        }
                    )
                }
                // Set after the events are sent, so ttsEnd can still find the previous item until
                // then.
                lastPlayingId = data.id
                memberPodcastTtsRead(data.id, "2")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Sends tts_end for the list entry whose id matches lastPlayingId. It does nothing when no
     * entry matches.
     */
    private fun ttsEnd() {
        val data = MusicData.episodeDatas?.find { it.id == lastPlayingId }
        if (data != null) {
            val bundle = Bundle()
            bundle.putString("id", data.id)
            bundle.putString("title", data.title)
            bundle.putString("source", MusicData.ttsSource)
            firebaseEvent("tts_end", bundle)
            Timber.d("$TAG event - ttsEnd+ bundle=$bundle")
        }
    }

    /**
     * Sends how many prepare requests were recorded, then clears the list, so each notification
     * cancel reports only its own period.
     */
    fun ttsPlayCount() {
        val bundle = Bundle()
        bundle.putString("count", playedList.size.toString())
        firebaseEvent("tts_auto_play_count", bundle)
        playedList.clear()
    }

    fun audioPlayCount() {
        val bundle = Bundle()
        bundle.putString("count", playedList.size.toString())
        firebaseEvent("audio_auto_play_count", bundle)
        playedList.clear()
    }

    /**
     * Linear scan that matches on id only. Episodes with the same id count as present even when
     * their other fields differ.
     */
    fun isInData(data: EpisodeData, datas: MutableList<EpisodeData>): Boolean {
        var found = false
        for (item in datas) {
            if (item.id == data.id) {
                found = true
                break
            }
        }
        return found
    }

    private fun firebaseEvent(eventName: String, bundle: Bundle) {
        FirebaseManager.getInstance(this)
            .sendFirebaseLogEvent(eventName, bundle)
    }

    /**
     * Posts uuid, article_id and type to the member article-view endpoint. It does nothing unless
     * firstLogin is set and the id is non-empty. The request goes through MySingleton's queue, not
     * volleyQueue, so onDestroy does not stop it. Responses are only logged and errors are
     * ignored.
     */
    private fun memberPodcastTtsRead(article_id: String?, type: String) {
        if (!LocalDataManger.getInstance(this).firstLogin) return
        if (article_id.isNullOrEmpty()) return

        val articleRead = CwAppApi.cw_app + "/member/article-view"

        val jsonObject = JSONObject()
        try {
            jsonObject.put("uuid", LocalDataManger.getInstance(this).userUUid)
            jsonObject.put("article_id", article_id)
            jsonObject.put("type", type)
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }

        val request = com.android.volley.toolbox.JsonObjectRequest(
            Request.Method.POST, articleRead, jsonObject,
            { response ->
                Timber.d("$TAG memberPodcastTtsRead=$response")
            },
            { error: VolleyError? ->

            }
        )
        MySingleton.getInstance(this@MusicService).addToRequestQueue(request)
    }

}

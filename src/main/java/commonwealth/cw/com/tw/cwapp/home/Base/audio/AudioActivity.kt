/*
 * An abstract activity base that talks to a shared music service connection, tracks its latest
 * playback state and metadata, and passes both to subclasses to draw their player UI. onCreate
 * gets the connection. onStart gets it again if its media controller is not ready and subscribes
 * two forever-observers, which onStop removes. Between those calls each state or metadata change
 * reaches onUpdatePlayerUi. The play and prepare methods register a lifecycle-bound observer on
 * the connection's connected flag, which then either toggles the current item or starts or
 * prepares the requested id. transportControls is assigned from several paths, so callers check
 * isInitialized or catch the uninitialized-property exception.
 */
package commonwealth.cw.com.tw.cwapp.home.Base.audio

import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.lifecycle.Observer

import commonwealth.cw.com.tw.cwapp.audio.music.EMPTY_PLAYBACK_STATE
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.audio.music.MusicService
import commonwealth.cw.com.tw.cwapp.audio.music.MusicServiceConnection
import commonwealth.cw.com.tw.cwapp.audio.music.NOTHING_PLAYING
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger

import timber.log.Timber

abstract class AudioActivity : BaseActivity() {
    companion object {

        const val EVENT_PLAY ="play"
        const val EVENT_PAUSE ="pause"
        const val EVENT_STOP ="stop"
        const val EVENT_LARGE = "clickToLarge"
        const val EVENT_CLOSE = "close"
    }

    /**
     * Assigned in onCreate, so onStart, onStop and the observers can use it without a check.
     */
    lateinit var musicServiceConnection: MusicServiceConnection
    /**
     * Duration in milliseconds, copied from each metadata update; getLong gives 0 when the
     * metadata has no duration key.
     */
    var mediaDuration = 0L
    var needStopMusicWhenExit: Boolean=false
    var nowPlayingMediaMeta: MediaMetadataCompat? = null
    /**
     * True while the latest observed state is buffering, playing or paused; onStop resets it to
     * false.
     */
    var hasAudioPrepare: Boolean = false
    /**
     * Gates onGetDuration in playbackStateObserver. It flips on each prepared state, so with three
     * prepared states in a row onGetDuration runs on the first and third.
     */
    var isGetDurationProcessing: Boolean = false

    /**
     * Taken from the connection in onStart, in playbackStateObserver, or in the play and prepare
     * observers; it may still be unset when a method reads it.
     */
    lateinit var transportControls: MediaControllerCompat.TransportControls
    /**
     * Replaced only by playbackStateObserver, so after onStop removes that observer this value can
     * lag the real state.
     */
    var playbackState: PlaybackStateCompat = EMPTY_PLAYBACK_STATE
    val handler = Handler(Looper.getMainLooper())
    /**
     * Each field holds the observer that the matching play or prepare overload registered last, so
     * that a new call can remove it first. Without this, repeated calls would stack observers, and
     * each one would act again on the next connection change.
     */
    private var playAudioObserver: Observer<Boolean>? = null
    private var playAudioPauseObserver: Observer<Boolean>? = null
    private var prepareAudioAutoPlayObserver: Observer<Boolean>? = null
    private var prepareAudioObserver: Observer<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         initMusicService()
    }

    private fun initMusicService(){
      // Passes the application context rather than the activity, plus a component naming
      // MusicService as the service to use.
      musicServiceConnection = MusicServiceConnection.getInstance(
          applicationContext,
          ComponentName(this, MusicService::class.java)
      )
  }

    override fun onStart() {
        super.onStart()
        // If the connection's media controller is not ready, the connection is fetched again
        // before anything else uses it.
        if(!musicServiceConnection.isMediaControllerInit()){
            initMusicService()
        }
        // Controls are taken here only when something is already playing; otherwise
        // playbackStateObserver or a play/prepare call assigns them later.
        if(musicServiceConnection.nowPlaying.value != null
            && musicServiceConnection.isMediaControllerInit()){
            transportControls = musicServiceConnection.transportControls
        }
        // observeForever is not tied to the lifecycle, so onStop must remove these same observer
        // objects. Otherwise they would keep calling onUpdatePlayerUi on a stopped activity.
        musicServiceConnection.apply {
            playbackState.observeForever(playbackStateObserver)
            nowPlaying.observeForever(mediaMetadataObserver)
        }
    }

    override fun onStop() {
        super.onStop()
        // Cleared so that the first state delivered after the next onStart recomputes both flags
        // from scratch.
        hasAudioPrepare = false
        isGetDurationProcessing = false
        musicServiceConnection.apply {
            playbackState.removeObserver(playbackStateObserver)
            nowPlaying.removeObserver(mediaMetadataObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The subclass decides whether leaving this screen ends playback.
        if(isNeedCloseWhenExit()){
            LocalDataManger.getInstance(this).putMediaPlayIngId("")
            // transportControls is lateinit and may never have been set; reading it then throws,
            // which the catch turns into a log line so MusicData is still cleared.
            try{
                transportControls.stop()
            }catch (e:Exception){
                Log.e("IndexActivity","transportControls = null")
            }
            MusicData.clear()
        }
    }

    fun startMusic(){
        // Toggles playback. BUFFERING or PLAYING pauses and any other state plays. Nothing happens if
        // transportControls was never assigned.
        if (!this::transportControls.isInitialized) return
        // Reads the field cached by playbackStateObserver, not the connection's live value.
        val lastPlayState: Int = playbackState.state
        if (lastPlayState == PlaybackStateCompat.STATE_BUFFERING || lastPlayState == PlaybackStateCompat.STATE_PLAYING
        ) {
            transportControls.pause()
        } else {
            transportControls.play()
        }
    }

    fun stopMusic(){
        // Without the check, stopping before any controls were assigned would throw
        // UninitializedPropertyAccessException.
        if(this::transportControls.isInitialized) transportControls.stop()
    }

    /**
     * Called on every metadata update and every playback state update, with the cached state or
     * NOTHING_PLAYING filling the missing half.
     */
    protected abstract fun onUpdatePlayerUi(playbackState: PlaybackStateCompat, mediaMetadata: MediaMetadataCompat)

    open fun playAudio(id:String) {
        // Each call replaces the lifecycle-bound observer left by the previous call. It fires with
        // the current connection value and again on every later change.
        playAudioObserver?.let { musicServiceConnection.isConnected().removeObserver(it) }
        val observer = androidx.lifecycle.Observer<Boolean> { isConnect ->
                if (isConnect) {
                    val mediaItem = musicServiceConnection.nowPlaying.value

                    try{
                        transportControls = musicServiceConnection.transportControls

                        // Counts as prepared only while buffering, playing or paused; with no
                        // state yet it is false.
                        val isPrepared = musicServiceConnection.playbackState.value?.let {
                            ((it.state == PlaybackStateCompat.STATE_BUFFERING) ||
                                    (it.state == PlaybackStateCompat.STATE_PLAYING) ||
                                    (it.state == PlaybackStateCompat.STATE_PAUSED))
                        } ?: false

                        // Example: if item "a" is playing and "a" is requested, it pauses. If "a"
                        // is paused with play allowed, it resumes. Requesting "b", or "a" while
                        // stopped, goes to playFromMediaId.
                        if (isPrepared
                            && id == mediaItem?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        ) {
                            musicServiceConnection.playbackState.value?.let { playbackState ->
                                val isPlaying = (playbackState.state == PlaybackStateCompat.STATE_BUFFERING) ||
                                        (playbackState.state == PlaybackStateCompat.STATE_PLAYING)
                                // Play is allowed if the ACTION_PLAY bit is set, or if the
                                // ACTION_PLAY_PAUSE bit is set while paused.
                                val isPlayEnabled = ((playbackState.actions and PlaybackStateCompat.ACTION_PLAY) != 0L) ||
                                        (((playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L) &&
                                                (playbackState.state == PlaybackStateCompat.STATE_PAUSED))
                                when {
                                    isPlaying -> transportControls.pause()
                                    isPlayEnabled -> transportControls.play()
                                    else -> {
                                        Log.w(
                                            "player",
                                            "Playable item clicked but neither play nor pause are enabled!" +
                                                    " (mediaId=${id})"
                                        )
                                    }
                                }
                            }
                        } else {
                            transportControls.playFromMediaId(id, null)
                        }
                    } catch (e:UninitializedPropertyAccessException){
                        return@Observer
                    }
                }
            }
        playAudioObserver = observer
        musicServiceConnection.isConnected().observe(this, observer)
    }

    fun playAudio(id:String,needPause:String) {
        // Same flow as playAudio(id), but the observer does not check the connected flag, so it
        // also runs when the value is false. Uninitialized controls are then silently ignored by
        // the catch.
        playAudioPauseObserver?.let { musicServiceConnection.isConnected().removeObserver(it) }
        val observer = androidx.lifecycle.Observer<Boolean> { isConnect ->


                    try{
                        val mediaItem = musicServiceConnection.nowPlaying.value
                        transportControls = musicServiceConnection.transportControls
                        val isPrepared = musicServiceConnection.playbackState.value?.let {
                            ((it.state == PlaybackStateCompat.STATE_BUFFERING) ||
                                    (it.state == PlaybackStateCompat.STATE_PLAYING) ||
                                    (it.state == PlaybackStateCompat.STATE_PAUSED))
                        } ?: false

                        if (isPrepared
                            && id == mediaItem?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        ) {
                            musicServiceConnection.playbackState.value?.let { playbackState ->
                                val isPlaying = (playbackState.state == PlaybackStateCompat.STATE_BUFFERING) ||
                                        (playbackState.state == PlaybackStateCompat.STATE_PLAYING)
                                val isPlayEnabled = ((playbackState.actions and PlaybackStateCompat.ACTION_PLAY) != 0L) ||
                                        (((playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L) &&
                                                (playbackState.state == PlaybackStateCompat.STATE_PAUSED))
                                when {
                                    // "N" keeps the current item playing instead of pausing it
                                    isPlaying -> if (needPause != "N") transportControls.pause()
                                    isPlayEnabled -> transportControls.play()
                                    else -> {
                                        Log.w(
                                            "player",
                                            "Playable item clicked but neither play nor pause are enabled!" +
                                                    " (mediaId=${id})"
                                        )
                                    }
                                }
                            }
                        } else {
                            // A different or unprepared id starts from the beginning regardless of
                            // needPause.
                            transportControls.playFromMediaId(id, null)
                        }
                    }catch (e:UninitializedPropertyAccessException){

                    }
            }
        playAudioPauseObserver = observer
        musicServiceConnection.isConnected().observe(this, observer)
    }

    /**
     * Prepares the given media id without starting playback.
     * param isAotoPlay: currently unused.
     * */
    fun prepareAudio(id:String,isAotoPlay:Boolean) {
        // Unlike the other overloads, the body has no try/catch, so an uninitialized
        // transportControls throws out of the observer.
        prepareAudioAutoPlayObserver?.let { musicServiceConnection.isConnected().removeObserver(it) }
        val observer = androidx.lifecycle.Observer<Boolean> { isConnect ->
                if (isConnect) {
                    val mediaItem = musicServiceConnection.nowPlaying.value
                    transportControls = musicServiceConnection.transportControls
                    val isPrepared = musicServiceConnection.playbackState.value?.let {
                        ((it.state == PlaybackStateCompat.STATE_BUFFERING) ||
                                (it.state == PlaybackStateCompat.STATE_PLAYING) ||
                                (it.state == PlaybackStateCompat.STATE_PAUSED))
                    } ?: false

                    if (isPrepared
                        && id == mediaItem?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    ) {
                        musicServiceConnection.playbackState.value?.let { playbackState ->
                            val isPlaying = (playbackState.state == PlaybackStateCompat.STATE_BUFFERING) ||
                                    (playbackState.state == PlaybackStateCompat.STATE_PLAYING)
                            val isPlayEnabled = ((playbackState.actions and PlaybackStateCompat.ACTION_PLAY) != 0L) ||
                                    (((playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L) &&
                                            (playbackState.state == PlaybackStateCompat.STATE_PAUSED))
                            when {
                                // The same item is already playing, so it is left as it is.
                                isPlaying -> { }
                                // The same item that is paused or otherwise not playing is
                                // prepared again instead of resumed.
                                isPlayEnabled -> transportControls.prepareFromMediaId(
                                    id,
                                    null
                                )
                                else -> {
                                    Log.w(
                                        "player",
                                        "Playable item clicked but neither play nor pause are enabled!" +
                                                " (mediaId=${id})"
                                    )
                                }
                            }
                        }
                    } else {
                        // A different or unprepared id is prepared but not started.
                        transportControls.prepareFromMediaId(id, null)
                    }
                }
            }
        prepareAudioAutoPlayObserver = observer
        musicServiceConnection.isConnected().observe(this, observer)

    }

    fun prepareAudio(id:String) {
        // Prepares only a different or unprepared id. For the item already loaded it toggles like
        // playAudio: for example, if "a" is playing, prepareAudio("a") pauses it.
        prepareAudioObserver?.let { musicServiceConnection.isConnected().removeObserver(it) }
        val observer = androidx.lifecycle.Observer<Boolean> { isConnect ->
                if (isConnect) {
                    val mediaItem = musicServiceConnection.nowPlaying.value
                    transportControls = musicServiceConnection.transportControls
                    val isPrepared = musicServiceConnection.playbackState.value?.let {
                        ((it.state == PlaybackStateCompat.STATE_BUFFERING) ||
                                (it.state == PlaybackStateCompat.STATE_PLAYING) ||
                                (it.state == PlaybackStateCompat.STATE_PAUSED))
                    } ?: false

                    if (isPrepared
                        && id == mediaItem?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    ) {
                        musicServiceConnection.playbackState.value?.let { playbackState ->
                            val isPlaying = (playbackState.state == PlaybackStateCompat.STATE_BUFFERING) ||
                                    (playbackState.state == PlaybackStateCompat.STATE_PLAYING)
                            val isPlayEnabled = ((playbackState.actions and PlaybackStateCompat.ACTION_PLAY) != 0L) ||
                                    (((playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE) != 0L) &&
                                            (playbackState.state == PlaybackStateCompat.STATE_PAUSED))
                            when {
                                isPlaying -> transportControls.pause()
                                isPlayEnabled -> transportControls.play()
                                else -> {
                                    Log.w(
                                        "player",
                                        "Playable item clicked but neither play nor pause are enabled!" +
                                                " (mediaId=${id})"
                                    )
                                }
                            }
                        }
                    } else {
                        transportControls.prepareFromMediaId(id, null)
                    }
                }
            }
        prepareAudioObserver = observer
        musicServiceConnection.isConnected().observe(this, observer)

    }

    /**
     * Returning true makes onDestroy clear the stored playing id, stop playback and clear
     * MusicData.
     */
    protected abstract fun isNeedCloseWhenExit() :Boolean

    /**
     * Invoked from playbackStateObserver when the state becomes prepared and
     * isGetDurationProcessing allows it.
     */
    protected abstract fun onGetDuration ()

    /**
     * Caches the item and its duration, then redraws using the last cached state, which may be
     * EMPTY_PLAYBACK_STATE before any state arrives.
     */
    private val mediaMetadataObserver = Observer<MediaMetadataCompat> {
        nowPlayingMediaMeta = it
        mediaDuration = it.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        onUpdatePlayerUi(playbackState, it)
    }

    private val playbackStateObserver = Observer<PlaybackStateCompat> {

        // Lets startMusic and stopMusic work once a state arrives, even when onStart found nothing
        // playing.
        if (!this::transportControls.isInitialized && musicServiceConnection.isMediaControllerInit()) {
            transportControls = musicServiceConnection.transportControls
        }

        playbackState = it
        // Falls back to NOTHING_PLAYING so onUpdatePlayerUi always gets non-null metadata.
        val metadata = musicServiceConnection.nowPlaying.value ?: NOTHING_PLAYING
        Timber.d("--> state = ${playbackState.state}")
        hasAudioPrepare =
            (playbackState.state == PlaybackStateCompat.STATE_BUFFERING) ||
                    (playbackState.state == PlaybackStateCompat.STATE_PLAYING) ||
                    (playbackState.state == PlaybackStateCompat.STATE_PAUSED)

        onUpdatePlayerUi(playbackState, metadata)
        // onGetDuration is called before the flag is set, so a subclass that reads
        // isGetDurationProcessing inside it sees false.
        if (hasAudioPrepare && !isGetDurationProcessing) {
            onGetDuration(  )
            isGetDurationProcessing = true
        } else {
            isGetDurationProcessing = false
        }
    }

    /**
     * Logs a player action with title and action strings, under the continuous-audio event name
     * when MusicData.continuous is set, else under the small-player one.
     */
    fun smallMediaPlayControl(title:String,action:String){
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("action", action)

        if(MusicData.continuous){
            firebaseEvent("audio_continuous_view_action",bundle)
        }else{
            firebaseEvent("small_player_view_action",bundle)
        }
    }
    /**
     * Sends the bundle through FirebaseManager's analytics logging under the given event name.
     */
    private fun firebaseEvent(eventName:String,bundle: Bundle){
        FirebaseManager.getInstance(this).sendFirebaseLogEvent(
            eventName,bundle
        )
    }
}

/*
 * Runs the full-screen podcast player: it loads an episode and its album's episode list, shows the
 * title, cover and album chip, and drives MusicService through the transport controls of
 * MusicServiceConnection. Episode and list data arrive either from EpisodeListViewModel LiveData
 * or from direct Volley requests, and both paths end in bindDataToView and then
 * playAudioWhenReady, which hands the episode id to playAudio. Playback state and now-playing
 * metadata come in through observers registered in onStart and removed in onStop. While the
 * activity is started, a Runnable posted on the main handler every 100 ms extrapolates the
 * position, moves the seek bar and, for subscriber-only episodes, pauses playback past two
 * minutes. State shared with the service side lives in MusicData (episodeDatas, albumId, brand,
 * continuous, duration), which onCreate fills before playback starts, and most user actions also
 * send a log event through firebaseManager.
 */
package commonwealth.cw.com.tw.cwapp.audio

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.bumptech.glide.Glide
import com.google.gson.Gson
import commonwealth.cw.com.tw.cwapp.CustomHurlStack
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.AlbumListResponses
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeListData
import commonwealth.cw.com.tw.cwapp.audio.adapter.EpisodeListAdapter
import commonwealth.cw.com.tw.cwapp.audio.music.EMPTY_PLAYBACK_STATE
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.audio.music.MusicService
import commonwealth.cw.com.tw.cwapp.audio.music.MusicServiceConnection
import commonwealth.cw.com.tw.cwapp.audio.music.NOTHING_PLAYING
import commonwealth.cw.com.tw.cwapp.common.GsonRequest
import commonwealth.cw.com.tw.cwapp.common.UpdateDeeplinkHelper
import commonwealth.cw.com.tw.cwapp.databinding.AudioContentBinding
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.viewModel.EpisodeListViewModel
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.BranchError
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * At most one activity is exposed at a time through the companion's instance field. It is set in
 * onResume and cleared in onDestroy, and only then if it still points at this object.
 */
class EpisodeListActivity : BaseActivity() {

    /**
     * Inflated in onCreate before setupObservers and initView. Every listener and observer below
     * reaches views through this binding, so nothing that touches it may run earlier.
     */
    private lateinit var binding: AudioContentBinding
    private lateinit var firebaseManager: FirebaseManager
    private lateinit var localDataManger: LocalDataManger

    companion object {

        /**
         * Cleared only by the activity it refers to. An older player that is destroyed after a
         * newer one has resumed therefore leaves the newer reference in place.
         */
        private var instance: EpisodeListActivity? = null

        /**
         * Callable from Java as a static method. It returns null before any player has resumed and
         * after the current one is destroyed, so callers must handle null.
         */
        @JvmStatic
        fun getInstance(): EpisodeListActivity? {
            return instance
        }

        /**
         * The duration is rounded to the nearest second, then split into minutes and seconds. For
         * example, 125400 ms gives 2 minutes and round(5.4) = 5, which is "02:05".
         */
        fun timeParse(duration: Long): String {
            var time: String = ""
            val minute = (duration + 500) / 60000
            val seconds = (duration + 500) % 60000
            val second = seconds / 1000
            // Minutes are not split into hours and padding is added only below 10. For example,
            // 3,600,000 ms gives 60 minutes and 500 ms left over, which prints as "60:00".
            if (minute < 10) time += "0"
            time += "$minute:"
            if (second < 10) time += "0"
            time += second
            return time
        }
        /**
         * Delay used by checkPlaybackPosition. The runnable reposts itself through that method
         * while updatePosition is true, so the seek bar and elapsed time refresh about ten times a
         * second.
         */
        private const val POSITION_UPDATE_INTERVAL_MILLIS = 100L
        private const val REWIND = "REWIND"
        private const val FORWARD = "FORWARD"
        private const val PLAY = "PLAY"
        /**
         * Subtracted from the extrapolated position by the rewind button; FORWARD_MS is added by
         * the forward button. For example, at 40,000 ms a rewind seeks to 25,000 ms.
         */
        private const val REWIND_MS = 15000 // 15 seconds
        private const val FORWARD_MS = 30000 // 30 seconds
        /**
         * Action strings written into the "action" field of the large_player_view_action event by
         * mediaPlayControl. EVENT_NEXT and EVENT_PREVIOS are also stored in
         * MusicData.episodeSource before skipping.
         */
        const val EVENT_SPEED = "speed"
        const val EVENT_PLAY = "play"
        const val EVENT_PAUSE = "pause"
        const val EVENT_REWIND = "rewind"
        const val EVENT_FORWARD = "forward"
        const val EVENT_NEXT = "next"
        const val EVENT_PREVIOS = "previous"
        const val EVENT_FOLLOW = "follow"
        const val EVENT_UNFOLLOW = "unfollow"
    }
    /**
     * Passed on to playAudio. While it holds "N", an item that is already playing and matches the
     * requested id keeps playing instead of being paused.
     */
    private var needPause = "N"
    private var episodeId: String = ""
    private var smallAutoOpenId: String = ""
    private var largeAutoOpenId: String = ""
    /**
     * Copied from the "playMode" extra. It is used in episode requests and, when non-empty, copied
     * into MusicData.play_mode.
     */
    private var play_mode: String? = ""
    /**
     * The episode id from the "id" extra. It is the first item played, the id in share events and
     * deep-link metadata, and the id handed to the subscription screen.
     */
    private var id_2: String? = ""
    private var nextId: String = ""
    private var upId: String = ""
    private var duration = 0
    private var audioUrl: String = ""
    /**
     * Found by id in onCreate, separately from binding. It shows the list size through the
     * text_audio_total format string each time the list is replaced.
     */
    private var tvAudioTotal: TextView? = null
    /**
     * True from the moment the seek bar is touched until 500 ms after release. During that window
     * the runnable leaves the bar alone, and onProgressChanged seeks only while it is true.
     */
    private var isSeeking = false
    private var album_id: String? = ""
    /**
     * Deserialized from the "brand" extra, so it is null when the extra is absent. Its apiTag
     * becomes MusicData.brand and the album_brand query value.
     */
    private var currentBrand: Brand? = null
    /**
     * The album id last bound, or "-1" when the bound episode had no album id. bindDataToView
     * compares against it so member-album state is fetched only when the album changes.
     */
    private var currentAlbumId: String? = null
    /**
     * The most recently loaded episode. The share, deep-link and subscription paths read
     * episodeData[0] with !!, so they expect a successful load to have set this first.
     */
    private var episodeResponses: EpisodeResponses? = null
    private var episodeListAdapter: EpisodeListAdapter? = null
    private var linearLayoutManager: ContentLinearLayoutManager? = null
    /**
     * The subscriber-only dialog. It is built by showDial at the end of onCreate, and
     * setSubOnlyLogic dereferences it on position ticks, which begin only after onCreate returns.
     */
    private var mDialog: Dialog? = null
    /**
     * Set to "1" once the subscriber-only dialog has been shown, which blocks it from showing
     * again. The play, next, previous and forward controls reset it to "0".
     */
    private var subPopShow = "0"
    /**
     * Whether the current album is followed. It is updated from the view model, from the
     * member-album responses and after follow or unfollow succeeds, and it decides which request a
     * tap on the chip sends.
     */
    var isCollect: Boolean = false
    /**
     * Copied from the "isFromMyCw" extra. When true, the initial load goes through
     * getEpisodeFromMyCw instead of getEpisode.
     */
    private var isFromMyCw: Boolean = false

    private var sub_only_to_sub: Button? = null
    private var sub_only_skip: Button? = null
    /**
     * Root of the speed dialog layout. It is inflated once in initView, and the seven radio
     * buttons in it are read only when the confirm button is pressed.
     */
    private var speedDialogLin: LinearLayout? = null
    private var speedDialog: AlertDialog? = null
    private var speed_yes: Button? = null
    private var speed_no: Button? = null
    private var speedOne: RadioButton? = null
    private var speedTwo: RadioButton? = null
    private var speedThree: RadioButton? = null
    private var speedFour: RadioButton? = null
    private var speedFive: RadioButton? = null
    private var speedSix: RadioButton? = null
    private var speedSeven: RadioButton? = null

    /**
     * Sends DELETE to /member/albums with the body {"ids":[album_id]} and a bearer token, showing
     * the progress dialog until a reply arrives. A reply is treated as success only when both the
     * success flag and code "0000" hold. Success repaints the chip as unselected, clears isCollect
     * and logs EVENT_UNFOLLOW, while a network error shows a toast.
     */
    private fun deleteMemberAlbumList(album_id: String) {
        this.setProgressDialog()
        val url = CwAppApi.cw_app + "/member/albums"
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer ${localDataManger.userAccessToken}"

        Timber.d("deleteMemberAlbumList url : $url, album_id : $album_id")

        val array = JSONArray()
        array.put(album_id)
        val obj = JSONObject()
        try {
            obj.put("ids", array)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = GsonRequest(
            Request.Method.DELETE,
            url,
            GetMemberAlbumResponse::class.java,
            headers,
            obj,
            Response.Listener { response ->
                this.hideProgressDialog()
                Timber.d("deleteMemberAlbumList response : $response")

                // Any other reply, including success with another code, leaves the chip and
                // isCollect unchanged and shows no message.
                if (response.success && response.code == "0000") {
                    binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_unselect)
                    binding.tvSubChannel.setTextColor(   resources.getColor(
                        R.color.color_frame_sub_channel_unselect))
                    binding.ivSubChannelIcon.setImageDrawable(resources.getDrawable(R.drawable.sub_channel_icon_unselect))
                    isCollect = false
                    displayTitle?.let {
                        mediaPlayControl(it, EVENT_UNFOLLOW)
                    }
                }

            },
            Response.ErrorListener {
                this.hideProgressDialog()
                setToast(VolleyErrorHelper.getMessage(it, this))
                Timber.d("deleteMemberAlbumList error : \$error")
            })
        // Volley grows the timeout by timeout × multiplier on each retry, so the attempts wait 10
        // s, 20 s and 40 s before failing.
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        val stack = CustomHurlStack()
        // The request goes through a new queue built on CustomHurlStack instead of the shared
        // MySingleton queue used by the GET requests.
        Volley.newRequestQueue(this, stack).add(request)
    }


    /**
     * Acts only once the position passes 120,000 ms. It pauses and logs the pause on every tick
     * after that point, so resuming past two minutes is paused again within about 100 ms. For
     * example, position 120,050 pauses, while 119,990 does nothing.
     */
    private fun setSubOnlyLogic(currPosition: Long, d: EpisodeData) {
        if (currPosition > 120000) {
            transportControls!!.pause()
            displayTitle?.let {
                mediaPlayControl(it, EVENT_PAUSE)
            }
            // The dialog opens at most once until a control resets subPopShow, and never while it
            // is already showing.
            if (!mDialog!!.isShowing && subPopShow == "0") {
                // The dialog appears only for the episode loaded most recently. Other
                // subscriber-only items are paused without showing it.
                if (episodeResponses!!.episodeData[0].id == d.id) {
                    mDialog!!.show()
                    subPopShow = "1"
                }
            }
        }
    }

    /**
     * Fetches the transport controls the first time the controller is ready, then stores the state
     * and redraws with the current metadata, or with NOTHING_PLAYING when none has arrived. Each
     * emission also posts another position tick, which restarts the loop after the success
     * listeners cancel pending ticks.
     */
    private val playbackStateObserver = Observer<PlaybackStateCompat> {
        if (transportControls == null) {
            if (musicServiceConnection.isMediaControllerInit()) {
                transportControls = musicServiceConnection.transportControls
            }
        }
        playbackState = it
        val metadata = musicServiceConnection.nowPlaying.value ?: NOTHING_PLAYING
        updatePlayerUi(playbackState, metadata)
        checkPlaybackPosition()
        Timber.d("-----> playbackStateObserver+")
    }

    /**
     * Keeps the metadata for the item clicks and the speed event. It also keeps its duration in
     * milliseconds, which the seek bar and the progress percentage are scaled by.
     */
    private val mediaMetadataObserver = Observer<MediaMetadataCompat> {
        nowPlayingMediaMeta = it
        // MediaMetadataCompat.getLong returns 0 when the key is absent, and a duration of 0 makes
        // the runnable skip progress updates.
        mediaDuration = it.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        updatePlayerUi(playbackState, it)
        Timber.d("-----> mediaMetadataObserver+")
    }

    /**
     * Uses the application context so the connection does not hold this activity. It is called
     * again from onStart and playAudioWhenReady whenever the media controller is not yet
     * initialized.
     */
    private fun initMusicService() {
        musicServiceConnection = MusicServiceConnection.getInstance(
            applicationContext,
            ComponentName(this, MusicService::class.java)
        )
    }

    private lateinit var musicServiceConnection: MusicServiceConnection
    private var transportControls: MediaControllerCompat.TransportControls? = null
    /**
     * Starts with EMPTY_PLAYBACK_STATE, so the state checks in the click handlers and the runnable
     * need no null handling before the first emission.
     */
    private var playbackState: PlaybackStateCompat = EMPTY_PLAYBACK_STATE
    private var nowPlayingMediaMeta: MediaMetadataCompat? = null
    private var firstPlay: Boolean = false
    /**
     * True from onStart until onStop. The runnable reposts itself only while this holds, so the
     * loop ends once the activity stops.
     */
    private var updatePosition: Boolean = true
    /**
     * Bound to the main looper, so the runnable and every delayed task touch views on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var runnable: Runnable? = null
    /**
     * Zero means the duration is unknown. In that case the runnable skips the progress update,
     * which also avoids dividing by zero.
     */
    private var mediaDuration: Long = 0
    private var popupDialog: PopupDialog? = null

    /**
     * Publishes this activity through getInstance each time it returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        instance = this
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    /**
     * The order matters here. The binding and view model come before setupObservers, the intent
     * extras are copied into fields and view-model LiveData before initView creates the adapter,
     * and MusicData is filled before playback starts. The runnable is assigned after the playback
     * calls, which works because checkPlaybackPosition only posts it and the post runs after
     * onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localDataManger = LocalDataManger.getInstance(this)
        firebaseManager = FirebaseManager.getInstance(this)
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)
        binding = AudioContentBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        viewModel = ViewModelProvider(
            this,
            EpisodeListViewModel.Factory(application)
        ).get(EpisodeListViewModel::class.java)
        // Registered before the extras are pushed into the view model, so the values set below
        // reach these observers once the lifecycle starts.
        setupObservers()
        tvAudioTotal = findViewById(R.id.tv_audio_total)
        MusicData.audioType = "1"
        initMusicService()
        if (intent != null) {
            id_2 = intent.getStringExtra("id")
            play_mode = intent.getStringExtra("playMode")
            album_id = intent.getStringExtra("album_id")
            // The cast yields null when the extra is absent, but any other Serializable type
            // stored under "brand" throws ClassCastException.
            currentBrand = intent.getSerializableExtra("brand") as Brand?
            if (intent.getStringExtra("from") != null) from = intent.getStringExtra("from")!!
            if (intent.getStringExtra("need_auto_play") != null) need_auto_play =
                intent.getStringExtra("need_auto_play")!!
            Timber.d("EpisodeListActivity onCreate need_auto_play = $need_auto_play")
            isFromMyCw = intent.getBooleanExtra("isFromMyCw", false)
            // The same extras are mirrored into the view model so it can build requests and the
            // album lookups without reading the intent.
            viewModel.episodeId.value = id_2
            viewModel.albumId.value = album_id
            viewModel.playMode.value = play_mode
            viewModel.currentBrand.value = currentBrand
            viewModel.from.value = from
            viewModel.needAutoPlay.value = need_auto_play
            viewModel.isFromMyCw.value = isFromMyCw
            if (from != "push" || from != "deeplink") {
                viewModel.setEpisodeListDataFromIntent(
                    intent.getStringExtra("episodeListDatas"),
                    intent.getStringExtra("channel")
                )
            }
        }
        Timber.d("--> id=$id_2, play_mode=$play_mode, album_id=$album_id, currentBrand=$currentBrand, from=$from, isFromMyCw=$isFromMyCw")
        // Must run before the continuous branch below, which dereferences episodeListAdapter.
        initView()
        MusicData.albumId = album_id
        // Keeps an existing list, which continuous mode reuses, and creates an empty one otherwise
        // so later !! reads do not fail.
        if (MusicData.episodeDatas == null) MusicData.episodeDatas = ArrayList()
        // An empty or missing play mode leaves the previous MusicData.play_mode in place.
        if (!play_mode.isNullOrEmpty()) {
            MusicData.play_mode = play_mode.toString()
        }
        // The brand is cleared when none was passed, so an earlier screen's brand is not carried
        // into this session.
        if (currentBrand != null) {
            MusicData.brand = currentBrand!!.apiTag
        } else {
            MusicData.brand = null
        }
        // In continuous mode, the list already in MusicData is shown and id_2 starts playing at
        // once, and id_2!! throws if the "id" extra was missing. Otherwise the episode is fetched
        // each time the connection reports true.
        if (MusicData.continuous) {
            MusicData.episodeDatas?.let { viewModel.setContinuousEpisodeListData(it) }
            episodeListAdapter!!.playingId = id_2
            playAudio(id_2!!, needPause)
        } else {
            musicServiceConnection.isConnected().observe(this, Observer { isConnected ->
                if (isConnected) {
                    Timber.d("EpisodeListActivity isFromMyCw=$isFromMyCw")
                    if (isFromMyCw) {
                        viewModel.getEpisodeFromMyCw(id_2, album_id)
                    } else {
                        viewModel.getEpisode(
                            id_2,
                            album_id,
                            play_mode,
                            currentBrand?.apiTag
                        )
                    }
                }
            })
        }
        // Each tick extrapolates the current position, updates the bar and elapsed time, runs the
        // subscriber-only check and, while updatePosition is true, schedules the next tick.
        runnable = Runnable {
            // Ask our service for the current playback position for the UI.
            val playbackState = playbackState

            // While playing, the last reported position is advanced by elapsed time × speed. For
            // example, 60,000 ms reported 2,000 ms ago at speed 1.5 gives 63,000 ms, while a
            // paused or buffering state uses the stored position unchanged.
            val currPosition = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDelta =
                    SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
            } else {
                playbackState.position
            }

            if (mediaDuration != 0L && !isSeeking) {
                // The result is an integer percentage that truncates. For example, 63,000 × 100 /
                // 180,000 gives 35.
                val progress = (currPosition * 100 / (mediaDuration)).toInt()
                updateProgressBar(progress)

                if (mediaDuration > 0) binding.nowTime.text = timestampToMSS(this, currPosition)
                // Failures while building this diagnostic string, such as a null nowPlaying value
                // or an empty list, are swallowed so the tick goes on.
                try {
                    localDataManger.putTestString(
                        "Ep,"
                            + "canRead =" + localDataManger.canReadW +
                            ",musicServiceConnection.nowPlaying.id =" + musicServiceConnection.nowPlaying.value!!.getString(
                            MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                        ) +
                            ",episodeDatas!![0].id =" + MusicData.episodeDatas!![0].id +
                            ",status =" + MusicData.episodeDatas!![0].subscribe_only +
                            ",current =" + currPosition
                    )
                } catch (e: Exception) {
                }
                // When canReadW is "N", the loaded episodes are scanned for the one now playing
                // with subscribe_only "1", and each match goes to setSubOnlyLogic. Exceptions are
                // only logged.
                if (localDataManger.canReadW == "N" && MusicData.episodeDatas != null) {
                    try {
                        if (MusicData.episodeDatas!![0].id != null || musicServiceConnection.nowPlaying.value != null || musicServiceConnection.nowPlaying.value!!.getString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                            ) != null
                        ) {
                            CwLog.d(
                                "EpipTest", musicServiceConnection.nowPlaying.value!!.getString(
                                    MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                                ).toString()
                            )
                            MusicData.episodeDatas!!.forEach {
                                if (musicServiceConnection.nowPlaying.value!!.getString(
                                        MediaMetadataCompat.METADATA_KEY_MEDIA_ID
                                    ).toString() == it.id &&
                                    it.subscribe_only == "1"
                                ) {
                                    setSubOnlyLogic(currPosition, it)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        CwLog.d("sub_Only_service", e.toString())
                    }
                }
            }
            // Reposts itself only while started, so there is one chain of ticks per run unless
            // other callers post more.
            if (updatePosition)
                checkPlaybackPosition()

        }
        // Builds the subscriber-only dialog last. Position ticks run only after onCreate returns,
        // so mDialog exists before setSubOnlyLogic can read it.
        showDial()
        Timber.d("-----> altumid = ${MusicData.albumId}")
        Timber.d("-----> albumTitle = ${MusicData.albumTitle}")
    }

    /**
     * Connects the view-model LiveData to the UI and attaches the album chip's click handler.
     * Every observer is bound to this activity's lifecycle.
     */
    private fun setupObservers() {
        viewModel.episodeData.observe(this, Observer { episodeData ->
            episodeData?.let {
                bindDataToView(it)
                // The emitted episode is wrapped as a one-item response so that sharing, deep
                // links and the subscription dialog, which all read episodeData[0], see the same
                // episode that playback uses.
                episodeResponses = EpisodeResponses().apply {
                    this.episodeData = listOf(it)
                }
                playAudioWhenReady()
            }
        })

        viewModel.episodeListData.observe(this, Observer { episodeList ->
            episodeList?.let { list ->
                episodeListData = list
                // The field is replaced before the adapter is updated, because bindDataToView and
                // the item click handler read episodeListData by id and by position.
                episodeListAdapter?.addEpisodeListDatas(list)
                tvAudioTotal?.let {
                    it.text = String.format(getString(R.string.text_audio_total), list.size)
                }
                episodeListAdapter?.notifyDataSetChanged()
            }
        })

        viewModel.isLoading.observe(this, Observer { isLoading ->
            if (isLoading) {
                setProgressDialog()
            } else {
                hideProgressDialog()
            }
        })

        viewModel.errorMessage.observe(this, Observer { errorMessage ->
            errorMessage?.let {
                setToast(it)
            }
        })

        // A null value counts as not followed, and the chip is repainted from the result either
        // way.
        viewModel.isCollect.observe(this, Observer { isCollect ->
            this.isCollect = isCollect ?: false
            updateCollectionUI()
        })

        viewModel.deepLinkSwitch.observe(this, Observer { response ->
            response?.let {
                handleDeepLinkSwitch(it)
            }
        })

        // Sends a follow request when isCollect is false and an unfollow request when it is true.
        // The album id comes from the activity first and from the view model second, and a null or
        // empty id sends nothing.
        binding.layoutSubChannel.setOnClickListener {
            Timber.d("layout_sub_channel.setOnClick isCollect = $isCollect")
            val album_id = currentAlbumId ?: viewModel.currentAlbumId.value

            if (!isCollect) {
                if (!album_id.isNullOrEmpty()) {
                    viewModel.postMemberAlbumList(album_id)
                }
            } else {
                if (!album_id.isNullOrEmpty()) {
                    viewModel.deleteMemberAlbumList(album_id)
                }
            }
        }
    }

    /**
     * Applies the same background, text color and icon pairs used by the direct member-album
     * requests, switched on isCollect.
     */
    private fun updateCollectionUI() {
        if (isCollect) {
            binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_selected)
            binding.tvSubChannel.setTextColor(   resources.getColor(
                R.color.color_frame_sub_channel_selected))
            binding.ivSubChannelIcon.setImageDrawable(resources.getDrawable(R.drawable.sub_channel_icon_select))
        } else {
            binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_unselect)
            binding.tvSubChannel.setTextColor( resources.getColor(
                R.color.color_frame_sub_channel_unselect))
            binding.ivSubChannelIcon.setImageDrawable(resources.getDrawable(R.drawable.sub_channel_icon_unselect))
        }
    }

    /**
     * When the server sets the android flag to "1" and an episode is loaded, a short deep link is
     * built before sharing. Otherwise a plain share chooser opens with an empty body. The share
     * event is logged whenever the response reports success, and items[0] throws if the list is
     * empty.
     */
    private fun handleDeepLinkSwitch(response: UpdateResponses) {
        if (response.success) {
            val shareAction = response.items[0].android
            Log.d("deeplinkswitch", shareAction)
            if (shareAction == "1" && episodeResponses != null) {
                getDeepLinkUrl()
            } else {
                shareTo("範例刊物", "", "分享到")
            }
            mediaEpisodeShare(id_2, episodeResponses?.episodeData?.get(0)?.title)
        }
    }

    /**
     * Searches the paged album list (type 1) for album_id in order to show its title on the chip.
     * For example, if page 1 returns 10 items without a match, page 2 is requested; if page 2
     * returns 4 items without a match, albumPage goes back to 1 and the search stops.
     */
    fun getPodcastAlbums(
        context: Context,
        page: Int,
        album_id: String,
        ids: List<String>
    ) {
        val urlString = buildUrlWithParams(CwAppApi.cw_app + "/audio/album/list",
            mutableMapOf(
                "page" to page.toString(),
                "type" to "1"
            )
        )
        val request = GsonRequest(
            Request.Method.GET, urlString, AlbumListResponses::class.java, null,
            { response ->
                Timber.d("getPodcastAlbums album_id : $album_id")
                Timber.d("getPodcastAlbums response : $response")
                if (response.isSuccess && response.code == "0000") {

                    // Ten or more items count as a full page, which means another page may exist.
                    if (response.items.size >= 10)
                        albumPage = page + 1
                    else
                        albumPage = 1

                    var albumTitle: String? = ""
                    var hasElement = false
                    for (i in response.items) {
                        if (i.id == album_id) {
                            albumTitle = i.title
                            hasElement = true
                        }
                    }

                    Timber.d("getPodcastAlbums hasElement : $hasElement, albumTitle : $albumTitle")
                    // When the album is found, paging is reset to 1 and the title is shown. When
                    // it is not and the page was full, the request repeats with albumPage, which
                    // chains requests page by page.
                    if (hasElement) {
                        albumPage = 1
                        if (!albumTitle.isNullOrEmpty()) {
                            binding.tvSubChannel.text = albumTitle
                            binding.layoutSubChannel.visibility = View.VISIBLE
                        }

                    } else if (response.items.size >= 10) {
                        getPodcastAlbums(context, albumPage, album_id, ids)
                    }
                }
            }, {
                Timber.d("getPodcastAlbums error : \$it")
                // An error resets the page counter, so the next search starts from the first page.
                setToast(VolleyErrorHelper.getMessage(it, this))
                albumPage = 1
            })
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    /**
     * Each key and value is form-encoded with URLEncoder, so spaces become "+", and the pairs are
     * joined in map order. For example, page 2 and type 1 give base?page=2&type=1. An empty map
     * still adds a bare "?".
     */
    fun buildUrlWithParams(baseUrl: String, params: Map<String, String>): String {
        val queryParams = params.map { (key, value) ->
            "${URLEncoder.encode(key, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}" // 對 Key 和 Value 進行編碼
        }.joinToString("&")
        return "$baseUrl?$queryParams"
    }

    /**
     * Shared by every call in a chain of getPodcastAlbums requests. It holds the next page to ask
     * for and goes back to 1 when the album is found, on a short page or on an error.
     */
    var albumPage: Int = 1

    /**
     * Fetches the member's followed albums and scans every item's ids for album_id, then paints
     * the chip and sets isCollect from the result. When the episode lacked an album title, it then
     * starts the paged title search from albumPage.
     */
    private fun getMemberAlbumList(album_id: String,hasNoAlbumTitle: Boolean) {
        val url = CwAppApi.cw_app + "/member/albums"
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer ${localDataManger.userAccessToken}"


        Timber.d("getMemberAlbumList url : $url")
        Timber.d("getMemberAlbumList MusicData.brand : ${MusicData.brand}")

        val request = GsonRequest(
            Request.Method.GET,
            url,
            GetMemberAlbumResponse::class.java,
            headers,
            Response.Listener {
                Timber.d("getMemberAlbumList response : $it")

                if (it.success && it.code == "0000") {

                    // A one-element array used as a flag that the nested forEach lambdas can set.
                    // It stays false when album_id is empty.
                    val containsAlbumId = booleanArrayOf(false)
                    if (album_id.isNotEmpty()) {
                        it.items.forEach {
                            it.ids.forEach {
                                if (it == album_id) {
                                    containsAlbumId[0] = true
                                }
                            }
                        }
                    }
                    if(containsAlbumId[0]){
                        binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_selected)
                        binding.tvSubChannel.setTextColor(
                            resources.getColor(
                                R.color.color_frame_sub_channel_selected
                            )
                        )
                        binding.ivSubChannelIcon.setImageDrawable(resources.getDrawable(R.drawable.sub_channel_icon_select))
                    }else{
                        binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_unselect)
                        binding.tvSubChannel.setTextColor( resources.getColor(
                            R.color.color_frame_sub_channel_unselect))
                        binding.ivSubChannelIcon.setImageDrawable(resources.getDrawable(R.drawable.sub_channel_icon_unselect))
                    }
                    isCollect = containsAlbumId[0]
                    if(hasNoAlbumTitle){
                        Timber.d("getMemberAlbumList albumPage : $albumPage")
                        getPodcastAlbums(this, albumPage, album_id, it.items[0].ids)
                    }
                }

            },
            Response.ErrorListener {
                Timber.d("getMemberAlbumList error : \$error")
            })
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    private var displayTitle: String? = null

    /**
     * Sends POST to /member/albums with the same {"ids":[album_id]} body as the delete call. On
     * success it selects the chip, sets isCollect, shows a two-second confirmation popup and logs
     * EVENT_FOLLOW. A server failure shows the server's msg and a network error shows a toast.
     */
    private fun postMemberAlbumList(album_id: String) {
        this.setProgressDialog()
        val url = CwAppApi.cw_app + "/member/albums"
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        headers["Authorization"] = "Bearer ${localDataManger.userAccessToken}"

        Timber.d("postMemberAlbumList url : $url")
        Timber.d("postMemberAlbumList album_id : $album_id")
        val array = JSONArray()
        array.put(album_id)
        val obj = JSONObject()
        try {
            obj.put("ids", array)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val request = GsonRequest(
            Request.Method.POST,
            url,
            GetMemberAlbumResponse::class.java,
            headers,
            obj,
            Response.Listener {
                this.hideProgressDialog()
                Timber.d("postMemberAlbumList response : $it")
                if (it.success && it.code == "0000") {
                    binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_selected)
                    binding.tvSubChannel.setTextColor(
                        resources.getColor(
                            R.color.color_frame_sub_channel_selected
                        )
                    )
                    binding.ivSubChannelIcon.setImageDrawable(resources.getDrawable(R.drawable.sub_channel_icon_select))
                    isCollect = true
                    showPopup("已加至我的範例")
                    displayTitle?.let {
                        mediaPlayControl(it, EVENT_FOLLOW)
                    }
                } else {
                    setToast(it.msg)
                }
            },
            Response.ErrorListener {
                this.hideProgressDialog()
                setToast(VolleyErrorHelper.getMessage(it, this))
                Timber.d("postMemberAlbumList error : \$error")
            })
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        val stack = CustomHurlStack()
        Volley.newRequestQueue(this, stack).add(request)

    }

    /**
     * Shows a message dialog without a title that cannot be dismissed by back or an outside touch.
     * It closes itself after 2,000 ms.
     */
    private fun showPopup(str: String) {
        val dialog = Dialog(this@EpisodeListActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_msg_popup)
        val text = dialog.findViewById<TextView>(R.id.tv_msg)
        text.text = str
        // The width is 85% of the screen, for example 918 px on a 1080 px display, and the height
        // wraps the content.
        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()
        dialog.window!!.setLayout(
            width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        Handler(Looper.getMainLooper()).postDelayed({dialog.cancel()},2000)
    }

    /**
     * Restarts the position updates and reconnects if the controller was lost. It registers the
     * observers with observeForever, which stay attached until onStop removes them.
     */
    override fun onStart() {
        super.onStart()
        updatePosition = true
        if (!musicServiceConnection.isMediaControllerInit()) {
            initMusicService()
        }
        musicServiceConnection.playbackState.observeForever(playbackStateObserver)
        musicServiceConnection.nowPlaying.observeForever(mediaMetadataObserver)
        // When something is already playing, the UI is drawn at once from the controller's
        // metadata instead of waiting for the next emission. playbackState.value!! expects the
        // connection to hold a state by then.
        if (musicServiceConnection.nowPlaying.value != null) {
            if (musicServiceConnection.isMediaControllerInit()) {
                transportControls = musicServiceConnection.transportControls
                val playbackState = musicServiceConnection.playbackState.value!!
                val mediaMetadata = musicServiceConnection.mediaController.metadata
                updatePlayerUi(playbackState, mediaMetadata)
            }
        }

    }

    /**
     * Schedules a single run of the runnable after 100 ms. The returned Boolean is the result of
     * Handler.postDelayed, which is false when the looper is quitting.
     */
    private fun checkPlaybackPosition(): Boolean = handler.postDelayed({
        runnable!!.run()
    }, POSITION_UPDATE_INTERVAL_MILLIS)

    /**
     * The two-argument setProgress overload animates the move to the new value.
     */
    private fun updateProgressBar(progress: Int) {
        binding.seekProgress.setProgress(progress, true)
    }

    /**
     * Rebinds the loaded episode whose id matches the metadata, then sets the total time and the
     * play or pause icon and updates the highlighted list row. In continuous mode it also seeks to
     * the stored resume point.
     */
    private fun updatePlayerUi(
        playbackState: PlaybackStateCompat,
        mediaMetadata: MediaMetadataCompat
    ) {
        if (MusicData.episodeDatas != null) {
            MusicData.episodeDatas!!.forEach {
                if (it.id == mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                    bindDataToView(it)
                }
            }
        }
        // Buffering counts as playing, so the pause icon and the highlight stay steady while audio
        // loads.
        val isPlaying =
            playbackState.state == PlaybackStateCompat.STATE_BUFFERING || playbackState.state == PlaybackStateCompat.STATE_PLAYING
        Timber.d("-----> updatePlayerUi+")
        binding.totalTime.text =
            timestampToMSS(this, mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION))
        if (isPlaying) {
            binding.ivPlay.setImageResource(R.mipmap.btn_player_large_pause)
            // In continuous mode, each update while playing seeks to MusicData.duration until the
            // extrapolated position reaches it, and then clears it. For example, with 45,000
            // stored, the first update at 0 seeks, and a later update at about 45,000 clears the
            // value so no further seeks happen.
            if (MusicData.continuous && MusicData.duration != 0L && transportControls != null) {
                Timber.d("--> MusicData.duration = ${MusicData.duration}")
                transportControls!!.seekTo(MusicData.duration)
                val currPosition = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                    val timeDelta =
                        SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                    (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
                } else {
                    playbackState.position
                }

                if (currPosition >= MusicData.duration) {
                    MusicData.duration = 0L
                    Timber.d("--> MusicData.duration = reset")
                }
            }
            // Highlights the row for the playing id, while a paused state clears the highlight
            // only when the metadata carries a media id.
            val mediaId = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (mediaId != null) setPauseToPlay(mediaId)
        } else {
            binding.ivPlay.setImageResource(R.mipmap.btn_player_large_play)
            val mediaId = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (mediaId != null) {
                setPlayToPause()
            }
        }
    }

    /**
     * Sets up the speed label, toolbar back, seek bar, transport buttons, speed dialog, share and
     * article buttons, and the episode list with its two click callbacks.
     */
    private fun initView() {
        // Stores "1" as the speed when none is saved, so the label never shows an empty value.
        if (localDataManger.audioSpeed == "") {
            localDataManger.putAudioSpeed("1")
            binding.tvChangeSpeed.text = "${localDataManger.audioSpeed}x"
        } else {
            binding.tvChangeSpeed.text = "${localDataManger.audioSpeed}x"
        }
        binding.toolbar.setNavigationIcon(R.mipmap.icon_audio_back)
        // When the screen was opened from a push or a deeplink, back starts IndexActivity before
        // finishing; otherwise the screen just finishes. onBackPressed applies the same rule.
        binding.toolbar.setNavigationOnClickListener {
            if (from == "push" || from == "deeplink") {
                startActivity(Intent(this, IndexActivity::class.java))
                finish()
                overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out)
            } else {
                finish()
                overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out)
            }
        }
        binding.seekProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && isSeeking) {
                    // The target is mediaDuration / 100 × progress, with the integer division done
                    // first. For example, 185,550 ms at 40% gives 1,855 × 40 = 74,200 ms. Playback
                    // then resumes.
                    transportControls!!.seekTo(mediaDuration / 100 * progress)
                    transportControls!!.play()
                    return
                }
            }

            // Pauses playback and raises both seek flags, so the runnable stops overwriting the
            // bar while the user drags it.
            override fun onStartTrackingTouch(p0: SeekBar?) {
                isSeeking = true
                MusicData.seekByUser = true
                transportControls!!.pause()
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                // The flags drop 500 ms after release, and until then the runnable still skips bar
                // updates.
                handler.postDelayed({
                    isSeeking = false
                    MusicData.seekByUser = false
                }, 500)
            }
        })




        // Seeks 15 s back from the extrapolated position, computed the same way as in the
        // runnable.
        binding.rewind15sec.setOnClickListener {
            val playbackState = playbackState
            val currPosition = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDelta =
                    SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
            } else {
                playbackState.position
            }
            transportControls!!.seekTo(currPosition - REWIND_MS)
            displayTitle?.let {
                mediaPlayControl(it, EVENT_REWIND)
            }
        }

        // Clears subPopShow, so a subscriber-only dialog can appear again after a jump of 30 s
        // forward.
        binding.forward30sec.setOnClickListener {
            subPopShow = "0"
            val playbackState = playbackState
            val currPosition = if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDelta =
                    SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                (playbackState.position + timeDelta * playbackState.playbackSpeed).toLong()
            } else {
                playbackState.position
            }
            transportControls!!.seekTo(currPosition + FORWARD_MS)
            displayTitle?.let {
                mediaPlayControl(it, EVENT_FORWARD)
            }
        }
        // Records EVENT_NEXT as the episode source in MusicData before asking the service to skip.
        // The previous button does the same with EVENT_PREVIOS.
        binding.ivNext.setOnClickListener {
            subPopShow = "0"
            MusicData.episodeSource = EVENT_NEXT
            transportControls!!.skipToNext()
            displayTitle?.let {
                mediaPlayControl(it, EVENT_NEXT)
            }
        }
        binding.tvPrevious.setOnClickListener {
            subPopShow = "0"
            MusicData.episodeSource = EVENT_PREVIOS
            transportControls!!.skipToPrevious()
            displayTitle?.let {
                mediaPlayControl(it, EVENT_PREVIOS)
            }
        }
        // When playing or buffering, this pauses. Otherwise it does not send play() but reloads an
        // episode through the view model: the loaded episode whose id equals mediaPlayIngId, or
        // id_2 when no episodes are loaded. Playback then starts from the episodeData observer.
        binding.ivPlay.setOnClickListener {
            subPopShow = "0"
            if (playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                playbackState.state == PlaybackStateCompat.STATE_BUFFERING
            ) {
                transportControls!!.pause()
                displayTitle?.let {
                    mediaPlayControl(it, EVENT_PAUSE)
                }
                setPlayToPause()
            } else if (MusicData.episodeDatas != null) {
                if (MusicData.episodeDatas!!.size > 0) {
                    MusicData.episodeDatas!!.forEach {
                        if (it.id == localDataManger.mediaPlayIngId) {
                            displayTitle?.let {
                                mediaPlayControl(it, EVENT_PLAY)
                            }
                            viewModel.getEpisode(it.id, MusicData.albumId, MusicData.play_mode, MusicData.brand)
                        }
                    }
                } else {

                    displayTitle?.let {
                        mediaPlayControl(it, EVENT_PLAY)
                    }
                    viewModel.getEpisode(id_2, album_id, play_mode, currentBrand?.apiTag)
                }
            } else {
                displayTitle?.let {
                    mediaPlayControl(it, EVENT_PLAY)
                }
                viewModel.getEpisode(id_2, album_id, play_mode, currentBrand?.apiTag)
            }
        }
        // Inflated once per activity. The checked radio button decides the speed only when the
        // confirm button is pressed.
        speedDialogLin = LayoutInflater.from(this).inflate(R.layout.speed_dialo, null) as LinearLayout
        speedOne = speedDialogLin!!.findViewById<View>(R.id.speed_one) as RadioButton
        speedTwo = speedDialogLin!!.findViewById<View>(R.id.speed_two) as RadioButton
        speedThree = speedDialogLin!!.findViewById<View>(R.id.speed_three) as RadioButton
        speedFour = speedDialogLin!!.findViewById<View>(R.id.speed_four) as RadioButton
        speedFive = speedDialogLin!!.findViewById<View>(R.id.speed_five) as RadioButton
        speedSix = speedDialogLin!!.findViewById<View>(R.id.speed_six) as RadioButton
        speedSeven = speedDialogLin!!.findViewById<View>(R.id.speed_seven) as RadioButton
        speed_yes = speedDialogLin!!.findViewById<View>(R.id.yes) as Button
        speed_no = speedDialogLin!!.findViewById<View>(R.id.no) as Button
        // Playback pauses before the speed is stored and resumes after it, so play() is sent once
        // the new value is saved. When no button is checked, the pause and play still happen and
        // the speed stays unchanged.
        speed_yes!!.setOnClickListener {
            transportControls!!.pause()
            if (speedOne!!.isChecked) {
                localDataManger.putAudioSpeed("0.5")
                binding.tvChangeSpeed.text = "0.5x"
            } else if (speedTwo!!.isChecked) {
                localDataManger.putAudioSpeed("0.75")
                binding.tvChangeSpeed.text = "0.75x"
            } else if (speedThree!!.isChecked) {
                localDataManger.putAudioSpeed("1")
                binding.tvChangeSpeed.text = "1x"
            } else if (speedFour!!.isChecked) {
                localDataManger.putAudioSpeed("1.25")
                binding.tvChangeSpeed.text = "1.25x"
            } else if (speedFive!!.isChecked) {
                localDataManger.putAudioSpeed("1.5")
                binding.tvChangeSpeed.text = "1.5x"
            } else if (speedSix!!.isChecked) {
                localDataManger.putAudioSpeed("1.75")
                binding.tvChangeSpeed.text = "1.75x"
            } else if (speedSeven!!.isChecked) {
                binding.tvChangeSpeed.text = "2x"
                localDataManger.putAudioSpeed("2")
            }

            // 播出新的變速
            transportControls!!.play()

            displayTitle?.let {
                mediaPlayControl(it, EVENT_SPEED)
            }
            // The event needs the media id and display title from the current metadata, and the !!
            // on each throws if either key is missing.
            if (nowPlayingMediaMeta != null) {
                mediaSpeedChange(
                    nowPlayingMediaMeta!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!,
                    "podcast",
                    nowPlayingMediaMeta!!.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)!!,
                    localDataManger.audioSpeed!!
                )
            }
            speedDialog!!.dismiss()
        }
        speed_no!!.setOnClickListener { speedDialog!!.dismiss() }
        // The dialog wraps the inflated layout and is reused for each tap on the speed label.
        speedDialog = AlertDialog.Builder(this).setView(speedDialogLin).create()
        binding.tvChangeSpeed.setOnClickListener {
            speedDialog!!.show()
        }
        // The reply arrives through the deepLinkSwitch observer, which calls handleDeepLinkSwitch.
        binding.ivShare.setOnClickListener {
            viewModel.getDeepLinkSwitch_2()
        }
        // Opens EpisodeContentActivity for the item now playing. nowPlaying.value!! throws if the
        // connection has not emitted anything yet.
        binding.ivArticle.setOnClickListener {
            val intent = Intent(this, EpisodeContentActivity::class.java)
            if (musicServiceConnection.nowPlaying.value!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
                intent.putExtra(
                    "id",
                    musicServiceConnection.nowPlaying.value!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                )
                startActivity(intent)
            }
        }
        linearLayoutManager = ContentLinearLayoutManager(this)
        linearLayoutManager!!.orientation = LinearLayoutManager.VERTICAL
        binding.podcastList.layoutManager = linearLayoutManager
        episodeListAdapter = EpisodeListAdapter(binding.podcastList, this)
        binding.podcastList.adapter = episodeListAdapter
        // Tapping a row leaves continuous mode. A tap on the current item toggles play and pause;
        // any other row pauses and loads the activity's list entry at that position. The adapter
        // is redrawn in every case.
        episodeListAdapter!!.setOnItemClickListener { v2: View?, position: Int, episodeListData: EpisodeListData ->
            if (MusicData.continuous) {
                MusicData.continuous = false
                MusicData.isContinuousPlayed = true
            }
            if (nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == episodeListData.id) {
                if (playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                    playbackState.state == PlaybackStateCompat.STATE_BUFFERING
                ) {
                    transportControls!!.pause()
                    displayTitle?.let {
                        mediaPlayControl(it, EVENT_PAUSE)
                    }
                } else {
                    transportControls!!.play()
                    displayTitle?.let {
                        mediaPlayControl(it, EVENT_PLAY)
                    }
                }
            } else {
                // The id comes from this.episodeListData at the tapped position, not from the
                // callback's argument, so the two must stay in the same order.
                transportControls!!.pause()
                viewModel.getEpisode(
                    this.episodeListData!![position].id,
                    album_id,
                    play_mode,
                    currentBrand?.apiTag)
            }
            episodeListAdapter!!.notifyDataSetChanged()
        }
        // Follows the same rules as the row click, but takes the id from the callback's argument
        // and does not redraw the adapter itself.
        episodeListAdapter!!.setPlayClickListener { v1: View?, position: Int, episodeListData: EpisodeListData ->
            Timber.d("episodeListAdapter!!.setPlayClickListener, position: $position, episodeListData: $episodeListData")
            if (MusicData.continuous) {
                MusicData.continuous = false
                MusicData.isContinuousPlayed = true
            }
            var it = nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (it == episodeListData.id) {
                Timber.d("episodeListAdapter!!.setPlayClickListener, 1 it: $it, episodeListData.id: ${episodeListData.id}, nowPlayingMediaMeta: ${nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}")
                if (playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
                    playbackState.state == PlaybackStateCompat.STATE_BUFFERING
                ) {
                    transportControls!!.pause()
                    displayTitle?.let {
                        mediaPlayControl(it, EVENT_PAUSE)
                    }
                } else {
                    transportControls!!.play()
                    displayTitle?.let {
                        mediaPlayControl(it, EVENT_PLAY)
                    }
                }
            } else {
                Timber.d("episodeListAdapter!!.setPlayClickListener, 2 it: $it, episodeListData.id: ${episodeListData.id}, nowPlayingMediaMeta: ${nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}")
                transportControls!!.pause()
                viewModel.getEpisode(
                    episodeListData.id,
                    album_id,
                    play_mode,
                    currentBrand?.apiTag
                )
            }
        }
    }

    /**
     * Shows the album chip only when a matching list entry has an album title, and copies album
     * titles onto MusicData.episodeDatas by id. It fetches member-album state when the album
     * changes, then sets the title and cover.
     */
    private fun bindDataToView(episodeData: EpisodeData) {
        Log.d("episodeData", "bindDataToView+")
        Log.d("episodeData", "episodeData = $episodeData")

        // Hidden first, so an episode without an album title never keeps the previous episode's
        // chip.
        binding.layoutSubChannel.visibility = View.GONE
        if (episodeListData!!.size > 0) {
            for (i in 0 until episodeListData!!.size) {
                if (episodeListData!![i].id.equals(episodeData.id)) {
                    if (episodeListData!![i].album_title != null && episodeListData!![i].album_title.length > 0) {
                        Timber.d("episodeListData!![i] = ${episodeListData!![i]}")
                        if (episodeListData!![i].album_title != null && episodeListData!![i].album_title.length > 0) {
                            binding.layoutSubChannel.visibility = View.VISIBLE
                            binding.tvSubChannel.text = episodeListData!![i].album_title
                        }
                    }
                }
            }
            // Every pair of MusicData.episodeDatas and the list is compared by id. A matching list
            // entry overwrites the album_title of the MusicData entry.
            if (MusicData.episodeDatas != null) {
                MusicData.episodeDatas!!.forEach {
                    episodeListData!!.forEach { item ->
                        if (it.id == item.id) {
                            Timber.d("bindDataToView it.id = ${it.id}, item.album_title = ${item.album_title}")
                            it.album_title = item.album_title
                        }
                    }
                }
            }
        }
        Timber.d("bindDataToView episodeData playmode $play_mode")

        // The String?.equals extension handles null, so the initial null currentAlbumId differs
        // from any id and triggers the fetch. For example, binding album "A12" twice fetches once.
        if (episodeData.album_id != null && episodeData.album_id.isNotEmpty() && (currentAlbumId.equals(
                ""
            ) || !currentAlbumId.equals(
                episodeData.album_id
            ))
        ) {
            Timber.d("bindDataToView episodeData.album_id = ${episodeData.album_id}")
            Timber.d("bindDataToView currentAlbumId = ${episodeData.album_title}")

            currentAlbumId = episodeData.album_id
            viewModel.updateCurrentAlbumId(episodeData.album_id)
            viewModel.getMemberAlbumList(episodeData.album_id, episodeData.album_title.isNullOrEmpty())
        } else if (episodeData.album_id == null) {
            currentAlbumId = "-1"
            viewModel.updateCurrentAlbumId("-1")
            viewModel.getEpisode(episodeData.id, album_id, play_mode, currentBrand?.apiTag)
        }

        displayTitle = episodeData.title
        // Subscriber-only episodes get a red HTML font label in front of the title, rendered with
        // Html.fromHtml in legacy mode.
        if (episodeData.subscribe_only == "1") {
            val text =
                "<font color='#9b0505'>訂戶限定｜</font>$displayTitle"
            binding.tvTitle.text = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            binding.tvTitle.text = displayTitle
        }
        // Shows the placeholder cover drawable when the image cannot be loaded.
        Glide.with(this).load(episodeData.album_image_url)
            .error(getDrawable(R.mipmap.album_cover_audio_loog)!!)
            .into(binding.img)
    }

    /**
     * Requests the episode with play_mode=-1, adding the activity's album_id when it is non-empty.
     * The reply goes to cwEpisodeSuccessListener, and a null or empty id sends nothing.
     */
    private fun getEpisode(id: String?) {
        if (id == null || id == "") {
            return
        }
        val url: String = if (!album_id.isNullOrEmpty()) {
            CwAppApi.cw_app + "/audio/episode?id=" + id + "&album_id=" + album_id + "&play_mode=-1"
        } else {
            CwAppApi.cw_app + "/audio/episode?id=" + id + "&play_mode=-1"
        }
        Timber.d("---> getEpisode url = $url")
        val request = JsonObjectRequest(
            Request.Method.GET, url, null, cwEpisodeSuccessListener,
            episodeErrorListener
        )
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    /**
     * The parameters shadow the album_id and play_mode fields, while the brand still comes from
     * the field. The reply goes to episodeSuccessListener.
     */
    private fun getEpisode(id: String?, album_id: String?, play_mode: String?) {
        if (id == null || id == "") {
            return
        }
        // This local holds the query fragment, not a Brand, and stays empty when no brand was
        // passed.
        var currentBrand = ""
        if (this.currentBrand != null) {
            currentBrand = "&album_brand=${this.currentBrand!!.apiTag}"
        }
        val url: String = if (!album_id.isNullOrEmpty()) {
            CwAppApi.cw_app + "/audio/episode?id=" + id + "&album_id=" + album_id + "&play_mode=" + play_mode + currentBrand
        } else {
            CwAppApi.cw_app + "/audio/episode?id=" + id + "&play_mode=" + play_mode + currentBrand
        }
        Timber.d("---> getEpisode url = $url")
        val request = JsonObjectRequest(
            Request.Method.GET,
            url,
            null,
            episodeSuccessListener,
            episodeErrorListener
        )
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    private var need_auto_play: String = ""
    /**
     * Retries every 500 ms until the media controller is initialized, calling initMusicService
     * again on each attempt, then plays the first episode of episodeResponses. It expects
     * episodeResponses to be set.
     */
    private fun playAudioWhenReady() {
        Timber.d("---> playAudioWhenReady episodeResponses!!.episodeData[0].id = ${episodeResponses!!.episodeData[0].id}")
        // If the controller never initializes, this keeps rescheduling itself without a limit.
        if (!musicServiceConnection.isMediaControllerInit()) {
            initMusicService()
            Handler(Looper.getMainLooper()).postDelayed({
                playAudioWhenReady()
            }, 500)
            return
        }
        Timber.d("---> playAudioWhenReady episodeResponses!!.episodeData[0].id = ${episodeResponses!!.episodeData[0].id}")
        val id = episodeResponses!!.episodeData[0].id
        playAudio(id, needPause)
    }

    private var from: String = ""
    private var connectedObserver: Observer<Boolean>? = null

    /**
     * Hands the episode id to the service. The current controller is fetched again on every
     * emission, because the connection may have been rebuilt since the last call.
     */
    fun playAudio(id: String, needPause: String) {
        // Each call replaces the previous observer on isConnected bound to this activity. The
        // current one reruns this block whenever the connection state is emitted.
        connectedObserver?.let { musicServiceConnection.isConnected().removeObserver(it) }
        musicServiceConnection.isConnected().observe(this, Observer<Boolean> { isConnected ->
            Timber.d("---> playAudio id = $id, needPause = $needPause")
            val isPlaying = musicServiceConnection.nowPlaying.value
            transportControls = musicServiceConnection.transportControls
            Timber.d("---> playAudio nowPlaying = ${isPlaying?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)} id = $id")
            val currentPlaybackState = musicServiceConnection.playbackState.value
            // The session already in the service is reused only when it holds this exact id and is
            // paused, playing or buffering. Any other state, including none at all, goes to the
            // prepare or play branch below.
            if (currentPlaybackState != null && (currentPlaybackState.state == PlaybackStateCompat.STATE_PAUSED ||
                        currentPlaybackState.state == PlaybackStateCompat.STATE_PLAYING ||
                        currentPlaybackState.state == PlaybackStateCompat.STATE_BUFFERING) &&
                id == (isPlaying?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
            ) {
                val pbState = musicServiceConnection.playbackState.value
                if (pbState != null) {
                    if (pbState.state == PlaybackStateCompat.STATE_PLAYING ||
                        pbState.state == PlaybackStateCompat.STATE_BUFFERING
                    ) {
                        // When the item is already playing, it is paused only if the caller asked
                        // for it, which means any value other than "N".
                        if (needPause != "N") {
                            transportControls!!.pause()
                            setPlayToPause()
                        }
                    } else if (pbState.actions and PlaybackStateCompat.ACTION_PLAY != 0L ||
                        pbState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L &&
                        pbState.state == PlaybackStateCompat.STATE_PAUSED
                    ) {
                        // Reached when ACTION_PLAY is enabled, or when ACTION_PLAY_PAUSE is
                        // enabled and the state is paused. The infix and binds tighter than !=,
                        // and && tighter than ||.
                        transportControls!!.play()

                        setPauseToPlay(id)
                    } else {
                        Log.w(
                            "player", "Playable item clicked but neither play nor pause are enabled!"
                                    + " (mediaId=" + id + ")"
                        )
                    }
                }
            } else {
                // toBoolean is true only for "true", in any case. So an empty need_auto_play, or
                // an entry from a push or a deeplink, only prepares the item without starting it.
                Timber.d("---> playAudio prepareFromMediaId need_auto_play=$need_auto_play from=$from")
                if (need_auto_play.toBoolean() &&
                    (from != "push" && from != "deeplink")
                ) {
                    Timber.d("---> playAudio prepareFromMediaId need_auto_play=$need_auto_play id=$id")
                    transportControls!!.playFromMediaId(id, null)
                    setPauseToPlay(id)
                } else {
                    // Loads the item into the service without playing it, and the list shows
                    // nothing highlighted.
                    transportControls!!.prepareFromMediaId(id, null)
                    setPlayToPause()
                }
            }
        }.also { connectedObserver = it })
    }

    /**
     * Marks the given id as playing in the adapter and redraws the whole list.
     */
    private fun setPauseToPlay(it: String) {
        episodeListAdapter!!.playingId = it
        episodeListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Clears the playing mark and redraws the whole list.
     */
    private fun setPlayToPause() {
        episodeListAdapter!!.playingId = null
        episodeListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Marks the view type as "small", stops the tick loop and removes the observers that onStart
     * registered with observeForever.
     */
    override fun onStop() {
        super.onStop()

        MusicData.episodeViewType = "small"
        // Stop updating the position
        updatePosition = false
        // Remove the observer
        musicServiceConnection.playbackState.removeObserver(playbackStateObserver)
        musicServiceConnection.nowPlaying.removeObserver(mediaMetadataObserver)
    }

    private fun firebaseEvent(event: String, mp: Bundle) {
        firebaseManager.sendFirebaseLogEvent(event, mp)
    }

    /**
     * Fetches the deep-link flag with a direct request and handles the reply in successListener.
     * The share button uses the view-model path instead.
     */
    protected fun getDeepLinkSwitch() {
        this.setProgressDialog()
        val url = CwAppApi.cw_app + "/deeplink"
        val request = JsonObjectRequest(
            Request.Method.GET, url, null, successListener,
            errorListener
        )
        request.retryPolicy = DefaultRetryPolicy(10000, 2, 1f)
        MySingleton.getInstance(this).addToRequestQueue(request)
    }

    /**
     * Makes the same choice as handleDeepLinkSwitch, but it does not check whether an episode is
     * loaded, so the share event reads episodeResponses!! directly.
     */
    private val successListener = Response.Listener { response: JSONObject ->
        hideProgressDialog()
        val updateResponses: UpdateResponses =
            Gson().fromJson(response.toString(), UpdateResponses::class.java)
        if (updateResponses.success) {
            val shareAction = updateResponses.items[0].android
            Log.d("deeplinkswitch", shareAction)
            if (shareAction == "1") {
                getDeepLinkUrl()
            } else {
                shareTo("範例刊物", "", "分享到")
            }
            mediaEpisodeShare(id_2, episodeResponses!!.episodeData[0].title)
        }
    }

    private val errorListener = Response.ErrorListener {
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(it, this))
    }

    /**
     * Describes the first loaded episode with audio_id set to id_2 and type "6", then asks the
     * Branch library for a short link asynchronously. Sharing and the deeplink update happen in
     * the callback.
     */
    private fun getDeepLinkUrl() {
        val branchUniversalObject = BranchUniversalObject()
            .setCanonicalIdentifier("Android_CWApp")
            .setTitle(episodeResponses!!.episodeData[0].title)
            .setContentDescription(episodeResponses!!.episodeData[0].description)
            .setContentImageUrl(episodeResponses!!.episodeData[0].album_image_url)
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(
                ContentMetadata()
                    .addCustomMetadata("audio_id", id_2)
                    .addCustomMetadata("type", "6")
                    .addCustomMetadata("share_url", "")
            )
        // The "\$" escapes keep Kotlin from interpolating, so the control keys are the literal
        // $desktop_url, $ios_url, $ipad_url and $android_url.
        val linkProperties = LinkProperties()
            .setChannel("Android_CWApp")
            .setFeature("sharing")
            .setCampaign("")
            .addControlParameter("\$desktop_url", "")
            .addControlParameter(
                "\$ios_url",
                "https://itunes.apple.com/tw/app/example-app/id0000000000?mt=8"
            )
            .addControlParameter(
                "\$ipad_url",
                "https://itunes.apple.com/tw/app/example-app/id0000000000?mt=8"
            )
            .addControlParameter(
                "\$android_url",
                "https://play.google.com/store/apps/details?id=com.example.placeholder"
            )
            .addControlParameter("\$always_deeplink", "false")
        branchUniversalObject.generateShortUrl(
            this,
            linkProperties
        ) { url: String?, _: BranchError? ->
            Log.d("deeplink", "-----> url = $url")
            // When no URL comes back, nothing is shared and no update is sent.
            if (url == null) return@generateShortUrl
            shareTo(
                "範例刊物",
                "https://www.publisher.example/applink/app/" + url!!.split("/".toRegex())
                    .toTypedArray()[3],
                "分享到"
            )
            // Reports the generated link with the episode's title, description and image and type
            // "6". id_2!! throws if the activity was opened without an id.
            val updateDeeplinkHelper = UpdateDeeplinkHelper()
            updateDeeplinkHelper.updateDeeplink(
                this,
                url,
                "",
                episodeResponses!!.episodeData[0].title,
                "6",
                id_2!!,
                "",
                episodeResponses!!.episodeData[0].description,
                episodeResponses!!.episodeData[0].album_image_url
            )

        }
    }

    /**
     * Sends a text/plain ACTION_SEND through a chooser, so the user picks the target app.
     */
    private fun shareTo(subject: String, body: String, chooserTitle: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        shareIntent.putExtra(Intent.EXTRA_TEXT, body)
        startActivity(Intent.createChooser(shareIntent, chooserTitle))
    }

    /**
     * Logs an "episode_share" event with the given id and title. Either value may be null.
     */
    private fun mediaEpisodeShare(id: String?, title: String?) {
        val mp = Bundle()
        mp.putString("id", id)
        mp.putString("title", title)
        firebaseEvent("episode_share", mp)
    }

    /**
     * Logs "speed_change" with the id, type, title, speed and a brand label. The brand is the
     * title_audio_second string for BRAND_CW_SECOND and title_audio for any other brand or none.
     */
    private fun mediaSpeedChange(
        id: String,
        type: String,
        title: String,
        speed_type: String
    ) {
        val mp = Bundle()
        mp.putString("id", id)
        mp.putString("type", type)
        mp.putString("title", title)
        // Whole-number speeds get one decimal place, so "1" becomes "1.0" and "2" becomes "2.0",
        // while fractional values such as "1.25" are logged as stored.
        if (speed_type.toFloat() % 1 == 0f) {
            val formater = DecimalFormat("#.0")
            mp.putString("speed_type", formater.format(speed_type.toFloat()))
        } else {
            mp.putString("speed_type", speed_type)
        }
        val brand: String =
            if (currentBrand == Brand.BRAND_CW_SECOND) getString(R.string.title_audio_second) else getString(
                R.string.title_audio
            )
        mp.putString("brand", brand)
        firebaseEvent("speed_change", mp)
    }

    /**
     * Logs a "large_player_view_action" event with the episode title and one of the EVENT_ action
     * strings.
     */
    fun mediaPlayControl(title: String, action: String) {
        val mp = Bundle()
        mp.putString("title", title)
        mp.putString("action", action)
        firebaseEvent("large_player_view_action", mp)
    }

    /**
     * Floors to whole seconds, unlike timeParse, which rounds. For example, 83,900 ms gives 83 s,
     * formatted with 1 and 23 through the duration_format resource.
     */
    fun timestampToMSS(context: Context, position: Long): String {
        val second = Math.floor(position.div(1000.toDouble())).toInt()
        // mm:ss => 01:23
        val mm = second / 60
        val ss = second - 60 * mm
        // Negative positions, which a rewind near the start can report, show the duration_zero
        // string instead.
        if (position < 0L) return context.getString(R.string.duration_zero)
        return String.format(context.getString(R.string.duration_format), mm, ss)
    }

    /**
     * Builds the full-width subscriber-only dialog, which back or an outside touch can dismiss.
     * Its subscribe button opens SubscriptionActivity, and its skip button only closes it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun showDial() {

        mDialog = Dialog(this)
        mDialog!!.setContentView(R.layout.dialog_sub_only)
        mDialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mDialog!!.setCancelable(true)
        mDialog!!.setCanceledOnTouchOutside(true)
        sub_only_to_sub = mDialog!!.findViewById(R.id.sub_only_to_sub)
        sub_only_skip = mDialog!!.findViewById(R.id.sub_only_skip)
        sub_only_to_sub!!.setOnClickListener { v1: View? ->
            var intent = Intent(this@EpisodeListActivity, SubscriptionActivity::class.java)
            // If id_2 or the loaded episode is missing, the exception is swallowed and
            // SubscriptionActivity still opens, just without these extras.
            try {
                intent = prepareIntent(
                    id_2!!,
                    episodeResponses!!.episodeData[0].description,
                    "",
                    episodeResponses!!.episodeData[0].title,
                    "pay",
                    intent,
                    "podcast"
                )
            } catch (ignore: java.lang.Exception) {
            }
            startActivity(intent)
            mDialog!!.dismiss()
        }
        sub_only_skip!!.setOnClickListener { v1: View? -> mDialog!!.dismiss() }
    }

    /**
     * Writes the arguments into the given intent and returns that same intent. The url argument is
     * stored under "reference" and imageId under "channel"; the other keys match the argument
     * names.
     */
    private fun prepareIntent(
        episodeId: String,
        url: String,
        imageId: String,
        title: String,
        status: String,
        intent: Intent,
        source: String
    ): Intent {
        intent.putExtra("source", source)
        intent.putExtra("id", episodeId)
        intent.putExtra("reference", url)
        intent.putExtra("channel", imageId)
        intent.putExtra("title", title)
        intent.putExtra("status", status)
        return intent
    }

    /**
     * Same rule as the toolbar back button: entries from a push or a deeplink go to IndexActivity
     * first.
     */
    override fun onBackPressed() {
        if (from == "push" || from == "deeplink") {
            startActivity(Intent(this, IndexActivity::class.java))
            finish()
            overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out)
        } else {
            finish()
            overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out)
        }
    }

    override fun getIsOnboarding(): Boolean {
        return false
    }

    /**
     * Assigned in onCreate before setupObservers, which reads it at once.
     */
    private lateinit var viewModel: EpisodeListViewModel
    /**
     * Starts as an empty list, so bindDataToView's !! reads succeed and the success listeners can
     * add a single fallback row.
     */
    private var episodeListData: MutableList<EpisodeListData>? = ArrayList();
    /**
     * On code "0000" this binds the episode, records it in MusicData, cancels pending ticks, marks
     * the episode as playing, fills the list (with one built row when it is empty) and starts
     * playback. Any other code shows a toast that includes the code. MusicData.isFromMyCw is set
     * to false here.
     */
    private val episodeSuccessListener = Response.Listener { response: JSONObject? ->
        val br = Gson().fromJson(response.toString(), EpisodeResponses::class.java)
        episodeResponses = br
        if (episodeResponses!!.code.equals("0000") && episodeResponses!!.episodeData[0] != null) {
            Timber.d("EpisodeListActivity response=$response")
            bindDataToView(episodeResponses!!.episodeData[0])
            // MusicData.episodeDatas is replaced only when a different episode arrives, so
            // reloading the item already playing keeps the existing queue.
            if (nowPlayingMediaMeta == null ||
                nowPlayingMediaMeta!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != episodeResponses!!.episodeData[0].id
            ) {
                Timber.d("---> flow 4 EpisodeListActivity response= = ${episodeResponses!!.episodeData[0].title}")
                MusicData.episodeDatas = ArrayList()
                MusicData.episodeDatas!!.add(episodeResponses!!.episodeData[0])
                Timber.d("---> resp = ${episodeResponses!!.episodeData[0].title}")
                for (resp in MusicData.episodeDatas!!) {
                    Timber.d("EpisodeListActivity MusicData.episodeDatas = $resp")
                }
            }
            // The view type, the source (from) and the isFromMyCw flag are stored in MusicData on
            // every successful load.
            MusicData.episodeViewType = "large"
            MusicData.episodeSource = from
            MusicData.isFromMyCw = false
            // Pending ticks are cancelled here. The next playbackStateObserver emission posts a
            // fresh tick, which restarts the loop.
            if (runnable != null) {
                handler.removeCallbacks(runnable!!)
            }
            episodeListAdapter!!.playingId = episodeResponses!!.episodeData[0].id
            // When the list already has rows, the adapter is given the whole list again; otherwise
            // a single row is built from the episode.
            if (episodeListData != null && episodeListData!!.size > 0) {
                Timber.d("episodeListData  size size = ${episodeListData!!.size}")
                for (ep in episodeListData!!) {
                    Timber.d("episodeListData  = $ep")
                }
                episodeListAdapter!!.addEpisodeListDatas(episodeListData!!)
                tvAudioTotal!!.text = String.format(
                    getString(R.string.text_audio_total),
                    episodeListData!!.size
                )
            } else {
                // The built row copies id, title, publish time, type and subscription flag, and
                // duration is empty. album_title is set to an empty string only for entries from a
                // push or a deeplink.
                val episodeListData = EpisodeListData()
                episodeListData.id = episodeResponses!!.episodeData[0].id
                if (from == "push" || from == "deeplink") { // 沒有檔單
                    episodeListData.album_title = ""
                }
                episodeListData.title = episodeResponses!!.episodeData[0].title
                episodeListData.duration = ""
                episodeListData.publish_time = episodeResponses!!.episodeData[0].publish_time
                episodeListData.type = episodeResponses!!.episodeData[0].type
                episodeListData.subscribe_only =
                    episodeResponses!!.episodeData[0].subscribe_only
                this.episodeListData!!.add(episodeListData)
                Timber.d("episodeListData  size size = ${this.episodeListData!!.size}")
                episodeListAdapter!!.addEpisodeListDatas(this.episodeListData!!)
                tvAudioTotal!!.text = String.format(
                    getString(R.string.text_audio_total),
                    this.episodeListData!!.size
                )
            }
            episodeListAdapter!!.notifyDataSetChanged()
            playAudioWhenReady()
        } else if (episodeResponses != null) {
            setToast("系統發生錯誤,請稍後再試! [" + episodeResponses!!.code + "]")
        }
    }

    /**
     * Same flow as episodeSuccessListener, but it serves the single-argument getEpisode.
     */
    private val cwEpisodeSuccessListener = Response.Listener { response: JSONObject ->
        val br = Gson().fromJson(response.toString(), EpisodeResponses::class.java)
        episodeResponses = br
        if (episodeResponses!!.code.equals("0000") && episodeResponses!!.episodeData[0] != null) {
            Timber.d("EpisodeListActivity response=$response")
            bindDataToView(episodeResponses!!.episodeData[0])
            if (nowPlayingMediaMeta == null ||
                nowPlayingMediaMeta!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != episodeResponses!!.episodeData[0].id
            ) {
                Timber.d("---> flow 4 EpisodeListActivity response= = ${episodeResponses!!.episodeData[0].title}")
                MusicData.episodeDatas = ArrayList()
                MusicData.episodeDatas!!.add(episodeResponses!!.episodeData[0])
                Timber.d("---> resp = ${episodeResponses!!.episodeData[0].title}")
                for (resp in MusicData.episodeDatas!!) {
                    Timber.d("EpisodeListActivity MusicData.episodeDatas = $resp")
                }
            }
            MusicData.episodeViewType = "large"
            MusicData.episodeSource = from
            // The only difference from episodeSuccessListener: MusicData.isFromMyCw is set to
            // true.
            MusicData.isFromMyCw = true
            if (runnable != null) {
                handler.removeCallbacks(runnable!!)
            }
            episodeListAdapter!!.playingId = episodeResponses!!.episodeData[0].id
            if (episodeListData != null && episodeListData!!.size > 0) {
                Timber.d("episodeListData  size size = ${episodeListData!!.size}")
                for (ep in episodeListData!!) {
                    Timber.d("episodeListData  = $ep")
                }
                episodeListAdapter!!.addEpisodeListDatas(episodeListData!!)
                tvAudioTotal!!.text = String.format(
                    getString(R.string.text_audio_total),
                    episodeListData!!.size
                )
            } else {
                val episodeListData = EpisodeListData()
                episodeListData.id = episodeResponses!!.episodeData[0].id
                if (from == "push" || from == "deeplink") { // 沒有檔單
                    episodeListData.album_title = ""
                }
                episodeListData.title = episodeResponses!!.episodeData[0].title
                episodeListData.duration = ""
                episodeListData.publish_time = episodeResponses!!.episodeData[0].publish_time
                episodeListData.type = episodeResponses!!.episodeData[0].type
                episodeListData.subscribe_only =
                    episodeResponses!!.episodeData[0].subscribe_only
                this.episodeListData!!.add(episodeListData)
                Timber.d("episodeListData  size size = ${this.episodeListData!!.size}")
                episodeListAdapter!!.addEpisodeListDatas(this.episodeListData!!)
                tvAudioTotal!!.text = String.format(
                    getString(R.string.text_audio_total),
                    this.episodeListData!!.size
                )
            }
            episodeListAdapter!!.notifyDataSetChanged()
            playAudioWhenReady()
        } else if (episodeResponses != null) {
            setToast("系統發生錯誤,請稍後再試! [" + episodeResponses!!.code + "]")
        }
    }

    /**
     * Failed episode requests only hide the progress dialog. No message is shown and the screen
     * keeps its previous state.
     */
    private val episodeErrorListener = Response.ErrorListener {
        hideProgressDialog()
    }
}

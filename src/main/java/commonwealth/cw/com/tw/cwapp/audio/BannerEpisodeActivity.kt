/*
 * Shows the full-screen player for one podcast episode and keeps it in step with the shared media
 * session. onCreate reads the episode id, album id, play mode, brand and source from the launching
 * intent and copies them into the shared MusicData state. It then either plays at once, when
 * continuous playback is on, or asks BannerEpisodeViewModel for the episode. The view model
 * answers through listener objects installed in initView; their success path binds the episode to
 * the views, records it in MusicData.episodeDatas and calls playAudio, which drives playback only
 * through transportControls. Player callbacks redraw the play icon, title, times and seek bar,
 * while sharing, following an album and changing speed each run a request or dialog and log an
 * analytics event.
 */
package commonwealth.cw.com.tw.cwapp.audio

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.bumptech.glide.Glide
import com.google.gson.Gson

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentSingleActivity
import commonwealth.cw.com.tw.cwapp.Article.InterestAdapter
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity
import commonwealth.cw.com.tw.cwapp.Model.Article
import commonwealth.cw.com.tw.cwapp.MySingleton
import commonwealth.cw.com.tw.cwapp.R
import commonwealth.cw.com.tw.cwapp.Responses.AlbumListResponses
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData
import commonwealth.cw.com.tw.cwapp.Responses.data.ExternalLinks
import commonwealth.cw.com.tw.cwapp.Responses.data.UpdateItemDate
import commonwealth.cw.com.tw.cwapp.audio.adapter.ContactAdapter
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData
import commonwealth.cw.com.tw.cwapp.common.UpdateDeeplinkHelper
import commonwealth.cw.com.tw.cwapp.databinding.ActivityBannerEpisodeBinding
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity
import commonwealth.cw.com.tw.cwapp.home.CwAppApi
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger
import commonwealth.cw.com.tw.cwapp.home.Util.Utility
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper
import commonwealth.cw.com.tw.cwapp.viewModel.BannerEpisodeViewModel
import commonwealth.cw.com.tw.cwapp.viewModel.OnBannerEpisodeClickListener
import commonwealth.cw.com.tw.cwapp.viewModel.OnDeleteMemberAlbumClickListener
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetEpisodeClickListener
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetMemberAlbumListListener
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetPodcastAlbumsListener
import commonwealth.cw.com.tw.cwapp.viewModel.OnPostMemberAlbumCLickListener

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties

import java.io.Serializable
import java.text.DecimalFormat

import org.json.JSONObject

import timber.log.Timber

/**
 * The screen holds no player of its own: every control goes out through transportControls, and the
 * views are redrawn from the playback state and metadata handed to the callbacks below.
 */
class BannerEpisodeActivity : AudioActivity() {

    /**
     * Episode id from the "id" extra; getStringExtra leaves it null when the extra is absent. It
     * becomes MusicData.episodeId and is later sent in the share link metadata, the share
     * analytics event and the subscription intent.
     */
    private var id: String? = ""
    /**
     * Copied into MusicData.play_mode only when it is neither null nor empty, so an earlier play
     * mode survives a launch without one.
     */
    private var play_mode: String? = ""
    private lateinit var bannerViewModel: BannerEpisodeViewModel
    private lateinit var binding: ActivityBannerEpisodeBinding

    /**
     * True from the moment the user touches the seek bar until 500 ms after release.
     * onProgressChanged seeks only while it is true and the change comes from the user, so the
     * periodic bar updates from updateProgressBar never move playback.
     */
    private var isSeeking: Boolean = false
    private lateinit var localDataManger: LocalDataManger
    private lateinit var firebaseManager: FirebaseManager
    /**
     * Deserialized from the "brand" extra and null when that extra is missing. Its apiTag is
     * stored in MusicData.brand, and comparing it with BRAND_CW_SECOND picks the brand label sent
     * with analytics events.
     */
    private var currentBrand: Brand? = null
    /**
     * Album of the launched episode. It is sent with the episode request, matched against the
     * member album list to decide isCollect, and compared with album ids while paging for the
     * album title.
     */
    private var album_id: String? = ""
    /**
     * Stays "" unless the "from" extra is present. The values "push" and "deeplink" make the back
     * button open IndexActivity and keep playAudio from starting playback by itself.
     */
    private var from: String? = ""
    /**
     * Read with toBoolean in playAudio, so only the text "true", in any letter case, starts
     * playback automatically; "", null or "1" only prepare the item.
     */
    private var need_auto_play: String? = ""
    /**
     * Last successful episode response. Sharing, short-link generation and the subscription button
     * read its first episode, and successListener builds a short link only when this is non-null.
     */
    private var episodeResponses: EpisodeResponses? = null
    private lateinit var sub_only_to_sub: Button
    private lateinit var sub_only_skip: Button
    /**
     * Subscriber-only dialog, built once in showDial with both of its buttons wired.
     */
    private var mDialog: Dialog? = null
    /**
     * Adapter for the episode's external links. It is created in initView before bindDataToView
     * fills it and is refreshed whenever playback pauses.
     */
    private var contactAdapter: ContactAdapter? = null

    /**
     * Views of the playback-speed dialog. They are inflated once in initView and kept for the life
     * of the activity so the radio choice persists between openings.
     */
    private lateinit var speedDialogLin: LinearLayout
    private lateinit var speedDialog: AlertDialog
    private lateinit var speedOne: RadioButton
    private lateinit var speedTwo: RadioButton
    private lateinit var speedThree: RadioButton
    private lateinit var speedFour: RadioButton
    private lateinit var speedFive: RadioButton
    private lateinit var speedSix: RadioButton
    private lateinit var speedSeven: RadioButton
    private lateinit var speed_yes: Button
    private lateinit var speed_no: Button
    /**
     * Whether the current album is on the member's follow list. onSubChannelClick uses it to
     * choose between the add and delete requests. It is set from the list lookup and flipped only
     * by a successful add or delete.
     */
    private var isCollect: Boolean = false

    /**
     * Set back to "0" by the previous, play, next and forward handlers.
     */
    private var subPopShow: String = "0"

    /**
     * Most recent duration text built from the metadata in onUpdatePlayerUi.
     */
    private var totalTime: String? = null

    /**
     * Handles the reply to getDeepLinkSwitch. It parses the JSON into UpdateResponses; a failed
     * response only hides the progress dialog. On success it either generates a short link or
     * opens a plain share sheet with an empty body, and it logs the share event in both cases.
     */
    private val successListener = Response.Listener<JSONObject> { obj ->
        hideProgressDialog()

        val responses = Gson().fromJson(
            obj.toString(),
            UpdateResponses::class.java
        )

        if (responses.success) {
            // Expects a successful reply to carry at least one item, the first being an
            // UpdateItemDate. Its android field is the switch that is read below.
            val deeplink = (responses.items[0] as UpdateItemDate).android
            Log.d("deeplinkswitch", deeplink)
            //  deeplink -> 1 = 開
            if (deeplink == "1" && episodeResponses != null) {
                // getDeepLinkUrl dereferences episodeResponses, so the null check beside the "1"
                // test is what keeps that call from failing. Without a loaded episode the plain
                // share sheet is used instead.
                getDeepLinkUrl()
            } else
                shareTo("範例雜誌", "", "分享到")

            // 分享事件紀錄
            mediaEpisodeShare(id, episodeResponses?.episodeData?.get(0)?.title)
        }
    }

    /**
     * Network or server failure of the switch request: the progress dialog opened by
     * getDeepLinkSwitch is closed and a readable message is toasted. Nothing is shared.
     */
    private val errorListener = Response.ErrorListener { error ->
        hideProgressDialog()
        setToast(VolleyErrorHelper.getMessage(error, this))
    }

    /**
     * Tells the AudioActivity base that this screen is not an onboarding screen.
     */
    override fun getIsOnboarding(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume, so getInstance returns whichever instance was resumed most
        // recently.
        instance = this
    }

    override fun onDestroy() {
        // Cleared only if the static reference still points here. If an older instance is
        // destroyed after a newer one has resumed, the newer reference is kept.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both managers are fetched first, because the edge-to-edge helper takes localDataManger
        // and initView reads the stored audio speed from it.
        localDataManger = LocalDataManger.getInstance(this@BannerEpisodeActivity)
        firebaseManager = FirebaseManager.getInstance(this@BannerEpisodeActivity)
        // EdgeToEdge: apply system bar insets
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger)

        // The view model is created before the binding so it can be set as the binding's variable
        // before the layout is attached.
        bannerViewModel = ViewModelProviders.of(this)[BannerEpisodeViewModel::class.java]
        binding = ActivityBannerEpisodeBinding.inflate(layoutInflater)
        binding.viewModel = bannerViewModel
        setContentView(binding.root)

        if (intent != null) {
            id = intent.getStringExtra("id")
            play_mode = intent.getStringExtra("playMode")
            album_id = intent.getStringExtra("album_id")
            // A null cast result means no brand, which then gives MusicData.brand null and the
            // default brand label in analytics.
            currentBrand = intent.getSerializableExtra("brand") as Brand?

            if (intent.getStringExtra("from") != null) {
                from = intent.getStringExtra("from")
            }

            if (intent.getStringExtra("need_auto_play") != null) {
                need_auto_play = intent.getStringExtra("need_auto_play")
            }
        }

        Timber.d("--> id=${id}, play_mode=${play_mode}, album_id=${album_id}, currentBrand=${currentBrand}, from=${from}")

        // initView must run before getEpisode or playAudio. It installs the view-model listeners
        // that receive the episode result and creates the contactAdapter that bindDataToView
        // fills.
        initView()

        if (id != null) {
            // A null id leaves the previous MusicData.episodeId in place.
            MusicData.episodeId = id!!
        }
        MusicData.albumId = album_id
        // Guarantees a list exists, so the merge logic in onGetEpisodeSuccess can read its size.
        if (MusicData.episodeDatas == null) MusicData.episodeDatas = ArrayList()
        if (!play_mode.isNullOrEmpty()) {
            MusicData.play_mode = play_mode.toString()
        }
        MusicData.brand = currentBrand?.apiTag
        // With continuous playback the episode is played straight from its id and no episode
        // request is made. In that case bindDataToView does not run from here and episodeResponses
        // stays null, so sharing falls back to the plain share sheet.
        if (MusicData.continuous) {
            playAudio(id.toString())
        } else {
            bannerViewModel.getEpisode(id, album_id, play_mode, currentBrand)
        }
        // Only builds and wires the subscriber-only dialog; it is not shown here.
        showDial()
    }

    //播放收藏提示跳出兩秒
    private fun showPopup(message: String) {
        // Follow confirmation: untitled, not cancelable by the user, 85% of the screen width (1080
        // px gives 918 px) with a transparent background. It is closed only by the delayed cancel
        // posted below.
        val dialog = Dialog(this@BannerEpisodeActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_msg_popup)
        dialog.findViewById<TextView>(R.id.tv_msg).text = message

        val width = (resources.displayMetrics.widthPixels * 0.85).toInt()

        dialog.window!!.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        // Cancel the prompt after 2s
        Handler(Looper.getMainLooper()).postDelayed({
            dialog.cancel()
        }, 2000)
    }

    /**
     * Set back to true each time the activity becomes visible again.
     */
    private var updatePosition = true
    override fun onStart() {
        super.onStart()
        updatePosition = true
    }

    override fun onGetDuration() {
        // The first known duration starts the self-repeating progress refresh.
        updateProgress()
    }

    private var runnable: Runnable? = null
    /**
     * Estimates the current position, draws it, then schedules itself again. Example: position
     * 10000 ms, last update 1500 ms ago, speed 1.5 gives 10000 + 2250 = 12250 ms; with a 300000 ms
     * duration the bar gets 100 * 12250 / 300000 = 4, because Long division drops the fraction.
     */
    private fun updateProgress() {
        val state = playbackState
        var currentPosition = state.position
        if (state.state == PlaybackStateCompat.STATE_PLAYING) {
            // Calculate the elapsed time between the last position update and now and unless
            // paused, we can assume (delta * speed) + current position is approximately the
            // latest position. This ensure that we do not repeatedly call the getPlaybackState()
            // on MediaControllerCompat.
            var timeDelta = SystemClock.elapsedRealtime() -
                    state.lastPositionUpdateTime
            currentPosition = (currentPosition + timeDelta * state.playbackSpeed).toLong()
        }

        // A zero duration means nothing has been measured yet, so the bar and times are skipped;
        // this also avoids dividing by zero.
        if (mediaDuration != 0L) {
            updateProgressBar((100 * currentPosition / mediaDuration).toInt())

            binding.nowTime.text = timestampToMSS(this, currentPosition)
            binding.totalTime.text = timestampToMSS(this, mediaDuration)

        }

        // Each run calls updateProgress, which posts a new runnable 200 ms later. The refresh
        // therefore continues only while hasAudioPrepare is true.
        val progressRunnable = object : Runnable {
            override fun run() {
                if (hasAudioPrepare) {
                    updateProgress()
                } else {
                    handler.removeCallbacks { run() }
                }
            }
        }
        handler.postDelayed(progressRunnable, 200L)
    }

    /**
     * Redraws the icon, title and elapsed time only for buffering, playing or paused states. The
     * total time is refreshed from the metadata in every state.
     */
    override fun onUpdatePlayerUi(playbackState: PlaybackStateCompat, mediaMetadata: MediaMetadataCompat) {
        if ((playbackState.state == PlaybackStateCompat.STATE_BUFFERING) || playbackState.state == PlaybackStateCompat.STATE_PLAYING || playbackState.state == PlaybackStateCompat.STATE_PAUSED
        ) {
            // A paused state shows the play icon and refreshes the link list; buffering and
            // playing show the pause icon.
            if (playbackState.state == PlaybackStateCompat.STATE_PAUSED) {
                binding.ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_player_large_play))
                contactAdapter?.notifyDataSetChanged()
            } else {
                binding.ivPlay.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.mipmap.btn_player_large_pause
                    )
                )
            }


            // The title is taken from the metadata so that analytics events name the track that is
            // really playing after a skip, not the one first bound.
            displayTitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE).also {
                binding.tvTitle.text = it
            }

            // Same position estimate as in updateProgress; a paused or buffering state shows the
            // stored position unchanged.
            var currentPosition = playbackState.position
            if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                // Calculate the elapsed time between the last position update and now and unless
                // paused, we can assume (delta * speed) + current position is approximately the
                // latest position. This ensure that we do not repeatedly call the getPlaybackState()
                // on MediaControllerCompat.
                var timeDelta = SystemClock.elapsedRealtime() -
                        playbackState.lastPositionUpdateTime
                currentPosition = (currentPosition + timeDelta * playbackState.playbackSpeed).toLong()
            }
            binding.nowTime.text = timestampToMSS(this, currentPosition)
        }

        // MediaMetadataCompat.getLong returns 0 for a missing duration, which is formatted as zero
        // minutes and seconds.
        totalTime = timestampToMSS(
            this,
            mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
        ).also { binding.totalTime.text = it }
    }

    private fun updateProgressBar(progress: Int) {
        Timber.d("-----> updateProgressBar progress = $progress")
        // The value is a percentage from 0 to 100, and the second argument animates the bar to it.
        binding.seekProgress.setProgress(progress, true)
    }

    /**
     * Title used by every analytics call. It stays null until metadata arrives or an episode is
     * bound, and each use is guarded by a null check.
     */
    private var displayTitle: String? = null
    private fun initView() {
        contactAdapter = ContactAdapter()
        binding.rvContact.adapter = contactAdapter
        // A link click dispatches on its type tag. Normal links open in a viewer, email links open
        // a feedback mail, and any other type does nothing.
        contactAdapter!!.setOnContactItemClickListener(object : ContactAdapter.OnContactItemClickListener {
            override fun onContactItemClick(v: View, pos: Int, externalLink: ExternalLinks) {
                Timber.d("---> click externalLink = $externalLink")

                if (externalLink.type == ExternalLinkType.TYPE_NORMAL_LINK.apiTag) {
                    // The link is required for the normal type; a null link throws here.
                    var link = externalLink.link!!
                    if (!link.startsWith("http://")) {
                        if (!link.startsWith("https://")) {
                            link = "http://$link"
                        }
                    }
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    startActivity(intent)
                } else if (externalLink.type == ExternalLinkType.TYPE_EMAIL_LINK.apiTag) {
                    //意見回饋
                    val builder = ShareCompat.IntentBuilder.from(this@BannerEpisodeActivity)
                        .setType("message/rfc822")
                        .addEmailTo("feedback@mail.example")
                        .setSubject("範例雜誌 意見回饋")
                    // The body holds the app version and the device model with its OS release,
                    // filled into the positional placeholders 1 and 2.
                    var body = String.format(
                        "APP版本:%1\$s \n系統資訊:%2\$s",
                        Utility.getVersion(this@BannerEpisodeActivity),
                        Build.MODEL + "(" + Build.VERSION.RELEASE + ")"
                    )

                    builder.setText(body)
                        .setChooserTitle("Send mail")
                        .startChooser()
                }
            }

        })

        binding.toolbar.setNavigationIcon(R.mipmap.icon_audio_back)
        binding.toolbar.setNavigationOnClickListener {
            // Launches from a push or a deep link have no screen of this app behind them, so the
            // index screen is started before this one finishes.
            if (from == "push" || from == "deeplink") {
                startActivity(Intent(this@BannerEpisodeActivity, IndexActivity::class.java))
            }
            finish()
            // Closes with the bottom-sheet slide animations instead of the default transition.
            overridePendingTransition(
                R.anim.bottom_dialog_in,
                R.anim.bottom_dialog_out
            )
        }
        binding.seekProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && isSeeking) {
                    // The bar runs from 0 to 100, so the target is a share of the duration;
                    // duration/100 is computed first. Example: 300000 ms at progress 40 gives 3000
                    // * 40 = 120000 ms. Playback resumes right after the seek.
                    transportControls.seekTo(mediaDuration / 100 * progress)
                    transportControls.play()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Touching the bar pauses playback and raises MusicData.seekByUser, so other code
                // sharing MusicData can see that the user is seeking.
                isSeeking = true
                MusicData.seekByUser = true
                transportControls.pause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Both flags stay set for 500 ms after release, so progress changes that arrive
                // just after the finger lifts are still treated as user seeks.
                handler.postDelayed({
                    isSeeking = false
                    MusicData.seekByUser = false
                }, 500)
            }
        })

        // 當用戶沒有設定前，預設為1倍速
        if (localDataManger.getAudioSpeed() == "") {
            localDataManger.putAudioSpeed("1")
        } else {
            binding.tvChangeSpeed.text = "${localDataManger.getAudioSpeed()}x"
        }
        // Inflated once. The seven radio buttons map, in order, to 0.5, 0.75, 1, 1.25, 1.5, 1.75
        // and 2.
        speedDialogLin = LayoutInflater.from(this).inflate(R.layout.speed_dialo, null) as LinearLayout
        speedOne = speedDialogLin.findViewById<RadioButton>(R.id.speed_one)
        speedTwo = speedDialogLin.findViewById<RadioButton>(R.id.speed_two)
        speedThree = speedDialogLin.findViewById<RadioButton>(R.id.speed_three)
        speedFour = speedDialogLin.findViewById<RadioButton>(R.id.speed_four)
        speedFive = speedDialogLin.findViewById<RadioButton>(R.id.speed_five)
        speedSix = speedDialogLin.findViewById<RadioButton>(R.id.speed_six)
        speedSeven = speedDialogLin.findViewById<RadioButton>(R.id.speed_seven)
        speed_yes = speedDialogLin.findViewById<Button>(R.id.yes)
        speed_no = speedDialogLin.findViewById<Button>(R.id.no)
        // Confirming pauses playback, stores the chosen speed string and updates the label, then
        // resumes. If no button is checked, nothing is stored but playback still resumes and the
        // events are logged.
        speed_yes.setOnClickListener {
            transportControls.pause()
            if (speedOne.isChecked) {
                localDataManger.putAudioSpeed("0.5")
                binding.tvChangeSpeed.text = "0.5x"
            } else if (speedTwo.isChecked) {
                localDataManger.putAudioSpeed("0.75")
                binding.tvChangeSpeed.text = "0.75x"
            } else if (speedThree.isChecked) {
                localDataManger.putAudioSpeed("1")
                binding.tvChangeSpeed.text = "1x"
            } else if (speedFour.isChecked) {
                localDataManger.putAudioSpeed("1.25")
                binding.tvChangeSpeed.text = "1.25x"
            } else if (speedFive.isChecked) {
                localDataManger.putAudioSpeed("1.5")
                binding.tvChangeSpeed.text = "1.5x"
            } else if (speedSix.isChecked) {
                localDataManger.putAudioSpeed("1.75")
                binding.tvChangeSpeed.text = "1.75x"
            } else if (speedSeven.isChecked) {
                binding.tvChangeSpeed.text = "2x"
                localDataManger.putAudioSpeed("2")
            }
            transportControls.play()
            if (displayTitle != null) {
                mediaPlayControl(displayTitle!!, EVENT_SPEED)
            }
            // Logs the speed change with the now-playing media id and title; both keys must be
            // present in the metadata or the !! throws.
            nowPlayingMediaMeta?.let { it1 ->
                mediaSpeedChange(
                    it1.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)!!,
                    "podcast", it1.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)!!,
                    localDataManger.getAudioSpeed()!!
                )
            }
            speedDialog.dismiss()
        }
        speed_no.setOnClickListener {
            speedDialog.dismiss()
        }
        // The dialog is created after its buttons are wired and is opened from onChangeSpeedClick.
        speedDialog = AlertDialog.Builder(this).setView(speedDialogLin).create()
        bannerViewModel.onBannerEpisodeClickListener = object : OnBannerEpisodeClickListener {
            // Rewind shows the pause icon at once, estimates the live position as elsewhere, and
            // seeks 15 s back. Example: 40000 ms becomes 25000 ms.
            override fun onRewindClick(v: View) {
                binding.ivPlay.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@BannerEpisodeActivity,
                        R.mipmap.btn_player_large_pause
                    )
                )
                val state = playbackState
                var currentPosition = state.position
                if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                    // Calculate the elapsed time between the last position update and now and unless
                    // paused, we can assume (delta * speed) + current position is approximately the
                    // latest position. This ensure that we do not repeatedly call the getPlaybackState()
                    // on MediaControllerCompat.
                    var timeDelta = SystemClock.elapsedRealtime() -
                            state.lastPositionUpdateTime
                    currentPosition = (currentPosition + timeDelta * state.playbackSpeed).toLong()
                }
                transportControls.seekTo(currentPosition - REWIND_MS)
                if (displayTitle != null) {
                    mediaPlayControl(displayTitle!!, EVENT_REWIND)
                }
            }

            override fun onPreviousClick(v: View) {
                subPopShow = "0"
                // The source is set before skipping so that whatever reacts to the skip can read
                // "previous" from MusicData.
                MusicData.episodeSource = "previous"
                transportControls.skipToPrevious()
                if (displayTitle != null) {
                    mediaPlayControl(displayTitle!!, EVENT_PREVIOS)
                }
            }

            override fun onPlayClick(v: View) {
                // In continuous mode the button only toggles playback and sends no analytics.
                // Otherwise it also resets subPopShow and logs play or pause.
                if (MusicData.continuous) {
                    val state = playbackState
                    // Buffering counts as playing, so a tap while loading pauses instead of
                    // issuing a second play.
                    if (state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_BUFFERING) {
                        transportControls.pause()
                    } else {
                        transportControls.play()
                    }
                } else {
                    subPopShow = "0"
                    val state = playbackState
                    if (state.state == PlaybackStateCompat.STATE_PLAYING || state.state == PlaybackStateCompat.STATE_BUFFERING) {
                        transportControls.pause()

                        if (displayTitle != null) {
                            mediaPlayControl(displayTitle!!, EVENT_PAUSE)
                        }
                    } else {
                        transportControls.play()
                        if (displayTitle != null) {
                            mediaPlayControl(displayTitle!!, EVENT_PLAY)
                        }
                    }
                }
            }

            override fun onNextClick(v: View) {
                subPopShow = "0"
                // Same as previous but with the source "next" before skipping forward.
                MusicData.episodeSource = "next"
                transportControls.skipToNext()
                if (displayTitle != null) {
                    mediaPlayControl(displayTitle!!, EVENT_NEXT)
                }
            }

            // Forward uses the same position estimate and seeks 30 s ahead. Example: 40000 ms
            // becomes 70000 ms.
            override fun onForwardClick(v: View) {
                subPopShow = "0"
                val state = playbackState
                var currentPosition = state.position
                if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                    // Calculate the elapsed time between the last position update and now and unless
                    // paused, we can assume (delta * speed) + current position is approximately the
                    // latest position. This ensure that we do not repeatedly call the getPlaybackState()
                    // on MediaControllerCompat.
                    var timeDelta = SystemClock.elapsedRealtime() -
                            state.lastPositionUpdateTime
                    currentPosition = (currentPosition + timeDelta * state.playbackSpeed).toLong()
                }
                transportControls.seekTo(currentPosition + FORWARD_MS)
                if (displayTitle != null) {
                    mediaPlayControl(displayTitle!!, EVENT_FORWARD)
                }
            }

            override fun onChangeSpeedClick(v: View) {
                speedDialog.show()
            }

            override fun onShareClick(v: View) {
                // Sharing starts with the server switch request; the actual share happens in
                // successListener.
                getDeepLinkSwitch()
            }

            // Does nothing without an album id. Otherwise it shows the progress dialog and adds
            // the album when it is not followed, or deletes it when it is. The matching listener
            // below hides the dialog and updates isCollect.
            override fun onSubChannelClick(v: View) {
                if (!isCollect) {
                    if (!album_id.isNullOrEmpty()) {
                        setProgressDialog()
                        bannerViewModel.postMemberAlbumList(album_id!!)
                    }
                } else {
                    if (!album_id.isNullOrEmpty()) {
                        setProgressDialog()
                        bannerViewModel.deleteMemberAlbumList(album_id!!)
                    }
                }
            }
        }

        bannerViewModel.onMemberAlbumClickListener = object : OnDeleteMemberAlbumClickListener {
            // Only a success flag together with code "0000" switches the button to the unfollowed
            // style and clears isCollect. Any other reply just closes the progress dialog.
            override fun onDeleteMemberSuccess(resp: GetMemberAlbumResponse) {
                hideProgressDialog()
                if (resp.success && resp.code == "0000") {
                    val value = R.drawable.bg_sub_channel_item_unselect
                    binding.layoutSubChannel.setBackgroundResource(value)
                    binding.tvSubChannel.setTextColor(resources.getColor(R.color.color_frame_sub_channel_unselect))
                    binding.ivSubChannelIcon.setImageDrawable(resources.getDrawable(R.drawable.sub_channel_icon_unselect))
                    isCollect = false
                    if (displayTitle != null) {
                        mediaPlayControl(displayTitle!!, EVENT_UNFOLLOW)
                    }
                }
            }

            override fun onDeleteMemberFail(error: VolleyError) {
                hideProgressDialog()
                setToast(VolleyErrorHelper.getMessage(error, this@BannerEpisodeActivity))
            }
        }
        bannerViewModel.onPostMemberAlbumClickListener = object : OnPostMemberAlbumCLickListener {
            // A confirmed add switches to the followed style, sets isCollect, shows the two-second
            // popup and logs a follow. A rejected add toasts the server message.
            override fun onPostMemberSuccess(resp: GetMemberAlbumResponse) {
                hideProgressDialog()
                if (resp.success && resp.code == "0000") {
                    val value = R.drawable.bg_sub_channel_item_selected
                    binding.layoutSubChannel.setBackgroundResource(value)
                    binding.tvSubChannel.setTextColor(resources.getColor(R.color.color_frame_sub_channel_selected))
                    binding.ivSubChannelIcon.setImageDrawable(resources.getDrawable(R.drawable.sub_channel_icon_select))
                    isCollect = true
                    showPopup("已加至我的範例")
                    if (displayTitle != null) {
                        mediaPlayControl(displayTitle!!, EVENT_FOLLOW)
                    }
                } else {
                    setToast(resp.msg)
                }

            }

            override fun onPostMemberFail(error: VolleyError) {
                hideProgressDialog()
                setToast(VolleyErrorHelper.getMessage(error, this@BannerEpisodeActivity))
            }
        }
        bannerViewModel.onGetEpisodeClickListener = object : OnGetEpisodeClickListener {
            // A confirmed response is stored, its first episode is bound to the views and merged
            // into MusicData.episodeDatas, the playback context is written to MusicData, and the
            // episode is played.
            override fun onGetEpisodeSuccess(resp: EpisodeResponses) {
                hideProgressDialog()
                if (resp.isSuccess && resp.code == "0000") {
                    episodeResponses = resp
                    if (episodeResponses!!.code == "0000") {
                        if (episodeResponses!!.episodeData[0] != null) {
                            bindDataToView(episodeResponses!!.episodeData[0])

                            // Merge rule: an empty list gets the episode added; a list that
                            // already holds its id is left as is; otherwise the list is replaced
                            // by one holding only this episode. Example: [A, B] fetching C gives
                            // [C]; fetching B keeps [A, B].
                            if (MusicData.episodeDatas != null && MusicData.episodeDatas!!.size == 0) {
                                Timber.d("---> resp = ${episodeResponses!!.episodeData[0].title}")
                                MusicData.episodeDatas!!.add(episodeResponses!!.episodeData[0])
                            } else if (MusicData.episodeDatas != null) {
                                var flag = false
                                for (data in MusicData.episodeDatas!!) {
                                    if (episodeResponses!!.episodeData[0].id == data.id) {
                                        flag = true
                                    }
                                }

                                if (flag == false) {
                                    MusicData.episodeDatas = ArrayList()
                                    MusicData.episodeDatas!!.add(episodeResponses!!.episodeData[0])
                                    Timber.d("---> resp = ${episodeResponses!!.episodeData[0].title}")
                                }
                            } else {
                                MusicData.episodeDatas = ArrayList()
                                MusicData.episodeDatas!!.add(episodeResponses!!.episodeData[0])
                                Timber.d("---> resp = ${episodeResponses!!.episodeData[0].title}")
                            }
                            // Marks the playback as coming from this large player with the launch
                            // source as episode source, and not from the member area.
                            MusicData.episodeViewType = "large"
                            MusicData.episodeSource = from
                            MusicData.isFromMyCw = false
                            if (runnable != null) {
                                handler.removeCallbacks(runnable!!)
                            }
                            Timber.d("---> episodeResponses!!.episodeData[0] = ${episodeResponses!!.episodeData[0]}")
                            // Plays by the id in the response, which may differ from the intent's
                            // id.
                            playAudio(episodeResponses!!.episodeData[0].id!!)
                        }
                    }
                } else {
                    setToast(resp.msg)
                }
            }

            override fun onGetEpisodeFail(error: VolleyError) {
                hideProgressDialog()
                setToast(VolleyErrorHelper.getMessage(error, this@BannerEpisodeActivity))
            }
        }
        bannerViewModel.onMemberAlbumListListener = object : OnGetMemberAlbumListListener {
            // Decides whether the album is followed, then, when the episode has no album title,
            // starts paging through podcast albums to find it. Only a success flag with code
            // "0000" is acted on.
            override fun onGetMemberAlbumListSuccess(resp: GetMemberAlbumResponse, isTitleEmpty: Boolean) {
                hideProgressDialog()
                if (resp.success && resp.code == "0000") {
                    // A one-element array serves as the flag written inside the forEach lambda.
                    // The break leaves only the inner loop, so the remaining items are still
                    // scanned.
                    val isCollectTemporary = booleanArrayOf(false)
                    if (!album_id.isNullOrEmpty()) {
                        resp.items.forEach { sub ->
                            for (albumId in sub.component1()) {
                                if (albumId == album_id) {
                                    isCollectTemporary[0] = true
                                    break
                                }
                            }
                        }
                    }
                    if (isCollectTemporary[0]) {
                        binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_selected)

                        binding.tvSubChannel.setTextColor(resources.getColor(R.color.color_frame_sub_channel_selected))
                        binding.ivSubChannelIcon.setImageDrawable(resources.getDrawable(R.drawable.sub_channel_icon_select))
                    } else {
                        binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_unselect)
                        binding.tvSubChannel.setTextColor(resources.getColor(R.color.color_frame_sub_channel_unselect))
                        binding.ivSubChannelIcon.setImageDrawable(resources.getDrawable(R.drawable.sub_channel_icon_unselect))
                    }
                    isCollect = isCollectTemporary[0]

                    // Paging starts from the current albumPage with the ids of the first list
                    // item. It needs at least one item.
                    if (isTitleEmpty && resp.items.isNotEmpty()) {
                        Timber.d("getMemberAlbumList albumPage : $albumPage")
                        bannerViewModel.getPodcastAlbums(albumPage, resp.items[0].ids)
                    }
                }
            }

            override fun onGetMemberAlbumListFail(error: VolleyError) {
                hideProgressDialog()
                setToast(VolleyErrorHelper.getMessage(error, this@BannerEpisodeActivity))
            }
        }

        bannerViewModel.onGetPodcastAlbumsListener = object : OnGetPodcastAlbumsListener {
            override fun onGetPodcastAlbumsSuccess(resp: AlbumListResponses, resPage: Int, ids: List<String>) {
                if (resp.isSuccess && resp.code == "0000") {
                    // A full page of 10 or more items means another may follow, so the next page
                    // number is kept. Example: page 1 with 10 items and no match sets albumPage to
                    // 2 and requests it; page 2 with 4 items and no match sets it back to 1 and
                    // paging stops.
                    albumPage = if (resp.items.size >= 10) {
                        resPage + 1
                    } else {
                        1
                    }
                    val albumList = resp.items
                    var albumTitle: String? = ""
                    var hasElement = false
                    // Every item is checked, so when several share the album id, the last one's
                    // title is used.
                    albumList.forEach { data ->
                        if (data.id == album_id) {
                            albumTitle = data.title
                            hasElement = true
                        }
                    }
                    Timber.d("getPodcastAlbums hasElement : $hasElement, albumTitle : $albumTitle")
                    // A match resets paging to 1 and shows the album title. With no match on a full
                    // page, the page in albumPage is requested next with the same ids.
                    if (hasElement) {
                        albumPage = 1
                        if (!albumTitle.isNullOrEmpty()) {
                            binding.tvSubChannel.text = albumTitle
                            binding.layoutSubChannel.visibility = View.VISIBLE
                        }
                    } else if (resp.items.size >= 10) {
                        bannerViewModel.getPodcastAlbums(albumPage, ids)
                    }
                }
            }

            // A failed page resets paging to 1, so the next lookup starts from the first page.
            override fun onGetPodcastAlbumsFail(error: VolleyError) {
                hideProgressDialog()
                setToast(VolleyErrorHelper.getMessage(error, this@BannerEpisodeActivity))
                albumPage = 1
            }

        }
    }

    /**
     * Album whose member-list lookup was last started; "" until the first bound episode has an
     * album id.
     */
    private var currentAlbumId: String? = ""
    /**
     * Page to request next while searching for the album title; 1 when no search is under way.
     */
    private var albumPage: Int = 1

    /**
     * Fills the detail views from one episode and starts the album lookup when the album has
     * changed. Both the request path and any other caller reach the views only through this
     * method.
     */
    private fun bindDataToView(episodeData: EpisodeData) {
        Log.d("episodeData", "bindDataToView+")
        Timber.d("---> episodeData = $episodeData")
        // Type "1" hides the donate view but keeps its space; every other type shows it.
        if (episodeData.type == "1") {
            binding.donate.visibility = View.INVISIBLE
        } else {
            binding.donate.visibility = View.VISIBLE
        }

        displayTitle = episodeData.title
        // Subscriber-only episodes get a colored label in front of the title through an HTML font
        // tag. displayTitle itself stays plain for analytics.
        if (episodeData.subscribe_only == "1") {
            binding.tvTitle.text = Html.fromHtml(
                "<font color='" + "#9b0505" + "'>" + "訂戶限定｜" + "</font>" + displayTitle,
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            binding.tvTitle.text = displayTitle
        }
        Timber.d("episodeData.album_id = ${episodeData.album_id}, currentAlbumId = $currentAlbumId")
        // The member-album lookup runs when the episode's album id differs from the last one
        // handled, or on the first bind with a non-empty id. Binding the same album again skips
        // the request. A null album id skips it too.
        if (episodeData.album_id != null && ((!episodeData.album_id.isNullOrEmpty() && currentAlbumId == "") || currentAlbumId != episodeData.album_id)) {
            currentAlbumId = episodeData.album_id
            // The follow button stays hidden until a page of podcast albums supplies the album
            // title.
            binding.layoutSubChannel.visibility = View.GONE

            val isTitleEmpty = episodeData.album_title.isNullOrEmpty()
            bannerViewModel.getMemberAlbumList(episodeData.album_id!!, isTitleEmpty)
        }
        // The raw publish time is converted for display by Utility.parsePublishTime.
        binding.publishTime.text =
            Utility.parsePublishTime(episodeData.publish_time)
        binding.content.text = episodeData.description
        Log.d("episodeData", "episodeData.external_links=${episodeData.external_links}")
        // The links are passed as a mutable copy and the list is redrawn. The list view is shown
        // only when at least one link exists.
        contactAdapter!!.addExternalLinks(episodeData.external_links.toMutableList())
        contactAdapter!!.notifyDataSetChanged()
        if (episodeData.external_links.size > 0) {
            binding.rvContact.visibility = View.VISIBLE
        } else {
            binding.rvContact.visibility = View.GONE
        }

        // Loads the album cover, showing the bundled placeholder until it arrives.
        Glide.with(this)
            .load(episodeData.album_image_url)
            .placeholder(R.mipmap.album_cover_audio_loog)
            .into(binding.img)

        // The related-articles section is hidden when there are none. Otherwise a new adapter is
        // set on every bind, with nested scrolling off so the list scrolls with the page.
        if (episodeData.external_articles.size == 0) {
            binding.interestRelative.visibility = View.GONE
        } else {
            binding.interestRelative.visibility = View.VISIBLE
            val adapter = InterestAdapter(this@BannerEpisodeActivity, episodeData.external_articles)
            binding.audioContentInterestRecycle.setHasFixedSize(true)
            binding.audioContentInterestRecycle.isNestedScrollingEnabled = false
            binding.audioContentInterestRecycle.adapter = adapter
            adapter.setOnItemClickListener { view, pos ->
                try {
                    // Utility.canPressed gates the tap, so rapid repeated taps do not open several
                    // article screens.
                    if (Utility.canPressed()) {
                        // The article screen gets an Article carrying only the id and the source
                        // tag "audio_interests".
                        val article = Article()
                        article.id = episodeData.external_articles[pos].id
                        val intent = Intent(
                            this@BannerEpisodeActivity,
                            ArticleContentSingleActivity::class.java
                        )
                        intent.putExtra("article_source", "audio_interests")
                        intent.putExtra("article", article as Serializable)
                        startActivity(intent)

                        // Logs the click with the episode and article titles and ids plus the
                        // brand label chosen from currentBrand. Any exception in this handler is
                        // caught and ignored.
                        val bundle = Bundle()
                        bundle.putString("title", episodeData.title)
                        bundle.putString("id", episodeData.id)
                        bundle.putString("article_title", episodeData.external_articles[pos].title)
                        bundle.putString("article_id", episodeData.external_articles[pos].id)
                        bundle.putString("brand", if (currentBrand == Brand.BRAND_CW_SECOND) getString(R.string.title_audio_second) else getString(R.string.title_audio))
                        firebaseEvent("audio_interests_article_click", bundle)
                    }
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }

    override fun isNeedCloseWhenExit(): Boolean {
        // Tells the AudioActivity base not to close this screen on exit.
        return false
    }

    override fun playAudio(id: String) {

        val value = musicServiceConnection.nowPlaying.value
        // transportControls is refreshed from the service connection on every call before it is
        // used.
        transportControls = musicServiceConnection.transportControls
        val state = musicServiceConnection.playbackState.value
        // The session counts as prepared only while buffering, playing or paused; a missing state
        // counts as not prepared.
        val isPrepared =
            state != null
                    && (state.state == PlaybackStateCompat.STATE_BUFFERING
                    || state.state == PlaybackStateCompat.STATE_PLAYING
                    || state.state == PlaybackStateCompat.STATE_PAUSED)

        Timber.d("-----> playAudio id = $id, isPrepared = $isPrepared, nowPlaying = $value")
        // Same item already loaded: resume only if it is not playing or buffering and the session
        // allows it. Example: paused with only ACTION_PLAY_PAUSE set gives enabled true; stopped
        // with only ACTION_PLAY_PAUSE gives false, so a warning is logged.
        if (isPrepared && id == value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
            val pbState = musicServiceConnection.playbackState.value
            if (pbState != null && pbState.state != PlaybackStateCompat.STATE_BUFFERING && pbState.state != PlaybackStateCompat.STATE_PLAYING) {
                // Kotlin's infix and binds tighter than !=, so each test masks one action bit and
                // compares the result with zero.
                val enabled = pbState.actions and PlaybackStateCompat.ACTION_PLAY != 0L ||
                        (pbState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L
                                && pbState.state == PlaybackStateCompat.STATE_PAUSED)

                if (enabled) {
                    transportControls.play()
                } else {
                    Log.w(
                        "player",
                        "Playable item clicked but neither play nor pause are enabled! (mediaId=$id)"
                    )
                }
            }
        } else {
            Timber.d("-----> playAudio transportControls.prepareFromMediaId id = $id, need_auto_play = $need_auto_play, from = $from")
            // A new item starts playing only when auto play was requested and the launch did not
            // come from a push or a deep link. Otherwise it is just prepared and waits for the
            // play button.
            if (need_auto_play.toBoolean() && from != "push" && from != "deeplink") {
                transportControls.playFromMediaId(id, null)
            } else {
                transportControls.prepareFromMediaId(id, null)
            }
        }
    }

    private fun firebaseEvent(eventName: String, bundle: Bundle) {
        // All analytics in this screen go through this single call to FirebaseManager.
        firebaseManager.sendFirebaseLogEvent(eventName, bundle)
    }

    /**
     * Asks the server whether link sharing is switched on; the result arrives in successListener
     * or errorListener, which both close the progress dialog.
     */
    protected fun getDeepLinkSwitch() {
        setProgressDialog()
        val url = CwAppApi.cw_app + "/deeplink"
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.GET, url, null,

            successListener, errorListener
        )

        val socketTimeout = 10000 // 10 seconds
        // Volley grows the timeout by timeout times the multiplier on each retry, so with a
        // multiplier of 1 up to three attempts wait 10 s, 20 s and 40 s.
        val policy = DefaultRetryPolicy(socketTimeout, 2, 1f)

        jsonObjectRequest.retryPolicy = policy
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest)


    }

    /**
     * Needs episodeResponses, which successListener checks before calling. It describes the
     * episode's first item with its title, description and cover, adds its id and a content type
     * of "6", and asks for a short link asynchronously.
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
                    .addCustomMetadata("audio_id", id)
                    .addCustomMetadata("type", "6")
                    .addCustomMetadata("share_url", "")
            )

        // Link properties with the sharing channel and feature tags and the store pages for iOS,
        // iPad and Android; $always_deeplink is turned off.
        val lp = LinkProperties()
            .setChannel("Android_CWApp")
            .setFeature("sharing")
            .setCampaign("")
            .addControlParameter("\$desktop_url", "")
            .addControlParameter("\$ios_url","https://itunes.apple.com/tw/app/%E5%A4%A9%E4%B8%8B%E9%9B%9C%E8%AA%8C/id1367378245?mt=8")
            .addControlParameter("\$ipad_url","https://itunes.apple.com/tw/app/%E5%A4%A9%E4%B8%8B%E9%9B%9C%E8%AA%8C/id1367378245?mt=8")
            .addControlParameter("\$android_url","https://play.google.com/store/apps/details?id=tw.com.cw.commonwealth.cwapp")
            .addControlParameter("\$always_deeplink", "false")

        branchUniversalObject.generateShortUrl(this@BannerEpisodeActivity, lp
        ) { url, error ->
            Log.d("deeplink", "-----> url = $url")
            // If no URL was generated, nothing is shared and no link is recorded.
            if (url == null) return@generateShortUrl

            // The share text is the fixed app-link prefix plus the fourth "/"-separated piece of
            // the short URL. A URL made of scheme, host and one code splits into the scheme, an
            // empty string, the host and the code, so index 3 is the code.
            shareTo(
                "範例雜誌", "https://www.magazine.example/applink/app/" + url!!.split("/".toRegex())
                    .toTypedArray().get(3), "分享到"
            )

            // After sharing, the generated URL is recorded with the episode's title, type "6", id,
            // description and cover through UpdateDeeplinkHelper.
            UpdateDeeplinkHelper().updateDeeplink(
                this@BannerEpisodeActivity,
                url, "", episodeResponses!!.episodeData[0].title, "6", id!!, "", episodeResponses!!.episodeData[0].description, episodeResponses!!.episodeData[0].album_image_url)
        }
    }

    private fun shareTo(subject: String, body: String, chooserTitle: String) {
        // Plain-text share through the system chooser, with the given subject and body and the
        // chooser title.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, body)
        startActivity(Intent.createChooser(intent, chooserTitle))
    }

    private fun mediaEpisodeShare(podcastID: String?, podcastTitle: String?) {
        // Share analytics event holding the episode id and title; either may be null.
        val bundle = Bundle()
        bundle.putString("id", podcastID)
        bundle.putString("title", podcastTitle)
        firebaseEvent("episode_share", bundle)
    }

    private fun mediaSpeedChange(id: String, type: String, title: String, speed_type: String) {

        val bundle = Bundle()
        bundle.putString("id", id)
        bundle.putString("type", type)
        bundle.putString("title", title)
        // Whole-number speeds get one decimal: "1" becomes "1.0" and "2" becomes "2.0". Values
        // such as "1.25" are sent unchanged.
        if (speed_type.toFloat() % 1 == 0f) {
            bundle.putString("speed_type", DecimalFormat("#.0").format(speed_type.toFloat()))
        } else {
            bundle.putString("speed_type", speed_type)
        }
        bundle.putString("brand", if (currentBrand == Brand.BRAND_CW_SECOND) getString(R.string.title_audio_second) else getString(R.string.title_audio))
        firebaseEvent("speed_change", bundle)
    }

    fun mediaPlayControl(title: String, action: String) {
        // Records a player control tap under large_player_view_action, with one of the EVENT_
        // strings as the action.
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("action", action)
        firebaseEvent("large_player_view_action", bundle)
    }

    // Formats a position in milliseconds as minutes and seconds
    fun timestampToMSS(context: Context, position: Long): String {
        // The position is floored to whole seconds and then split. Example: 125400 ms gives 125 s,
        // 2 minutes and 5 seconds, both passed to the duration_format string. Negative positions
        // return duration_zero instead.
        val totalSeconds = Math.floor(position / 1000.0).toInt()
        val minutes = totalSeconds / 60
        val remainingSeconds = totalSeconds - minutes * 60
        if (position < 0) {
            return context.getString(R.string.duration_zero)
        }
        return String.format(context.getString(R.string.duration_format), minutes, remainingSeconds)
    }

    private fun showDial() {
        // Builds the subscriber-only dialog at full width; a tap outside or the back key closes
        // it.
        mDialog = Dialog(this@BannerEpisodeActivity)
        mDialog!!.setContentView(R.layout.dialog_sub_only)
        mDialog!!.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mDialog!!.setCancelable(true)
        mDialog!!.setCanceledOnTouchOutside(true)
        sub_only_to_sub = mDialog!!.findViewById(R.id.sub_only_to_sub)
        sub_only_skip = mDialog!!.findViewById(R.id.sub_only_skip)
        // The subscribe button starts SubscriptionActivity. The arguments are evaluated before
        // prepareIntent runs, so if no episode is loaded or a field is null the exception is
        // caught and the intent is started without any extras.
        sub_only_to_sub.setOnClickListener {
            var intent = Intent(this@BannerEpisodeActivity, SubscriptionActivity::class.java)
            try {
                intent = prepareIntent(
                    id!!,
                    episodeResponses!!.episodeData[0].description!!,
                    "",
                    episodeResponses!!.episodeData[0].title!!, "pay", intent, "podcast"
                )
            } catch (_: Exception) {

            }

            startActivity(intent)
            mDialog!!.dismiss()
        }
        sub_only_skip.setOnClickListener {
            mDialog!!.dismiss()

        }
    }

    /**
     * Adds the source, id, reference, channel, title and status extras to the given intent and
     * returns that same intent.
     */
    private fun prepareIntent(
        id: String,
        reference: String,
        channel: String,
        title: String,
        status: String,
        intent: Intent,
        source: String
    ): Intent {

        intent.putExtra("source", source)
        intent.putExtra("id", id)
        intent.putExtra("reference", reference)
        intent.putExtra("channel", channel)
        intent.putExtra("title", title)
        intent.putExtra("status", status)
        return intent
    }

    companion object {
        private const val PLAY: String = "PLAY"
        /**
         * Rewind and forward steps in milliseconds: 15 s back and 30 s ahead.
         */
        private const val REWIND_MS: Int = 15000
        private const val FORWARD_MS: Int = 30000
        private const val FORWARD: String = "FORWARD"
        private const val REWIND: String = "REWIND"

        /* add function to call actity from other class start*/
        private var instance: BannerEpisodeActivity? = null
        /**
         * This returns the last resumed BannerEpisodeActivity, or null if none has resumed or it was destroyed.
         */
        fun getInstance(): BannerEpisodeActivity? {
            return instance
        }
        /* add function to call actity from other class end */

        fun timeParse(duration: Long): String {
            var time = ""

            // The duration is rounded to whole seconds, then split into minutes and seconds.
            // 125400 ms gives round(125.4) = 125 s, minute 2 and second 5, which formats as "02:05".
            val minute = Math.round(duration / 1000.0) / 60
            val second = Math.round(duration / 1000.0) % 60

            // Only values under 10 are zero-padded, and minutes are not capped. Example: 3725000
            // ms gives 62 minutes and 5 seconds, "62:05".
            if (minute < 10)
                time += "0"

            time += minute.toString() + ":"

            if (second < 10)
                time += "0"

            time += second

            return time
        }

        private const val POSITION_UPDATE_INTERVAL_MILLIS = 100L

        /**
         * Action values sent with the large_player_view_action event by mediaPlayControl.
         */
        const val EVENT_PLAY = "play"
        const val EVENT_PAUSE = "pause"
        const val EVENT_PREVIOS = "previous"
        const val EVENT_NEXT = "next"
        const val EVENT_FORWARD = "forward"
        const val EVENT_REWIND = "rewind"
        const val EVENT_FOLLOW = "follow"
        const val EVENT_UNFOLLOW = "unfollow"
        const val EVENT_SPEED = "speed"
    }
}

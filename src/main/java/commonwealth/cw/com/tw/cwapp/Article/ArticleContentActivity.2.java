/*
 * Hosts the article pager together with a small audio player panel, and keeps that panel in step
 * with the media session. While audio is prepared, updateProgress polls every 200 ms. Each tick
 * redraws the progress bar and pauses subscriber-only episodes after a two-minute preview for
 * readers without access, showing a dialog once. It also starts, pauses or stops the current
 * page's animation. onUpdatePlayerUi reacts to playback changes, shows or hides the panel and
 * applies pending seek positions. Lifecycle methods track the resumed instance, pause and resume
 * the guide animation, and unregister the local receiver on destroy.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.ArticleContentResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteInfoData;
import commonwealth.cw.com.tw.cwapp.Video.VideoFragment;
import commonwealth.cw.com.tw.cwapp.audio.extension.MediaMetadataCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.extension.PlaybackStateCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityArticleContentBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.tts.TtsAudioService;
import commonwealth.cw.com.tw.cwapp.widget.ScrollPaywallBarController;

import timber.log.Timber;

public class ArticleContentActivity extends AudioActivity implements VideoFragment.CallBackListener , ArticleContentFragment.SmallTtsPlayListener{
    /**
     * Set in onResume, so it refers to whichever instance resumed most recently.
     */
    static ArticleContentActivity instance; //目前顯示

    private LocalDataManger localDataManger;

    /**
     * Pending seek target in milliseconds for TTS audio (type "2"); onUpdatePlayerUi seeks to it
     * on each update until playback reaches it, then sets it to 0.
     */
    private Long ttsDuration;
    /**
     * False only for a prepared paused state; any other prepared state counts as playing.
     */
    private boolean isPlaying;
    /**
     * While true, updateProgressBar never makes the small progress bar visible.
     */
    private boolean isPaywallShowed;  //是否有跳付費牆

    //sub_Onlu control
    private Dialog mDialog;
    /**
     * "0" lets the subscriber-only dialog open; it becomes "1" once shown, which blocks further
     * shows.
     */
    private String subPopShow;

    private final String TAG = ArticleContentActivity.class.getSimpleName();
    private String displayTitle;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private int mPosition;
    private ActivityArticleContentBinding binding;
    private AnimationDrawable d;
    private FavoriteInfoData data;
    /**
     * Refreshed from the pager on every polling tick; onStop uses the last value.
     */
    private Fragment fragment0;
    private ScrollPaywallBarController scrollPaywallController;

    private BroadcastReceiver localReceiver;


    private ArticleContentResponses ttsArticleResponse;
    private TtsAudioService ttsAudioService;


    /**
     * Skips audio type "3". Otherwise it computes a percentage: position 30000 ms of 120000 ms
     * gives 3000000 / 120000 = 25. It then posts a runnable that calls this method again after 200
     * ms, and the chain ends on the first tick where getHasAudioPrepare is false.
     */
    private void updateProgress() {
        if (MusicData.Companion.getAudioType() == "3") {
            return;
        }
        Timber.d("--> updateProgress" + "+");
        // Read once before the delay, so the checks inside the runnable use the position from when
        // the tick was scheduled.
        final Long currentPosition = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());

        // The zero-duration guard prevents division by zero; multiplying before dividing keeps
        // whole-percent precision in long arithmetic.
        if (getMediaDuration() != 0) {
            updateProgressBar((int) ((currentPosition * 100) / getMediaDuration()));
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getHasAudioPrepare()) {
                    try {
                        // The debug string walks a long chain of getters and indexes the first
                        // episode; the empty catch lets a null or empty list simply skip the log.
                        localDataManger.putTestString("ArcanRead =" + localDataManger.getCanReadW() + "musicServiceConnection.nowPlaying.id =" + musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId() + "episodeDatas!![0].id =" + MusicData.Companion.getEpisodeDatas().get(0).getId() + "status =" + MusicData.Companion.getEpisodeDatas().get(0).getSubscribe_only() + "current =" + String.valueOf(currentPosition));
                    } catch (Exception e) {

                    }
                    // "N" marks a reader without access, the only case where the preview limit
                    // applies.
                    if (localDataManger.getCanReadW().equals("N")) {
                        try {
                            // get(0) still throws on an empty episode list; the catch below logs
                            // it and skips the check for this tick.
                            if (MusicData.Companion.getEpisodeDatas() != null && musicServiceConnection.getNowPlaying().getValue() != null && musicServiceConnection.getNowPlaying().getValue().getDescription() != null && musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId() != null && MusicData.Companion.getEpisodeDatas().get(0).getId() != null) {
                                for (final EpisodeData data : MusicData.Companion.getEpisodeDatas()) {
                                    if (musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId().equals(data.getId())) {
                                        if (data.getSubscribe_only().equals("1")) {
                                            // 2 * 60 * 1000 = 120000 ms, the preview length for
                                            // episodes whose subscribe_only is "1".
                                            if (currentPosition > 2 * 60 * 1000) {

                                                transportControls.pause();
                                                // Playback is paused on every tick past the limit,
                                                // but the dialog opens only when not already showing
                                                // and subPopShow is still "0".
                                                if (!mDialog.isShowing() && subPopShow.equals("0") && musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId().equals(data.getId())) {
                                                    //修正subOnly被挑起兩次
                                                    mDialog.show();
                                                    subPopShow = "1";
                                                }

                                            }
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            CwLog.d("sub_Only_service", e.toString());
                        }
                    }

                    fragment0 = mPagerAdapter.getFragment(mPosition);//動畫的部分。

                    // Syncs only when the current page's first item id equals the now-playing
                    // media id. Playing starts the animation and paused pauses it. Any other state
                    // stops it, but only if ttsArticleResponse has items.
                    if (fragment0 instanceof ArticleContentFragment && ((ArticleContentFragment) fragment0).getResponses() != null && ((ArticleContentFragment) fragment0).getResponses().getItems().size() > 0 && ((ArticleContentFragment) fragment0).getResponses().getItems().get(0).getId().equals(musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId())) {
                        if (getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                            Timber.d(TAG + ", ttsAnimIsShow start");
                            ((ArticleContentFragment) fragment0).startAnimation(((ArticleContentFragment) fragment0).getResponses().getItems().get(0).getAudio_total_time());
                        } else if (getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED) {
                            ((ArticleContentFragment) fragment0).pauseAnimation(((ArticleContentFragment) fragment0).getResponses().getItems().get(0).getAudio_total_time());
                            Timber.d(TAG + ", ttsAnimIsShow stop");
                        } else if (ttsArticleResponse != null && ttsArticleResponse.getItems() != null) {
                            ((ArticleContentFragment) fragment0).stopAnimation(((ArticleContentFragment) fragment0).getResponses().getItems().get(0).getAudio_total_time());
                            Timber.d(TAG + ", ttsAnimIsShow stop");
                        }
                    }
                    // Rescheduling from inside the runnable keeps the 200 ms loop going.
                    updateProgress();
                } else {
                    // No new post is made here, so polling stops until updateProgress is called
                    // again.
                    handler.removeCallbacks(this::run);
                }

            }
        }, 200);


    }

    /**
     * Reveals the bar if hidden, unless the paywall was shown; progress is set either way.
     */
    private void updateProgressBar(int progress) {

        if (binding.smallProgress != null && binding.smallProgress.getVisibility() != View.VISIBLE&& !isPaywallShowed) {
            binding.smallProgress.setVisibility(View.VISIBLE);
        }
        binding.smallProgress.setProgress(progress);

    }

    /**
     * The whole body sits in a try with an empty catch, so any exception silently skips the rest
     * of the UI update.
     */
    @Override
    protected void onUpdatePlayerUi(PlaybackStateCompat state, MediaMetadataCompat mediaMetaData) {
        try {
            // The continuous label shows whenever continuous mode is on, but a prepared non-paused
            // state hides it again below.
            if (MusicData.Companion.getContinuous()) {
                binding.tvContinuous.setVisibility(View.VISIBLE);
            } else {
                binding.tvContinuous.setVisibility(View.GONE);
            }
            // A prepared session shows the panel; an unprepared one hides the panel and progress
            // bar.
            if (PlaybackStateCompatExtensionKt.isPrepared(state)) {
                if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                    isPlaying = false;
                    binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
                } else {
                    isPlaying = true;
                    binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_pause));
                    binding.tvContinuous.setVisibility(View.GONE);
                }
                Timber.d("--> onUpdatePlayerUi" + " isPlaying" + "+");
                binding.smallProgress.setVisibility(View.VISIBLE);
                binding.layoutAudioSmallPanel.setVisibility(View.VISIBLE);

                // The title is also stored in MusicData, so other screens can read the current
                // display title.
                displayTitle = MediaMetadataCompatExtensionKt.getDisplayTitle(mediaMetaData);
                binding.smallTitle.setText(displayTitle);

                MusicData.Companion.setDisplayTitle(displayTitle);
                // A nonzero MusicData duration is a pending resume position. Every update seeks
                // there until playback reaches it. For example, target 90000 with position 90500
                // resets it to 0 and stops further seeks.
                if (MusicData.Companion.getDuration() != 0) {
                    // transportControls is fetched lazily from the service connection the first
                    // time it is needed.
                    if (transportControls == null) {
                        transportControls = musicServiceConnection.getTransportControls();

                    }
                    transportControls.seekTo(MusicData.Companion.getDuration());
                    if (PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()) >= MusicData.Companion.getDuration()) {
                        MusicData.Companion.setDuration(0L);
                    }
                }
            } else {
                Timber.d("--> onUpdatePlayerUi" + " !isPlaying");
                binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
                binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_pause));
                binding.smallProgress.setVisibility(View.GONE);
                binding.layoutAudioSmallPanel.setVisibility(View.GONE);
            }
            // Same pending-seek pattern for TTS audio, using ttsDuration instead of the MusicData
            // value.
            if (MusicData.Companion.getAudioType().equals("2") && ttsDuration != 0L) {
                transportControls.seekTo(ttsDuration);
                if (PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()) >= ttsDuration) {
                    ttsDuration = 0L;
                }
            }
        } catch (Exception e) {
        }

    }


    /**
     * Paused in onPause and resumed in onResume, so the guide animation continues where it
     * stopped.
     */
    private ValueAnimator mLrGuideAnim;


    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        if (mLrGuideAnim != null && mLrGuideAnim.isPaused()) {
            mLrGuideAnim.resume();
        }
        // Once the reader has read access, the scroll paywall controller is reset.
        if (scrollPaywallController != null && new PaymentManager(this).isHaveReadAccess()) {
            scrollPaywallController.reset();
        }
        // Favorite state is fetched again on every resume.
        getFavorite();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLrGuideAnim != null && mLrGuideAnim.isRunning()) {
            mLrGuideAnim.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the first item's total audio time from ttsArticleResponse, not from the fragment's
        // own response.
        if (fragment0 instanceof ArticleContentFragment && ttsArticleResponse != null && ttsArticleResponse.getItems() != null) {
            ((ArticleContentFragment) fragment0).stopAnimation(ttsArticleResponse.getItems().get(0).getAudio_total_time());
        }


    }

    /**
     * Nulls the service after release, so repeated calls do nothing.
     */
    private void cancelTtsPlay() {
        if (ttsAudioService != null) {
            ttsAudioService.releaseMedia();
            ttsAudioService = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registration countdown flag and restores audio data before the receiver is
        // unregistered.
        localDataManger.putRegistrationCountDownShow(false);
        cancelLeftRightGuide();
        recoverAudioData();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }



    /**
     * Returns null until some instance has resumed.
     */
    public static ArticleContentActivity getInstance() {
        return instance;
    }

}

/*
 * Shows one article inside a fragment and adds a toolbar, a small audio control panel and paywall
 * banners around it. Intent extras supply the Article and its source, which are passed both to the
 * fragment and to the view model. The view model's LiveData observers then drive the loading
 * dialog, toasts, the favorite icon, paywall visibility, the free-count bar and the two share
 * flows. Audio state is shared through the MusicData companion and the AudioActivity callbacks.
 * The fragment starts article read-aloud through onSmallTtsPlayClick, and recoverAudioData
 * switches audio type "4" back to the backed-up episode. onCreate must build the dialog, the view
 * model and the observers before any playback poll, resume or menu click uses them.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.ArticleContentResponses;
import commonwealth.cw.com.tw.cwapp.Responses.GiftArticleResponses;
import commonwealth.cw.com.tw.cwapp.Responses.GiftArticleTokenResponses;
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.ArticleContentItemData;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.audio.BannerEpisodeActivity;
import commonwealth.cw.com.tw.cwapp.audio.Brand;
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity;
import commonwealth.cw.com.tw.cwapp.audio.extension.MediaMetadataCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.extension.PlaybackStateCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.common.UpdateDeeplinkHelper;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityArticleContentSingleBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomerDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsAudioService;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentSingleViewModel;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentVMFactory;
import commonwealth.cw.com.tw.cwapp.welcome.OnboardingFlowExperiment;
import commonwealth.cw.com.tw.cwapp.widget.ScrollPaywallBarController;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Implements the fragment's SmallTtsPlayListener, so the article's read-aloud label calls back
 * into onSmallTtsPlayClick, which owns the playback decision and the label's later state changes.
 */
public class ArticleContentSingleActivity extends AudioActivity implements
        ArticleContentFragment.SmallTtsPlayListener {

    private ArticleContentFragment fragment; //文章內容 Fragment
    /**
     * Timber tag used by the free-count and mini-paywall show/hide methods, so their enter and
     * exit logs can be filtered together.
     */
    public static final String SUB_FLOW = "subFlow";

    private static final String PLAY = "PLAY";
    /**
     * Subscriber-only notice dialog. showSubOnlyPop builds it once in onCreate, and the progress
     * poll in updateProgress only calls isShowing and show on it, so it must exist before any poll
     * tick runs.
     */
    private Dialog mDialog;
    private Button sub_only_to_sub;
    private Button sub_only_skip;
    /**
     * Animated drawable for the read-aloud label. onSmallTtsPlayClick and the playing branch of
     * onUpdatePlayerUi create it. The paused, stopped and cancel paths only call stop on it, so
     * they expect an earlier play to have created it.
     */
    private AnimationDrawable ttsPlayAnimation;
    private TextView ttsArticleTextView; //用於更新播放狀態的 TextView
    private String channelId = "cw_app";
    private String channelName = "範例月刊";
    private CustomerDialog dialog;
    private MaterialDialog materialDialog;
    private Toolbar myToolbar;
    private LocalDataManger localDataManger;
    private FirebaseManager firebaseManager;
    private PopupDialog popupDialog;
    private ConstraintLayout layoutAudioSmallPanel;
    /**
     * Position in milliseconds to seek back to while audio type is "4". It is set from the current
     * position before recoverAudioData runs, and onUpdatePlayerUi resets it to 0 once playback
     * reaches it. A value of 0 means no seek is pending.
     */
    private Long ttsDuration = 0L;
    private TtsAudioService ttsAudioService;
    private ArticleContentResponses ttsArticleResponse; // 儲存當前播放的回應資料
    private Intent intent;
    /**
     * Last playing or paused state seen by onUpdatePlayerUi for non-"4" audio. The small play
     * button reads it to choose between the "pause" and "play" actions it reports to
     * smallMediaPlayControl.
     */
    private boolean isPlaying;
    /**
     * Title shown in the small panel. A null value means there is nothing to restore, so
     * toShowMediaControl will not show the panel and the small play and close buttons skip
     * smallMediaPlayControl.
     */
    private String displayTitle;
    private TextView small_title;
    private ImageView small_play;
    private ImageView small_close;
    private ProgressBar small_progress, small_progress_bottom;
    private TextView tvContinuous;
    private CardView cvSubscribePaywall;

    /**
     * Flag set to "1" after the subscriber-only dialog opens, so the 200 ms poll does not reopen
     * it on every tick. Pressing the small play or close button sets it back to "0".
     */
    private String subPopShow = "0";
    /**
     * Items serialized with Gson into the "ttsData" extra when the small panel opens
     * TtsListActivity for audio type "2".
     */
    private List<TtsData> ttsData = new ArrayList<>();
    /**
     * "source" extra sent to SubscriptionActivity when the mini paywall card is tapped. It
     * defaults to "article_free" and other code can replace it through the setter.
     */
    private String subscribeSourceTag = "article_free";
    public String getSubscribeSourceTag() {
        return subscribeSourceTag;
    }
    public void setSubscribeSourceTag(String subscribeSourceTag) {
        this.subscribeSourceTag = subscribeSourceTag;
    }
    public String getSource() {
        return source;
    }
    /**
     * Static reference set in onCreate and returned by getInstance. It holds the most recently
     * created instance of this screen.
     */
    static ArticleContentSingleActivity instance;
    /**
     * Campaign value passed from the intent to the fragment. It stays "" when the extra is absent.
     */
    private String deeplink_campaign = "";

    private ArticleContentSingleViewModel viewModel;
    private ActivityArticleContentSingleBinding binding;
    private ConstraintLayout layoutSubscribePaywall;
    private Article article;
    private String source;
    private String event_label;
    private String sourceChannelName = "";
    private boolean isFromTtsNotificationClick;
    /**
     * Read once in onCreate from the onboarding experiment setting. It enables the scroll paywall
     * predicate and makes showSubscribeMiniPaywall always hide the mini paywall.
     */
    private boolean isOnboardingV2;
    @Nullable
    private ScrollPaywallBarController scrollPaywallController;
    private ConstraintLayout layoutFreeCount;
    private TextView tvFreeCount;

    /**
     * Stores the flag in the view model and, when the flag is true, also hides the free-count bar,
     * the mini paywall, the audio panel and the progress bar here, the same steps the
     * isPaywallShowed observer takes.
     */
    public void setPaywallShowed(boolean showed) {
        viewModel.setPaywallShowed(showed);
        if (showed) {
            hideFreeCount();
            hideSubscribeMiniPaywall();
            toCloseMediaControl();
            small_progress.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean getIsOnboarding() {
        return false;
    }
    public void setTtsArticleTextView(TextView ttsArticleTextView) {
        this.ttsArticleTextView = ttsArticleTextView;
    }

    /**
     * Hook from AudioActivity that starts the progress poll in updateProgress once the media
     * duration is known.
     */
    @Override
    protected void onGetDuration() {
        updateProgress();
    }

    /**
     * Turns the playback position into a percent for the small progress bar, then schedules a 200
     * ms check that calls this method again while getHasAudioPrepare() is true. Each call
     * therefore posts the next tick. For example, a position of 30000 ms in a 120000 ms duration
     * gives 30000*100/120000 = 25.
     */
    private void updateProgress() {
        // Audio type "4" returns before posting anything, so no poll chain runs while that type is
        // active.
        if (MusicData.Companion.getAudioType().equals("4")) {
            // tts 播放時，不需要更新進度條
            return;
        }
        Long duration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
        // Skipping a zero duration avoids division by zero. The multiplication is done on the long
        // value before dividing, so short positions do not truncate to 0 too early.
        if (getMediaDuration() != 0) {
            int progress = (int) (duration * 100 / getMediaDuration());
            Timber.d("--> progress = " + progress);
            updateProgressBar(progress);
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getHasAudioPrepare()) {
                    // The subscriber-only check applies only when getCanReadW() is "N". A poll
                    // tick then pauses playback and opens the dialog if the now-playing media id
                    // matches an episode with subscribe_only "1" and the position is past 120000
                    // ms.
                    if (localDataManger.getCanReadW().equals("N")) {
                        try {
                            // Every link in the now-playing chain and the first episode id must be
                            // non-null before the loop runs. Any exception inside the check is
                            // logged under "sub_Only_service" and ignored, so the poll continues.
                            if (MusicData.Companion.getEpisodeDatas() != null
                                    && musicServiceConnection.getNowPlaying().getValue() != null
                                    && musicServiceConnection.getNowPlaying().getValue().getDescription() != null
                                    && musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId() != null
                                    && MusicData.Companion.getEpisodeDatas().get(0).getId() != null) {
                                for (EpisodeData episodeData : MusicData.Companion.getEpisodeDatas()) {
                                    if (musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId().equals(episodeData.getId())
                                            && episodeData.getSubscribe_only().equals("1")
                                            && duration > 120000L) {
                                        transportControls.pause();
                                        // The dialog opens only when it is not already showing and
                                        // subPopShow is still "0". Setting subPopShow to "1"
                                        // afterwards keeps later ticks from reopening it until a
                                        // small play or close press resets it.
                                        if (!mDialog.isShowing()) {
                                            if (subPopShow.equals("0")) {
                                                if (musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId().equals(episodeData.getId())) {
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
                    // Schedules the next tick. When getHasAudioPrepare() turns false the else
                    // branch runs instead and nothing new is posted, so the chain ends.
                    updateProgress();
                } else {
                    handler.removeCallbacks(this::run);
                }
            }
        }, 200);
    }

    private void updateProgressBar(int progress) {
        small_progress.setProgress(progress);
    }

    @Override
    protected void onUpdatePlayerUi(PlaybackStateCompat state, MediaMetadataCompat metadata) {
        // Chooses the UI from the audio type. Type "4" updates the article's read-aloud label and
        // its pending seek. Any other type updates the small panel, its title and its pending
        // seek.
        if (MusicData.Companion.getContinuous()) {
            tvContinuous.setVisibility(View.VISIBLE);
        } else {
            tvContinuous.setVisibility(View.GONE);
        }
        if (MusicData.Companion.getAudioType().equals("4")) {
            // Each state update seeks to the saved position until the playback position reaches
            // it, then clears the saved value. For example, a saved value of 45000 keeps calling
            // seekTo(45000) until the position is 45000 or more, and then ttsDuration becomes 0.
            if (ttsDuration != 0) {
                transportControls.seekTo(ttsDuration);
                if (PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()) >= ttsDuration) {
                    ttsDuration = 0L;
                }
            }
            // The label needs both the TextView and the response that onSmallTtsPlayClick or a
            // notification restore stored. The label text is a state prefix followed by the first
            // item's audio_total_time.
            if (ttsArticleTextView != null && ttsArticleResponse != null) {
                if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    ttsArticleTextView.setText("播放中・" + ttsArticleResponse.getItems().get(0).getAudio_total_time());
                    ttsPlayAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_article_play_anim);
                    ttsPlayAnimation.setBounds(0, 0, ttsPlayAnimation.getIntrinsicWidth(), ttsPlayAnimation.getIntrinsicHeight());
                    ttsArticleTextView.setCompoundDrawables(ttsPlayAnimation, null, null, null);
                    ttsPlayAnimation.start();
                    tvContinuous.setVisibility(View.GONE);
                } else if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                    ttsArticleTextView.setText("繼續播放・" + ttsArticleResponse.getItems().get(0).getAudio_total_time());
                    ttsPlayAnimation.stop();
                    Drawable endDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_article_tts_active3);
                    ttsArticleTextView.setCompoundDrawablesWithIntrinsicBounds(endDrawable, null, null, null);
                } else {
                    ttsPlayAnimation.stop();
                    ttsArticleTextView.setText("文章朗讀・" + ttsArticleResponse.getItems().get(0).getAudio_total_time());
                    Drawable normalDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_article_tts_normal);
                    ttsArticleTextView.setCompoundDrawablesWithIntrinsicBounds(normalDrawable, null, null, null);
                }
            }
        } else {
            // Any unprepared state hides both the progress bar and the small panel.
            if (!PlaybackStateCompatExtensionKt.isPrepared(state)) {
                small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
                small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_pause));
                small_progress.setVisibility(View.GONE);
                layoutAudioSmallPanel.setVisibility(View.GONE);
            } else {
                Timber.d("--> onUpdatePlayerUi isPlaying");
                // Only STATE_PAUSED counts as not playing. Every other prepared state, including
                // buffering, shows the pause icon and sets isPlaying to true.
                if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                    isPlaying = false;
                    small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
                } else {
                    isPlaying = true;
                    small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_pause));
                }
                small_progress.setVisibility(View.VISIBLE);
                layoutAudioSmallPanel.setVisibility(View.VISIBLE);
                // The display title is also written to MusicData so that other screens sharing
                // that state see the same title.
                displayTitle = MediaMetadataCompatExtensionKt.getDisplayTitle(metadata);
                small_title.setText(displayTitle);
                MusicData.Companion.setDisplayTitle(displayTitle);
                // MusicData's duration works as a pending resume position, in the same way as
                // ttsDuration. transportControls is fetched from the service connection if it has
                // not been set yet, and the pending value is cleared once the position reaches it.
                if (MusicData.Companion.getDuration() != 0) {
                    if (transportControls == null) {
                        transportControls = musicServiceConnection.getTransportControls();
                    }
                    transportControls.seekTo(MusicData.Companion.getDuration());
                    if (PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()) >= MusicData.Companion.getDuration()) {
                        MusicData.Companion.setDuration(0L);
                    }
                }
            }
        }
    }

    /**
     * Resets the scroll paywall once the user has read access, then asks the view model to reload
     * the favorite status for the article from the intent, so the toolbar icon reflects changes
     * made on other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (scrollPaywallController != null && new PaymentManager(this).isHaveReadAccess()) {
            scrollPaywallController.reset();
        }
        //check is favorited when back to this page
        viewModel.getFavoriteStatus(article.getId());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The local managers must exist before the edge-to-edge insets and the
        // experiment flag are read. The view model and its observers must exist before the
        // favorite callback is set. The dialog must be built before the panel wiring that can
        // start playback.
        super.onCreate(savedInstanceState);

        localDataManger = LocalDataManger.getInstance(this);
        firebaseManager = FirebaseManager.getInstance(this);
        // The open count is raised only on a fresh creation. When the activity is recreated with
        // saved state, the same article is not counted twice.
        if (savedInstanceState == null) {
            int openCount = localDataManger.getGuideV2ArticleOpenCount();
            localDataManger.setGuideV2ArticleOpenCount(openCount + 1);
        }

        // 文章頁處理 edge-to-edge insets
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);

        binding = ActivityArticleContentSingleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        isOnboardingV2 = OnboardingFlowExperiment.isV2(localDataManger.getOnboardingFlowExperiment());
        // The controller receives the paywall view, the source "article_free", a predicate,
        // callbacks that hide and show the audio panel, and a supplier of article extras. The
        // predicate is a lambda, so it rechecks read access through a new PaymentManager every
        // time it is called, not once here.
        scrollPaywallController = new ScrollPaywallBarController(
                findViewById(R.id.layout_scroll_paywall),
                "article_free",
                () -> isOnboardingV2 && !new PaymentManager(this).isHaveReadAccess(),
                () -> layoutAudioSmallPanel.setVisibility(View.GONE),
                this::toShowMediaControl,
                this::currentArticleExtras);
        scrollPaywallController.companionView = binding.layoutFreeCount;

        ArticleContentVMFactory factory = ArticleContentVMFactory.INSTANCE;
        // The view model is scoped to this activity through the shared factory. init must run
        // before setupViewModelObservers so the observed LiveData fields are ready.
        viewModel = new ViewModelProvider(this, factory).get(ArticleContentSingleViewModel.class);
        viewModel.init(this);
        setupViewModelObservers();

        // 設置 ViewModel 的回調
        viewModel.setOnFavoriteSuccess((id, title, channel) -> {
            if (localDataManger.getIsShowedGuideAddFavorite()) {
                setToast("已收藏");
            } else {
                showAddFavoriteArticleSuccessDidalog();
            }
            sendArticleFavoriteEvent(id, title, channel);
            return Unit.INSTANCE;
        });

        // Builds the subscriber-only dialog without showing it. updateProgress only shows it
        // later.
        showSubOnlyPop();

        instance = this;
        small_play = binding.smallPlay;
        small_title = binding.smallTitle;
        small_close = binding.smallClose;
        small_progress = binding.smallProgress;
        tvContinuous = binding.tvContinuous;
        layoutAudioSmallPanel = binding.layoutAudioSmallPanel;
        layoutSubscribePaywall = binding.layoutSubscribePaywall;
        layoutFreeCount = binding.layoutFreeCount;
        tvFreeCount = binding.tvFreeCount;
        layoutAudioSmallPanel = binding.layoutAudioSmallPanel;
        cvSubscribePaywall = binding.cvSubscribePaywall;

        // The panel click opens a screen chosen by audio type. Type "2" opens TtsListActivity with
        // a single item built from the first MusicData episode, and type "5" opens
        // BannerEpisodeActivity. Any other type opens EpisodeListActivity. Every branch first
        // marks continuous play as played when continuous mode is on.
        layoutAudioSmallPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d( "IndexActivity MusicData.Companion.getAudioType()=" + MusicData.Companion.getAudioType());
                if (MusicData.Companion.getAudioType().equals("2")) {
                    Timber.d( "IndexActivity MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_TTS");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }
                    Intent ttsIntent = new Intent(ArticleContentSingleActivity.this, TtsListActivity.class);
                    ttsIntent.putExtra("focus_id", MusicData.Companion.getFocus_id());
                    ttsIntent.putExtra("focusTtsClickPos", MusicData.Companion.getFocusTtsClickPos());
                    ttsIntent.putExtra("ttsPlaySource", MusicData.Companion.getTtsPlaySource());

                    // The stored TTS list is cleared first. The new item is then added to the
                    // ttsData field, which is serialized as a whole into the intent.
                    localDataManger.putTTsListData("");
                    TtsData ttsData1 = new TtsData();
                    ttsData1.setId(MusicData.Companion.getEpisodeDatas().get(0).getId());
                    ttsData1.setTitle(MusicData.Companion.getEpisodeDatas().get(0).getTitle());
                    ttsData1.setAudioURL(MusicData.Companion.getEpisodeDatas().get(0).getAudio_url());
                    ttsData1.setPublish_time(MusicData.Companion.getEpisodeDatas().get(0).getPublish_time());
                    ttsData1.setShare_url(MusicData.Companion.getEpisodeDatas().get(0).getShare_url());
                    ttsData1.setImageURL(MusicData.Companion.getEpisodeDatas().get(0).getImg_url());
                    ttsData1.setChannel(MusicData.Companion.getEpisodeDatas().get(0).getChannel());
                    ttsData1.setIsPlay("");
                    ttsData.add(ttsData1);
                    ttsIntent.putExtra("ttsData", new Gson().toJson(ttsData));
                    startActivity(ttsIntent);
                    overridePendingTransition(R.anim.activity_open_bottom_to_top, R.anim.fake_anim);
                } else if (MusicData.Companion.getAudioType().equals("5")) {
                    Timber.d( "IndexActivity MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_EPISODE_BANNER");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }

                    Intent episodeListIntent = new Intent(ArticleContentSingleActivity.this, BannerEpisodeActivity.class);

                    episodeListIntent.putExtra("id", MusicData.Companion.getEpisodeId());
                    episodeListIntent.putExtra("playMode", "1");
                    episodeListIntent.putExtra("album_id", MusicData.Companion.getAlbumId());
                    episodeListIntent.putExtra("from", "banner");
                    episodeListIntent.putExtra("need_auto_play", "true");

                    // The brand value is compared against BRAND_CW, and any other value is sent as
                    // BRAND_CW_SECOND.
                    if (MusicData.Companion.getBrand().equals(Brand.BRAND_CW)) {
                        episodeListIntent.putExtra("brand", Brand.BRAND_CW);
                    } else {
                        episodeListIntent.putExtra("brand", Brand.BRAND_CW_SECOND);
                    }

                    startActivity(episodeListIntent);
                    overridePendingTransition(R.anim.activity_open_bottom_to_top, R.anim.fake_anim);

                } else {
                    Timber.d( "IndexActivity MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_EPISODE");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }

                    // For type "3", a playing read-aloud label is switched to its paused look. The
                    // current position is then saved in ttsDuration before recoverAudioData runs
                    // and the episode list opens.
                    if (MusicData.Companion.getAudioType().equals("3")) {

                        if (getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING) {
                            ttsArticleTextView.setText("繼續播放・" + ttsArticleResponse.getItems().get(0).getAudio_total_time());
                            ttsPlayAnimation.stop();
                            Drawable endDrawable = ContextCompat.getDrawable(ArticleContentSingleActivity.this, R.mipmap.icon_article_tts_active3);
                            ttsArticleTextView.setCompoundDrawablesWithIntrinsicBounds(endDrawable, null, null, null);
                        }

                        ttsDuration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                        recoverAudioData();
                    }
                    Intent episodeListIntent = new Intent(ArticleContentSingleActivity.this, EpisodeListActivity.class);

                    episodeListIntent.putExtra("id", localDataManger.getMediaPlayIngId());
                    episodeListIntent.putExtra("playMode", MusicData.Companion.getPlay_mode());
                    episodeListIntent.putExtra("album_id", MusicData.Companion.getAlbumId());
                    episodeListIntent.putExtra("need_auto_play", "true");
                    episodeListIntent.putExtra("episodeListDatas", localDataManger.getEpisodeListData());

                    // A brand of "1" maps to BRAND_CW and any other non-null brand maps to
                    // BRAND_CW_SECOND. When the brand is null, no "brand" extra is added.
                    if (MusicData.Companion.getBrand() != null && MusicData.Companion.getBrand().equals("1")) {
                        episodeListIntent.putExtra("brand", Brand.BRAND_CW);
                    } else {
                        if (MusicData.Companion.getBrand() != null) {
                            episodeListIntent.putExtra("brand", Brand.BRAND_CW_SECOND);
                        }
                    }

                    startActivity(episodeListIntent);
                    overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                }
            }
        });

        // For type "4", the small play button saves the position and hands playback back to the
        // backed-up episode. For other types it reports the play or pause action and then starts
        // music, unless the read-count gate sends the user to goSubscription instead.
        small_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MusicData.Companion.getContinuous()) {
                    MusicData.Companion.setContinuousPlayed(true);
                }
                subPopShow = "0";
                if (MusicData.Companion.getAudioType().equals("4")) {
                    if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                        ttsArticleTextView.setText("繼續播放・" + ttsArticleResponse.getItems().get(0).getAudio_total_time());
                        ttsPlayAnimation.stop();
                        Drawable endDrawable = ContextCompat.getDrawable(ArticleContentSingleActivity.this, R.mipmap.icon_article_tts_active3);
                        ttsArticleTextView.setCompoundDrawablesWithIntrinsicBounds(endDrawable, null, null, null);
                    }
                    ttsDuration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                    recoverAudioData();
                } else {
                    if (isPlaying) {
                        if (displayTitle != null)
                            smallMediaPlayControl(displayTitle, "pause");
                    } else {
                        if (displayTitle != null)
                            smallMediaPlayControl(displayTitle, "play");
                    }
                    MusicData.Companion.setEpisodeViewType("small");
                    // The stored read list is comma-joined ids. "a,b,c,d" splits into 4 entries
                    // and goes to subscription, while "a,b,c" gives 3 and plays. An empty string
                    // still splits into one entry.
                    String[] listRead = localDataManger.getTtsListRead().split(",");
                    if (MusicData.Companion.getAudioType().equals("2")) {
                        if (localDataManger.getCanReadW().equals("Y")) {
                            startMusic();
                        } else {
                            if (listRead.length > 3) {
                                if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                                    transportControls.pause();
                                }
                                goSubscription();
                            } else {
                                startMusic();
                            }
                        }
                    } else {
                        startMusic();
                    }
                }
            }
        });

        // The close button clears the saved audio record in continuous mode. For type "4" it drops
        // the backed-up audio and hides the panel only when it is prepared and visible. Other
        // types report "close", stop music and clear the stored TTS list.
        small_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MusicData.Companion.getContinuous()) {
                    localDataManger.clearAudioRecord();
                }
                subPopShow = "0";
                if (MusicData.Companion.getAudioType().equals("4")) {
                    Timber.d( "--> small_close onClick AUDIO_TYPE_TTS");
                    MusicData.Companion.clearBackupAudioData();

                    toCloseMediaControl(false);
                    if (small_progress_bottom != null) {
                        small_progress_bottom.setVisibility(View.GONE);
                    }

                    displayTitle = null;
                } else {
                    if (displayTitle != null)
                        smallMediaPlayControl(displayTitle, "close");
                    stopMusic();
                    localDataManger.putTTsListData("");
                }
            }
        });

        // A missing "sourceChannelName" or "deeplink_campaign" extra leaves the "" defaults in
        // place. A missing "article" extra leaves article null, and the view model is then not
        // given one.
        Intent intent = getIntent();
        article = (Article) intent.getSerializableExtra("article");
        source = intent.getStringExtra("article_source");
        if (intent.getStringExtra("sourceChannelName") != null) {
            sourceChannelName = intent.getStringExtra("sourceChannelName");
        }
        if (intent.getStringExtra("deeplink_campaign") != null) {
            deeplink_campaign = intent.getStringExtra("deeplink_campaign");
        }
        if (article != null) {
            viewModel.setArticle(article);
        }
        // The article and source are written into MusicData even when article is null.
        MusicData.Companion.saveArticleContentSingleData(article, source);

        // When the screen is opened from the read-aloud notification, the backed-up title and
        // response are restored and the audio type is forced to "4", so onUpdatePlayerUi takes the
        // read-aloud branch. This happens only when the backed-up title is non-empty.
        isFromTtsNotificationClick = intent.getBooleanExtra("isFromTtsNotificationClick", false);
        if (isFromTtsNotificationClick) {
            displayTitle = MusicData.Companion.getDisplayTitleBackUp();
            if (displayTitle != null && displayTitle.length() > 0) {
                small_title.setText(displayTitle);
                ttsArticleResponse = MusicData.Companion.getTtsArticleResponseBackUp();
                MusicData.Companion.setAudioType("4");
            }
        }

        // The fragment is added in this transaction, but commit only runs after the toolbar is
        // wired. Its getResponses() stays null until the article loads, which the menu handlers
        // check.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragment = ArticleContentFragment.newInstance(article, "", source, "", "", isFromTtsNotificationClick, "", event_label, "", sourceChannelName, deeplink_campaign);
        fragmentTransaction.add(R.id.article_content_single_container, fragment);

        myToolbar = findViewById(R.id.article_content_single_toolbar);
        myToolbar.setTitle("");
        myToolbar.setNavigationIcon(R.mipmap.back);
        // The navigation icon runs the same cleanup as onBackPressed: restore backed-up audio,
        // send the close event, release read-aloud, then finish.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recoverAudioData();
                ttsClose();
                cancelTtsPlay();
                finish();
            }
        });
        myToolbar.inflateMenu(R.menu.toolbar_item);
        // Each action returns true early while the paywall is showing, so the click is consumed
        // and ignored. Share-for-subscription and share only start requests, and the shareBalance
        // and deepLinkSwitch observers finish those flows.
        myToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.share_for_subscription) {
                    // 檢查 paywall 是否已顯示
                    if (viewModel.isPaywallShowed.getValue() != null && viewModel.isPaywallShowed.getValue()) {
                        return true;
                    }

                    if (fragment instanceof ArticleContentFragment) {
                        if (fragment.getResponses() != null) {
                            // Article data from the first response item is stored in the view
                            // model before fetchShareBalance, because the gift dialogs and the
                            // gift share URL read it back from there.
                            String shareUrl = fragment.getResponses().getItems().get(0).getShareUrl();
                            String id = fragment.getResponses().getItems().get(0).getId();
                            viewModel.setArticleData(id,
                                    fragment.getResponses().getItems().get(0).getTitle(),
                                    fragment.getResponses().getItems().get(0).getChannel(),
                                    shareUrl,
                                    fragment.getResponses().getItems().get(0).getPreface(),
                                    fragment.getResponses().getItems().get(0).getImageUrl(),
                                    "1");
                        }

                        // 獲取分享餘額
                        viewModel.fetchShareBalance();
                    }
                } else if (itemId == R.id.action_collection) { //收藏
                    // 檢查 paywall 是否已顯示
                    if (viewModel.isPaywallShowed.getValue() != null && viewModel.isPaywallShowed.getValue()) {
                        return true;
                    }

                    if (fragment instanceof ArticleContentFragment && fragment.getResponses() != null) {
                        String id = fragment.getResponses().getItems().get(0).getId();
                        String title = fragment.getResponses().getItems().get(0).getTitle();
                        String channel = fragment.getResponses().getItems().get(0).getChannel();
                        viewModel.setArticleData(id, title, channel, "", "", "", "1");
                    }

                    // Favorite data is set just before this branch, so toggleFavorite acts on the
                    // article currently shown.
                    if (localDataManger.getFirstLogin()) {
                        // 已登入，使用 ViewModel 處理收藏
                        viewModel.toggleFavorite();
                    } else {
                        // 未登入，顯示登入彈窗
                        showLoginDialog();
                    }
                } else if (itemId == R.id.action_share) { //分享
                    // 檢查 paywall 是否已顯示
                    if (viewModel.isPaywallShowed.getValue() != null && viewModel.isPaywallShowed.getValue()) {
                        return true;
                    }

                    if (fragment.getResponses() != null) {
                        String shareUrl = fragment.getResponses().getItems().get(0).getShareUrl();
                        String title = fragment.getResponses().getItems().get(0).getTitle();
                        String preface = fragment.getResponses().getItems().get(0).getPreface();
                        String imageUrl = fragment.getResponses().getItems().get(0).getImageUrl();
                        String id = fragment.getResponses().getItems().get(0).getId();

                        // 存儲分享數據到 ViewModel
                        viewModel.setArticleData(id, title, "", shareUrl, preface, imageUrl, "1");

                        // 獲取 Deep Link 開關狀態
                        viewModel.fetchDeepLinkSwitch();
                    }
                } else if (itemId == R.id.action_size) {  //切換字體大小
                    // 檢查 paywall 是否已顯示
                    if (viewModel.isPaywallShowed.getValue() != null && viewModel.isPaywallShowed.getValue()) {
                        return true;
                    }

                    fragment.switchSelectTextLayoutVisible();
                    clickTextSize();
                }
                // The menu listener returns false even for actions it handled, except the early
                // paywall returns.
                return false;
            }
        });
        fragmentTransaction.commit();

        // The mini paywall card opens SubscriptionActivity with subscribeSourceTag. The extras
        // come from the first response item, so this needs the fragment's response to be loaded.
        cvSubscribePaywall.setOnClickListener(view -> {
            Intent subscriptionIntent = new Intent(ArticleContentSingleActivity.this, SubscriptionActivity.class);
            subscriptionIntent.putExtra("source", subscribeSourceTag);
            if (fragment != null && fragment instanceof ArticleContentFragment) {
                subscriptionIntent.putExtra("id", fragment.getResponses().getItems().get(0).getId());
                subscriptionIntent.putExtra("reference", fragment.getResponses().getItems().get(0).getArticleReference());
                subscriptionIntent.putExtra("channel", fragment.getResponses().getItems().get(0).getChannel());
                subscriptionIntent.putExtra("title", fragment.getResponses().getItems().get(0).getTitle());
                subscriptionIntent.putExtra("status", fragment.getResponses().getItems().get(0).getArticleStatus());
            }
            startActivity(subscriptionIntent);
        });
    }

    /**
     * Sends a plain-text ACTION_SEND with the given subject and body, through a chooser titled
     * with mode.
     */
    private void shareTo(String title, String message, String mode) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        i.putExtra(android.content.Intent.EXTRA_TEXT, message);
        startActivity(Intent.createChooser(i, mode));
    }

    /**
     * Any popup already showing is dismissed and replaced. When the guide is dismissed it is
     * marked as shown, so later favorites only show a toast.
     */
    private void showAddFavoriteArticleSuccessDidalog() {
        if (popupDialog != null && popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }

        popupDialog = PopupDialog.newInstanceDialog("addFavoriteArticleSuccess");

        popupDialog.setOnDismissListener(() -> {
            localDataManger.putIsShowedGuideAddFavorite(true);
        });

        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
    }

    /**
     * The confirm button opens LoginActivity with source "article", logs a login_view event and
     * finishes this screen. The cancel button only dismisses the dialog.
     */
    private void showLoginDialog() {
        MaterialDialog.Builder materialBuilder = new MaterialDialog.Builder(this)
                .title("請先登入/註冊會員")
                .content("即可使用收藏功能")
                .positiveText("前往")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent it = new Intent(ArticleContentSingleActivity.this, LoginActivity.class);
                        it.putExtra("source", "article");
                        startActivity(it);
                        sendLoginView();
                        finish();
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        materialDialog.dismiss();
                    }
                });
        materialDialog = materialBuilder.build();
        materialDialog.show();
    }

    private void sendLoginView() {
        Bundle bundle = new Bundle();
        bundle.putString("source", "article");
        firebaseEvent("login_view", bundle);
    }

    private void firebaseEvent(String category, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(category, bundle);
    }

    /**
     * Builds a short link from the share data stored in the view model and then shares it. If any
     * of the six values is null, the method returns without sharing.
     */
    private void getDeepLinkUrl() {
        String title = viewModel.articleTitle.getValue();
        String content = viewModel.articlePreface.getValue();
        String imageUrl = viewModel.articleImageUrl.getValue();
        String articleId = viewModel.articleId.getValue();
        String articleShareUrl = viewModel.articleShareUrl.getValue();
        String type = viewModel.articleType.getValue();

        if (title == null || content == null || imageUrl == null || articleId == null || articleShareUrl == null || type == null) {
            return;
        }

        //產生深層分享deeplink並更新資料
        BranchUniversalObject buo = new BranchUniversalObject()
                // 分享節點
                .setCanonicalIdentifier("CWApp")
                // 分享內容名稱
                .setTitle(title)
                // 分享內容描述
                .setContentDescription(content)
                // 分享內容圖片網址
                .setContentImageUrl(imageUrl)
                // 內容索引為公開內容
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                // 本地搜索為公開內容
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                // 客製參數等
                .setContentMetadata(new ContentMetadata()
                        //文章id
                        .addCustomMetadata("article_id", articleId)
                        //type
                        .addCustomMetadata("type", type)
                        //分享網址
                        .addCustomMetadata("share_url", articleShareUrl)
                );


        // Link control parameters set the desktop and per-platform fallback URLs, turn off passive
        // deepview and force deep linking. They also carry the stored deeplink_free value as a
        // string.
        LinkProperties linkProperties = new LinkProperties()
                .setChannel("CWApp")
                .setFeature("sharing")
                .setCampaign("default")
                .addControlParameter("deeplink_campaign", "appshare")
                .addControlParameter("$desktop_url", articleShareUrl)
                .addControlParameter("$ios_url", "https://itunes.apple.com/tw/app/example-app/idYOUR_APP_STORE_ID?mt=8")
                .addControlParameter("$ipad_url", "https://itunes.apple.com/tw/app/example-app/idYOUR_APP_STORE_ID?mt=8")
                .addControlParameter("$android_url", "https://play.google.com/store/apps/details?id=YOUR_APPLICATION_ID")
                .addControlParameter("$android_passive_deepview", "false")
                .addControlParameter("$ios_passive_deepview", "false")
                .addControlParameter("$always_deeplink", "true")
                .addControlParameter("deeplink_free", String.valueOf(LocalDataManger.getInstance(this).getDeeplinkFree()));

        //產生深層分享連結
        buo.generateShortUrl(ArticleContentSingleActivity.this, linkProperties, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // A failed or empty link creation is logged and nothing is shared.
                if (error != null || url == null) {
                    Timber.e("deeplink link create failed: %s", error != null ? error.getMessage() : "null url");
                    return;
                }

                String[] linkArray = url.split("/");
                String email = "分享範例月刊文章給您參考：https://www.news.example/applink/newsapp/" + linkArray[3];

                shareTo("範例月刊", email, "分享到");
                new UpdateDeeplinkHelper()
                        .updateDeeplink(ArticleContentSingleActivity.this, url, articleShareUrl, title, type, articleId, content, imageUrl);
            }
        });

    }

    private String analyzeUserStatus() {
        return viewModel.analyzeUserStatus();
    }

    private void clickTextSize() {
        Bundle bundle = new Bundle();
        bundle.putString("source", "article");
        firebaseEvent("text_size", bundle);
    }

    /**
     * The no-argument form hides the panel unconditionally. The boolean overload hides it only
     * while audio is prepared and the panel is visible.
     */
    public void toCloseMediaControl() {
        mediaControlCloseAnim(true);
    }

    public void toCloseMediaControl(boolean playAnimation) {
        if (getHasAudioPrepare() && layoutAudioSmallPanel.getVisibility() == View.VISIBLE) {
            mediaControlCloseAnim(playAnimation);
        }
    }

    /**
     * The panel is never shown over a visible scroll paywall. Otherwise it appears only when audio
     * is prepared, the panel is hidden and a title exists.
     */
    public void toShowMediaControl() {
        if (isScrollPaywallVisible()) {
            return;
        }
        if (getHasAudioPrepare() && layoutAudioSmallPanel.getVisibility() == View.GONE && displayTitle != null) {
            mediaControlShowAnim();
        }
    }

    public boolean isOnboardingV2() {
        return isOnboardingV2;
    }

    /**
     * Passes scroll positions and the scrolled view on to the scroll paywall controller. When
     * there is no controller, it does nothing.
     */
    public void onScrollPaywallScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY, View target) {
        if (scrollPaywallController != null) {
            scrollPaywallController.onScroll(scrollX, scrollY, oldScrollX, oldScrollY, target);
        }
    }

    public void resetScrollPaywall() {
        if (scrollPaywallController != null) {
            scrollPaywallController.reset();
        }
    }

    public boolean isScrollPaywallVisible() {
        return scrollPaywallController != null && scrollPaywallController.isPaywallVisible();
    }

    public void setScrollPaywallSource(String source) {
        if (scrollPaywallController != null) {
            scrollPaywallController.setSource(source);
        }
    }

    //mediacontrol方法
    private void mediaControlShowAnim() {
        // Showing and closing both only switch the panel's visibility.
        layoutAudioSmallPanel.setVisibility(View.VISIBLE);
    }

    private void mediaControlCloseAnim(boolean playAnimation) {
        layoutAudioSmallPanel.setVisibility(View.GONE);
    }


    /**
     * Returns whichever instance onCreate stored last, or null if none has been created.
     */
    public static ArticleContentSingleActivity getInstance() {
        return ArticleContentSingleActivity.instance;
    }

    /**
     * Starts or pauses article read-aloud. If this article is already playing, it pauses. With
     * read access "Y" it backs up type "1" audio, switches MusicData to type "2" and plays.
     * Without read access, more than 3 entries in the read list allow only articles with status
     * "1" and send others to goSubscription. Up to 3 entries append the id and spend one free
     * count.
     */
    @Override
    public void onSmallTtsPlayClick(ArticleContentResponses responses, TextView ttsArticleTextView) {
        MusicData.Companion.setContinuous(false);
        tvContinuous.setVisibility(View.GONE);
        // A new animation drawable is attached to the label here, and the label and response are
        // stored. Later state callbacks update this label.
        ttsPlayAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_article_play_anim);
        ttsPlayAnimation.setBounds(0, 0, ttsPlayAnimation.getIntrinsicWidth(), ttsPlayAnimation.getIntrinsicHeight());
        ttsArticleTextView.setCompoundDrawables(ttsPlayAnimation, null, null, null);

        // 儲存 TextView 參考
        this.ttsArticleTextView = ttsArticleTextView;
        this.ttsArticleResponse = responses; // 儲存當前播放的回應資料

        MusicData.Companion.setTtsArticleResponse(responses);
        List<EpisodeData> episodeData = new ArrayList<>();
        episodeData.add(
                new EpisodeData(responses.getItems().get(0).getId(), responses.getItems().get(0).getTitle(),
                        responses.getItems().get(0).getAudioURL(), responses.getItems().get(0).getArticleReference(), "2"
                        , responses.getItems().get(0).getShareUrl(), responses.getItems().get(0).getImageUrl(),
                        responses.getItems().get(0).getChannel())
        );
        Timber.d( "--> duration = %s", PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()));

        isPlaying = false;
        small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));

        // The read list is split before any branch runs, so the free-count branch tests the count
        // from before this article's id is appended.
        String[] listRead = localDataManger.getTtsListRead().split(",");
        if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())
                && getNowPlayingMediaMeta() != null
                && MediaMetadataCompatExtensionKt.getId(getNowPlayingMediaMeta()).equals(responses.getItems().get(0).getId())
        ) {
            // The same id as the now-playing media only pauses. MusicData is left unchanged.
            transportControls.pause();
        } else {
            if (localDataManger.getCanReadW().equals("Y")) {
                if (MusicData.Companion.getAudioType().equals("1")) {
                    MusicData.Companion.backupCurrentAudio(this, PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()), getPlaybackState().getState());
                }
                MusicData.Companion.clear();
                MusicData.Companion.setAudioType("2");
                MusicData.Companion.setEpisodeDatas(episodeData);
                MusicData.Companion.setTtsViewType("article");
                MusicData.Companion.setTtsSource("article");
                playAudio(responses.getItems().get(0).getId());
            } else {
                if (listRead.length > 3) {
                    // 檢查當前文章狀態
                    if (responses.getItems().get(0).getArticleStatus().equals("1")) {
                        MusicData.Companion.clear();
                        MusicData.Companion.setAudioType("2");
                        MusicData.Companion.setEpisodeDatas(episodeData);
                        MusicData.Companion.setTtsViewType("article");
                        MusicData.Companion.setTtsSource("article");
                        playAudio(responses.getItems().get(0).getId());
                    } else {
                        if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                            transportControls.pause();
                        }
                        goSubscription();
                    }
                } else {
                    // A read list of "" becomes "id", and "a" becomes "a,id". Ids are appended
                    // without a duplicate check.
                    if (localDataManger.getTtsListRead().equals("")) {
                        localDataManger.putTtsListRead(responses.getItems().get(0).getId());
                    } else {
                        localDataManger.putTtsListRead(localDataManger.getTtsListRead() + "," + responses.getItems().get(0).getId());
                    }
                    // The count is spent only when more than one remains. For example, 3 stored
                    // becomes 2 and playback starts, while a stored 1 starts no playback even
                    // though the id was already appended.
                    int totalFreeCount = localDataManger.getGeneralFreeCount();
                    if (totalFreeCount > 1) {
                        //扣除一次免費點閱
                        totalFreeCount--;
                        localDataManger.putGeneralFreeCount(totalFreeCount);
                        setFreeReadAricleID(responses.getItems().get(0).getId());

                        if (MusicData.Companion.getAudioType().equals("1")) {
                            MusicData.Companion.backupCurrentAudio(this, PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()), getPlaybackState().getState());
                        }
                        MusicData.Companion.clear();
                        MusicData.Companion.setAudioType("2");
                        MusicData.Companion.setEpisodeDatas(episodeData);
                        MusicData.Companion.setTtsViewType("article");
                        MusicData.Companion.setTtsSource("article");
                        playAudio(responses.getItems().get(0).getId());
                    }
                }
            }
        }
    }

    /**
     * Opens LoginActivity with source "tts" and the first response item's details. The fragment's
     * response must be loaded when this runs.
     */
    private void goSubscription() {
        Intent intent = new Intent(this, LoginActivity.class);
        if (fragment != null && fragment instanceof ArticleContentFragment) {
            intent.putExtra("id", fragment.getResponses().getItems().get(0).getId());
            intent.putExtra("reference", fragment.getResponses().getItems().get(0).getArticleReference());
            intent.putExtra("channel", fragment.getResponses().getItems().get(0).getChannel());
            intent.putExtra("title", fragment.getResponses().getItems().get(0).getTitle());
            intent.putExtra("status", fragment.getResponses().getItems().get(0).getArticleStatus());
        }
        intent.putExtra("source", "tts");
        startActivity(intent);
    }

    /**
     * Logs a tts_close event with the id, title, position and duration formatted by
     * Utility.timeParse. It does this only when the service exists with a non-empty audio id, and
     * any exception is swallowed.
     */
    private void ttsClose() {
        if (ttsAudioService != null) {
            if (ttsAudioService.getAudioId() != null && !ttsAudioService.getAudioId().equals("")) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", ttsAudioService.getAudioId());
                    bundle.putString("title", ttsAudioService.getTitle());
                    bundle.putString("tts_view_type", "article");
                    bundle.putString("time", Utility.timeParse(ttsAudioService.getCurrentPosition()));
                    bundle.putString("duration", Utility.timeParse(ttsAudioService.getDuration()));
                    firebaseEvent("tts_close", bundle);
                    CwLog.d("tts_close", "tts_close");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Releases the service, drops the reference and returns the read-aloud label to its normal
     * icon and text. It does nothing when no service is held.
     */
    private void cancelTtsPlay() {
        if (ttsAudioService != null) {
            ttsAudioService.releaseMedia();
            ttsAudioService = null;
            ttsPlayAnimation.stop();
            ttsArticleTextView.setText("文章朗讀・" + ttsArticleResponse.getItems().get(0).getAudio_total_time());
            Drawable normalDrawable = ContextCompat.getDrawable(ArticleContentSingleActivity.this, R.mipmap.icon_article_tts_normal);
            ttsArticleTextView.setCompoundDrawablesWithIntrinsicBounds(normalDrawable, null, null, null);
        }
    }

    /**
     * super.onBackPressed runs first, then the same audio restore and cleanup as the toolbar back
     * icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        recoverAudioData();
        ttsClose();
        cancelTtsPlay();
        finish();
    }

    /**
     * Acts only on audio type "4". It stops playback, switches to type "1", clears MusicData and
     * restores the backed-up episode data. If episodes are restored, it plays the stored media id
     * when the saved state was STATE_PLAYING and prepares it otherwise.
     */
    private void recoverAudioData() {
        if (MusicData.Companion.getAudioType().equals("4")) {
            stopMusic();
            MusicData.Companion.setAudioType("1");
            MusicData.Companion.clear();

            // 恢復音訊數據
            MusicData.Companion.backToEpisode(this);

            if (MusicData.Companion.getEpisodeDatas() != null && MusicData.Companion.getEpisodeDatas().size() > 0) {
                if (MusicData.Companion.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    playAudio(LocalDataManger.getInstance(this).getMediaPlayIngId());
                } else {
                    prepareAudio(LocalDataManger.getInstance(this).getMediaPlayIngId());
                }
            }
        }
    }

    /**
     * Registers every LiveData observer with this activity as owner, so callbacks arrive only
     * while the activity is at least started and stop when it is destroyed.
     */
    private void setupViewModelObservers() {

        // 觀察加載狀態
        viewModel.isLoading.observe(this, isLoading -> {
            if (isLoading) {
                setProgressDialog();
            } else {
                hideProgressDialog();
            }
        });

        // 觀察錯誤訊息
        viewModel.errorMessage.observe(this, error -> {
            // Null and empty error messages produce no toast.
            if (error != null && !error.isEmpty()) {
                setToast(error);
            }
        });

        // 觀察收藏狀態
        viewModel.isCollection.observe(this, collection -> {
            updateCollectionIcon(collection);
        });

        // 觀察付費牆顯示狀態
        viewModel.isPaywallShowed.observe(this, showed -> {
            if (showed) {
                hideFreeCount();
                hideSubscribeMiniPaywall();
                toCloseMediaControl();
                small_progress.setVisibility(View.GONE);
            }
        });

        // 觀察免費計數顯示狀態
        viewModel.showFreeCount.observe(this, show -> {
            if (show) {
                // The message is read from freeCountMessage when showFreeCount becomes true. A
                // null message leaves the bar unchanged.
                String message = viewModel.freeCountMessage.getValue();
                if (message != null) {
                    showFreeCount(message);
                }
            } else {
                hideFreeCount();
            }
        });

        // 觀察迷你付費牆顯示狀態
        viewModel.showSubscribeMiniPaywall.observe(this, show -> {
            if (show) {
                showSubscribeMiniPaywall();
            } else {
                hideSubscribeMiniPaywall();
            }
        });

        // 觀察分享餘額
        viewModel.shareBalance.observe(this, response -> {
            // Only successful responses continue the share flows. Failed or null results stop
            // there without any message.
            if (response != null && response.isSuccess()) {
                handleShareBalanceResponse(response);
            }
        });

        // 觀察禮物文章 Token
        viewModel.giftArticleToken.observe(this, response -> {
            if (response != null && response.isSuccess()) {
                handleGiftArticleTokenResponse(response);
            }
        });

        // 觀察 Deep Link 開關
        viewModel.deepLinkSwitch.observe(this, response -> {
            if (response != null && response.getSuccess()) {
                handleDeepLinkSwitchResponse(response);
            }
        });
    }

    /**
     * Scans the toolbar menu for the collection item, sets the on or off icon and stops at the
     * first match. Nothing happens before the toolbar exists.
     */
    private void updateCollectionIcon(boolean isCollection) {
        if (myToolbar != null) {
            for (int i = 0; i < myToolbar.getMenu().size(); i++) {
                int id = myToolbar.getMenu().getItem(i).getItemId();
                if (id == R.id.action_collection) {
                    if (isCollection) {
                        myToolbar.getMenu().getItem(i).setIcon(ContextCompat.getDrawable(this, R.mipmap.article_favorite_on));
                    } else {
                        myToolbar.getMenu().getItem(i).setIcon(ContextCompat.getDrawable(this, R.mipmap.article_favorite_off));
                    }
                    break;
                }
            }
        }
    }

    /**
     * The dialog is full width, wrap-content height, and can be cancelled by back or an outside
     * touch.
     */
    private void showSubOnlyPop() {
        mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.dialog_sub_only);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        sub_only_to_sub = mDialog.findViewById(R.id.sub_only_to_sub);
        sub_only_skip = mDialog.findViewById(R.id.sub_only_skip);

        sub_only_to_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(ArticleContentSingleActivity.this, SubscriptionActivity.class);
                try {
                    // The extras come from the now-playing media: its description goes to
                    // reference, channel is "", status is "pay" and source is "podcast". If
                    // anything is null, the exception is ignored and the bare intent still starts.
                    it = prepareIntent(viewModel.articleId.getValue(),
                            musicServiceConnection.getNowPlaying().getValue().getDescription().getDescription().toString(),
                            "",
                            musicServiceConnection.getNowPlaying().getValue().getDescription().getTitle().toString(),
                            "pay", it, "podcast");
                } catch (Exception e) {
                }
                startActivity(it);
                mDialog.dismiss();
            }
        });

        sub_only_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Supplies article extras for the scroll paywall. It returns null when the fragment is not an
     * ArticleContentFragment, when responses or items are missing or empty, and on any exception.
     */
    private Bundle currentArticleExtras() {
        try {
            Fragment currentFragment = fragment;
            if (!(currentFragment instanceof ArticleContentFragment)) {
                return null;
            }
            ArticleContentFragment articleFragment = (ArticleContentFragment) currentFragment;
            ArticleContentResponses responses = articleFragment.getResponses();
            if (responses == null || responses.getItems() == null || responses.getItems().isEmpty()) {
                return null;
            }

            ArticleContentItemData articleItem = responses.getItems().get(0);
            Bundle bundle = new Bundle();
            bundle.putString("id", articleItem.getId());
            bundle.putString("reference", articleItem.getArticleReference());
            bundle.putString("channel", articleItem.getChannel());
            bundle.putString("title", articleItem.getTitle());
            bundle.putString("status", articleItem.getArticleStatus());
            return bundle;
        } catch (Exception error) {
            Timber.d("ArticleContentSingleActivity currentArticleExtras error=" + error.getMessage());
            return null;
        }
    }

    /**
     * Writes the six extras into the given intent and returns the same instance.
     */
    private Intent prepareIntent(String id, String reference, String channel, String title, String status, Intent intent, String source) {
        intent.putExtra("source", source);
        intent.putExtra("id", id);
        intent.putExtra("reference", reference);
        intent.putExtra("channel", channel);
        intent.putExtra("title", title);
        intent.putExtra("status", status);
        return intent;
    }

    /**
     * Users who are not logged in get the general dialog with the monthly amount. Logged-in users
     * with read access "Y" get the gift dialog when balance is above 0 and the finished dialog
     * when it is 0. Other logged-in users get the general dialog. Only the first gift data entry
     * is read.
     */
    private void handleShareBalanceResponse(GiftArticleResponses response) {
        if (!localDataManger.getFirstLogin()) {
            showGeneralGiftArticleDialog("全閱讀訂戶每月可贈送 " + response.getGiftData().get(0).getAmount() + " 篇文章給朋友，任何人都可免費閱讀文章。", fragment);
        } else {
            if (localDataManger.getCanReadW().equals("Y")) {
                if (response.getGiftData().get(0).getBalance() > 0) {
                    showGiftArticleDialog("您本月還可贈送 " + response.getGiftData().get(0).getBalance()
                            + " 篇文章給朋友，在時效內，任何人都可免費閱讀您贈送的禮物文章。", fragment, String.valueOf(response.getGiftData().get(0).getBalance()));
                } else {
                    showGiftArticleFinishDialog(fragment);
                }
            } else {
                showGeneralGiftArticleDialog("全閱讀訂戶每月可贈送 " + response.getGiftData().get(0).getAmount() + " 篇文章給朋友，任何人都可免費閱讀文章。", fragment);
            }
        }
    }

    /**
     * Appends "?gift=" and the first token to the stored share URL. A null URL shares nothing.
     */
    private void handleGiftArticleTokenResponse(GiftArticleTokenResponses response) {
        String url = viewModel.articleShareUrl.getValue();
        if (url != null) {
            shareTo("範例月刊", "分享範例月刊文章給您參考：" + url + "?gift=" + response.getGiftData().get(0).getToken(), "分享到");
        }
    }

    /**
     * An android value of "1" builds a deep link through getDeepLinkUrl. Any other value shares
     * the plain stored share URL.
     */
    private void handleDeepLinkSwitchResponse(UpdateResponses response) {
        String deeplinkSwitch = response.getItems().get(0).getAndroid();
        Log.d("deeplinkswitch", deeplinkSwitch);

        if (deeplinkSwitch.equals("1")) {
            getDeepLinkUrl();
        } else {
            String url = viewModel.articleShareUrl.getValue();
            if (url != null) {
                shareTo("範例月刊", "分享範例月刊文章給您參考：" + url, "分享到");
            }
        }
    }

    /**
     * Appends {"articleId": id} to the stored JSON array of free-read ids. If the stored text is
     * not a valid array, a new array is started. For example, "[]" becomes [{"articleId":"A1"}].
     * Null or empty ids are ignored, and duplicates are appended again.
     */
    private void setFreeReadAricleID(String articleID) {
        if (articleID == null || articleID.isEmpty()) return;
        JSONObject articleObject = new JSONObject();
        JSONArray jsArr = null;

        try {
            jsArr = new JSONArray(localDataManger.getFreeCountArticleID());
        } catch (JSONException e) {
            e.printStackTrace();
            jsArr = new JSONArray();
        }

        try {
            articleObject.put("articleId", articleID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsArr.put(articleObject);
        localDataManger.putFreeCountArticleID(jsArr.toString());
    }

    private void sendArticleFavoriteEvent(String articleId, String title, String channel) {
        firebaseManager.sendArticleFavoriteEvent(articleId, title, channel, "article", true);
    }

    private void showGiftArticleDialog(String detail, Fragment fragment, String balance) {
        if (popupDialog != null && popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String id = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getId();
        String descritpion = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getArticleReference();
        String channel = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getChannel();
        String title = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getTitle();
        String status = getStatusString(((ArticleContentFragment) fragment).getResponses().getItems().get(0).getArticleStatus());
        String publish_time = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getPublishTime();

        // Authors are joined with commas, for example ["A","B"] becomes "A,B". The joined string
        // is used for the analytics events.
        for (int i = 0; i < ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getAuthor().size(); i++) {
            if (stringBuilder.length() == 0) {
                stringBuilder.append(((ArticleContentFragment) fragment).getResponses().getItems().get(0).getAuthor().get(i));
            } else {
                stringBuilder.append(",").append(((ArticleContentFragment) fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }
        }

        popupDialog = PopupDialog.giftArticleDialog("giftArticle", detail);

        popupDialog.setGiftArticleOnClickListener(new PopupDialog.GiftArticleOnClickListener() {
            @Override
            public void gift_article() {
                popupDialog.dismiss();
                // Utility.canPressed gates repeated taps. giftArticle then fills giftArticleToken,
                // and that observer shares the gift link.
                if (Utility.canPressed()) {
                    viewModel.giftArticle();
                    firebaseManager.sendArticleGiftShareEvent(stringBuilder.toString(), channel, id, publish_time, title, descritpion, status);
                }
            }

            @Override
            public void gift_article_more() {
                popupDialog.dismiss();
                Intent intent = new Intent(ArticleContentSingleActivity.this, WebViewActivity.class);
                intent.putExtra("URL", "https://www.news.example/member/help/faq?main=3&sub=41#mutqmu7");
                startActivity(intent);
                firebaseManager.sendArticleGiftMoreEvent();
            }
        });

        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);

        // The popup event carries the remaining balance as its last value.
        firebaseManager.sendArticleGiftPopupEvent(stringBuilder.toString(), channel, id, publish_time, title, descritpion, status, balance);
    }

    private void showGiftArticleFinishDialog(Fragment fragment) {
        if (popupDialog != null && popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String id = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getId();
        String descritpion = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getArticleReference();
        String channel = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getChannel();
        String title = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getTitle();
        String status = getStatusString(((ArticleContentFragment) fragment).getResponses().getItems().get(0).getArticleStatus());
        String publish_time = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getPublishTime();

        for (int i = 0; i < ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getAuthor().size(); i++) {
            if (stringBuilder.length() == 0) {
                stringBuilder.append(((ArticleContentFragment) fragment).getResponses().getItems().get(0).getAuthor().get(i));
            } else {
                stringBuilder.append(",").append(((ArticleContentFragment) fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }
        }

        popupDialog = PopupDialog.newInstanceDialog("giftArticleFinish");

        popupDialog.setGiftArticleFinishOnClickListener(new PopupDialog.GiftArticleFinishOnClickListener() {
            @Override
            public void skip() {
                popupDialog.dismiss();
            }
        });

        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
        // Logged with a fixed last value in place of a balance, so the event shows that no gifts
        // remain.
        firebaseManager.sendArticleGiftPopupEvent(stringBuilder.toString(), channel, id, publish_time, title, descritpion, status, "禮物已送完");
    }

    private void showGeneralGiftArticleDialog(String detail, Fragment fragment) {
        if (popupDialog != null && popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()) {
            popupDialog.dismiss();
            popupDialog = null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        String id = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getId();
        String reference = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getArticleReference();
        String channel = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getChannel();
        String title = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getTitle();
        String status = getStatusString(((ArticleContentFragment) fragment).getResponses().getItems().get(0).getArticleStatus());
        String publish_time = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getPublishTime();

        for (int i = 0; i < ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getAuthor().size(); i++) {
            if (stringBuilder.length() == 0) {
                stringBuilder.append(((ArticleContentFragment) fragment).getResponses().getItems().get(0).getAuthor().get(i));
            } else {
                stringBuilder.append(",").append(((ArticleContentFragment) fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }
        }

        popupDialog = PopupDialog.giftArticleDialog("generalGiftArticle", detail);

        popupDialog.setGeneralGiftArticleOnClickListener(new PopupDialog.GeneralGiftArticleOnClickListener() {
            @Override
            public void to_sub() {
                popupDialog.dismiss();
                // A NullPointerException while building the intent is swallowed, and in that case
                // no activity starts.
                try {
                    Intent intent = new Intent(ArticleContentSingleActivity.this, SubscriptionActivity.class);
                    intent.putExtra("source", "article_gift");
                    intent.putExtra("id", id);
                    intent.putExtra("reference", reference);
                    intent.putExtra("channel", channel);
                    intent.putExtra("title", title);
                    intent.putExtra("status", status);
                    intent.putExtra("author", stringBuilder.toString());
                    startActivity(intent);
                } catch (NullPointerException npe) {
                }
            }

            @Override
            public void skip() {
                popupDialog.dismiss();
            }
        });
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);

        // The article reference is sent in the slot that the other gift dialogs fill with
        // descritpion.
        firebaseManager.sendArticleGiftPopupEvent(stringBuilder.toString(), channel, id, publish_time, title, reference, status, "非訂戶開啟");
    }

    private String getStatusString(String status) {
        return viewModel.getStatusString(status);
    }

    /**
     * 顯示免費點閱次數文字條
     */
    public void showFreeCount(String message) {
        Timber.tag(SUB_FLOW).d("showFreeCount+");
        // A null paywall value counts as not shown, so the bar appears until the paywall flag
        // becomes true.
        if (viewModel.isPaywallShowed.getValue() == null || !viewModel.isPaywallShowed.getValue()) {
            layoutFreeCount.setVisibility(View.VISIBLE);
            tvFreeCount.setText(message);
        }
        Timber.tag(SUB_FLOW).d("showFreeCount-");
    }

    /**
     * 隱藏免費點閱次數文字條
     */
    public void hideFreeCount() {
        Timber.tag(SUB_FLOW).d("hideFreeCount+");
        layoutFreeCount.setVisibility(View.GONE);
        Timber.tag(SUB_FLOW).d("hideFreeCount-");
    }

    /**
     * 顯示訂閱付費迷你牆
     */
    public void showSubscribeMiniPaywall() {
        Timber.tag(SUB_FLOW).d("showSubscribeMiniPaywall+");
        // In onboarding V2 the mini paywall is always hidden, whatever the paywall state is.
        if (isOnboardingV2) {
            layoutSubscribePaywall.setVisibility(View.GONE);
            return;
        }
        if (viewModel.isPaywallShowed.getValue() == null || !viewModel.isPaywallShowed.getValue()) {
            layoutSubscribePaywall.setVisibility(View.VISIBLE);
        }
        layoutSubscribePaywall.setVisibility(View.VISIBLE);
        Timber.tag(SUB_FLOW).d("showSubscribeMiniPaywall-");
    }

    /**
     * 隱藏訂閱付費迷你牆
     */
    public void hideSubscribeMiniPaywall() {
        Timber.tag(SUB_FLOW).d("hideSubscribeMiniPaywall+");
        layoutSubscribePaywall.setVisibility(View.GONE);
        Timber.tag(SUB_FLOW).d("hideSubscribeMiniPaywall-");
    }

    /**
     * Returns false to the AudioActivity hook.
     */
    @Override
    protected boolean isNeedCloseWhenExit() {
        return false;
    }
}

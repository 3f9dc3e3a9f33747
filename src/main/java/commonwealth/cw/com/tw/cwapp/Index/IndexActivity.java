/*
 * Hosts the app's main screen. Five tab fragments share one container, and the bottom navigation
 * shows one of them and hides the other four. A mini player panel mirrors the audio playback
 * state. A 200 ms progress loop drives that panel's bar and also pauses subscribe-only episodes
 * past two minutes for readers without access. The channel drawer menu is rebuilt from ViewModel
 * LiveData. onCreate restores a saved playback queue and routes to a tab by intent extras, and
 * onResume decides from persisted LocalDataManger flags whether to open subscription or
 * free-access prompts. A digest sheet and a scroll paywall bar are driven through their
 * controllers, and most tab or drawer actions first collapse the digest and reset the paywall.
 */
package commonwealth.cw.com.tw.cwapp.Index;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentSingleActivity;
import commonwealth.cw.com.tw.cwapp.Channel.ChannelFragment;
import commonwealth.cw.com.tw.cwapp.Channel.TabAdapter;
import commonwealth.cw.com.tw.cwapp.Magazine.MagazineIntroductionFragment;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.Model.ChannelsItem;
import commonwealth.cw.com.tw.cwapp.MyApplication;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.audio.AudioFragment;
import commonwealth.cw.com.tw.cwapp.audio.BannerEpisodeActivity;
import commonwealth.cw.com.tw.cwapp.audio.Brand;
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity;
import commonwealth.cw.com.tw.cwapp.audio.extension.MediaMetadataCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.extension.PlaybackStateCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityIndexBinding;
import commonwealth.cw.com.tw.cwapp.focus.FocusFragment;
import commonwealth.cw.com.tw.cwapp.focus.digest.DigestArticleLinkResolver;
import commonwealth.cw.com.tw.cwapp.focus.digest.DigestSheetController;
import commonwealth.cw.com.tw.cwapp.focus.digest.DigestSummary;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.BottomNavigationViewHelper;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomerDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.SearchInputView;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.home.member.MemberSettingFragment;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.login.RegisterActivity;
import commonwealth.cw.com.tw.cwapp.search.SearchActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;
import commonwealth.cw.com.tw.cwapp.viewModel.IndexVMFactory;
import commonwealth.cw.com.tw.cwapp.viewModel.IndexViewModel;
import commonwealth.cw.com.tw.cwapp.welcome.OnboardingFlowExperiment;
import commonwealth.cw.com.tw.cwapp.widget.ScrollPaywallBarController;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Members such as transportControls, musicServiceConnection, getPlaybackState(),
 * getHasAudioPrepare() and prepareAudio() are not declared here, so they come from AudioActivity.
 * This class overrides onGetDuration and onUpdatePlayerUi to react to playback.
 */
public class IndexActivity extends AudioActivity {
    public static final String TAG = "IndexActivity";
    /**
     * Set in onCreate when the launch source is "onboarding" and the user is not logged in, just
     * before LoginActivity is started. onRestart reads it and clears it, so returning from that
     * login screen selects the focus tab once.
     */
    private boolean isOnboarding;
    private ViewPager mViewPager;
    private ChannelFragment channelFragment;
    private AudioFragment audioFragment;
    private MagazineIntroductionFragment magazineIntroductionFragment;
    private MemberSettingFragment memberSettingFragment;

    private FocusFragment focusFragment;
    private DrawerLayout drawerLayout;
    private NavigationView layoutDrawerLeft;
    /**
     * Pending drawer auto-close task. Non-null only between openChannelDrawerForGuide scheduling
     * it and either the task running or a touch inside the drawer cancelling it.
     * dispatchTouchEvent uses it as the "guide is active" flag.
     */
    private Runnable mDrawerGuideAutoClose;
    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;
    private CustomerDialog dialog;
    private SearchInputView search_query;
    private ImageView small_close;
    private ProgressBar small_progress;
    private ImageView small_play;
    private Handler handler;
    private Runnable runnable;
    private Button sub_only_to_sub;
    private Button sub_only_skip;
    private TextView small_title;
    /**
     * Written only by onUpdatePlayerUi (false when paused, true for other prepared states). The
     * mini play button reads it to pick the "pause" or "play" analytics label.
     */
    private boolean isPlaying;  // 是否正在播放
    private TextView tvContinuous;
    private TabAdapter tabAdapter;
    private Dialog mDialog;
    private LocalDataManger localDataManger;
    private View bottomNavigationDivider;
    private int shortCutType;
    /**
     * Overwritten in onCreate with the "source" intent extra, which may be null. The routing code
     * therefore checks for null before comparing.
     */
    private String source = "";
    private FrameLayout layoutToolbar;
    private TextView tv_red_dot;
    private Toolbar toolbar;
    private FirebaseManager firebaseManager;
    /**
     * Static, so it is shared by every instance. The first back press sets it to true, and
     * MyHandler clears it 2000 ms later. A second press while it is true closes the app.
     */
    private static boolean isExit = false;
    private final MyHandler mHandler = new MyHandler(this);

    private String displayTitle;

    /**
     * Uses "0" and "1" as a one-shot gate for the subscribe-only dialog in the progress loop. Once
     * set to "1" the dialog is not shown again until the mini play or close button resets it to
     * "0".
     */
    public String subPopShow = "0";
    private FrameLayout fragment_container;
    private BubbleDialog bubbleDialog;
    private ImageView img;
    private ConstraintLayout layoutSubscribePaywall;
    private CardView cvSubscribe;
    private ImageView ivSearch;
    /**
     * Sent as the "source" extra when the subscribe card is tapped. The channel and magazine tab
     * branches overwrite it with "channel" or "magazine_list".
     */
    private String subscribeSourceTag = "channel";
    private ConstraintLayout layoutAudioSmallPanel;
    private BottomNavigationView bottom_navigation;
    private boolean isOnboardingV2;
    private ScrollPaywallBarController scrollPaywallController;
    private DigestSheetController digestSheetController;
    /**
     * Set only when onCreate is launched with source "digest". consumePendingOpenDigest returns it
     * once and clears it.
     */
    private boolean pendingOpenDigest = false;
    
    private IndexViewModel viewModel;
    /**
     * Fallback channel selection for when the ViewModel has no current item yet. Id "-1" marks the
     * 今日 drawer entry, and the same id is used in updateNavigationMenu and backToFocus.
     */
    private ChannelsItem currentChannelsItem = new ChannelsItem("-1", new ArrayList<>(), "今日", "");

    /**
     * Does nothing if the drawer is missing or already open. Otherwise it unlocks and opens the
     * drawer, then schedules a close after DRAWER_AUTO_CLOSE_MS (5000 ms). The task nulls its own
     * field before closing, so cancelDrawerGuideAutoClose becomes a no-op once the task has fired.
     */
    public void openChannelDrawerForGuide() {
        if (drawerLayout == null || drawerLayout.isDrawerOpen(GravityCompat.START)) {
            return;
        }
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.openDrawer(GravityCompat.START);
        mDrawerGuideAutoClose = () -> {
            mDrawerGuideAutoClose = null;
            if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        };
        drawerLayout.postDelayed(mDrawerGuideAutoClose, DRAWER_AUTO_CLOSE_MS);
    }
    /**
     * Declared after its first use. As a compile-time constant it is already 5000 when
     * openChannelDrawerForGuide reads it.
     */
    private static final long DRAWER_AUTO_CLOSE_MS = 5000L;

    /**
     * Removing the callback and nulling the field together keep the field in step with the queue.
     * A later touch check then sees no pending guide and skips the bounds test.
     */
    private void cancelDrawerGuideAutoClose() {
        if (mDrawerGuideAutoClose != null && drawerLayout != null) {
            drawerLayout.removeCallbacks(mDrawerGuideAutoClose);
            mDrawerGuideAutoClose = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs only while an auto-close is pending and only on ACTION_DOWN. It compares raw screen
        // coordinates with the drawer's on-screen rectangle. Example: drawer at left 0 and width
        // 800, touch at rawX 300 inside its height, so the auto-close is cancelled and the drawer
        // stays open. The event is always passed on to super, so the tap still reaches the
        // drawer's views.
        if (mDrawerGuideAutoClose != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN && layoutDrawerLeft != null) {
            int[] coords = new int[2];
            layoutDrawerLeft.getLocationOnScreen(coords);
            float x = ev.getRawX();
            float y = ev.getRawY();
            int left = coords[0];
            int top = coords[1];
            if (x >= left && x <= left + layoutDrawerLeft.getWidth()
                    && y >= top && y <= top + layoutDrawerLeft.getHeight()) {
                cancelDrawerGuideAutoClose();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public String getSubscribeSourceTag() {
        return subscribeSourceTag;
    }

    public void setSubscribeSourceTag(String subscribeSourceTag) {
        this.subscribeSourceTag = subscribeSourceTag;
    }

    public TextView getTvContinuous() {
        return tvContinuous;
    }


    /**
     * Starts the progress loop once the superclass reports a duration. The loop then keeps
     * re-posting itself.
     */
    @Override
    protected void onGetDuration() {
        // 開始報告播放進度
        updateProgress();

    }

    /**
     * Converts the playback position to a percentage of the media duration. Example: position
     * 30000 ms of 120000 ms gives 30000*100/120000 = 25. The zero check skips the bar update while
     * the duration is unknown and avoids dividing by zero. Each call creates a new Handler and
     * Runnable, and the runnable calls updateProgress again, so polling continues every 200 ms.
     * The handler and runnable fields always point at the most recent pair, which is what stopRun
     * cancels.
     */
    private void updateProgress() {
        //獲得當前的播放進度
        final Long now = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
        if (getMediaDuration() != 0) {
            // 更新進度條
            final int progress = (int) (now * 100 / getMediaDuration());
            updateProgressBar(progress);
        }

        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                if (getHasAudioPrepare()) {
                    // The subscribe-only cut applies only when getCanReadW is "N". The chain of
                    // null checks walks from the episode list to the now-playing media id before
                    // comparing ids.
                    if (localDataManger.getCanReadW().equals("N")) {
                        try {
                            if (MusicData.Companion.getEpisodeDatas() != null) {
                                if (musicServiceConnection.getNowPlaying().getValue() != null) {
                                    if (musicServiceConnection.getNowPlaying().getValue().getDescription() != null) {
                                        if (musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId() != null) {
                                            if (MusicData.Companion.getEpisodeDatas().get(0).getId() != null) {
                                                // Finds the episode whose id matches the playing
                                                // media id. If that episode has subscribe_only "1"
                                                // and the position captured at the start of this
                                                // updateProgress call is past 120000 ms (two
                                                // minutes), playback is paused. The dialog opens
                                                // only if it is not already showing and subPopShow
                                                // is still "0". Example: position 125000 on a "1"
                                                // episode pauses and shows the dialog once, and
                                                // later ticks still pause but skip the dialog.
                                                for (EpisodeData episodeData : MusicData.Companion.getEpisodeDatas()) {
                                                    if (musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId().equals(episodeData.getId())) {
                                                        if (episodeData.getSubscribe_only().equals("1")) {
                                                            if (now > 120000L) {
                                                                transportControls.pause();
                                                                if (!mDialog.isShowing())
                                                                    if (subPopShow.equals("0")) {
                                                                        mDialog.show();
                                                                        subPopShow = "1";
                                                                    }
                                                            }
                                                        }
                                                    }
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

                    // Re-enters updateProgress, which reads a fresh position, updates the bar and
                    // posts the next tick 200 ms later.
                    updateProgress();
                } else {
                    // Once audio is no longer prepared, the loop ends here and does not re-post. A
                    // later onGetDuration starts it again.
                    handler.removeCallbacks(this);
                }
            }
        };
        handler.postDelayed(runnable, 200); // 每0.2秒更新一次
    }
    /**
     * Cancels only the most recently posted tick. This is enough because each tick posts at most
     * one successor.
     */
    public void stopRun() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }


    // 更新進度條
    private void updateProgressBar(int progress) {
        small_progress.setProgress(progress);
    }

    /**
     * Updates the mini player from each playback state change. In a prepared state it sets the
     * play or pause icon, the continuous-play label, the title and the panel visibility, then
     * applies any saved resume position. Otherwise it resets the icon, hides the progress bar and
     * panel, and tells a visible AudioFragment that playback stopped.
     */
    @Override
    protected void onUpdatePlayerUi(final PlaybackStateCompat state, final MediaMetadataCompat mediaMetadata) {
        if (PlaybackStateCompatExtensionKt.isPrepared(state)) {
            Timber.d("--> onUpdatePlayerUi isPlaying");

            // The continuous label is shown only for playback restored in onCreate. Any state
            // other than paused hides it again.
            if (MusicData.Companion.getContinuous()) {
                tvContinuous.setVisibility(View.VISIBLE);
            } else {
                tvContinuous.setVisibility(View.GONE);
            }

            if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                isPlaying = false;
                small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
            } else {
                isPlaying = true;
                small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_pause));
                tvContinuous.setVisibility(View.GONE);
            }

            small_progress.setVisibility(View.VISIBLE);

            // The mini panel gives way to the scroll paywall bar. toShowMediaControl checks the
            // same condition, so the panel cannot reappear while the paywall is visible.
            if (isScrollPaywallVisible()) {
                layoutAudioSmallPanel.setVisibility(View.GONE);
            } else {
                layoutAudioSmallPanel.setVisibility(View.VISIBLE);
            }
            // The title is cached in displayTitle because the mini play, close and expand click
            // handlers reuse it for analytics.
            displayTitle = MediaMetadataCompatExtensionKt.getDisplayTitle(mediaMetadata);
            small_title.setText(displayTitle);

            // 更新音檔當下播放的id
            if (audioFragment.isVisible()) {
                audioFragment.notifyPlayerMusicId(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            }

            // 繼續播放上次播放的時間
            if (MusicData.Companion.getDuration() != 0) {
                // Gets transportControls lazily from the service connection when this update
                // arrives before it was set.
                if (transportControls == null) {
                    // If transportControls is not initialized, initialize it before usage
                    transportControls = musicServiceConnection.getTransportControls();
                }
                transportControls.seekTo(MusicData.Companion.getDuration());

                long now = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                if (now >= MusicData.Companion.getDuration()) {
                    MusicData.Companion.setDuration(0);
                }
            }
        } else {
            Timber.d("--> onUpdatePlayerUi !isPlaying");
            small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
            small_progress.setVisibility(View.GONE);

            layoutAudioSmallPanel.setVisibility(View.GONE);

            if (audioFragment.isVisible()) {
                audioFragment.notifyPlayerStop();
            }
        }
    }

    /**
     * Static handle set on every onResume. getInstance returns whichever instance resumed last,
     * and it is null until the first resume.
     */
    static IndexActivity instance;

    /**
     * Runs the first-run and popup logic on each return to this screen. The NewUserFocus flag
     * chooses the branch: false means the first resume, which sets the flag and calls
     * paywallIsOpen; true means later resumes, which sync the toolbar and drawer with the focus
     * fragment and may open the second-use subscription screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // Reset the scroll paywall for users with read access
        if (scrollPaywallController != null && new PaymentManager(this).isHaveReadAccess()) {
            scrollPaywallController.reset();
        }
        Timber.d("IndexActivity onResume getShowedChannelLigGuideDate = " + LocalDataManger.getInstance(this).getShowedChannelLigGuideDate());
        Timber.d("IndexActivity onResume getShowedChannelListGuideCount = " + LocalDataManger.getInstance(this).getShowedChannelListGuideCount());
        boolean variableBool = localDataManger.getNewUserFocus();
        if (variableBool) {
            // 首頁
            if (focusFragment.isHidden()) {
                layoutToolbar.setVisibility(View.GONE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                layoutToolbar.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            fragment_container.setVisibility(View.VISIBLE);
            bottom_navigation.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);

            //判斷如果是新用戶第二次進來才彈出
            if (localDataManger.getFirstLogin() && !localDataManger.getRegistrationUse() && !localDataManger.getRegistionAppOpen()) {
                if (!localDataManger.getCanReadW().equals("Y") && !localDataManger.getCanReadE().equals("Y")) {
                    // The AppOpen counter fires this once. A value of 2 is bumped to 3 before
                    // opening the subscription screen, so the next resume no longer matches.
                    // RegistionAppOpen is set too, which blocks the outer condition from then on.
                    if (localDataManger.getAppOpen() == 2) {
                        LocalDataManger.getInstance(this).putAppOpen(3);
                        goSubscriptionBySecondUse();
                        localDataManger.putRegistionAppOpen(true);
                    }
                }
            }
        } else {
            // First-resume path. Setting NewUserFocus here sends every later resume into the
            // branch above. paywallIsOpen then decides which welcome or subscription prompt to
            // show.
            localDataManger.putNewUserFocus(true);
            img.setVisibility(View.GONE);
            layoutToolbar.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            fragment_container.setVisibility(View.VISIBLE);
            bottom_navigation.setVisibility(View.VISIBLE);
            paywallIsOpen();
        }

        // The countdown request runs on every resume for users with the first-login flag. Its
        // result arrives through the registration remain time observer.
        if (localDataManger.getFirstLogin()) {
            getCountDownTime();
        }

        // Applied last, after the visibility changes above, because it acts only when
        // focusFragment already has a view.
        consumeSuppressNextFocusBounceInactiveIfNeeded();
    }

    /**
     * Handles the return from the LoginActivity launched by the onboarding path in onCreate. The
     * flag is cleared first, so only one restart switches to the focus tab.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isOnboarding) {
            isOnboarding = false;
            bottom_navigation.setSelectedItemId(R.id.navigation_focus);
        }
    }

    /**
     * In the V2 onboarding flow the paywall entry is always hidden, whatever isShow is. Otherwise
     * isShow maps directly to VISIBLE or GONE.
     */
    public void showSubscribeEntry(boolean isShow) {
        Timber.d("showSubscribeEntry isShow=" + isShow);
        
        // In V2 flow, hide the subscribe entry
        if (isOnboardingV2) {
            layoutSubscribePaywall.setVisibility(View.GONE);
            return;
        }
        
        if (isShow) {
            layoutSubscribePaywall.setVisibility(View.VISIBLE);
        } else {
            layoutSubscribePaywall.setVisibility(View.GONE);
        }
    }

    public boolean isOnboardingV2() {
        return isOnboardingV2;
    }

    /**
     * Scroll callbacks from content views are forwarded to the paywall controller, which decides
     * when to show its bar. This is a no-op before onCreate creates the controller.
     */
    public void onScrollPaywallScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY, View view) {
        if (scrollPaywallController != null) {
            scrollPaywallController.onScroll(scrollX, scrollY, oldScrollX, oldScrollY, view);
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

    /**
     * Ignores a null summary or a missing controller. A "digest view" analytics event is sent only
     * when the sheet was actually asked to show.
     */
    public void showDigestSheet(DigestSummary digestSummary) {
        if (digestSheetController == null || digestSummary == null) {
            return;
        }
        digestSheetController.show(digestSummary);
        FirebaseManager.getInstance(this).sendDigestView();
    }

    /**
     * Read-and-clear: returns true at most once per launch with source "digest", so the digest
     * opens once rather than on every check.
     */
    public boolean consumePendingOpenDigest() {
        boolean shouldOpen = pendingOpenDigest;
        pendingOpenDigest = false;
        return shouldOpen;
    }

    public boolean isDigestSheetOpen() {
        return digestSheetController != null && digestSheetController.isOpen();
    }

    /**
     * The close event is logged only if the sheet was open before hide(). Tab switches and drawer
     * picks call this with true, and no event is logged when the sheet was already closed.
     */
    public void hideDigestSheet(boolean sendCloseEvent) {
        if (digestSheetController != null) {
            boolean wasOpen = digestSheetController.isOpen();
            digestSheetController.hide();
            if (wasOpen && sendCloseEvent) {
                FirebaseManager.getInstance(this).sendDigestClose();
            }
        }
    }

    /**
     * Always collapses the sheet first. If DigestArticleLinkResolver finds an article id, an
     * Article with only that id is passed to ArticleContentSingleActivity; otherwise the raw URL
     * opens in WebViewActivity. Both paths tag the source as "digest".
     */
    private void openDigestLink(String url) {
        hideDigestSheet(true);
        String articleId = DigestArticleLinkResolver.resolveArticleId(url);
        Timber.d("IndexActivity openDigestLink url=" + url + ", articleId=" + articleId);
        if (articleId == null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("FROM", "digest");
            startActivity(intent);
            return;
        }

        Article article = new Article();
        article.setId(articleId);
        Intent intent = new Intent(this, ArticleContentSingleActivity.class);
        intent.putExtra("article_source", "digest");
        intent.putExtra("article", article);
        startActivity(intent);
    }

    /**
     * localDataManger is assigned before super.onCreate, so it is already non-null while the
     * superclass create runs. The ViewModel observers are attached before any data request. The
     * view fields are bound before any listener uses them, and getChannelsHeader runs last so
     * drawer data arrives after the menu's NavigationView exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        localDataManger = LocalDataManger.getInstance(this);
        super.onCreate(savedInstanceState);
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);
        
        ActivityIndexBinding binding = ActivityIndexBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EdgeToEdgeUtil.delegateBottomSystemBarInsetToBottomBar(this, binding.bottomNavigation);
        
        // ViewModel setup
        viewModel = new ViewModelProvider(this, 
            IndexVMFactory.INSTANCE).get(IndexViewModel.class);
        setupViewModelObservers();
        
        // A fresh start creates and adds all five fragments with fixed tags. After recreation the
        // FragmentManager has already restored them, so they are looked up by those same tags
        // instead of being added twice.
        if (savedInstanceState == null) {
            focusFragment = new FocusFragment();
            channelFragment = new ChannelFragment();
            audioFragment = new AudioFragment();
            magazineIntroductionFragment = new MagazineIntroductionFragment();
            memberSettingFragment = new MemberSettingFragment();

            // All five fragments stay attached to the same container for the activity's life. Tab
            // changes only call show and hide, so each fragment keeps its state while hidden.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, focusFragment, "focusFragment").commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, channelFragment, "channelFragment").commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, audioFragment, "audioFragment").commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, magazineIntroductionFragment, "magazineIntroductionFragment").commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, memberSettingFragment, "memberSettingFragment").commitAllowingStateLoss();
        } else {
            focusFragment = (FocusFragment) getSupportFragmentManager().findFragmentByTag("focusFragment");
            channelFragment = (ChannelFragment) getSupportFragmentManager().findFragmentByTag("channelFragment");
            audioFragment = (AudioFragment) getSupportFragmentManager().findFragmentByTag("audioFragment");
            magazineIntroductionFragment = (MagazineIntroductionFragment) getSupportFragmentManager().findFragmentByTag("magazineIntroductionFragment");
            memberSettingFragment = (MemberSettingFragment) getSupportFragmentManager().findFragmentByTag("memberSettingFragment");
        }
        
        
        small_play = binding.smallPlay;  
        small_title = binding.smallTitle;
        small_close = binding.smallClose;
        small_progress = binding.smallProgress;
        tvContinuous = binding.tvContinuous;
        layoutSubscribePaywall = binding.layoutSubscribePaywall;
        layoutAudioSmallPanel = binding.layoutAudioSmallPanel;
        bottomNavigationDivider = binding.bottomNavigationDivider;
        cvSubscribe = binding.cvSubscribe;
        layoutToolbar = binding.layoutToolbar;
        bottom_navigation = binding.bottomNavigation;
        tv_red_dot = binding.tvRedDot;
        toolbar = binding.toolbar;
        fragment_container = binding.fragmentContainer;
        img = binding.img;
        ivSearch = binding.ivSearch;
        drawerLayout = binding.drawerLayout;
        layoutDrawerLeft = binding.layoutDrawerLeft;

        // Check if user is in onboarding V2 flow
        isOnboardingV2 = OnboardingFlowExperiment.isV2(localDataManger.getOnboardingFlowExperiment());
        // The paywall bar may appear only in the V2 flow for users without read access. Its two
        // callbacks hide the mini player when the bar shows and ask toShowMediaControl to restore
        // the mini player afterwards.
        scrollPaywallController = new ScrollPaywallBarController(findViewById(R.id.layout_scroll_paywall),
                "focus_list",
                () -> isOnboardingV2 && !new PaymentManager(this).isHaveReadAccess(),
                () -> layoutAudioSmallPanel.setVisibility(View.GONE),
                this::toShowMediaControl);

        // Each sheet callback maps to an action here: link clicks open the article or web page,
        // close collapses the sheet with a close event, and scroll and finish events go straight
        // to analytics.
        digestSheetController = new DigestSheetController(findViewById(R.id.layout_digest_sheet), new DigestSheetController.Listener() {
            @Override
            public void onLinkClick(String url) {
                openDigestLink(url);
            }

            @Override
            public void onCloseClick() {
                hideDigestSheet(true);
            }

            @Override
            public void onDigestScroll() {
                FirebaseManager.getInstance(IndexActivity.this).sendDigestScroll();
            }

            @Override
            public void onDigestFinished() {
                FirebaseManager.getInstance(IndexActivity.this).sendDigestFinished();
            }
        });

        // 購買單篇內容顯示彈窗
        showSubOnlyPop();

        // Playback speed defaults to "1" when none is stored or the stored value is empty.
        if (localDataManger.getAudioSpeed() == null || localDataManger.getAudioSpeed().isEmpty()) {
            localDataManger.putAudioSpeed("1");
        }
        // A value of -1 means no shortcut. Values 2 and 3 pick the magazine and audio tabs below,
        // and the matching tab branch resets the value to -1 when it consumes it.
        shortCutType = getIntent().getIntExtra("shortCutType", -1);

        firebaseManager = FirebaseManager.getInstance(this);
        source = getIntent().getStringExtra("source");
        Timber.d("IndexActivity source=" + source);

        boolean isFirstLogin = LocalDataManger.getInstance(this).getFirstLogin();
        // An onboarding launch without a logged-in user forwards to LoginActivity. The newsletter,
        // channel and album selections are copied across only when they are present in this
        // intent.
        if (source != null && source.equals("onboarding") && !isFirstLogin) {
            isOnboarding = true;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("source", "onboarding");
            intent.putExtra("from", "onboarding");
            if (getIntent().getStringArrayListExtra("selectedSubNewsLetters") != null) {
                intent.putStringArrayListExtra("selectedSubNewsLetters", getIntent().getStringArrayListExtra("selectedSubNewsLetters"));
            }
            if (getIntent().getStringArrayListExtra("selectedSubChannelIds") != null) {
                intent.putStringArrayListExtra("selectedSubChannelIds", getIntent().getStringArrayListExtra("selectedSubChannelIds"));
            }
            if (getIntent().getStringArrayListExtra("albumIds") != null) {
                intent.putStringArrayListExtra("albumIds", getIntent().getStringArrayListExtra("albumIds"));
            }
            startActivity(intent);
            FirebaseManager.getInstance(this).sendLoginViewEvent("onboarding");
        }
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        BottomNavigationViewHelper.removeShiftMode(bottom_navigation);
        // Resizes every bottom navigation icon view to 32 dp square. Example: at a density of 3.0,
        // applyDimension gives 96 px for both width and height.
        ViewGroup parent = (ViewGroup) bottom_navigation.getChildAt(0);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View parent1 = parent.getChildAt(i);
            View view = parent1.findViewById(com.google.android.material.R.id.navigation_bar_item_icon_view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics);
            view.setLayoutParams(layoutParams);
        }

        /*--------------------------------- 增加短cut -------------------------------*/
        if (localDataManger.getNewUserFocus()) {
            // Runs only for users past their first resume, since NewUserFocus is set on the first
            // onResume.
            paywallIsOpen();
        }

        // A non-null source picks the starting tab. "toAudio", "magazine_list" and "channel" open
        // those tabs. "onboarding" and "digest" open focus, and "digest" also marks the digest for
        // opening. Any other non-null value opens the more tab.
        if (source != null) {
            if (source.equals("toAudio")) {
                getSupportFragmentManager().beginTransaction().hide(focusFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(channelFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(audioFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(magazineIntroductionFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(memberSettingFragment).commitAllowingStateLoss();
                bottom_navigation.setSelectedItemId(R.id.navigation_audio);
            } else if (source.equals("magazine_list")) {
                getSupportFragmentManager().beginTransaction().hide(focusFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(channelFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(audioFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(magazineIntroductionFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(memberSettingFragment).commitAllowingStateLoss();
                bottom_navigation.setSelectedItemId(R.id.navigation_magazine);
            } else if (source.equals("channel")) {
                getSupportFragmentManager().beginTransaction().hide(focusFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(channelFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(audioFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(magazineIntroductionFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(memberSettingFragment).commitAllowingStateLoss();
                bottom_navigation.setSelectedItemId(R.id.navigation_channel);
            } else if (source.equals("onboarding")) {
                // Unlike the branches above, which commit five transactions, this one chains all
                // five show and hide calls into a single transaction.
                getSupportFragmentManager().beginTransaction().show(focusFragment).hide(channelFragment).hide(audioFragment).hide(magazineIntroductionFragment).hide(memberSettingFragment).commitAllowingStateLoss();
                bottom_navigation.setSelectedItemId(R.id.navigation_focus);
            } else if (source.equals("digest")) {
                pendingOpenDigest = true;
                getSupportFragmentManager().beginTransaction().show(focusFragment).hide(channelFragment).hide(audioFragment).hide(magazineIntroductionFragment).hide(memberSettingFragment).commitAllowingStateLoss();
                bottom_navigation.setSelectedItemId(R.id.navigation_focus);
            } else {
                getSupportFragmentManager().beginTransaction().hide(focusFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(channelFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(audioFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(magazineIntroductionFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(memberSettingFragment).commitAllowingStateLoss();
                bottom_navigation.setSelectedItemId(R.id.navigation_more);
            }
        } else {
            // With no source, the shortcut type decides. For type 2 the value stays 2 so the
            // magazine branch of the listener skips setTabShow and resets it to -1.
            if (shortCutType == 2) {
                bottom_navigation.setSelectedItemId(R.id.navigation_magazine);
            } else if (shortCutType == 3) {
                // Type 3 commits the fragment switch with commit() rather than
                // commitAllowingStateLoss(). Any IllegalStateException from selecting the audio
                // item is swallowed. The audio listener branch consumes type 3 and skips its tab
                // and toolbar setup.
                getSupportFragmentManager().beginTransaction().show(audioFragment).hide(focusFragment).hide(channelFragment).hide(magazineIntroductionFragment).hide(memberSettingFragment).commit();
                try {
                    bottom_navigation.setSelectedItemId(R.id.navigation_audio);
                } catch (IllegalStateException e) {
                }
            } else {
                // Default start: the other four fragments are hidden, which leaves focusFragment
                // as the only visible one.
                getSupportFragmentManager().beginTransaction().hide(channelFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(audioFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(magazineIntroductionFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(memberSettingFragment).commitAllowingStateLoss();
            }
        }

        // A stored product token whose purchase return is still "N" is handed to the ViewModel's
        // purchaseSuccess handling on every create until that state changes.
        if (localDataManger.getProductToken() != null && !localDataManger.getProductToken().equals("") && localDataManger.getPurchaseReturn().equals("N")) {
            purchaseSuccess();
        }
        /*------------------------------------------------------------------------------*/
        String audioPlayType = localDataManger.getAudioType();
        String episodeData = localDataManger.getEpisodeData();
        String ttsViewType = localDataManger.getTtsViewType();
        String ttsPlaySource = localDataManger.getTtsSource();
        String focusTtsClickPos = localDataManger.getFocusTtsClickPos();
        String albumId = localDataManger.getAlbumId();
        String brand = localDataManger.getBrand();
        String mediaPlayIngId = localDataManger.getEpisodeId();
        String currentPlayMode = localDataManger.getPlayMode();
        String albumTitle = localDataManger.getAlbumTitle();

        Timber.d("IndexActivity Continuous audioType = " + audioPlayType + " episodeData = " + episodeData + " ttsViewType = " + ttsViewType + " ttsSource = " + ttsPlaySource + " focusTtsClickPos = " + focusTtsClickPos + " albumId = " + albumId + " brand = " + brand + " episodeId = " + mediaPlayIngId + " albumTitle = " + albumTitle + " playMode = " + currentPlayMode + " audioPlayIndex = " + localDataManger.getAudioPlayIndex());

        // Restores the last queue from stored JSON and marks playback as continuous. For audio
        // type "2" the start item is the focus TTS position parsed from its string, for example
        // "3" selects index 3; other types use the stored play index. Any failure, such as bad
        // JSON, a non-numeric position or an index out of range, clears the continuous flag
        // instead of crashing.
        if (episodeData != null) {
            if (episodeData.length() > 0) {
                Timber.d("IndexActivity Continuous +");
                if (audioPlayType != null) {
                    MusicData.Companion.setContinuous(true);
                    MusicData.Companion.setAudioType(audioPlayType);
                    Type type = new TypeToken<List<EpisodeData>>() {
                    }.getType();
                    ArrayList<EpisodeData> data = new Gson().fromJson(episodeData, type);
                    MusicData.Companion.setEpisodeDatas(data);
                    MusicData.Companion.setTtsViewType(ttsViewType);
                    MusicData.Companion.setTtsSource(ttsPlaySource);
                    MusicData.Companion.setFocusTtsClickPos(focusTtsClickPos);
                    MusicData.Companion.setAlbumId(albumId);
                    MusicData.Companion.setBrand(brand);
                    MusicData.Companion.setEpisodeId(mediaPlayIngId);
                    MusicData.Companion.setAlbumTitle(albumTitle);
                    MusicData.Companion.setPlay_mode(currentPlayMode);
                    try {
                        if (audioPlayType.equals("2")) {
                            prepareAudio(MusicData.Companion.getEpisodeDatas().get(Integer.parseInt(focusTtsClickPos)).getId(), false);
                        } else {
                            prepareAudio(MusicData.Companion.getEpisodeDatas().get(localDataManger.getAudioPlayIndex()).getId(), false);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("title", MusicData.Companion.getEpisodeDatas().get(0).getTitle());
                        // The analytics title is taken from the first queue item, whichever item
                        // was prepared.
                        firebaseEvent("audio_continuous_view", bundle);
                    } catch (Exception e) {
                        MusicData.Companion.setContinuous(false);
                        e.printStackTrace();
                    }
                }
            }
        }

        // Like the other user actions, the tap is recorded for the focus inactivity logic before
        // the analytics event and SearchActivity launch.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markFocusBounceInactiveInteraction();
                Bundle bundle = new Bundle();
                bundle.putString("item", "click");
                firebaseEvent("search_click", bundle);
                Intent intent = new Intent(IndexActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        // Positioning the red dot needs the navigation bar's measured width, which is zero before
        // layout. The 1000 ms delay gives the first layout time to finish.
        bottom_navigation.postDelayed(new Runnable() {
            @Override
            public void run() {
                setRedDotPosition();
            }
        }, 1000);

        cvSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markFocusBounceInactiveInteraction();
                Intent intent = new Intent(IndexActivity.this, SubscriptionActivity.class);
                intent.putExtra("source", subscribeSourceTag);
                startActivity(intent);

            }
        });

        // Drawer items use one colour when checked and another when unchecked. The transparent
        // background resource removes the default item highlight.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked}, // 选中状态
                        new int[]{-android.R.attr.state_checked} // 非选中状态
                },
                new int[]{
                        getColor(R.color.text_subchannel_slelcted_popup_submit), // 选中状态颜色
                        getColor(R.color.color_drawer_header_text)  // 非选中状态颜色
                }
        );
        layoutDrawerLeft.setItemTextColor(colorStateList);
        layoutDrawerLeft.setItemBackgroundResource(R.drawable.transparent_background);

        toolbar.setNavigationIcon(R.drawable.ic_drawer_toggle); // 您的自定義圖示資源 ID
        // Toggles the drawer. An analytics event is sent only on opening, not on closing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markFocusBounceInactiveInteraction();
                // 開啟或關閉抽屜
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                    FirebaseManager.getInstance(IndexActivity.this).sendFocusChannelClick();
                }
            }
        });

        // Resetting subPopShow to "0" lets the subscribe-only dialog show again. For TTS audio
        // without getCanReadW "Y", playback starts only while the comma-separated TTS read list
        // has at most 3 entries. Example: "a,b,c" splits to 3 and plays; "a,b,c,d" splits to 4, so
        // any playback is paused and the subscribe dialog opens. Non-TTS audio always starts.
        small_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markFocusBounceInactiveInteraction();
                if (MusicData.Companion.getContinuous()) {
                    MusicData.Companion.setContinuousPlayed(true);
                }
                subPopShow = "0";

                if (isPlaying && displayTitle != null) {
                    smallMediaPlayControl(displayTitle, "pause");
                } else if (!isPlaying && displayTitle != null) {
                    smallMediaPlayControl(displayTitle, "play");
                }

                MusicData.Companion.setEpisodeViewType("small");
                String tts_list_read = localDataManger.getTtsListRead();
                String[] ttsListReadArray = tts_list_read.split(",");
                // 判斷如果這次是看TTS就不剪
                if (MusicData.Companion.getAudioType().equals(MusicData.AUDIO_TYPE_TTS)) {
                    if (localDataManger.getCanReadW().equals("Y")) {
                        startMusic();
                    } else {
                        if (ttsListReadArray.length > 3) {
                            if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                                transportControls.pause();
                            }
                            showTtsForSubOnly();
                        } else {
                            startMusic();
                        }
                    }

                } else { // 判斷這次看一般音檔
                    startMusic();

                }

            }
        });
        // Clears every MusicData store, plus the saved continuous record when one is active, logs
        // the close event and stops playback. The stored TTS list is emptied last so a later
        // expand finds no stale list.
        small_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markFocusBounceInactiveInteraction();
                if (MusicData.Companion.getContinuous()) {
                    localDataManger.clearAudioRecord();
                }
                subPopShow = "0";
                MusicData.Companion.clear();
                MusicData.Companion.clearTtsData();
                MusicData.Companion.clearBackupAudioData();
                smallMediaPlayControl(displayTitle, "close");
                stopMusic();

                localDataManger.putTTsListData("");
            }
        });

        // Opens the full player that matches the current audio type: TtsListActivity for TTS,
        // BannerEpisodeActivity for banner episodes, and EpisodeListActivity for anything else.
        // Each path first marks the continuous queue as played.
        layoutAudioSmallPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markFocusBounceInactiveInteraction();

                Timber.d("IndexActivity MusicData.Companion.getAudioType()=" + MusicData.Companion.getAudioType());
                smallMediaPlayControl(displayTitle, "clickToLarge");
                if (MusicData.Companion.getAudioType().equals(MusicData.AUDIO_TYPE_TTS)) {
                    Timber.d("IndexActivity MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_TTS");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }
                    Timber.d("IndexActivity localDataManger.getMediaPlayIngId()=" + localDataManger.getMediaPlayIngId());
                    Intent intent = new Intent(IndexActivity.this, TtsListActivity.class);
                    intent.putExtra("focus_id", MusicData.Companion.getFocus_id());
                    intent.putExtra("focusTtsClickPos", MusicData.Companion.getFocusTtsClickPos());
                    intent.putExtra("ttsPlaySource", MusicData.Companion.getTtsPlaySource());
                    intent.putExtra("ttsData", localDataManger.getTTsListData());
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_bottom_to_top, R.anim.fake_anim);

                } else if (MusicData.Companion.getAudioType().equals(MusicData.AUDIO_TYPE_EPISODE_BANNER)) {
                    Timber.d("IndexActivity MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_EPISODE_BANNER");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }

                    Intent intent = new Intent(IndexActivity.this, BannerEpisodeActivity.class);
                    intent.putExtra("id", MusicData.Companion.getEpisodeId());
                    intent.putExtra("playMode", "1");
                    intent.putExtra("album_id", MusicData.Companion.getAlbumId());
                    intent.putExtra("from", "banner");
                    intent.putExtra("need_auto_play", "true");
                    // The banner path compares the brand with BRAND_CW's API tag and otherwise
                    // defaults to BRAND_CW_SECOND, even when brand is null.
                    if (MusicData.Companion.getBrand() != null && MusicData.Companion.getBrand().equals(Brand.BRAND_CW.getApiTag())) {
                        intent.putExtra("brand", Brand.BRAND_CW);
                    } else {
                        intent.putExtra("brand", Brand.BRAND_CW_SECOND);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_bottom_to_top, R.anim.fake_anim);

                } else {
                    Timber.d("IndexActivity MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_EPISODE");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }

                    Intent intent = new Intent(IndexActivity.this, EpisodeListActivity.class);
                    intent.putExtra("id", localDataManger.getMediaPlayIngId());
                    intent.putExtra("playMode", MusicData.Companion.getPlay_mode());
                    intent.putExtra("album_id", MusicData.Companion.getAlbumId());
                    intent.putExtra("need_auto_play", "true");
                    intent.putExtra("episodeListDatas", localDataManger.getEpisodeListData());
                    // The episode path compares with the literal "1". When brand is null no brand
                    // extra is added.
                    if (MusicData.Companion.getBrand() != null && MusicData.Companion.getBrand().equals("1")) {
                        intent.putExtra("brand", Brand.BRAND_CW);
                    } else if (MusicData.Companion.getBrand() != null) {
                        intent.putExtra("brand", Brand.BRAND_CW_SECOND);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                }


            }
        });
        
        // 頻道資料載入交給由 ViewModel 處理
        getChannelsHeader();
    }


    /**
     * 初始化頻道 Header (使用 ViewModel)
     */
    private void getChannelsHeader() {
        // Only starts the request. The resulting list reaches updateNavigationMenu through the
        // channels observer set up in setupViewModelObservers.
        viewModel.getChannelsHeader(this);
    }

    /**
     * 獲取目前選擇的頻道項目
     */
    public ChannelsItem getCurrentChannelsItem() {
        // Prefers the ViewModel's value, which survives configuration changes, and falls back to
        // the field, which holds the 今日 item until a selection is stored.
        ChannelsItem viewModelItem = viewModel.getCurrentChannelsItemValue();
        return viewModelItem != null ? viewModelItem : currentChannelsItem;
    }


    /**
     * Rebuilds the drawer on each channel list emission. Clearing first means a repeated emission
     * replaces the items instead of adding them again.
     */
    private void updateNavigationMenu(List<ChannelsItem> channelsItems) {
        Menu menu = layoutDrawerLeft.getMenu();
        menu.clear(); // 清空現有選單，避免重複添加項目
        int channelNum = -1;
        // Inserts the "今日" entry with id "-1" at index 0 of a copy of the caller's list. The
        // drawer relies on this item: findItem(-1) below and backToFocus() assume it exists.
        channelsItems = new ArrayList<>(channelsItems);
        channelsItems.add(0, new ChannelsItem(channelNum + "", new ArrayList<>(), "今日", ""));

        for (int i = 0; i < channelsItems.size(); i++) {
            // 將每個頻道作為選單項目添加
            if (!channelsItems.get(i).getId().isEmpty() && !channelsItems.get(i).getTitle().isEmpty()){
                menu.add(Menu.NONE, Integer.parseInt(channelsItems.get(i).getId()), Menu.NONE, channelsItems.get(i).getTitle());
            }

            if (channelsItems.get(i).getType().equals("2")){
                Timber.d("IndexActivity updateNavigationMenu channelsItems.get(i).getType() = " + channelsItems.get(i).getType());
                menu.add(Menu.NONE, -2, Menu.NONE, channelsItems.get(i).getTitle());
            }
        }

        // Choosing 今日 (-1) hides the subscribe entry and uses the "focus_list" paywall source. Any
        // other channel shows the entry unless the user has read access, and uses "channel". The
        // new selection is stored in the ViewModel before focusFragment.loadData runs, and the
        // drawer is closed before loading.
        layoutDrawerLeft.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // 在這裡處理點擊事件
                Timber.d("IndexActivity onNavigationItemSelected item = " + menuItem.getItemId());

                markFocusBounceInactiveInteraction();
                hideDigestSheet(true);
                if (menuItem.getItemId() == -1) {
                    showSubscribeEntry(false);
                    setScrollPaywallSource("focus_list");
                } else {
                    boolean isPremium = new PaymentManager(IndexActivity.this).isHaveReadAccess();
                    showSubscribeEntry(!isPremium);
                    setScrollPaywallSource("channel");
                }
                resetScrollPaywall();

                currentChannelsItem = new ChannelsItem(String.valueOf(menuItem.getItemId()), new ArrayList<>(), menuItem.getTitle().toString(), "");
                viewModel.setCurrentChannelsItem(currentChannelsItem);
                menuItem.setCheckable(true);
                menuItem.setChecked(true);
                menuItem.setEnabled(true);

                drawerLayout.closeDrawers();

                focusFragment.loadData();

                // 🔥 Firebase 事件
                FirebaseManager.getInstance(IndexActivity.this).sendChannelListClick(menuItem.getTitle().toString());

                return true;
            }
        });

        // Marks 今日 as checked after each rebuild, so the highlight starts at 今日 even if another
        // channel was selected before the list arrived.
        layoutDrawerLeft.getMenu().findItem(-1).setChecked(true);
        layoutDrawerLeft.getMenu().findItem(-1).setCheckable(true);
        layoutDrawerLeft.getMenu().findItem(-1).setEnabled(true);
        disableNavigationViewScrollbars(layoutDrawerLeft);
    }


    /**
     * Hides the scrollbar of the NavigationView's first child, but only when that child is a
     * RecyclerView.
     */
    private void disableNavigationViewScrollbars(NavigationView nv) {
        if (nv != null) {
            View navigationMenuView = nv.getChildAt(0);
            if (navigationMenuView instanceof RecyclerView) {
                ((RecyclerView) navigationMenuView).setVerticalScrollBarEnabled(false);
            }
        }
    }


    /**
     * Restores the 今日 selection on the same path the drawer uses for id -1: the digest is
     * collapsed, the ViewModel and drawer check state are updated, the paywall source is reset and
     * the focus data reloads.
     */
    public void backToFocus() {
        Timber.d("IndexActivity backToFocus");
        markFocusBounceInactiveInteraction();
        hideDigestSheet(true);
        currentChannelsItem = new ChannelsItem("-1", new ArrayList<>(), "今日", "");
        viewModel.setCurrentChannelsItem(currentChannelsItem);
        showSubscribeEntry(false);
        layoutDrawerLeft.getMenu().findItem(-1).setChecked(true);
        layoutDrawerLeft.getMenu().findItem(-1).setCheckable(true);
        layoutDrawerLeft.getMenu().findItem(-1).setEnabled(true);
        setScrollPaywallSource("focus_list");
        resetScrollPaywall();
        focusFragment.loadData();
    }

    /**
     * Puts the dot near the right edge of the third item. Example: a 1080 px bar with 5 items
     * gives itemWidth 216, and at densityDpi 480, 25 dp is 75 px, so x = 216*2 + 216 - 75 = 573
     * and y = 7 dp = 21 px. The dot is shown only while the stored new-magazine flag is set.
     */
    private void setRedDotPosition() {

        int menuSize = bottom_navigation.getMenu().size();
        int itemWidth = bottom_navigation.getWidth() / menuSize;

        int x = itemWidth * 2 + itemWidth - (int) convertDpToPixel(25, this);
        int y = (int) convertDpToPixel(7, this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_red_dot.getLayoutParams();
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        tv_red_dot.setLayoutParams(layoutParams);

        if (localDataManger.getShowNewMagazineRedDot()) {
            tv_red_dot.setVisibility(View.VISIBLE);
        } else {
            tv_red_dot.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the baseline of 160 dpi. Example: 25 dp at densityDpi 320 is 25 * 320/160 = 50 px. The
     * result stays a float, and callers truncate it with an int cast.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f);
    }

    public static IndexActivity getInstance() {
        return instance;
    }

    /**
     * App 進入前景時呼叫，重置 Focus bounce inactive 狀態
     */
    public void onAppEnterForeground() {
        // Resets the inactivity state only while the 今日 channel is selected and the focus tab is
        // visible. Other channels or tabs leave the fragment's state as it is.
        if (focusFragment != null && getCurrentChannelsItem().getId().equals("-1") && !focusFragment.isHidden()) {
            focusFragment.resetFocusBounceInactiveState();
            consumeSuppressNextFocusBounceInactiveIfNeeded();
        }
    }

    /**
     * 記錄主 App 內的使用者互動（選頻道、Digest、播放、點搜尋、訂閱），供 Focus bounce inactive 判斷使用
     */
    private void markFocusBounceInactiveInteraction() {
        if (focusFragment != null) {
            focusFragment.markFocusBounceInactiveInteraction();
        }
    }

    /**
     * The MyApplication flag is consumed only when focusFragment has a view, so a request made
     * before the view exists stays pending for a later call.
     */
    private void consumeSuppressNextFocusBounceInactiveIfNeeded() {
        if (focusFragment != null && focusFragment.getView() != null
                && MyApplication.consumeSuppressNextFocusBounceInactive()) {
            focusFragment.suppressFocusBounceInactive();
        }
    }

    /**
     * Decides which first-run prompt to show, and only for users without "Y" in either read flag.
     * With the free paywall active, a logged-in user gets a one-time free-reading dialog and a
     * guest gets the free-for-hours popup. Without it, the second use (AppOpen 2) opens the
     * subscription screen; for logged-in users whose registration status is not "2", this also
     * needs the registration flags to be unset.
     */
    private void paywallIsOpen() {
        if (localDataManger.getPaywallIsOpen()) {
            if (localDataManger.getFirstLogin()) {
                // 檢查是否是訪客登入 (guest 會獲取 cw_user_read_w/e 權限)
                if (!LocalDataManger.getInstance(this).getCanReadW().equals("Y") && !LocalDataManger.getInstance(this).getCanReadE().equals("Y")) {
                    // ForFreePopIsShowLogin is set to "Y" right after showing, so this dialog
                    // appears once per install. The dialog cannot be dismissed by tapping outside
                    // it.
                    if (localDataManger.getForFreePopIsShowLogin().equals("N")) {
                        new MaterialDialog.Builder(this)
                                .title("您已享有免費無限暢讀")
                                .content("活動至" + localDataManger.getPaywallIsOpenEndDate() + "截止")
                                .positiveText("確定")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        dialog.dismiss();
                                    }
                                })
                                .canceledOnTouchOutside(false)
                                .show();

                        localDataManger.putForFreePopIsShowLogin("Y");
                    }
                }
            } else {
                if (!LocalDataManger.getInstance(this).getCanReadW().equals("Y") && !LocalDataManger.getInstance(this).getCanReadE().equals("Y")) {
                    // This popup has no once-only flag of its own, so it shows on every call for a
                    // guest while the free paywall is active.
                    showFreeForHrPop("freeForHrPop");
                }
            }
        } else {
            if (!LocalDataManger.getInstance(this).getCanReadW().equals("Y") && !LocalDataManger.getInstance(this).getCanReadE().equals("Y")) {
                if (localDataManger.getRegistrationStatus().equals("2")) {
                    // As in onResume, AppOpen is moved from 2 to 3 before opening the subscription
                    // screen, so this fires only once.
                    if (LocalDataManger.getInstance(this).getAppOpen() == 2) {
                        LocalDataManger.getInstance(this).putAppOpen(3);
                        goSubscriptionBySecondUse();
                    }
                } else {
                    if (localDataManger.getFirstLogin()) {
                        if (!localDataManger.getRegistrationUse() && !localDataManger.getRegistionAppOpen()) {
                            // 檢查是否是訪客登入 (guest 會獲取 cw_user_read_w/e 權限)
                            if (!localDataManger.getCanReadW().equals("Y") && !localDataManger.getCanReadE().equals("Y")) {
                                if (localDataManger.getAppOpen() == 2) {
                                    LocalDataManger.getInstance(this).putAppOpen(3);
                                    goSubscriptionBySecondUse();
                                    localDataManger.putRegistionAppOpen(true);
                                }
                            }
                        }
                    } else {
                        if (localDataManger.getAppOpen() == 2) {
                            LocalDataManger.getInstance(this).putAppOpen(3);
                            goSubscriptionBySecondUse();
                        }
                    }
                }
            }
        }
    }

    /**
     * The back key closes an open digest sheet first and goes no further. Otherwise the favourite
     * flag is cleared and the double-press exit check runs.
     */
    @Override
    public void onBackPressed() {
        if (isDigestSheetOpen()) {
            hideDigestSheet(true);
            return;
        }
        localDataManger.putIsFavorite(false);
        exit();
    }

    @Override
    protected boolean isNeedCloseWhenExit() {
        return true;
    }

    /**
     * The WeakReference keeps this delayed message from holding the activity. The static exit flag
     * is cleared only when the activity is still reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<IndexActivity> mActivity;

        public MyHandler(IndexActivity activity) {
            mActivity = new WeakReference<IndexActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            IndexActivity activity = mActivity.get();
            if (activity != null) {
                isExit = false;
            }
        }
    }

    /**
     * First press: shows a toast and clears the flag after 2000 ms. Example: presses at 0 ms and
     * 1500 ms close the app; presses at 0 ms and 2500 ms only show the toast twice. On exit,
     * playback is flagged to stop and every activity in the task is finished.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "連續點擊兩次退出APP", Toast.LENGTH_SHORT).show();

            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // 退出 App 時要結束播放 (這樣可以避免背景繼續播放)
            setNeedStopMusicWhenExit(true);
            finishAffinity();
        }
    }

    /**
     * Each branch collapses the digest, logs the interaction, sets the subscribe entry and paywall
     * source for its tab, shows its own fragment, hides the other four, and sets the user-visible
     * hints the same way. Read access is checked once per selection.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            PaymentManager paymentManager = new PaymentManager(IndexActivity.this);
            boolean isPremium = paymentManager.isHaveReadAccess();
            markFocusBounceInactiveInteraction();
            // 切換底部 tab 一律收合 Digest overlay
            hideDigestSheet(true);

            int itemId = item.getItemId();
            if (itemId == R.id.navigation_focus) {
                audioFragment.setTabShow();
                getHasAudioPrepare();
                // On the focus tab, the subscribe entry is hidden for 今日 and otherwise shown only
                // to users without read access. The paywall source follows the same split.
                if (getCurrentChannelsItem().getId().equals("-1")) {
                    showSubscribeEntry(false);
                    setScrollPaywallSource("focus_list");
                } else {
                    if (isPremium) {
                        showSubscribeEntry(false);
                    } else {
                        showSubscribeEntry(!isPremium);
                    }
                    setScrollPaywallSource("channel");
                }
                resetScrollPaywall();


                // focusUp is a toggle, and every other tab clears it. Example: arriving from
                // another tab sets it to true without scrolling, and selecting focus again while
                // on focus scrolls the list to the top and clears it. If the scroll view is not
                // found, the exception is swallowed and the toggle is not updated.
                try {
                    NestedScrollView scrollView = findViewById(R.id.nested_scroll_view);
                    if (focusUp) {
                        scrollView.fullScroll(NestedScrollView.FOCUS_UP);
                        focusUp = false;
                    } else {
                        focusUp = true;
                    }
                } catch (Exception e) {

                }
                layoutToolbar.setVisibility(View.VISIBLE);

                if (drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                toolBarClicked("focus");
                closeKeyBoard();
                getSupportFragmentManager().beginTransaction().show(focusFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(channelFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(audioFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(magazineIntroductionFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(memberSettingFragment).commitAllowingStateLoss();
                channelFragment.setUserVisibleHint(false);
                audioFragment.setUserVisibleHint(false);
                magazineIntroductionFragment.setUserVisibleHint(false);
                memberSettingFragment.setUserVisibleHint(false);
                focusFragment.setUserVisibleHint(true);
                return true;
            }
            // The channel tab hides the toolbar and locks the drawer closed. A new TabAdapter is
            // reset to position 0, and each selection forces "channel" as the subscribe source.
            if (itemId == R.id.navigation_channel) {
                try {
                    audioFragment.setTabShow();
                } catch (Exception e) {

                }

                getHasAudioPrepare();
                subscribeSourceTag = "channel";
                showSubscribeEntry(false);
                resetScrollPaywall();
                focusUp = false;
                layoutToolbar.setVisibility(View.GONE);

                if (drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                toolBarClicked("my_cw");
                closeKeyBoard();
                getSupportFragmentManager().beginTransaction().hide(focusFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(channelFragment).commitAllowingStateLoss();
                tabAdapter = new TabAdapter();
                tabAdapter.setCurrentPosition(0);
                tabAdapter.notifyDataSetChanged();
                getSupportFragmentManager().beginTransaction().hide(audioFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(magazineIntroductionFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(memberSettingFragment).commitAllowingStateLoss();
                focusFragment.setUserVisibleHint(false);
                audioFragment.setUserVisibleHint(false);
                magazineIntroductionFragment.setUserVisibleHint(false);
                memberSettingFragment.setUserVisibleHint(false);
                channelFragment.setUserVisibleHint(true);
                return true;
            }
            // Selecting the magazine tab hides the red dot. Shortcut type 2 is consumed here, and
            // that case skips setTabShow. The magazine list is scrolled to the top, and any lookup
            // failure is swallowed.
            if (itemId == R.id.navigation_magazine) {
                tv_red_dot.setVisibility(View.GONE);
                subscribeSourceTag = "magazine_list";
                showSubscribeEntry(!isPremium);
                setScrollPaywallSource("magazine_list");
                resetScrollPaywall();
                if (shortCutType == 2) {
                    shortCutType = -1;
                } else {
                    audioFragment.setTabShow();
                }

                getHasAudioPrepare();
                try {
                    RecyclerView recyclerView = findViewById(R.id.recyclerView);
                    recyclerView.smoothScrollToPosition(0);
                } catch (Exception e) {

                }
                focusUp = false;
                layoutToolbar.setVisibility(View.GONE);

                if (drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                toolBarClicked("magazine");
                closeKeyBoard();
                getSupportFragmentManager().beginTransaction().hide(focusFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(channelFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(audioFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(magazineIntroductionFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(memberSettingFragment).commitAllowingStateLoss();
                focusFragment.setUserVisibleHint(false);
                channelFragment.setUserVisibleHint(false);
                audioFragment.setUserVisibleHint(false);
                memberSettingFragment.setUserVisibleHint(false);
                magazineIntroductionFragment.setUserVisibleHint(true);
                return true;
            }
            // Shortcut type 3 is consumed here, and that case skips the tab, scroll, toolbar and
            // drawer setup, because onCreate already showed this tab. Otherwise setTab is used
            // when the stored current date is empty, else setTabShow. The visible list is scrolled
            // to the top, or the tab is reset when neither list is visible.
            if (itemId == R.id.navigation_audio) {
                showSubscribeEntry(false);
                resetScrollPaywall();

                if (shortCutType == 3) {
                    shortCutType = -1;
                } else {
                    if (localDataManger.getCurrentDate().equals("")) {
                        audioFragment.setTab();
                    } else {
                        audioFragment.setTabShow();
                    }

                    getHasAudioPrepare();
                    focusUp = false;

                    try {
                        RecyclerView albumRecycleview = findViewById(R.id.album_recycle_view);
                        RecyclerView episodeRecycleview = findViewById(R.id.episode_recycle_view);
                        if (episodeRecycleview.getVisibility() == View.VISIBLE) {
                            if (albumRecycleview != null) {
                                albumRecycleview.smoothScrollToPosition(0);
                            }
                            if (episodeRecycleview != null) {
                                episodeRecycleview.smoothScrollToPosition(0);
                            }
                        } else {
                            if (albumRecycleview.getVisibility() == View.VISIBLE) {
                                if (albumRecycleview != null) {
                                    albumRecycleview.smoothScrollToPosition(0);
                                }
                            } else {
                                audioFragment.setTabShow();
                            }

                        }


                    } catch (Exception e) {

                    }

                    layoutToolbar.setVisibility(View.GONE);

                    if (drawerLayout != null) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    }

                    toolBarClicked("podcast");
                    closeKeyBoard();
                }

                getSupportFragmentManager().beginTransaction().hide(focusFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(channelFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(magazineIntroductionFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(memberSettingFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(audioFragment).commitAllowingStateLoss();

                focusFragment.setUserVisibleHint(false);
                channelFragment.setUserVisibleHint(false);
                magazineIntroductionFragment.setUserVisibleHint(false);
                memberSettingFragment.setUserVisibleHint(false);
                audioFragment.setUserVisibleHint(true);
                return true;
            }
            // The more tab gets the same toolbar-hidden, drawer-locked treatment as the other
            // non-focus tabs.
            if (itemId == R.id.navigation_more) {
                audioFragment.setTabShow();
                showSubscribeEntry(false);
                resetScrollPaywall();
                getHasAudioPrepare();
                focusUp = false;
                layoutToolbar.setVisibility(View.GONE);

                if (drawerLayout != null) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                toolBarClicked("more");
                closeKeyBoard();
                getSupportFragmentManager().beginTransaction().hide(focusFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(channelFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(audioFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().hide(magazineIntroductionFragment).commitAllowingStateLoss();
                getSupportFragmentManager().beginTransaction().show(memberSettingFragment).commitAllowingStateLoss();
                focusFragment.setUserVisibleHint(false);
                channelFragment.setUserVisibleHint(false);
                audioFragment.setUserVisibleHint(false);
                magazineIntroductionFragment.setUserVisibleHint(false);
                memberSettingFragment.setUserVisibleHint(true);
                return true;
            }

            // Returning false for an unknown item id leaves the bottom navigation selection
            // unchanged.
            return false;
        }
    };

    /**
     * Repeats the listener and 32 dp icon setup that onCreate performs.
     */
    private void init() {
        bottom_navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        BottomNavigationViewHelper.removeShiftMode(bottom_navigation);
        ViewGroup parent = (ViewGroup) bottom_navigation.getChildAt(0);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View parent1 = parent.getChildAt(i);
            View view = parent1.findViewById(com.google.android.material.R.id.navigation_bar_item_icon_view);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, displayMetrics);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Switches to the channel tab through the normal listener, then moves the tab adapter and
     * mViewPager to index i.
     */
    public void goReadMore(int i) {
        bottom_navigation.setSelectedItemId(R.id.navigation_channel);
        tabAdapter = new TabAdapter();
        tabAdapter.setCurrentPosition(i);
        tabAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(i);
    }


    // 底部分頁點擊事件
    private void toolBarClicked(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("item", str);
        firebaseManager.sendFirebaseLogEvent("toolbar_click", bundle);
    }

    /**
     * Uses the search field's window token when that field is in the current hierarchy. Otherwise
     * it passes the token of a newly built SearchInputView.
     */
    private void closeKeyBoard() {
        search_query = findViewById(R.id.search_query);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (search_query != null) {
            imm.hideSoftInputFromWindow(search_query.getWindowToken(), 0);
        } else {
            SearchInputView search_query = new SearchInputView(this);
            imm.hideSoftInputFromWindow(search_query.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    /**
     * Both helpers hand the work to the ViewModel, which receives this activity as its context.
     */
    private void purchaseSuccess() {
        viewModel.purchaseSuccess(this);
    }

    private String analyzeUserStatus() {
        return viewModel.analyzeUserStatus(this);
    }

    /**
     * Toggle for the focus tab's scroll-to-top on repeated selection. Only the focus branch sets
     * it to true; every other tab branch clears it.
     */
    private boolean focusUp = false;

    /**
     * Each analytics helper puts its arguments into a Bundle under fixed keys and sends one named
     * event through firebaseEvent.
     */
    private void sendSubPopShow(String member, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", member);
        bundle.putString("source", source);
        firebaseEvent("subscribe_popup_session_show", bundle);
        CwLog.d("sendSubPopShow", member + source);
    }

    private void sendSubPopClick(String member, String item, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", member);
        bundle.putString("item", item);
        bundle.putString("source", source);
        firebaseEvent("subscribe_popup_session_click", bundle);
    }

    private void sendPurchaseView() {
        Bundle bundle = new Bundle();
        bundle.putString("source", "subscribe_popup_session");
        firebaseEvent("purchase_view", bundle);
    }

    private void firebaseEvent(String eventName, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(eventName, bundle);
    }

    private PopupDialog popupDialog;
    private PopupDialog registrationDialog;
    /**
     * A popup that is already showing is dismissed before the new one replaces it. Both buttons
     * dismiss it and null the field; "join now" also opens LoginActivity with source "focus".
     */
    private void showFreeForHrPop(String session){
        if(popupDialog != null && popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }

        popupDialog = PopupDialog.newInstanceDialog(session);
        popupDialog.setFreeForHrListener(new PopupDialog.FreeForHrOnClickListener() {
            @Override
            public void freeForHrJoinNow() {
                Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
                intent.putExtra("source", "focus");
                startActivity(intent);
                sendFreeForHrPopClick("login");
                if(popupDialog != null && popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()){
                    popupDialog.dismiss();
                    popupDialog = null;
                }
            }

            @Override
            public void freeForHrCancel() {
                sendFreeForHrPopClick("next");
                if(popupDialog != null && popupDialog.getDialog() != null && popupDialog.getDialog().isShowing()){
                    popupDialog.dismiss();
                    popupDialog = null;
                }
            }
        });
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);

        sendFreeForHrPopShow();
    }


    /**
     * Built with the stored registration-complete value. Each button logs the stored popup show
     * count with its action ("register", "login" or "cancel"), then dismisses and nulls the
     * dialog.
     */
    private void showRegistrationPop(String session){
        if(registrationDialog != null && registrationDialog.getDialog() != null && registrationDialog.getDialog().isShowing()){
            registrationDialog.dismiss();
            registrationDialog = null;
        }

        registrationDialog = PopupDialog.newInstanceDialog(session, localDataManger.getRegistrationAccomplish());
        registrationDialog.setRegistrationOnClickListener(new PopupDialog.RegistrationOnClickListener() {
            @Override
            public void registrationPopSub() {
                sendRegistrationPopClick(String.valueOf(localDataManger.getRegistrationPopShow()), "register");
                Intent intentRegister = new Intent(IndexActivity.this, RegisterActivity.class);
                intentRegister.putExtra("registrationPop", "registrationPop");
                startActivity(intentRegister);

                if(registrationDialog != null && registrationDialog.getDialog() != null && registrationDialog.getDialog().isShowing()){
                    registrationDialog.dismiss();
                    registrationDialog = null;
                }
            }

            @Override
            public void subscriberLogin() {
                sendRegistrationPopClick(String.valueOf(localDataManger.getRegistrationPopShow()), "login");
                Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
                intent.putExtra("source", "");
                startActivity(intent);
                // 关闭注册弹窗
                if(registrationDialog != null && registrationDialog.getDialog() != null && registrationDialog.getDialog().isShowing()){
                    registrationDialog.dismiss();
                    registrationDialog = null;
                }
            }

            @Override
            public void registrationPopSkip() {
                sendRegistrationPopClick(String.valueOf(localDataManger.getRegistrationPopShow()), "cancel");

                if(registrationDialog != null && registrationDialog.getDialog() != null && registrationDialog.getDialog().isShowing()){
                    registrationDialog.dismiss();
                    registrationDialog = null;
                }
            }
        });
        registrationDialog.show(getSupportFragmentManager(), PopupDialog.TAG);

        sendFreeForHrPopShow();
    }

    /**
     * Opens the subscription screen with source "subscribe_popup_session". It logs a popup click
     * with the user status from analyzeUserStatus, item "more" and source "focus".
     */
    private void goSubscriptionBySecondUse(){
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.putExtra("source", "subscribe_popup_session");
        startActivity(intent);
        sendSubPopClick(analyzeUserStatus(), "more", "focus");
    }

    private void sendFreeForHrPopShow(){
        Bundle bundle = new Bundle();
        String source = "focus";
        bundle.putString("source", source);
    }

    private void sendFreeForHrPopClick(String item){
        Bundle bundle = new Bundle();
        String source = "focus";
        bundle.putString("item", item);
        bundle.putString("source", source);
    }

    private void sendRegistrationPopClick(String session, String item){
        Bundle bundle = new Bundle();
        bundle.putString("session", session);
        bundle.putString("item", item);
        firebaseEvent("register_popup_session_click", bundle);
    }

    /**
     * Selecting the item runs the focus listener branch, which makes the toolbar visible. The
     * toolbar is hidden again here afterwards, while the drawer stays unlocked.
     */
    public void toFocus() {
        bottom_navigation.setSelectedItemId(R.id.navigation_focus);
        layoutToolbar.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void toCloseMediaControl() {
        mediaControlCloseAnim();
    }

    /**
     * Never shows the mini panel over a visible scroll paywall bar. The scroll paywall controller
     * also calls this when it releases the space.
     */
    public void toShowMediaControl() {
        if (isScrollPaywallVisible()) {
            return;
        }

        mediaControlShowAnim();
    }

    /**
     * Both panel toggles do nothing unless audio is prepared, so the panel is never shown for an
     * empty player. They only change visibility when the current value differs.
     */
    private void mediaControlShowAnim() {
        if (!getHasAudioPrepare()) {
            return;
        }

        if (layoutAudioSmallPanel.getVisibility() == View.GONE) {
            layoutAudioSmallPanel.setVisibility(View.VISIBLE);
        }
    }

    private void mediaControlCloseAnim() {
        if (!getHasAudioPrepare()) {
            return;
        }

        if (layoutAudioSmallPanel.getVisibility() == View.VISIBLE) {
            layoutAudioSmallPanel.setVisibility(View.GONE);
        }

    }

    /**
     * The ViewModel fetches the registration countdown, and the result reaches the registration
     * remain time observer.
     */
    protected void getCountDownTime(){
        viewModel.getCountDownTime(this);
    }



    /**
     * After 200 ms on the main thread, the focus fragment sends its inactivity event only if
     * MyApplication reports the app is no longer in the foreground, and only if the fragment
     * exists.
     */
    @Override
    protected void onStop() {
        super.onStop();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!MyApplication.isAppInForeground() && focusFragment != null) {
                focusFragment.sendFocusBounceInactiveIfNeeded();
            }
        }, 200);
    }

    /**
     * Handled in place, for example after a theme change. Both the digest sheet and the focus
     * fragment's digest entry re-apply their theme colours.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (digestSheetController != null) {
            digestSheetController.applyThemeColors();
        }
        if (focusFragment != null) {
            focusFragment.applyDigestEntryThemeColors();
        }
    }

    /**
     * Built once in onCreate and later shown by the progress loop. Subscribe opens
     * SubscriptionActivity with the first queued episode's id, description and title. If that
     * lookup fails, the exception is swallowed and the screen still opens without those extras.
     */
    private void showSubOnlyPop() {
        mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.dialog_sub_only);
        Window window = mDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.setCancelable(true);//用户可以点击外部来取消Dialog
        //点击外部可取消对话框
        mDialog.setCanceledOnTouchOutside(true);
        sub_only_to_sub = (Button) mDialog.findViewById(R.id.sub_only_to_sub);
        sub_only_skip = (Button) mDialog.findViewById(R.id.sub_only_skip);

        sub_only_to_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(IndexActivity.this, SubscriptionActivity.class);
                try {
                    intent = prepareIntent(MusicData.Companion.getEpisodeDatas().get(0).getId(), MusicData.Companion.getEpisodeDatas().get(0).getDescription(), "",
                            MusicData.Companion.getEpisodeDatas().get(0).getTitle(), "pay", intent, "podcast");
                } catch (Exception e) {

                }
                startActivity(intent);
                mDialog.dismiss();
            }
        });

        sub_only_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDialog.dismiss();

            }
        });


    }

    /**
     * Writes all six values into the given intent under fixed keys and returns that same intent.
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
     * Returns early while the dialog is already showing, so repeated play taps do not stack it.
     * The dialog cannot be cancelled. Subscribe passes the now-playing media id, description and
     * title with source "tts", and any failure reading them is swallowed.
     */
    private void showTtsForSubOnly() {

        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            return;
        }
        dialog = CustomerDialog.setCustomerDialog();
        dialog.setTtsForGeneralOnClickListener(new CustomerDialog.TtsForGeneralOnClickListener() {
            @Override
            public void toSub() {

                try {
                    Intent intent = new Intent(IndexActivity.this, SubscriptionActivity.class);
                    intent.putExtra("id", musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId());
                    intent.putExtra("reference", musicServiceConnection.getNowPlaying().getValue().getDescription().getDescription());
                    intent.putExtra("channel", "");
                    intent.putExtra("title", musicServiceConnection.getNowPlaying().getValue().getDescription().getTitle());
                    intent.putExtra("status", "pay");
                    intent.putExtra("source", "tts");
                    startActivity(intent);
                } catch (Exception e) {

                }
            }

            @Override
            public void cancel() {

            }
        });
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Shown at most while the stored count is under 99. The popup appears when there is no saved
     * date, or when the current time is after the saved date plus 7 days. Example: last shown on
     * day D, so it shows again only after D+7.
     */
    private void showCustomChannelGuide() {
        String lastShowDate = localDataManger.getShowedChannelLigGuideDate();

        if (localDataManger.getShowedChannelListGuideCount() < 99) {
            if (lastShowDate.isEmpty()) {
                showCustomChannelGuidePop();
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date lastShownDate = dateFormat.parse(lastShowDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastShownDate);
                calendar.add(Calendar.DAY_OF_MONTH, 7);
                Date targetDate = calendar.getTime();

                Date currentDateObj = Calendar.getInstance().getTime();

                if (currentDateObj.after(targetDate)) {
                    showCustomChannelGuidePop();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown 500 ms later, above the channel tab item. When it is dismissed, the count and date are
     * saved at most once per day: if today's date is already stored the listener returns,
     * otherwise the count goes up by one, for example 3 to 4.
     */
    private void showCustomChannelGuidePop() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            BubbleLayout bubbleLayout = new BubbleLayout(this);
            bubbleLayout.setShadowColor(Color.TRANSPARENT);
            bubbleLayout.setBubbleColor(getResources().getColor(R.color.guide_background_grey));
            bubbleDialog = new BubbleDialog(this);
            // 彈窗消失
            bubbleDialog.setOnDismissListener(dialog -> {
                // 記錄今日已顯示引導
                String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                if (currentDate.equals(localDataManger.getShowedChannelLigGuideDate()))
                    return;
                int currentCount = localDataManger.getShowedChannelListGuideCount();
                localDataManger.putShowedChannelListGuideCount(currentCount + 1);
                localDataManger.putShowedChannelLigGuideDate(currentDate);
            });
            bubbleDialog.addContentView(LayoutInflater.from(this)
                    .inflate(R.layout.dialog_popupview_text_channel_tab, null))
                    .setClickedView(bottom_navigation.findViewById(R.id.navigation_channel))
                    .setPosition(BubbleDialog.Position.TOP)
                    .setBubbleLayout(bubbleLayout)
                    .setTransParentBackground()
                    .calBar(true)
                    .show();
            doBounceAnimation(bubbleLayout);
        }, 500);
    }

    /**
     * Loops the bubble's vertical offset from -12 to 20 and back to -12 px over 1300 ms, forever,
     * after a 300 ms delay. The interpolator squares its input, for example 0.5 becomes 0.25, so
     * each pass starts slowly and speeds up.
     */
    private void doBounceAnimation(View tabChannel) {
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return getPowIn(input, 2);
            }
        };
        ObjectAnimator animator = ObjectAnimator.ofFloat(tabChannel, "translationY", -12f, 20f, -12f);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(300);
        animator.setDuration(1300);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    private float getPowIn(float value, double pow) {
        return (float) Math.pow(value, pow);
    }

    /**
     * Passed on to channelFragment when it exists; otherwise it does nothing.
     */
    public void showSubChannelOptions(boolean show) {
        Timber.d("showSubChannelOptions: %s", show);
        if (channelFragment != null) {
            channelFragment.showSubChannelOptions(show);
        }
    }

    /**
     * Selecting the audio item runs its listener branch, which does the actual tab switch.
     */
    public void goAlbumPage() {
        bottom_navigation.setSelectedItemId(R.id.navigation_audio);
    }
    
    /**
     * Always false for this activity, whatever the isOnboarding field holds.
     */
    @Override
    public boolean getIsOnboarding() {
        return false;
    }
    
    /**
     * 設置 ViewModel 觀察者
     */
    private void setupViewModelObservers() {
        // 頻道數據觀察
        viewModel.getChannelsData().observe(this, channelsItems -> {
            // Each non-null emission rebuilds the drawer menu, including any re-delivery after
            // recreation.
            if (channelsItems != null) {
                updateNavigationMenu(channelsItems);
            }
        });
        
        // 載入狀態觀察
        viewModel.getIsLoading().observe(this, isLoading -> {
            // Any value other than TRUE, including null, hides the progress dialog.
            if (Boolean.TRUE.equals(isLoading)) {
                setProgressDialog();
            } else {
                hideProgressDialog();
            }
        });
        
        // 錯誤訊息觀察
        viewModel.getErrorMessage().observe(this, errorMessage -> {
            // Each non-null message becomes a short toast. The observer keeps no state, so a
            // repeated message shows again.
            if (errorMessage != null) {
                Toast.makeText(this, "載入失敗: " + errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
        
        // 註冊剩餘時間觀察
        viewModel.getRegistrationRemainTime().observe(this, remainTime -> {
            if (remainTime != null) {
                Timber.d("Registration remain time: " + remainTime);
            }
        });
        
        // 購買成功觀察
        viewModel.getPurchaseSuccess().observe(this, success -> {
            if (success != null && success) {
                Timber.d("Purchase successful");
            }
        });
    }
}

/*
 * Runs a swipeable reader for articles, topics, magazines and videos. The nested pager adapter
 * builds one fragment per list entry, and each page selection rebuilds the toolbar menu and its
 * click handler for that page's type. The activity also drives a small audio panel backed by
 * shared playback state in MusicData. A 200 ms polling loop updates progress, pauses
 * subscriber-only episodes after two minutes for readers whose W flag is N, and syncs the
 * article's TTS button animation; a TTS tap builds a play queue and limits listeners without a
 * subscription through a stored list of read ids. Favorites, gift sharing, deep-link sharing and
 * the TTS list go through the view model, whose result listeners are registered in onCreate, so
 * those calls depend on onCreate having finished. A fake-drag animation on the pager demonstrates
 * left/right swiping and intercepts touches while it plays.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import commonwealth.cw.com.tw.cwapp.DigitalTopics.ArticleFragment;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Magazine.MagazineIntroduceFragment;
import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse;
import commonwealth.cw.com.tw.cwapp.Responses.ArticleContentResponses;
import commonwealth.cw.com.tw.cwapp.Responses.GiftArticleResponses;
import commonwealth.cw.com.tw.cwapp.Responses.GiftArticleTokenResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponsesItem;
import commonwealth.cw.com.tw.cwapp.Responses.TtsListResponses;
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.ArticleContentItemData;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteArticleData;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteInfoData;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.Topics.TopicsIntroduceFragment;
import commonwealth.cw.com.tw.cwapp.Video.VideoFragment;
import commonwealth.cw.com.tw.cwapp.audio.BannerEpisodeActivity;
import commonwealth.cw.com.tw.cwapp.audio.Brand;
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity;
import commonwealth.cw.com.tw.cwapp.audio.extension.MediaMetadataCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.extension.PlaybackStateCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityArticleContentBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomerDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.IntentChooserBroadcastReceiver;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsAudioService;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;
import commonwealth.cw.com.tw.cwapp.ui.SendVerificationMailActivity;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel;
import commonwealth.cw.com.tw.cwapp.viewModel.OnAddFavoriteListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnArticleContentClickListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnDeleteFavoriteListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetDeeplinkSwitchListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetFavoriteListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetShareBalanceListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetTtsListListener;
import commonwealth.cw.com.tw.cwapp.viewModel.callback.OnGiftArticleCallback;
import commonwealth.cw.com.tw.cwapp.welcome.OnboardingFlowExperiment;
import commonwealth.cw.com.tw.cwapp.widget.ScrollPaywallBarController;
import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Extends the audio base activity, overriding its onGetDuration and onUpdatePlayerUi hooks. Video
 * pages report play state through onCallBack, and article pages report TTS taps through
 * onSmallTtsPlayClick.
 */
public class ArticleContentActivity extends AudioActivity
    implements VideoFragment.CallBackListener,
    ArticleContentFragment.SmallTtsPlayListener {

  public String getSubscribeSourceTag() {
    return subscribeSourceTag;
  }
  public String getArticleSource() {
    return article_source;
  }
  // 解鎖訂閱彈窗來源標籤
  public void setSubscribeSourceTag(String value) {
    // The tag becomes the source extra when the mini paywall's subscribe action opens the
    // subscription screen; it starts as article_free until a page changes it.
    subscribeSourceTag = value;
  }

  /**
   * 設定付費牆是否已顯示。
   * 用於：
   * - hasMenu 判斷解鎖閱讀 dialog 是否顯示
   * */
  public void setPaywallShowed(boolean show) {
    Timber.d(TAG + ", setPaywallShowed=" + show);
    // Showing the paywall first clears the free-read counter, the mini paywall, the audio panel
    // and its progress bar, so none of them sits on top of the paywall.
    if (show){
      hideFreeCount();
      hideSubscribeMiniPaywall();
      toCloseMediaControl();
      binding.smallProgress.setVisibility(View.GONE);
    }

    // The flag is stored after hiding, and updateProgressBar, showFreeCount,
    // showSubscribeMiniPaywall and toShowMediaControl all read it, so while it is true they will
    // not bring those views back.
    isPaywallShowed = show;

    //【解鎖訂閱閱讀】彈窗
    final boolean hasMenu = binding.articleContentActivityToolbar.getMenu().size() > 0;
    // A subscription counts when either read flag holds anything other than N or the empty string;
    // for example W = Y and E = N gives true, while W = N and E = empty gives false.
    final boolean hasSub = (!localDataManger.getCanReadW().equals("N") && !localDataManger.getCanReadW().equals(""))
        || (!localDataManger.getCanReadE().equals("N") && !localDataManger.getCanReadE().equals(""));
    // (!show || !hasMenu) && hasMenu reduces to !show && hasMenu, so the unlock guide appears only
    // when the paywall is being hidden on a page with a menu, for a reader with a subscription,
    // while the stored need-guide flag is still true; dismissing the dialog clears that flag.
    if ((!show || !hasMenu) && hasMenu && hasSub && localDataManger.getIsNeedShowGuideUnlock()) {
      showArticleUnlockDialog();
    }

    // Records that the focus-article guide was seen once a focus article opens with no paywall;
    // the stored flag is checked first so it is written only once.
    if(!isPaywallShowed && !localDataManger.getIsShowedGuideArticle() && article_source.equals("focus")){
      localDataManger.putIsShowedGuideArticle(true);
    }
  }

  public boolean hasArticleList() {
    return articles != null && !articles.isEmpty();
  }

  public boolean isLeftRightGuidePlaying() {
    return mLrGuidePlaying;
  }

  /**
   * 以假拖曳 ViewPager 播放左右滑動引導動畫，並延遲顯示提示。
   * */
  public boolean playLeftRightGuide() {
    // Returns true only when the animation actually started. It returns false if a guide is
    // already playing, if there is no binding or article list, if the current page is the last
    // one, or if a fake drag cannot begin.
    if (!mLrGuidePlaying && binding != null) {
      if (articles != null) {
        // With no next page to reveal, the guide is skipped; with three articles, position 2
        // returns false.
        if (mPosition >= articles.size() - 1) {
          return false;
        }
        ViewPager pager = binding.articleContentPager;
        if (pager.isFakeDragging()) {
          return false;
        }
        boolean dragStarted;
        // beginFakeDrag can fail while the user is already dragging; any exception counts as not
        // started and changes no guide state.
        try {
          dragStarted = pager.beginFakeDrag();
        } catch (Exception e) {
          return false;
        }
        if (!dragStarted) {
          return false;
        }
        // State is set only after the drag has begun, so finishLeftRightGuide never tries to end a
        // drag that was not started.
        mLrGuidePlaying = true;
        mLrDragged = 0f;
        mLrSwallowGesture = false;
        // The peak offset is 72 dp. The drag value is negated, so the pager moves as it would
        // under a leftward finger drag, bringing the next page partly into view.
        final float amplitude = guideDp(72f);
        // The value runs from 0 to 3 over 2700 ms with a linear interpolator, so each whole unit
        // is one 900 ms swing out and back.
        mLrGuideAnim = ValueAnimator.ofFloat(0f, 3f);
        mLrGuideAnim.setDuration(2700L);
        mLrGuideAnim.setInterpolator(new LinearInterpolator());
        mLrGuideAnim.addUpdateListener(anim -> {
          float value = (Float) anim.getAnimatedValue();
          // 三次來回擺動，每次為半個正弦波
          float phase = value >= 3f ? 0f : value - (float) Math.floor(value);
          applyLeftRightDrag(-amplitude * (float) Math.sin(phase * Math.PI));
        });
        // onAnimationEnd also fires after cancel(), so normal completion and cancelLeftRightGuide
        // both end the fake drag through the same path.
        mLrGuideAnim.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            finishLeftRightGuide();
          }
        });
        mLrGuideAnim.start();
        // The hint popup appears 300 ms in. The runnable is kept so an early finish can remove it
        // before it runs.
        mLrToastRunnable = this::showLeftRightToast;
        binding.getRoot().postDelayed(mLrToastRunnable, 300L);
        return true;
      }
    }
    return false;
  }

  public void cancelLeftRightGuide() {
    // A running or paused animator is cancelled, and its end listener does the cleanup through
    // finishLeftRightGuide.
    if (mLrGuideAnim != null && (mLrGuideAnim.isRunning() || mLrGuideAnim.isPaused())) {
      // 結束時由 onAnimationEnd 收尾
      mLrGuideAnim.cancel();
      return;
    }
    // With no live animator (never started, or already ended) cleanup runs directly. It returns at
    // once when no guide is playing, so onDestroy can call this unconditionally.
    finishLeftRightGuide();
  }

  /**
   * fakeDragBy takes a relative offset while the animator yields absolute positions, so the last
   * absolute value is kept in mLrDragged and only the difference is applied; going from -36 px to
   * -50 px applies -14 px.
   */
  private void applyLeftRightDrag(float dragged) {
    if (binding != null) {
      ViewPager pager = binding.articleContentPager;
      if (pager.isFakeDragging()) {
        float delta = dragged - mLrDragged;
        if (delta != 0f) {
          try {
            pager.fakeDragBy(delta);
          } catch (Exception ignored) {
          }
        }
        // The base is updated only while a fake drag is live; after the drag ends, late animator
        // frames change nothing.
        mLrDragged = dragged;
      }
    }
  }

  private void finishLeftRightGuide() {
    if (!mLrGuidePlaying) {
      return;
    }
    // Clearing the flag first turns later calls into no-ops; both cancel and the animator's end
    // listener can reach this method.
    mLrGuidePlaying = false;
    if (binding != null) {
      // Removing the pending runnable stops the hint from appearing after the guide has already
      // ended, as happens with a cancel in the first 300 ms.
      if (mLrToastRunnable != null) {
        binding.getRoot().removeCallbacks(mLrToastRunnable);
      }
      ViewPager pager = binding.articleContentPager;
      try {
        if (pager.isFakeDragging()) {
          // The offset is returned to 0 before endFakeDrag, so the drag ends where it began.
          applyLeftRightDrag(0f);
          pager.endFakeDrag();
        }
      } catch (Exception ignored) {
      }
    }
    // Nulling these lets a later playLeftRightGuide start with a fresh animator, and lets the
    // lifecycle methods see that no guide is running.
    mLrToastRunnable = null;
    mLrGuideAnim = null;
    hideLeftRightToast();
  }

  /**
   * Runs from the delayed post, so it rechecks that the guide is still playing and the activity is
   * not finishing. A null window token means the root is not attached, and a popup could not be
   * anchored to it.
   */
  private void showLeftRightToast() {
    if (mLrGuidePlaying && !isFinishing()) {
      if (binding != null && binding.getRoot().getWindowToken() != null) {
        // Colors follow the opposite of the theme: in night mode the bubble is white with black
        // text, otherwise a dark bubble with white text.
        boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
        TextView view = new TextView(this);
        view.setText("\u2190 \u5de6\u53f3\u6ed1\u52d5\u770b\u66f4\u591a \u2192");
        view.setTextColor(isNightMode ? Color.BLACK : Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        view.setGravity(Gravity.CENTER);
        int padding = guideDp(16f);
        view.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(!isNightMode ? Color.parseColor("#1C1C1E") : Color.WHITE);
        background.setCornerRadius(guideDp(10f));
        view.setBackground(background);
        // Fixed width of 279 dp with content height. The popup is neither touchable nor focusable,
        // so touches reach the activity and dispatchTouchEvent can keep classifying the gesture.
        PopupWindow window = new PopupWindow(view, guideDp(279f), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setTouchable(false);
        window.setFocusable(false);
        window.setBackgroundDrawable(null);
        try {
          // Centered horizontally, 260 dp below the root's top edge. If showing fails,
          // mLrGuideToast stays null and hideLeftRightToast has nothing to dismiss.
          window.showAtLocation(binding.getRoot(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, guideDp(260f));
        } catch (Exception e) {
          return;
        }
        mLrGuideToast = window;
        // The bubble starts fully transparent and fades in over 250 ms.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(250L).start();
      }
    }
  }

  private void hideLeftRightToast() {
    // No popup means the guide ended before the 300 ms post, or the show failed.
    if (mLrGuideToast == null) {
      return;
    }
    // dismiss can throw if the popup's window is already gone; the reference is dropped either
    // way.
    try {
      if (mLrGuideToast.isShowing()) {
        mLrGuideToast.dismiss();
      }
    } catch (Exception ignored) {
    }
    mLrGuideToast = null;
  }

  /**
   * Converts dp to pixels and truncates to int; at density 2.0, 72 dp gives 144 px and 10.5 dp
   * gives 21 px.
   */
  private int guideDp(float value) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int actionMasked = event.getActionMasked();
    // After a horizontal swipe is caught during the guide, every later event of that gesture is
    // consumed until UP or CANCEL, so children never receive the rest of a gesture they were told
    // was cancelled.
    if (mLrSwallowGesture) {
      if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
        mLrSwallowGesture = false;
      }
      return true;
    }
    // While the guide plays, the down point is recorded, and each move is classified by which axis
    // passes the system touch slop.
    if (mLrGuidePlaying) {
      if (actionMasked == MotionEvent.ACTION_DOWN) {
        mLrTouchDownX = event.getX();
        mLrTouchDownY = event.getY();
      } else if (actionMasked == MotionEvent.ACTION_UP) {
        // -1 marks that no down point is tracked; moves are ignored until the next ACTION_DOWN.
        mLrTouchDownY = -1f;
        mLrTouchDownX = -1f;
      } else if (actionMasked == MotionEvent.ACTION_MOVE) {
        // A negative X means no down point was recorded for this gesture, so nothing is
        // classified.
        if (!(mLrTouchDownX < 0f)) {
          float dx = Math.abs(event.getX() - mLrTouchDownX);
          float dy = Math.abs(event.getY() - mLrTouchDownY);
          float touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
          // Vertical wins only if it passes the slop and exceeds horizontal travel. With slop 16,
          // dx 10 and dy 30, the guide is cancelled and the scroll continues to the page; with dx
          // 30 and dy 10 the gesture is swallowed instead.
          if (dy > touchSlop && dy > dx) {
            // 直向捲動：停止引導
            cancelLeftRightGuide();
          } else if (dx > touchSlop) {
            // 橫向拖曳：取消子 View 的手勢並吞掉本次手勢
            mLrSwallowGesture = true;
            // A copy of the move is changed to CANCEL and sent down, so children, the pager
            // included, drop what they started. The copy is recycled because obtain takes it from
            // a pool; the original event is consumed by returning true.
            MotionEvent cancelEvent = MotionEvent.obtain(event);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancelEvent);
            cancelEvent.recycle();
            return true;
          }
        }
      } else if (actionMasked == MotionEvent.ACTION_CANCEL) {
        mLrTouchDownY = -1f;
        mLrTouchDownX = -1f;
      }
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * This view is the article's TTS button; the small panel's pause paths relabel it and change its
   * icon.
   */
  public void setTtsArticleTextView(TextView ttsArticleTextView) {
    this.ttsArticleTextView = ttsArticleTextView;
  }

  /**
   * Every network call (favorites, share balance, gifts, deep-link switch, TTS list) goes through
   * this view model, and the results arrive at listeners registered in onCreate or just before the
   * call.
   */
  private ArticleContentViewModel viewModel;
  private ActivityArticleContentBinding binding;
  private static final String PLAY = "PLAY";
  private final String TAG = "ArticleContentActivity";

  private String from = "";
  private boolean isCollection = false;
  @SuppressWarnings("rawtypes")
  private ArrayList articles;
  private ScreenSlidePagerAdapter mPagerAdapter;
  /**
   * Index of the selected page. onPageSelected updates it, and favorite lookups, the TTS queue
   * position and setMenu read it.
   */
  private int mPosition;
  private Article article;
  private LocalDataManger localDataManger;

  // 左右滑動引導動畫狀態
  private boolean mLrGuidePlaying = false;
  private ValueAnimator mLrGuideAnim;
  /**
   * Last absolute drag offset applied, in pixels; reset to 0 at the start of each guide.
   */
  private float mLrDragged = 0f;
  /**
   * Pending hint-popup task, kept so finishLeftRightGuide can remove it from the root's queue.
   */
  private Runnable mLrToastRunnable;
  private PopupWindow mLrGuideToast;

  // 引導動畫期間攔截手勢
  private float mLrTouchDownX = -1f;
  /**
   * -1 on both coordinates means no down point is recorded for the current gesture.
   */
  private float mLrTouchDownY = -1f;
  /**
   * True from the moment a horizontal move is intercepted until that gesture's UP or CANCEL; while
   * true, every touch event is consumed.
   */
  private boolean mLrSwallowGesture = false;

  /**
   * Built once in onCreate by showSubOnlyPop. The progress loop shows it when a subscriber-only
   * episode passes the two-minute mark.
   */
  private Dialog mDialog;

  /**
   * Favorite list data read by isArticleCollected and edited by the add and delete callbacks;
   * every use checks it and its items for null.
   */
  private FavoriteInfoData data;
  private boolean isPlay;
  /**
   * Reflects the last prepared playback state: false when paused, true otherwise. The small play
   * button uses it to send pause or play.
   */
  private boolean isPlaying;
  /**
   * Registered in onCreate and unregistered in onDestroy through the local broadcast manager.
   */
  private BroadcastReceiver localReceiver;
  /**
   * Animation loaded in onCreate with explicit bounds; the small panel stops it when it pauses
   * article audio.
   */
  private AnimationDrawable animationDrawable;
  private AnimationDrawable d;


  /**
   * Comes from the intent. The pager adapter replaces it with deeplink for deep-link launches, and
   * onSmallTtsPlayClick branches on it.
   */
  private String article_source = "";
  private String event_label = "";
  private String currentArticleId;
  public static final String SUB_FLOW = "subFlow";

  private FirebaseManager firebaseManager;
  private String current_article_title = "";

  /**
   * Id of the article whose favorite request is in flight. The add and delete callbacks read it
   * after the network answer, so it is set before addFavorite or deleteFavorite runs.
   */
  private String aid;

  private boolean isDeepLink;
  private boolean isFromTtsNotificationClick;
  private boolean isOnboardingV2;
  private String layout_type;


  /**
   * Set in onResume, so getInstance returns the most recently resumed reader.
   */
  static ArticleContentActivity instance;
  private Fragment fragment0;
  private Fragment pageFragment;

  private TtsAudioService ttsAudioService;
  private CustomerDialog dialog;

  private boolean isCollectionBtnEnable = false; // 是否可以收藏
  /**
   * Once a page calls setIsFromFragment, the shared toolbar listener sends favorite and share taps
   * to the fragment-aware handlers, and the favorite callbacks refresh the fragment instead of the
   * local data.
   */
  private boolean isFromFragment = false;

  // Share
  private String share_url = "";
  private String share_type = "";
  private String title = "";
  private String preface = "";
  private String imageurl = "";
  private String id_2 = "";
  private String type = "";

  /**
   * In-memory list of ids known to be favorited. contains checks keep it free of duplicates. The
   * favorite list callback and successful adds fill it, and successful deletes remove entries.
   */
  private final ArrayList<String> favoriteArticleIds = new ArrayList<>();

  private Button sub_only_skip;

  private MaterialDialog materialDialog;
  /**
   * Response of the article whose TTS button was tapped last. The TTS list callback, the panel's
   * pause paths and onStop read its first item.
   */
  private ArticleContentResponses ttsArticleResponse;
  private TextView ttsArticleTextView;
  private String reference = "";
  private String channel = "";
  private String status = "";
  private String displayTitle;

  private List<String> author = new ArrayList<>();


  private String channelId = "cw_app";
  private String channelName = "\u7bc4\u4f8b\u96dc\u8a8c";
  private String url = "";
  /**
   * Position in ms at which to resume TTS. onUpdatePlayerUi seeks there while the audio type is 2
   * and resets it to 0 once playback reaches it; page changes also reset it.
   */
  private Long ttsDuration = 0L;
  private Button sub_only_to_sub;
  private String article_push_type = "";
  private String deeplink_free;
  /**
   * "0" until the subscriber-only dialog has been shown for the current play, then "1", so the 200
   * ms loop shows it only once. The small play and close buttons set it back to "0".
   */
  private String subPopShow = "0";
  private boolean ttsAnimIsShow = false;
  /**
   * True while a page reports its paywall. Menu actions, the progress bar, the free counter and
   * the audio panel all check it before acting.
   */
  private boolean isPaywallShowed = false;

  private String favoriteId = "";
  private String favoriteTitle = "";
  private String favoriteChannel = "";
  private String cancelFavoriteId = "";
  private String subscribeSourceTag = "article_free";

  /**
   * Bounce animator of the gift guide bubble; doBounceAnimationClose cancels it when the bubble is
   * dismissed.
   */
  private ObjectAnimator animator;

  /**
   * Only one popup is tracked at a time: every show method dismisses the one still showing before
   * replacing it.
   */
  private PopupDialog popupDialog;
  private BubbleDialog bubDialog;
  /**
   * The three k-prefixed values are share type labels passed to shareTo and reported in the
   * share-click analytics event.
   */
  private String kArticle = "article";
  private String kDigital = "digital";
  private String kVideo = "video";
  private String deeplink_campaign = "";
  private String sourceChannelName = "";
  private String magazineFrom = "";


  /** Scroll-driven paywall controller. */
  private ScrollPaywallBarController scrollPaywallController;


  /**
   * Lets getItem copy only the first created page's title into current_article_title.
   */
  private int send_article_count;

  @Override
  protected void onGetDuration() {
    updateProgress();
  }

  /**
   * 取得目前顯示中的文章資料 Bundle
   */
  private Bundle currentArticleExtras() {
    // Only the current page's first response item is read. A non-article page, a response that has
    // not loaded, or any exception returns null, and the scroll paywall controller receives that
    // null from its supplier.
    try {
      if (mPagerAdapter != null && mPagerAdapter.getCurrentFragment() instanceof ArticleContentFragment) {
        ArticleContentResponses res = ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses();
        if (res != null && res.getItems() != null && !res.getItems().isEmpty()) {
          ArticleContentItemData data = (ArticleContentItemData) res.getItems().get(0);
          Bundle b = new Bundle();
          b.putString("id", data.getId());
          b.putString("reference", data.getArticleReference());
          b.putString("channel", data.getChannel());
          b.putString("title", data.getTitle());
          b.putString("status", data.getArticleStatus());
          return b;
        }
      }
    } catch (Exception e) {
      Timber.d("ArticleContentActivity currentArticleExtras error=" + e.getMessage());
    }
    return null;
  }

  /**
   * TTS queue entries. They are serialized to JSON in local storage for the TTS list screen and
   * rebuilt on each TTS tap.
   */
  private List<TtsData> ttsData = new ArrayList<>();

    /**
     * Self-rescheduling loop: each run sets the bar percentage, then posts a runnable that does
     * the checks below and calls updateProgress again after 200 ms. The chain stops only when
     * getHasAudioPrepare returns false.
     */
    private void updateProgress() {
        // For audio type 3 the method returns at once, so no loop runs.
        if (MusicData.Companion.getAudioType().equals("3")) {
            return;
        }
        Timber.d("--> updateProgress" + "+");
        final Long currentPosition = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());

        // The percentage uses long arithmetic: position 90 000 ms of 360 000 ms gives 25. A zero
        // duration skips the bar update, which avoids dividing by zero.
        if (getMediaDuration() != 0) {
            updateProgressBar((int) ((currentPosition * 100) / getMediaDuration()));
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getHasAudioPrepare()) {
                    try {
                        // Writes a diagnostic string to local storage; any null in the call chain
                        // throws and is ignored.
                        localDataManger.putTestString("ArcanRead =" + localDataManger.getCanReadW() + "musicServiceConnection.nowPlaying.id =" + musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId() + "episodeDatas!![0].id =" + MusicData.Companion.getEpisodeDatas().get(0).getId() + "status =" + MusicData.Companion.getEpisodeDatas().get(0).getSubscribe_only() + "current =" + String.valueOf(currentPosition));
                    } catch (Exception e) {

                    }
                    // The preview limit applies only when the stored W read flag is exactly N.
                    if (localDataManger.getCanReadW().equals("N")) {
                        try {
                            // The null checks cover the episode list, the now-playing value, its
                            // description and media id, and the first episode's id before the loop
                            // compares ids.
                            if (MusicData.Companion.getEpisodeDatas() != null && musicServiceConnection.getNowPlaying().getValue() != null && musicServiceConnection.getNowPlaying().getValue().getDescription() != null && musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId() != null && MusicData.Companion.getEpisodeDatas().get(0).getId() != null) {
                                for (final EpisodeData data : MusicData.Companion.getEpisodeDatas()) {
                                    if (musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId().equals(data.getId())) {
                                        if (data.getSubscribe_only().equals("1")) {
                                            // A now-playing episode marked subscribe-only is
                                            // paused once the position passes 2·60·1000 = 120 000
                                            // ms, so 125 000 ms pauses and 119 000 ms does not.
                                            // The dialog then opens only if it is not already
                                            // showing and subPopShow is still "0".
                                            if (currentPosition > 2 * 60 * 1000) {

                                                transportControls.pause();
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

                    // Looks up the selected page to sync its TTS button with playback. getFragment
                    // returns null for positions that are not currently instantiated, and the
                    // instanceof check below then skips the block.
                    fragment0 = mPagerAdapter.getFragment(mPosition);//動畫的部分。

                    // Acts only when the page's first item id equals the now-playing media id, so
                    // a page whose article is not the one playing never animates.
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
                    // Reschedules the loop; whether it continues depends only on
                    // getHasAudioPrepare.
                    updateProgress();
                } else {
                    handler.removeCallbacks(this::run);
                }

            }
        }, 200);


    }

    private void updateProgressBar(int progress) {

        // The bar is revealed only while no paywall is up. The value below is set either way, so
        // the bar is current when it appears later.
        if (binding.smallProgress != null && binding.smallProgress.getVisibility() != View.VISIBLE&& !isPaywallShowed) {
            binding.smallProgress.setVisibility(View.VISIBLE);
        }
        binding.smallProgress.setProgress(progress);

    }

    @Override
    protected void onUpdatePlayerUi(PlaybackStateCompat state, MediaMetadataCompat mediaMetaData) {
        try {
            // The continuous-play label follows the shared flag, but a prepared state other than
            // paused hides it again below.
            if (MusicData.Companion.getContinuous()) {
                binding.tvContinuous.setVisibility(View.VISIBLE);
            } else {
                binding.tvContinuous.setVisibility(View.GONE);
            }
            // For a prepared session, paused shows the play icon and every other state shows
            // pause.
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

                // The title is copied into MusicData for other screens. toShowMediaControl and
                // toCloseMediaControl both require it to be non-null.
                displayTitle = MediaMetadataCompatExtensionKt.getDisplayTitle(mediaMetaData);
                binding.smallTitle.setText(displayTitle);

                MusicData.Companion.setDisplayTitle(displayTitle);
                // A nonzero saved duration is a pending resume point. Each update seeks to it
                // until the position reaches it, then resets it to 0.
                if (MusicData.Companion.getDuration() != 0) {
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
                // An unprepared session hides both the bar and the panel.
                binding.smallProgress.setVisibility(View.GONE);
                binding.layoutAudioSmallPanel.setVisibility(View.GONE);
            }
            // Resume logic for TTS (type 2) using ttsDuration, which is set when the panel paused
            // article audio with type 3.
            if (MusicData.Companion.getAudioType().equals("2") && ttsDuration != 0L) {
                transportControls.seekTo(ttsDuration);
                if (PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()) >= ttsDuration) {
                    ttsDuration = 0L;
                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        // Resumes a guide paused in onPause, so the fake drag carries on from the same phase.
        if (mLrGuideAnim != null && mLrGuideAnim.isPaused()) {
            mLrGuideAnim.resume();
        }
        // A reader who now has read access gets the scroll paywall reset.
        if (scrollPaywallController != null && new PaymentManager(this).isHaveReadAccess()) {
            scrollPaywallController.reset();
        }
        // Refreshes the current article's favorite state each time the screen returns; for a
        // logged-out user this does nothing.
        getFavorite();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the animator freezes the fake drag; onResume continues it.
        if (mLrGuideAnim != null && mLrGuideAnim.isRunning()) {
            mLrGuideAnim.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the TTS button animation on the page last tracked by the progress loop when a TTS
        // response with items exists.
        if (fragment0 instanceof ArticleContentFragment && ttsArticleResponse != null && ttsArticleResponse.getItems() != null) {
            ((ArticleContentFragment) fragment0).stopAnimation(ttsArticleResponse.getItems().get(0).getAudio_total_time());
        }


    }

    private void cancelTtsPlay() {
        // Releases the service's media and drops the reference; repeat calls do nothing.
        if (ttsAudioService != null) {
            ttsAudioService.releaseMedia();
            ttsAudioService = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the stored countdown-bar flag that page selection checks.
        localDataManger.putRegistrationCountDownShow(false);
        // Ends any running guide, so the fake drag is closed and the hint popup dismissed before
        // the window goes away.
        cancelLeftRightGuide();
        // Restores the backed-up episode when type-3 audio is active.
        recoverAudioData();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
    }


    public static ArticleContentActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localDataManger = LocalDataManger.getInstance(this);
        firebaseManager = FirebaseManager.getInstance(this);
        // The open counters advance only on a fresh start, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            localDataManger.setGuideV2ArticleOpenCount(localDataManger.getGuideV2ArticleOpenCount() + 1);
            localDataManger.setGuideV2ArticleListOpenCount(localDataManger.getGuideV2ArticleListOpenCount() + 1);
        }
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);
        binding = ActivityArticleContentBinding.inflate(getLayoutInflater());

        // The view model is bound into the layout, and its click bindings reach the
        // OnArticleContentClickListener set below.
        viewModel = ViewModelProviders.of(this).get(ArticleContentViewModel.class);
        binding.setViewModel(viewModel);

        setContentView(binding.getRoot());

        isOnboardingV2 = OnboardingFlowExperiment.isV2(localDataManger.getOnboardingFlowExperiment());
        // The controller receives suppliers and callbacks instead of values. It may show only
        // under onboarding V2 for a reader without read access, it hides the audio panel when it
        // shows, it restores the panel through toShowMediaControl, and it gets analytics data from
        // currentArticleExtras.
        scrollPaywallController = new ScrollPaywallBarController(
                findViewById(R.id.layout_scroll_paywall),
                "article_free",
                () -> isOnboardingV2 && !new PaymentManager(this).isHaveReadAccess(),
                () -> binding.layoutAudioSmallPanel.setVisibility(View.GONE),
                this::toShowMediaControl,
                this::currentArticleExtras);
        scrollPaywallController.companionView = binding.layoutFreeCount;
        // Starts empty so the single-article branch can add to it; the list branch replaces it.
        articles = new ArrayList<>();

        // The subscriber-only dialog is built here, before the progress loop can try to show it.
        showSubOnlyPop();

        // Bounds are set because setCompoundDrawables, used later with this drawable, draws
        // nothing without them.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_article_play_anim);
        animationDrawable.setBounds(0, 0, animationDrawable.getIntrinsicWidth(), animationDrawable.getIntrinsicHeight());

        Intent intent = getIntent();
        if (intent.getStringExtra("magazineFrom") != null) {
            magazineFrom = intent.getStringExtra("magazineFrom");
        } else magazineFrom = "";

        if (intent.getStringExtra("from") != null) {
            from = intent.getStringExtra("from");
        }
        if (intent.getStringExtra("article_push_type") != null) {
            article_push_type = intent.getStringExtra("article_push_type");
        }

        send_article_count = 0;

        if (intent.getStringExtra("article_source") != null) {
            article_source = intent.getStringExtra("article_source");
        }

        if (intent.getStringExtra("current_article_title") != null) {
            current_article_title = intent.getStringExtra("current_article_title");
        }

        if (intent.getStringExtra("event_label") != null) {
            event_label = intent.getStringExtra("event_label");
        }

        if (intent.getStringExtra("deeplink_campaign") != null) {
            deeplink_campaign = intent.getStringExtra("deeplink_campaign");
        }

        Timber.tag(TAG).d("--> event_label = %s", event_label);

        // deeplink_free stays null when the extra is absent and is passed to article pages as it
        // is.
        deeplink_free = intent.getStringExtra("deeplink_free");
        Timber.tag(TAG).d("--> deeplink_free = %s", deeplink_free);
        isDeepLink = intent.getBooleanExtra("isDeepLink", false);
        isFromTtsNotificationClick = intent.getBooleanExtra("isFromTtsNotificationClick", false);

        if (intent.getStringExtra("sourceChannelName") != null) {
            sourceChannelName = intent.getStringExtra("sourceChannelName");
        }


        // When opened from the TTS notification, the backed-up title and response are restored and
        // the audio type becomes 3; recoverAudioData then treats that type as audio to stop and
        // swap back to the backed-up episode.
        if (isFromTtsNotificationClick) {
            displayTitle = MusicData.Companion.getDisplayTitleBackUp();

            if (displayTitle != null && displayTitle.length() > 0) {
                binding.smallTitle.setText(displayTitle);
                ttsArticleResponse = MusicData.Companion.getTtsArticleResponseBackUp();
                MusicData.Companion.setAudioType("3");
            }
        }

        // One page on each side is kept alive, so getFragment usually finds the neighbors.
        binding.articleContentPager.setOffscreenPageLimit(1);
        // An article_id extra builds a single Article from the intent's extras. Otherwise a
        // serialized article list is required.
        if (intent.getStringExtra("article_id") != null) {
            String article_id = getIntent().getStringExtra("article_id");
            String type = getIntent().getStringExtra("type");
            String url = "";
            // Type 3 prefers url over share_url, and every other type prefers share_url over url.
            if (type.equals("3")) {
                if (getIntent().getStringExtra("url") != null) {
                    url = getIntent().getStringExtra("url");
                } else if (getIntent().getStringExtra("share_url") != null) {
                    url = getIntent().getStringExtra("share_url");
                }
            } else {
                if (getIntent().getStringExtra("share_url") != null) {
                    url = getIntent().getStringExtra("share_url");
                } else if (getIntent().getStringExtra("url") != null) {
                    url = getIntent().getStringExtra("url");
                }
            }
            String title = getIntent().getStringExtra("$og_title");
            String imageUrl = getIntent().getStringExtra("$og_image_url");
            String prefix = getIntent().getStringExtra("$og_description");

            // Saves the entry data to MusicData; mPosition is still 0 here because it is read from
            // the intent further down.
            MusicData.Companion.saveArticleContentData(
                    magazineFrom, from, mPosition, article_source, current_article_title, isDeepLink, article_id, type, url, title, imageUrl, prefix, null);


            Timber.tag(TAG).d("--> article_id = %s", article_id);

            Article mArticle = new Article();
            mArticle.setType(type);
            mArticle.setId(article_id);
            // Type 5 stores the link as the album url, types 3 and 7 as the url, and all others as
            // the share url.
            if (type.equals("5")) {
                mArticle.setAlbum_url(url);
            } else if (type.equals("3")) {
                mArticle.setUrl(url);
            } else if (type.equals("7")) {
                mArticle.setUrl(url);
            } else {
                mArticle.setShareUrl(url);
            }
            mArticle.setTitle(title);
            mArticle.setImageUrl(imageUrl);
            mArticle.setPreface(prefix);

            articles.add(mArticle);
        } else {
            articles = (ArrayList) intent.getSerializableExtra("articles");
            // A missing or empty list ends the activity with a toast. The return skips the rest of
            // setup, so no pager or listeners are created.
            if (articles == null || articles.isEmpty()) {
                Timber.tag(TAG).w("articles is null or empty, finish. from=%s, article_source=%s", from, article_source);
                setToast("內容載入失敗，請稍後再試");
                finish();
                return;
            }

            MusicData.Companion.saveArticleContentData(
                    magazineFrom, from, mPosition, article_source, current_article_title, isDeepLink, null, null, null, null, null, null, articles);

            layout_type = "";
            // The first article fills the tracking fields; the start position read below may point
            // at another entry.
            article = (Article) articles.get(0);
            layout_type = article.getType();

            currentArticleId = article.getId();
            title = article.getTitle();
            reference = article.getArticleReference();
            channel = article.getChannel();
            status = article.getArticle_status();

            // The new-user article flag is set for a type 1 article not opened from content or
            // search.
            if (!from.equals("content") && !from.equals("search") && layout_type.equals("1")) {
                if (!localDataManger.getNewUserArticle()) {
                    localDataManger.putNewUserArticle(true);
                }
            }
        }

        // The start position comes from the intent only when there is more than one article; a
        // single article always opens at 0.
        if (articles.size() > 1) {
            mPosition = intent.getIntExtra("postition", 0);
        } else {
            mPosition = 0;
        }

        article = (Article) articles.get(mPosition);
        layout_type = article.getType();

        // The adapter receives the same list object, so later edits to entries are seen by both.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), articles);
        binding.articleContentPager.setAdapter(mPagerAdapter);
        binding.articleContentPager.setCurrentItem(mPosition);
        binding.articleContentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ttsAnimIsShow = false;
                // The counters advance only on a real page change, not when the current page is
                // selected again.
                if (position != mPosition && localDataManger != null) {
                    localDataManger.setGuideV2ArticleOpenCount(localDataManger.getGuideV2ArticleOpenCount() + 1);
                    localDataManger.setGuideV2ArticleListOpenCount(localDataManger.getGuideV2ArticleListOpenCount() + 1);
                }

                mPosition = position;
                // The menu is cleared before any branch rebuilds it, so a type with no case here,
                // such as 7, ends with an empty toolbar.
                binding.articleContentActivityToolbar.getMenu().clear();
                article = (Article) articles.get(position);
                layout_type = article.getType();
                // Each new page starts with a fresh scroll paywall. Magazine pages (type 4) report
                // the magazine source; all others report article_free.
                resetScrollPaywall();
                setScrollPaywallSource("4".equals(layout_type) ? "magazine" : "article_free");

                // Any TTS service from the previous page is released.
                cancelTtsPlay();
                // A server favorite lookup runs for every type except 2 to 5.
                if (shouldCheckFavorite(layout_type)) {
                    getFavorite(article.getId());
                }
                switch (layout_type) {
                    case "0": {
                        binding.articleContentActivityToolbar.getMenu().clear();
                        binding.articleContentActivityToolbar.setTitle("");
                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item);
                        // The icon comes from local state first; the favorite-list callback
                        // corrects it when the server answers.
                        boolean articleCollected = isArticleCollected(article.getId());
                        isCollection = articleCollected;
                        if (articleCollected) {
                            setBookmarkIcon();
                        } else {
                            setUnBookmarkIcon();
                        }

                        // The listener below captures this fragment, so its actions apply to the
                        // page that was selected when the menu was built.
                        final Fragment pageFragment = mPagerAdapter.getFragment(position);
                        // The cast fails for non-article pages, and the exception is caught so
                        // setup continues.
                        try {
                            ((ArticleContentFragment) pageFragment).setBlockViewLogic();
                        } catch (Exception e) {
                        }

                        // Closes the countdown bar on the newly selected page while the stored
                        // flag says the bar is showing.
                        if (localDataManger.getRegistrationCountDownShow()) {
                            ((ArticleContentFragment) pageFragment).closeCountDownBar();
                        }

                        // Copies the page's first item into the fields used by sharing and
                        // analytics; a page whose response has not loaded keeps the previous
                        // values.
                        if (pageFragment != null) {
                            ArticleContentResponses responses = ((ArticleContentFragment) pageFragment).getResponses();
                            if (responses != null) {
                                currentArticleId = responses.getItems().get(0).getId();
                                reference = responses.getItems().get(0).getArticleReference();
                                title = responses.getItems().get(0).getTitle();
                                status = responses.getItems().get(0).getArticleStatus();
                                channel = responses.getItems().get(0).getChannel();
                                author = responses.getItems().get(0).getAuthor();
                            }
                        }
                        // Advances the promotion and registration counters for this swipe.
                        leftRightPopLogic();

                        // Gift share fetches the share balance, collection toggles the favorite or
                        // asks the user to log in, share builds a link, and size toggles the
                        // text-size panel; each action returns early while a paywall is showing.
                        binding.articleContentActivityToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                int i = menuItem.getItemId();
                                if (i == R.id.share_for_subscription) {
                                    if (isPaywallShowed) {
                                        return true;
                                    }
                                    if (pageFragment instanceof ArticleContentFragment) {
                                        if (((ArticleContentFragment) pageFragment).getResponses() != null) {
                                            share_url = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getShareUrl();
                                            currentArticleId = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                        }
                                        getShareBalance(pageFragment);
                                    }

                                } else if (i == R.id.action_collection) {
                                    Timber.d("action_collection click");
                                    if (isPaywallShowed) {
                                        return true;
                                    }
                                    // Blocked while a favorite request is in flight: addFavorite
                                    // and deleteFavorite disable the button, and the success
                                    // callbacks enable it again.
                                    if (!isCollectionBtnEnable) {
                                        return true;
                                    }

                                    // Logged-out users get the login dialog instead, with the
                                    // favorite flag and this article's id stored in local data.
                                    if (localDataManger.getFirstLogin()) {
                                        // The flag and icon flip immediately, before the server
                                        // answers.
                                        if (isCollection) {
                                            isCollection = false;
                                            if (pageFragment instanceof ArticleContentFragment && ((ArticleContentFragment) pageFragment).getResponses() != null) {

                                                aid = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                                deleteFavorite(aid);
                                            }
                                            setUnBookmarkIcon();

                                        } else {
                                            isCollection = true;
                                            if (pageFragment instanceof ArticleContentFragment && ((ArticleContentFragment) pageFragment).getResponses() != null) {

                                                aid = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                                favoriteId = aid;
                                                favoriteTitle = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getTitle();
                                                favoriteChannel = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getChannel();
                                                addFavorite(aid);
                                                // With verify status 4 and no verification today,
                                                // the verification-mail screen opens after the add
                                                // request is sent.
                                                if (LocalDataManger.getInstance(ArticleContentActivity.this).getVerifyStatus() == 4) {
                                                    if (!SendVerificationMailActivity.isVerifiedToday(ArticleContentActivity.this)) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("from", "article");
                                                        Intent intent = new Intent(ArticleContentActivity.this, SendVerificationMailActivity.class);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                            setBookmarkIcon();
                                        }
                                    } else {
                                        if (pageFragment instanceof ArticleContentFragment && ((ArticleContentFragment) pageFragment).getResponses() != null) {
                                            aid = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                            localDataManger.putIsFavorite(true);
                                            localDataManger.putFavoriteId(aid);
                                        }
                                        showLoginDialog();
                                    }
                                } else if (i == R.id.action_share) {
                                    if (isPaywallShowed) {
                                        return true;
                                    }
                                    if (pageFragment instanceof ArticleContentFragment && ((ArticleContentFragment) pageFragment).getResponses() != null) {
                                        share_url = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getShareUrl();
                                        title = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getTitle();
                                        preface = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getPreface();
                                        imageurl = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getImageUrl();
                                        currentArticleId = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                        // type selects the link metadata in getDeepLinkUrl: 3
                                        // stores the url, every other value stores the article id
                                        // and share url.
                                        type = "1";
                                        share_type = kArticle;

                                        // The switch callback then either builds a short link or
                                        // shares the plain share url.
                                        getDeepLinkSwitch();
                                    }

                                    // Video pages supply their own type, which decides the
                                    // metadata the same way.
                                    if (pageFragment instanceof VideoFragment && ((VideoFragment) pageFragment).getTitle() != null) {
                                        title = ((VideoFragment) pageFragment).getTitle();
                                        share_url = ((VideoFragment) pageFragment).getShare_url();
                                        preface = ((VideoFragment) pageFragment).getPreface();
                                        imageurl = ((VideoFragment) pageFragment).getImageUrl();
                                        currentArticleId = ((VideoFragment) pageFragment).getArticleId();
                                        type = ((VideoFragment) pageFragment).getType();
                                        share_type = kVideo;
                                        getDeepLinkSwitch();
                                    }

                                    // Digital-article pages also set the url field, which a type 3
                                    // link uses.
                                    if (pageFragment instanceof ArticleFragment && ((ArticleFragment) pageFragment).getTitle() != null) {
                                        title = ((ArticleFragment) pageFragment).getTitle();
                                        share_url = ((ArticleFragment) pageFragment).getShare_url();
                                        preface = ((ArticleFragment) pageFragment).getPreface();
                                        imageurl = ((ArticleFragment) pageFragment).getImageUrl();
                                        currentArticleId = ((ArticleFragment) pageFragment).getArticleId();
                                        type = ((ArticleFragment) pageFragment).getType();
                                        url = ((ArticleFragment) pageFragment).getUrl();
                                        share_type = kDigital;
                                        getDeepLinkSwitch();
                                    }
                                } else if (i == R.id.action_size) {
                                    if (isPaywallShowed) {
                                        return true;
                                    }
                                    if (pageFragment instanceof ArticleContentFragment) {
                                        ((ArticleContentFragment) pageFragment).switchSelectTextLayoutVisible();
                                        // Logs a text-size analytics event with source article.
                                        clickTextSize();
                                    } else if (pageFragment instanceof VideoFragment) {
                                        ((VideoFragment) pageFragment).switchSelectTextLayoutVisible();
                                        clickTextSize();
                                    }
                                }

                                return false;
                            }
                        });

                        // 滑動到此畫面，把 pageView 改為 "leftRight"
                        if (pageFragment instanceof ArticleContentFragment) {
                            ((ArticleContentFragment) pageFragment).setArticleSource("leftRight");
                        }
                    }
                    // "0" continues with the "1" setup
                    case "1": {
                        // Reached for type 1 and by falling through from type 0, so for type 0 the
                        // menu, icon, counters and listener are all set a second time, and this
                        // listener is the one that stays attached.
                        binding.articleContentActivityToolbar.getMenu().clear();
                        if (from.equals("")) {
                            binding.articleContentActivityToolbar.setTitle("");
                        } else {
                            binding.articleContentActivityToolbar.setTitle("");
                        }

                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item);

                        boolean articleCollected = isArticleCollected(((Article) articles.get(position)).getId());
                        isCollection = articleCollected;
                        if (articleCollected) {
                            setBookmarkIcon();
                        } else {
                            setUnBookmarkIcon();
                        }

                        final Fragment pageFragment = mPagerAdapter.getFragment(position);
                        try {
                            ((ArticleContentFragment) pageFragment).setBlockViewLogic();
                        } catch (Exception e) {
                        }

                        if (localDataManger.getRegistrationCountDownShow()) {
                            ((ArticleContentFragment) pageFragment).closeCountDownBar();
                        }

                        if (pageFragment != null) {
                            ArticleContentResponses responses = ((ArticleContentFragment) pageFragment).getResponses();
                            // This block also checks that the item list is non-null and non-empty
                            // before reading the first item.
                            if (responses != null && responses.getItems() != null && responses.getItems().size() > 0) {
                                currentArticleId = responses.getItems().get(0).getId();
                                reference = responses.getItems().get(0).getArticleReference();
                                title = responses.getItems().get(0).getTitle();
                                status = responses.getItems().get(0).getArticleStatus();
                                channel = responses.getItems().get(0).getChannel();
                                author = responses.getItems().get(0).getAuthor();
                            }
                        }
                        leftRightPopLogic();
                        binding.articleContentActivityToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                int i = menuItem.getItemId();
                                if (i == R.id.share_for_subscription) {
                                    if (isPaywallShowed) {
                                        return true;
                                    }
                                    if (pageFragment instanceof ArticleContentFragment) {
                                        if (((ArticleContentFragment) pageFragment).getResponses() != null) {
                                            share_url = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getShareUrl();
                                            currentArticleId = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                        }
                                        getShareBalance(pageFragment);
                                    }

                                } else if (i == R.id.action_collection) {
                                    if (isPaywallShowed) {
                                        return true;
                                    }
                                    if (!isCollectionBtnEnable) {
                                        return true;
                                    }

                                    if (localDataManger.getFirstLogin()) {
                                        if (isCollection) {
                                            isCollection = false;
                                            if (pageFragment instanceof ArticleContentFragment && ((ArticleContentFragment) pageFragment).getResponses() != null) {

                                                aid = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                                deleteFavorite(aid);
                                            }

                                            setUnBookmarkIcon();
                                        } else {
                                            isCollection = true;
                                            if (pageFragment instanceof ArticleContentFragment && ((ArticleContentFragment) pageFragment).getResponses() != null) {

                                                aid = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                                favoriteId = aid;
                                                favoriteTitle = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getTitle();
                                                favoriteChannel = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getChannel();

                                                addFavorite(aid);
                                                if (LocalDataManger.getInstance(ArticleContentActivity.this).getVerifyStatus() == 4) {
                                                    if (!SendVerificationMailActivity.isVerifiedToday(ArticleContentActivity.this)) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("from", "article");
                                                        Intent intent = new Intent(ArticleContentActivity.this, SendVerificationMailActivity.class);
                                                        intent.putExtras(bundle);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                            setBookmarkIcon();
                                        }
                                    } else {
                                        if (pageFragment instanceof ArticleContentFragment && ((ArticleContentFragment) pageFragment).getResponses() != null) {
                                            aid = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                            localDataManger.putIsFavorite(true);
                                            localDataManger.putFavoriteId(aid);
                                        }
                                        showLoginDialog();
                                    }
                                } else if (i == R.id.action_share) {
                                    if (isPaywallShowed) {
                                        return true;
                                    }
                                    if (pageFragment instanceof ArticleContentFragment && ((ArticleContentFragment) pageFragment).getResponses() != null) {
                                        share_url = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getShareUrl();
                                        title = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getTitle();
                                        preface = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getPreface();
                                        imageurl = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getImageUrl();
                                        currentArticleId = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                        type = "1";
                                        share_type = kArticle;

                                        getDeepLinkSwitch();
                                    }

                                    if (pageFragment instanceof VideoFragment && ((VideoFragment) pageFragment).getTitle() != null) {
                                        title = ((VideoFragment) pageFragment).getTitle();
                                        share_url = ((VideoFragment) pageFragment).getShare_url();
                                        preface = ((VideoFragment) pageFragment).getPreface();
                                        imageurl = ((VideoFragment) pageFragment).getImageUrl();
                                        currentArticleId = ((VideoFragment) pageFragment).getArticleId();
                                        type = ((VideoFragment) pageFragment).getType();
                                        share_type = kVideo;
                                        getDeepLinkSwitch();
                                    }

                                    if (pageFragment instanceof ArticleFragment && ((ArticleFragment) pageFragment).getTitle() != null) {
                                        title = ((ArticleFragment) pageFragment).getTitle();
                                        share_url = ((ArticleFragment) pageFragment).getShare_url();
                                        preface = ((ArticleFragment) pageFragment).getPreface();
                                        imageurl = ((ArticleFragment) pageFragment).getImageUrl();
                                        currentArticleId = ((ArticleFragment) pageFragment).getArticleId();
                                        type = ((ArticleFragment) pageFragment).getType();
                                        url = ((ArticleFragment) pageFragment).getUrl();
                                        share_type = kDigital;
                                        getDeepLinkSwitch();
                                    }
                                } else if (i == R.id.action_size) {
                                    if (isPaywallShowed) {
                                        return true;
                                    }
                                    if (pageFragment instanceof ArticleContentFragment) {
                                        ((ArticleContentFragment) pageFragment).switchSelectTextLayoutVisible();
                                        clickTextSize();
                                    } else if (pageFragment instanceof VideoFragment) {
                                        ((VideoFragment) pageFragment).switchSelectTextLayoutVisible();
                                        clickTextSize();
                                    }
                                }
                                return false;
                            }
                        });

                        // 滑動到此畫面，把 pageView 改為 "leftRight"
                        if (pageFragment instanceof ArticleContentFragment) {
                            ((ArticleContentFragment) pageFragment).setArticleSource("leftRight");
                        }
                        break;
                    }

                    // Types 2 and 4 get a new menu but no new click listener, so the toolbar keeps
                    // the listener it had before.
                    case "2":
                        binding.articleContentActivityToolbar.getMenu().clear();
                        binding.articleContentActivityToolbar.setTitle("專輯");
                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_noall);
                        break;

                    case "3":
                        binding.articleContentActivityToolbar.getMenu().clear();
                        binding.articleContentActivityToolbar.setTitle("專輯");
                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_notextsize);
                        binding.articleContentActivityToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                // Type 3 and 5 listeners look up the fragment at tap time by the
                                // captured position, so they see a page that was recreated after
                                // selection.
                                Fragment fragment = mPagerAdapter.getFragment(position);
                                if (menuItem.getItemId() == R.id.action_share) {
                                    if (isPaywallShowed) {
                                        return true;
                                    }
                                    if (fragment instanceof ArticleContentFragment) {
                                        ArticleContentFragment contentFragment = (ArticleContentFragment) fragment;
                                        if (contentFragment.getResponses() != null) {
                                            share_url = contentFragment.getResponses().getItems().get(0).getShareUrl();
                                            title = contentFragment.getResponses().getItems().get(0).getTitle();
                                            preface = contentFragment.getResponses().getItems().get(0).getPreface();
                                            imageurl = contentFragment.getResponses().getItems().get(0).getImageUrl();
                                            currentArticleId = contentFragment.getResponses().getItems().get(0).getId();
                                            // Type 3 sends the url rather than the share url to
                                            // the link builder.
                                            type = "3";
                                            share_type = kArticle;
                                            getDeepLinkSwitch();
                                        }
                                    }
                                    if (fragment instanceof VideoFragment) {
                                        VideoFragment videoFragment = (VideoFragment) fragment;
                                        if (videoFragment.getTitle() != null) {
                                            title = videoFragment.getTitle();
                                            share_url = videoFragment.getShare_url();
                                            preface = videoFragment.getPreface();
                                            imageurl = videoFragment.getImageUrl();
                                            currentArticleId = videoFragment.getArticleId();
                                            type = videoFragment.getType();
                                            share_type = kVideo;
                                            getDeepLinkSwitch();
                                        }
                                    }
                                    if (fragment instanceof ArticleFragment) {
                                        ArticleFragment digitalFragment = (ArticleFragment) fragment;
                                        if (digitalFragment.getTitle() != null) {
                                            title = digitalFragment.getTitle();
                                            share_url = digitalFragment.getShare_url();
                                            preface = digitalFragment.getPreface();
                                            imageurl = digitalFragment.getImageUrl();
                                            currentArticleId = digitalFragment.getArticleId();
                                            type = digitalFragment.getType();
                                            url = digitalFragment.getUrl();
                                            share_type = kDigital;
                                            getDeepLinkSwitch();
                                        }
                                    }
                                }
                                return false;
                            }
                        });
                        break;

                    case "4":
                        binding.articleContentActivityToolbar.getMenu().clear();
                        binding.articleContentActivityToolbar.setTitle("雜誌");
                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_noall);
                        break;

                    case "5":
                        // Type 5 advances the popup counters and gets a menu handling only share.
                        leftRightPopLogic();
                        binding.articleContentActivityToolbar.getMenu().clear();
                        binding.articleContentActivityToolbar.setTitle("");
                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_notextsizecollection);
                        binding.articleContentActivityToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                Fragment fragment = mPagerAdapter.getFragment(position);
                                if (menuItem.getItemId() == R.id.action_share) {
                                    if (isPaywallShowed) {
                                        return true;
                                    }
                                    if (fragment instanceof ArticleContentFragment) {
                                        ArticleContentFragment contentFragment = (ArticleContentFragment) fragment;
                                        if (contentFragment.getResponses() != null) {
                                            share_url = contentFragment.getResponses().getItems().get(0).getShareUrl();
                                            title = contentFragment.getResponses().getItems().get(0).getTitle();
                                            preface = contentFragment.getResponses().getItems().get(0).getPreface();
                                            imageurl = contentFragment.getResponses().getItems().get(0).getImageUrl();
                                            currentArticleId = contentFragment.getResponses().getItems().get(0).getId();
                                            // Type 5 article pages take the article-id branch of
                                            // getDeepLinkUrl.
                                            type = "5";
                                            share_type = kArticle;
                                            getDeepLinkSwitch();
                                        }
                                    }
                                    if (fragment instanceof VideoFragment) {
                                        VideoFragment videoFragment = (VideoFragment) fragment;
                                        if (videoFragment.getTitle() != null) {
                                            title = videoFragment.getTitle();
                                            share_url = videoFragment.getShare_url();
                                            preface = videoFragment.getPreface();
                                            imageurl = videoFragment.getImageUrl();
                                            currentArticleId = videoFragment.getArticleId();
                                            type = videoFragment.getType();
                                            share_type = kVideo;
                                            getDeepLinkSwitch();
                                        }
                                    }
                                    if (fragment instanceof ArticleFragment) {
                                        ArticleFragment digitalFragment = (ArticleFragment) fragment;
                                        if (digitalFragment.getTitle() != null) {
                                            title = digitalFragment.getTitle();
                                            share_url = digitalFragment.getShare_url();
                                            preface = digitalFragment.getPreface();
                                            imageurl = digitalFragment.getImageUrl();
                                            currentArticleId = digitalFragment.getArticleId();
                                            type = digitalFragment.getType();
                                            url = digitalFragment.getUrl();
                                            share_type = kDigital;
                                            getDeepLinkSwitch();
                                        }
                                    }
                                }
                                return false;
                            }
                        });
                        break;

                    default:
                        break;
                }

                // After every page change, any type-3 audio is swapped back to the backed-up
                // episode and the pending TTS resume point is dropped.
                recoverAudioData();
                ttsDuration = 0L;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        binding.articleContentActivityToolbar.setNavigationIcon(R.mipmap.back);
        binding.articleContentActivityToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back first closes the user guide overlay if it is showing. Deep-link, push and
                // podcast entries open the index screen before finishing; other entries just
                // finish.
                if (binding.frameGuide.getVisibility() == View.VISIBLE) {
                    LocalDataManger.getInstance(ArticleContentActivity.this).putIsFromUserGuideArticle(false);
                    binding.frameGuide.setVisibility(View.GONE);
                } else if ((isDeepLink) || from.equals("push") || from.equals("podcast")) {
                    Intent intent2 = new Intent(ArticleContentActivity.this, IndexActivity.class);
                    startActivity(intent2);
                    ttsClose();
                    cancelTtsPlay();
                    finish();
                } else {
                    ttsClose();
                    cancelTtsPlay();
                    finish();
                }
            }
        });

        // Initial of menu item
        setMenu(mPosition);

        // The layout's click bindings reach this listener through the view model.
        viewModel.setOnArticleContentClickListener(new OnArticleContentClickListener() {

            @Override
            public void onArticleShareGuideClick(View view) {
                binding.newArticleShareGuide.setVisibility(View.GONE);
            }

            @Override
            public void onFrameGuideClick(View view) {
                LocalDataManger.getInstance(ArticleContentActivity.this).putIsFromUserGuideArticle(false);
                binding.frameGuide.setVisibility(View.GONE);
            }

            @Override
            public void onAudioSmallPanelClick(View view) {

                Timber.tag(TAG).d(" MusicData.Companion.getAudioType()=" + MusicData.Companion.getAudioType());
                // Audio type 2 opens the TTS list screen with the focus position and the stored
                // queue, type 5 opens the banner episode screen, and every other type opens the
                // episode list.
                if (MusicData.Companion.getAudioType().equals("2")) {
                    Timber.tag(TAG).d(" MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_TTS");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }

                    Intent intent = new Intent(ArticleContentActivity.this, TtsListActivity.class);
                    intent.putExtra("focus_id", MusicData.Companion.getFocus_id());
                    intent.putExtra("focusTtsClickPos", MusicData.Companion.getFocusTtsClickPos());
                    intent.putExtra("ttsPlaySource", MusicData.Companion.getTtsPlaySource());
                    intent.putExtra("ttsData", localDataManger.getTTsListData());

                    intent.putExtra("from", from);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_bottom_to_top, R.anim.fake_anim);
                } else if (MusicData.Companion.getAudioType().equals("5")) {
                    Timber.tag(TAG).d(" MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_EPISODE_BANNER");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }

                    Intent intent2 = new Intent(ArticleContentActivity.this, BannerEpisodeActivity.class);
                    intent2.putExtra("id", MusicData.Companion.getEpisodeId());
                    intent2.putExtra("playMode", "1");
                    intent2.putExtra("album_id", MusicData.Companion.getAlbumId());
                    intent2.putExtra("from", "banner");
                    intent2.putExtra("need_auto_play", "true");
                    // Brand values other than the first brand fall back to the second brand.
                    if (MusicData.Companion.getBrand().equals(Brand.BRAND_CW)) {
                        intent2.putExtra("brand", Brand.BRAND_CW);
                    } else {
                        intent2.putExtra("brand", Brand.BRAND_CW_SECOND);
                    }

                    startActivity(intent2);
                    overridePendingTransition(R.anim.activity_open_bottom_to_top, R.anim.fake_anim);
                } else {
                    Timber.d("IndexActivity MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_EPISODE");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }

                    // For type 3, the current position is saved into ttsDuration and the backed-up
                    // episode is restored before the list screen opens.
                    if (MusicData.Companion.getAudioType().equals("3")) {
                        if (getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING && ttsArticleTextView != null) {
                            ttsArticleTextView.setText("繼續播放・" + ttsArticleResponse.getItems().get(0).getAudio_total_time());
                            Timber.tag(TAG).d("ttsAnimIsShow stop");
                            animationDrawable.stop();
                            ttsArticleTextView.setCompoundDrawablesWithIntrinsicBounds(
                                    ContextCompat.getDrawable(ArticleContentActivity.this, R.mipmap.icon_article_tts_active3), // left
                                    null, // top
                                    null, // right
                                    null);// bottom
                        }
                        ttsDuration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                        recoverAudioData();
                    }

                    Intent intent2 = new Intent(ArticleContentActivity.this, EpisodeListActivity.class);
                    intent2.putExtra("id", localDataManger.getMediaPlayIngId());
                    intent2.putExtra("playMode", MusicData.Companion.getPlay_mode());
                    intent2.putExtra("album_id", MusicData.Companion.getAlbumId());
                    intent2.putExtra("need_auto_play", "true");
                    intent2.putExtra("episodeListDatas", localDataManger.getEpisodeListData());
                    // A null brand sends no brand extra.
                    if (MusicData.Companion.getBrand() != null && MusicData.Companion.getBrand().equals("1")) {
                        intent2.putExtra("brand", Brand.BRAND_CW);
                    } else if (MusicData.Companion.getBrand() != null) {
                        intent2.putExtra("brand", Brand.BRAND_CW_SECOND);
                    }

                    startActivity(intent2);
                    overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                }
            }

            @Override
            public void onSmallPlayClick(View view) {

                if (MusicData.Companion.getContinuous()) {
                    MusicData.Companion.setContinuousPlayed(true);
                }
                // Resets the subscriber-only flag so the dialog can appear again on this play.
                subPopShow = "0";

                // Type 3 is not toggled: the position is recorded and the backed-up episode
                // restored, which stops article audio.
                if (MusicData.Companion.getAudioType().equals("3")) {
                    if (getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING && ttsArticleTextView != null) {
                        ttsArticleTextView.setText("繼續播放・" + ttsArticleResponse.getItems().get(0).getAudio_total_time());
                        ttsArticleTextView.setCompoundDrawables(animationDrawable, null, null, null);
                        Timber.d(TAG + "ttsAnimIsShow stop");
                        animationDrawable.stop();
                        ttsArticleTextView.setCompoundDrawablesWithIntrinsicBounds(
                                ContextCompat.getDrawable(ArticleContentActivity.this, R.mipmap.icon_article_tts_active3), // left
                                null, // top
                                null, // right
                                null);// bottom
                    }
                    ttsDuration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                    recoverAudioData();
                } else {
                    if (isPlaying && displayTitle != null) {
                        smallMediaPlayControl(displayTitle, "pause");
                    } else if (!isPlaying && displayTitle != null) {
                        smallMediaPlayControl(displayTitle, "play");
                    }
                    MusicData.Companion.setEpisodeViewType("small");


                    // A reader without W access and more than three ids in the comma-separated
                    // read list is sent to subscription instead of resuming TTS. "a,b,c,d" splits
                    // into 4 and blocks, while an empty list splits into one empty element (length
                    // 1) and plays.
                    String[] ttsListString = localDataManger.getTtsListRead().split(",");
                    if (MusicData.Companion.getAudioType().equals("2")) {
                        if (localDataManger.getCanReadW().equals("Y")) {
                            startMusic();
                        } else {
                            if (ttsListString.length > 3) {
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

            @Override
            public void onSmallCloseClick(View view) {
                // In continuous mode, closing clears the saved audio record.
                if (MusicData.Companion.getContinuous()) {
                    localDataManger.clearAudioRecord();
                }

                subPopShow = "0";

                // For TTS, the panel is hidden without animation and the current page's TTS
                // animation stops.
                if (MusicData.Companion.getAudioType().equals("2")) {
                    toCloseMediaControl(false);
                    binding.smallProgress.setVisibility(View.GONE);
                    pageFragment = mPagerAdapter.getCurrentFragment();
                    if (pageFragment instanceof ArticleContentFragment) {
                        ((ArticleContentFragment) pageFragment).stopAnimation(null);
                    }
                }
                if (displayTitle != null) {
                    smallMediaPlayControl(displayTitle, "close");
                }

                // Shared audio state is cleared in order (type, queue, backups, stored TTS list)
                // before playback stops.
                MusicData.Companion.setAudioType("");

                MusicData.Companion.clear();
                MusicData.Companion.clearBackupAudioData();

                localDataManger.putTTsListData("");
                stopMusic();
            }

            @Override
            public void onSubscribePaywallClick(View view) {
                Timber.d("onSubscribePaywallClick");
                Intent intent2subscription = new Intent(ArticleContentActivity.this, SubscriptionActivity.class);
                // The source extra is whichever tag a page last set through setSubscribeSourceTag.
                intent2subscription.putExtra("source", subscribeSourceTag);

                // Article fields are added only when the current page is an article page with a
                // loaded response.
                if (mPagerAdapter.getCurrentFragment() != null && (mPagerAdapter.getCurrentFragment() instanceof ArticleContentFragment) && ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses() != null) {
                    intent2subscription.putExtra("id", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getId());
                    intent2subscription.putExtra("reference", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getArticleReference());
                    intent2subscription.putExtra("channel", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getChannel());
                    intent2subscription.putExtra("title", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getTitle());
                    intent2subscription.putExtra("status", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getArticleStatus());
                    intent2subscription.putExtra("deeplink_campaign", deeplink_campaign);
                }
                startActivity(intent2subscription);
            }
        });

        localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getStringExtra("share_type").equals("general");
            }
        };

        // Registered on the IntentChooserBroadcastReceiver action; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, new IntentFilter("IntentChooserBroadcastReceiver"));

        viewModel.setOnAddFavoriteListener(new OnAddFavoriteListener() {
            @Override
            public void onAddFavoriteSuccess(AddFavoriteResponse addFavoriteResponse) {
                hideProgressDialog();
                // Clears the pending-favorite flag that the logged-out path may have set.
                localDataManger.putIsFavorite(false);
                if (addFavoriteResponse.getSuccess()) {
                    // The contains check keeps the id list free of duplicates.
                    if (!favoriteArticleIds.contains(aid)) {
                        favoriteArticleIds.add(aid);
                    }
                    FavoriteArticleData data = new FavoriteArticleData();
                    data.setId(aid);
                    // Appending to the loaded favorite data, refreshing the page, enabling the
                    // button again and the toast or first-time guide all depend on that data being
                    // loaded.
                    if (ArticleContentActivity.this.data != null && ArticleContentActivity.this.data.getItems() != null) {
                        ArticleContentActivity.this.data.getItems().add(data);
                        final Fragment pageFragment = mPagerAdapter.getCurrentFragment();
                        if (pageFragment instanceof ArticleContentFragment) {
                            ArticleContentFragment fragment = (ArticleContentFragment) pageFragment;
                            fragment.getFavoriteList(article.getId());
                            fragment.setIsFromActivity();
                        }

                        setIsCollectable();
                        if (localDataManger.getIsShowedGuideAddFavorite()) {
                            setToast("已收藏");
                        } else {
                            showAddFavoriteArticleSuccessDialog();
                        }
                    }
                    // Analytics uses the id, title and channel saved when the add started; the
                    // list is then fetched again from the server.
                    sendArticleFavoriteEvent(favoriteId, favoriteTitle, favoriteChannel);
                    getFavorite();
                } else {
                    setToast("收藏失敗");
                }
            }

            @Override
            public void onAddFavoriteFailure(VolleyError volleyError) {
                hideProgressDialog();
                setToast(VolleyErrorHelper.getMessage(volleyError, ArticleContentActivity.this));
            }
        });

        viewModel.setOnDeleteFavoriteListener(new OnDeleteFavoriteListener() {
            @Override
            public void onDeleteFavoriteSuccess(ApiResponse apiResponse) {
                hideProgressDialog();
                // "0000" is the success code here and in the favorite-list callback.
                if (apiResponse.getCode().equals("0000")) {
                    favoriteArticleIds.remove(aid);
                    try {
                        // Outside fragment mode, the id is removed from local data, the button is
                        // enabled again and an unfavorite event is logged. The loop breaks right
                        // after removing, so the list is not iterated after it changes. In
                        // fragment mode the page refreshes its own list.
                        if (!isFromFragment) {
                            if (ArticleContentActivity.this.data != null && ArticleContentActivity.this.data.getItems() != null) {
                                for (FavoriteArticleData data : data.getItems()) {
                                    if (data.getId().equals(aid)) {
                                        ArticleContentActivity.this.data.getItems().remove(data);
                                        break;
                                    }
                                }
                            }
                            setIsCollectable();
                            firebaseManager.sendArticleFavoriteEvent(currentArticleId, title, channelName, "article", false);
                        } else {
                            final Fragment pageFragment = mPagerAdapter.getCurrentFragment();
                            if (pageFragment instanceof ArticleContentFragment) {
                                ((ArticleContentFragment) pageFragment).getFavoriteList(article.getId());
                                ((ArticleContentFragment) pageFragment).setIsFromActivity();
                                hideProgressDialog();
                                setIsCollectable();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onDeleteFavoriteFailure(VolleyError volleyError) {
                hideProgressDialog();
                setToast(VolleyErrorHelper.getMessage(volleyError, ArticleContentActivity.this));
            }
        });

        viewModel.setOnGetFavoriteListener(new OnGetFavoriteListener() {
            @Override
            public void onGetFavoriteSuccess(String articleId, IsFavoriteResponses response) {
                hideProgressDialog();
                Timber.d("ArticleContentActivity onGetFavoriteSuccess resp=" + response.toString());
                if (response.getCode().equals("0000")) {
                    try {
                        // This local shadows the field, so the server answer for articleId is
                        // worked out before deciding whether to apply it.
                        boolean isCollection = false;

                        for (IsFavoriteResponsesItem item : response.getItems()) {
                            // Ids are compared as strings; String.valueOf turns the item id into a
                            // string first.
                            if (String.valueOf(item.getId()).equals(articleId)) {
                                isCollection = true;
                                break;
                            }
                        }

                        if (isCollection) {
                            if (!favoriteArticleIds.contains(articleId)) {
                                favoriteArticleIds.add(articleId);
                            }
                        } else {
                            favoriteArticleIds.remove(articleId);
                        }
                        Timber.d("ArticleContentActivity onGetFavoriteSuccess isCollection=" + isCollection);
                        // The icon changes only if the answer is for the article still selected,
                        // the page is an article page and fragment mode is off. A late answer for
                        // a page already swiped away only updates favoriteArticleIds.
                        if (layout_type != null) {
                            Timber.d("ArticleContentActivity onGetFavoriteSuccess layout_type=" + layout_type);
                            Article article = (Article) articles.get(mPosition);
                            if (shouldCheckFavorite(layout_type)) {
                                if (article.getId().equals(articleId)) {
                                    if (mPagerAdapter.getCurrentFragment() instanceof ArticleContentFragment) {
                                        if (!isFromFragment) {
                                            ArticleContentActivity.this.isCollection = isCollection;
                                            if (isCollection) {
                                                Timber.d("ArticleContentActivity onGetFavoriteSuccess setBookmarkIcon");
                                                setBookmarkIcon();
                                            } else {
                                                Timber.d("ArticleContentActivity onGetFavoriteSuccess setUnBookmarkIcon");
                                                setUnBookmarkIcon();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onGetFavoriteFailure(String channel, VolleyError volleyError) {
                hideProgressDialog();
                setToast(VolleyErrorHelper.getMessage(volleyError, ArticleContentActivity.this));
            }
        });

        viewModel.setOnGetDeeplinkSwitchListener(new OnGetDeeplinkSwitchListener() {
            @Override
            public void onGetDeeplinkSwitchSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                UpdateResponses updateResponses = new Gson().fromJson(jsonObject.toString(), UpdateResponses.class);
                if (updateResponses.getSuccess()) {
                    if (updateResponses.getSuccess()) {
                        String androidDeeplinkSwitch = updateResponses.getItems().get(0).getAndroid();
                        Timber.tag("deeplinkswitch").d(androidDeeplinkSwitch);
                        // Switch value "1" builds a short link from the url for type 3 and from
                        // the share url otherwise; any other value shares the plain share url
                        // text.
                        if (androidDeeplinkSwitch.equals("1")) {
                            if (type.equals("3")) {
                                getDeepLinkUrl(url);
                            } else {
                                getDeepLinkUrl(share_url);
                            }
                        } else {
                            shareTo("晨光月刊", "分享晨光文章給您參考：" + share_url,
                                    "分享到", share_type);
                        }
                    }
                }
            }

            @Override
            public void onGetDeeplinkSwitchFailure(VolleyError volleyError) {
                hideProgressDialog();
                setToast(VolleyErrorHelper.getMessage(volleyError, ArticleContentActivity.this));
            }
        });

        viewModel.setOnGetTtsListListener(new OnGetTtsListListener() {
            @Override
            public void onGetTtsListSuccess(JSONObject jsonObject) {
                hideProgressDialog();
                TtsListResponses ttsListResponses = new Gson().fromJson(jsonObject.toString(), TtsListResponses.class);
                Timber.d("--> ttsListResponses = " + ttsListResponses);
                if (ttsListResponses.isSuccess()) {
                    // The queue is the first group's objects.
                    ttsData = ttsListResponses.getItems().get(0).getObjects();
                    String[] ttsListString = localDataManger.getTtsListRead().split(",");

                    ArrayList<EpisodeData> data = new ArrayList<>();
                    int ttsPosition = mPosition;
                    for (int i = 0; i < ttsData.size(); i++) {
                        // Entries without an audio URL are left out of the queue but still counted
                        // when searching for the tapped article, so ttsPosition is an index into
                        // ttsData rather than the filtered list.
                        if (ttsData.get(i).getAudioURL() != null && !ttsData.get(i).getAudioURL().equals("")) {
                            EpisodeData episodeData = new EpisodeData(
                                    ttsData.get(i).getId(),
                                    ttsData.get(i).getTitle(),
                                    ttsData.get(i).getAudioURL(),
                                    "",
                                    "2",
                                    ttsData.get(i).getShare_url(),
                                    ttsData.get(i).getImageURL(),
                                    ttsData.get(i).getChannel()
                            );
                            data.add(episodeData);
                        }
                        if (ttsData.get(i).getId().equals(ttsArticleResponse.getItems().get(0).getId())) {
                            ttsPosition = i;
                        }
                    }

                    // Tapping while this same article is playing pauses it instead of restarting.
                    if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState()) && getNowPlayingMediaMeta() != null && MediaMetadataCompatExtensionKt.getId(getNowPlayingMediaMeta()).equals(ttsArticleResponse.getItems().get(0).getId())) {
                        transportControls.pause();
                    } else {

                        // Readers with W access back up a playing type-1 episode, switch to TTS
                        // and play at once.
                        if (localDataManger.getCanReadW().equals("Y")) {
                            if (MusicData.Companion.getAudioType().equals("1")) {
                                MusicData.Companion.backupCurrentAudio(ArticleContentActivity.this, PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()), getPlaybackState().getState());
                            }
                            MusicData.Companion.setAudioType("2");
                            Gson gson = new Gson();
                            localDataManger.putTTsListData(gson.toJson(ttsData));
                            MusicData.Companion.setEpisodeDatas(data);
                            MusicData.Companion.setTtsViewType("article");
                            MusicData.Companion.setTtsSource("article");
                            MusicData.Companion.setFocusTtsClickPos(String.valueOf(ttsPosition));
                            playAudio(ttsArticleResponse.getItems().get(0).getId());
                        } else {

                            // Without W access, more than three read ids goes to subscription;
                            // otherwise the id is recorded and playback starts.
                            if (ttsListString.length > 3) {
                                if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                                    transportControls.pause();
                                }

                                goSubscription();
                            } else {
                                // Ids are joined with commas and no leading comma: "" becomes "a",
                                // then "a,b".
                                if (localDataManger.getTtsListRead().equals("")) {
                                    localDataManger.putTtsListRead(ttsArticleResponse.getItems().get(0).getId());
                                } else {
                                    localDataManger.putTtsListRead(localDataManger.getTtsListRead() + "," + ttsArticleResponse.getItems().get(0).getId());
                                }

                                if (MusicData.Companion.getAudioType().equals("1")) {
                                    MusicData.Companion.backupCurrentAudio(ArticleContentActivity.this, PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()), getPlaybackState().getState());
                                }
                                // The shared state is cleared before the TTS queue is set, so no
                                // fields from the previous audio remain.
                                MusicData.Companion.clear();
                                MusicData.Companion.setAudioType("2");
                                MusicData.Companion.setEpisodeDatas(data);
                                MusicData.Companion.setTtsViewType("article");
                                MusicData.Companion.setTtsSource("article");
                                playAudio(ttsArticleResponse.getItems().get(0).getId());
                            }
                        }
                    }
                }
            }

            @Override
            public void onGetTtsListFailure(VolleyError volleyError) {
                hideProgressDialog();
            }
        });
    }


    // ================================================================================
    // Public APIs
    // ================================================================================

    public void setIsCollectable() {
        isCollectionBtnEnable = true;
    }

    public void setIsNotCollectable() {
        isCollectionBtnEnable = false;
    }

    private void setMenu(int position) {
        // -1 becomes 0, and a one-item list always uses index 0; other values are used as given.
        if (position == -1) {
            position = position + 1;
        } else if (articles.size() == 1) {
            position = 0;
        }

        for (int i = 0; i < articles.size(); i++) {
            Timber.d("setMenu: " + articles.get(i).toString());
        }

        // Sets up the toolbar for the first page shown. Unlike page selection, types 0 and 1 use
        // the shared listener, which looks up the fragment at tap time, and every type except 4
        // runs popLogic.
        switch (((Article) articles.get(position)).getType()) {
            case "0":
                popLogic();
                binding.articleContentActivityToolbar.getMenu().clear();
                binding.articleContentActivityToolbar.setTitle("");
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item);
                isCollection = isArticleCollected(((Article) articles.get(mPosition)).getId());
                if (isCollection) {
                    setBookmarkIcon();
                } else {
                    setUnBookmarkIcon();
                }
                // false selects the shorter logging of the favorite flow.
                binding.articleContentActivityToolbar.setOnMenuItemClickListener(new MyToolbarMenuItemClickListener(false));
                return;
            case "1":
                popLogic();
                binding.articleContentActivityToolbar.getMenu().clear();

                if (from.equals("")) {
                    binding.articleContentActivityToolbar.setTitle("");
                } else {
                    binding.articleContentActivityToolbar.setTitle("");
                }
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item);

                isCollection = isArticleCollected(((Article) articles.get(mPosition)).getId());

                if (isCollection) {
                    setBookmarkIcon();
                } else {
                    setUnBookmarkIcon();
                }

                binding.articleContentActivityToolbar.setOnMenuItemClickListener(new MyToolbarMenuItemClickListener(true));
                return;
            case "2":
                popLogic();
                binding.articleContentActivityToolbar.getMenu().clear();
                binding.articleContentActivityToolbar.setTitle("專輯");
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_noall);
                return;
            case "3":
                popLogic();
                binding.articleContentActivityToolbar.getMenu().clear();
                binding.articleContentActivityToolbar.setTitle("專輯");
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_notextsize);

                binding.articleContentActivityToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Fragment ArticleContentFragment = mPagerAdapter.getCurrentFragment();
                        if (menuItem.getItemId() == R.id.action_share) {
                            if (isPaywallShowed) {
                                return true;
                            }
                            if (ArticleContentFragment instanceof ArticleContentFragment) {
                                ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                                if (fragment.getResponses() != null) {
                                    share_url = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getShareUrl();
                                    title = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getTitle();
                                    preface = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getPreface();
                                    imageurl = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getImageUrl();
                                    // id_2 becomes the article_id metadata of the link built from
                                    // this menu.
                                    id_2 = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                                    type = "3";
                                    share_type = kArticle;
                                    getDeepLinkSwitch();
                                }
                            }
                            if (ArticleContentFragment instanceof VideoFragment) {
                                VideoFragment fragment = (VideoFragment) ArticleContentFragment;
                                if (fragment.getTitle() != null) {
                                    title = fragment.getTitle();
                                    share_url = fragment.getShare_url();
                                    preface = fragment.getPreface();
                                    imageurl = fragment.getImageUrl();
                                    id_2 = fragment.getArticleId();
                                    type = fragment.getType();
                                    share_type = kVideo;
                                    getDeepLinkSwitch();
                                }
                            }
                            if (ArticleContentFragment instanceof ArticleFragment) {
                                ArticleFragment fragment = (ArticleFragment) ArticleContentFragment;
                                if (fragment.getTitle() != null) {
                                    title = fragment.getTitle();
                                    share_url = fragment.getShare_url();
                                    preface = fragment.getPreface();
                                    imageurl = fragment.getImageUrl();
                                    id_2 = fragment.getArticleId();
                                    type = fragment.getType();
                                    url = fragment.getUrl();
                                    share_type = kDigital;

                                    getDeepLinkSwitch();
                                }
                            }
                        }
                        return false;
                    }
                });
                return;
            // Type 4 gets its menu without advancing the popup counters.
            case "4":
                binding.articleContentActivityToolbar.getMenu().clear();
                binding.articleContentActivityToolbar.setTitle("雜誌");
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_noall);
                return;
            case "5":
                popLogic();
                binding.articleContentActivityToolbar.getMenu().clear();
                binding.articleContentActivityToolbar.setTitle("");
                binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_notextsizecollection);
                binding.articleContentActivityToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        Fragment ArticleContentFragment = mPagerAdapter.getCurrentFragment();

                        if (menuItem.getItemId() == R.id.action_share) {
                            if (isPaywallShowed) {
                                return true;
                            }
                            if (ArticleContentFragment instanceof ArticleContentFragment) {
                                ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                                if (fragment.getResponses() != null) {
                                    share_url = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getShareUrl();
                                    title = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getTitle();
                                    preface = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getPreface();
                                    imageurl = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getImageUrl();
                                    id_2 = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                                    type = "5";
                                    share_type = kArticle;
                                    getDeepLinkSwitch();
                                }
                            }

                            if (ArticleContentFragment instanceof VideoFragment) {
                                VideoFragment fragment = (VideoFragment) ArticleContentFragment;
                                if (fragment.getTitle() != null) {
                                    title = fragment.getTitle();
                                    share_url = fragment.getShare_url();
                                    preface = fragment.getPreface();
                                    imageurl = fragment.getImageUrl();
                                    id_2 = fragment.getArticleId();
                                    type = fragment.getType();
                                    share_type = kVideo;
                                    getDeepLinkSwitch();
                                }
                            }

                            if (ArticleContentFragment instanceof ArticleFragment) {
                                ArticleFragment fragment = (ArticleFragment) ArticleContentFragment;
                                if (fragment.getTitle() != null) {
                                    title = fragment.getTitle();
                                    share_url = fragment.getShare_url();
                                    preface = fragment.getPreface();
                                    imageurl = fragment.getImageUrl();
                                    id_2 = fragment.getArticleId();
                                    type = fragment.getType();
                                    url = fragment.getUrl();
                                    share_type = kDigital;
                                    getDeepLinkSwitch();
                                }
                            }
                        }
                        return false;
                    }
                });
                return;
            default:
                return;
        }

    }

    /**
     * Shared listener for the first page's type 0 and 1 menus. It looks up the current fragment at
     * tap time and, in fragment mode, hands favorites and sharing to the fragment-aware handlers.
     */
    private class MyToolbarMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        // The type "1" menu logs each step of the favorite flow
        private final boolean detailedLog;

        MyToolbarMenuItemClickListener(boolean detailedLog) {
            this.detailedLog = detailedLog;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            Fragment ArticleContentFragment = mPagerAdapter.getCurrentFragment();
            int itemId = menuItem.getItemId();
            // The gift action stores the share url and id, then fetches the balance, which chooses
            // the dialog.
            if (itemId == R.id.share_for_subscription) {
                if (isPaywallShowed) {
                    return true;
                }
                if (ArticleContentFragment instanceof ArticleContentFragment) {
                    ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                    if (fragment.getResponses() != null) {
                        share_url = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getShareUrl();
                        id_2 = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                    }
                    getShareBalance(ArticleContentFragment);
                }
            } else if (itemId == R.id.action_collection) {
                Timber.d("favorite clicked");
                if (isPaywallShowed) {
                    return true;
                }
                if (detailedLog) {
                    Timber.d("favorite clicked isCollection=" + isCollection);
                }
                if (!isCollectionBtnEnable) {
                    return true;
                }

                if (localDataManger.getFirstLogin()) {
                    // In fragment mode the fragment's own collected state decides add or delete,
                    // and isCollection is not used.
                    if (isFromFragment) {
                        Timber.d(detailedLog ? "favorite clicked handleFavoriteFragment" : "favorite clicked isFromFragment");
                        handleFavoriteFragment();
                        return true;
                    }
                    if (!detailedLog) {
                        Timber.d("favorite clicked isCollection=" + isCollection);
                    }
                    if (isCollection) {
                        if (detailedLog) {
                            Timber.d("favorite clicked isCollection");
                        }
                        // The flag flips only once the request is sent and the icon is updated.
                        if (ArticleContentFragment instanceof ArticleContentFragment) {
                            ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                            if (fragment.getResponses() != null) {
                                aid = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                                deleteFavorite(aid);
                                setUnBookmarkIcon();
                                isCollection = false;
                            }
                        }

                    } else {
                        if (detailedLog) {
                            Timber.d("favorite clicked !isCollection");
                        }
                        if (ArticleContentFragment instanceof ArticleContentFragment) {
                            ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                            if (fragment.getResponses() != null) {
                                aid = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                                favoriteId = aid;
                                favoriteTitle = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getTitle();
                                favoriteChannel = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getChannel();
                                addFavorite(aid);
                                setBookmarkIcon();
                                isCollection = true;
                                if (LocalDataManger.getInstance(ArticleContentActivity.this).getVerifyStatus() == 4
                                        && !SendVerificationMailActivity.isVerifiedToday(ArticleContentActivity.this)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("from", "article");
                                    Intent intent = new Intent(ArticleContentActivity.this, SendVerificationMailActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                } else {

                    // A logged-out tap stores the favorite flag and article id in local data
                    // before asking the user to log in.
                    if (ArticleContentFragment instanceof ArticleContentFragment) {
                        ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                        if (fragment.getResponses() != null) {
                            aid = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                            localDataManger.putIsFavorite(true);
                            localDataManger.putFavoriteId(aid);
                        }

                    }
                    showLoginDialog();
                }

            } else if (itemId == R.id.action_share) {
                if (isPaywallShowed) {
                    return true;
                }
                // Fragment mode goes straight to the link builder without the switch request.
                if (isFromFragment) {
                    handleArticleShareFromFragment();
                    return true;
                }
                if (ArticleContentFragment instanceof ArticleContentFragment) {
                    ArticleContentFragment fragment = (ArticleContentFragment) ArticleContentFragment;
                    if (fragment.getResponses() != null) {
                        share_url = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getShareUrl();
                        title = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getTitle();
                        preface = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getPreface();
                        imageurl = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getImageUrl();
                        id_2 = ((ArticleContentItemData) fragment.getResponses().getItems().get(0)).getId();
                        // Type "1" selects the article-id metadata in getDeepLinkUrl.
                        type = "1";
                        share_type = kArticle;
                        getDeepLinkSwitch();
                    }
                }

                if (ArticleContentFragment instanceof VideoFragment) {
                    VideoFragment fragment = (VideoFragment) ArticleContentFragment;
                    if (fragment.getTitle() != null) {
                        title = fragment.getTitle();
                        share_url = fragment.getShare_url();
                        preface = fragment.getPreface();
                        imageurl = fragment.getImageUrl();
                        id_2 = fragment.getArticleId();
                        type = fragment.getType();
                        share_type = kVideo;
                        getDeepLinkSwitch();
                    }
                }
                if (ArticleContentFragment instanceof ArticleFragment) {
                    ArticleFragment fragment = (ArticleFragment) ArticleContentFragment;
                    if (fragment.getTitle() != null) {
                        title = fragment.getTitle();
                        share_url = fragment.getShare_url();
                        preface = fragment.getPreface();
                        imageurl = fragment.getImageUrl();
                        id_2 = fragment.getArticleId();
                        type = fragment.getType();
                        url = fragment.getUrl();
                        share_type = kDigital;
                        getDeepLinkSwitch();
                    }
                }

            } else if (itemId == R.id.action_size) {
                if (isPaywallShowed) {
                    return true;
                }
                if (ArticleContentFragment instanceof ArticleContentFragment) {
                    ((ArticleContentFragment) ArticleContentFragment).switchSelectTextLayoutVisible();
                    clickTextSize();
                } else if (ArticleContentFragment instanceof VideoFragment) {
                    ((VideoFragment) ArticleContentFragment).switchSelectTextLayoutVisible();
                    clickTextSize();
                }
            }
            return false;
        }
    }

    /**
     * Builds the short link directly, without the switch request. It reads the type field left by
     * an earlier share, so after a type "3" share it links the stored url instead of this
     * article's share url. Non-article pages show the login dialog.
     */
    private void handleArticleShareFromFragment() {
        Fragment fragment = mPagerAdapter.getCurrentFragment();
        if (fragment instanceof ArticleContentFragment ) {
            if(((ArticleContentFragment) fragment).getResponses() !=null){
                String shareURL = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getShareUrl();
                share_type = kArticle;

                if (type.equals("3")) {
                    getDeepLinkUrl(url);
                } else {
                    getDeepLinkUrl(shareURL);
                }
            }
        } else {
            showLoginDialog();
        }
    }


    /**
     * Asks the fragment whether the article is collected, then deletes or adds and updates the
     * icon; isCollection is not changed here.
     */
    private void handleFavoriteFragment() {
        Fragment fragment = mPagerAdapter.getCurrentFragment();
        if (fragment instanceof ArticleContentFragment) {
            if(((ArticleContentFragment) fragment).getResponses() !=null) {
                String mArticleId = ((ArticleContentFragment) fragment).getResponses().getItems().get(0).getId();
                boolean isCollect = ((ArticleContentFragment) fragment).getIsCollect(mArticleId);
                Timber.d("mArticleId=" + mArticleId + ", isCollect=" + isCollect);
                if (isCollect) {
                    // aid must be set because the delete callback removes this id from local
                    // state.
                    aid = mArticleId;
                    deleteFavorite(mArticleId);
                    setUnBookmarkIcon();
                } else {
                    favoriteId = mArticleId;
                    favoriteTitle =((ArticleContentFragment) fragment).getResponses().getItems().get(0).getTitle();
                    favoriteChannel =((ArticleContentFragment) fragment).getResponses().getItems().get(0).getChannel();
                    addFavorite(mArticleId);
                    setBookmarkIcon();
                }
            }
        } else {
            showLoginDialog();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only from is refreshed; the other fields keep the first intent's values, and a missing
        // extra leaves from null.
        from = intent.getStringExtra("from");
        Timber.tag(TAG).d("onNewIntent from = %s", from);
    }

    @Override
    public void onBackPressed() {
        // The guide overlay consumes back by itself. Otherwise the normal back handling runs
        // first, then audio is restored, and deep-link or push entries open the index screen.
        if (binding.frameGuide.getVisibility()==View.VISIBLE){
            LocalDataManger.getInstance(this).putIsFromUserGuideArticle(false);
            binding.frameGuide.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
        Timber.tag(TAG).d("onBackPressed from = %s", from);

        recoverAudioData();
        if(isDeepLink || "push".equals(from)){
            startActivity(new Intent(this, IndexActivity.class));
            ttsClose();
            cancelTtsPlay();
            finish();
        }else {
            ttsClose();
            cancelTtsPlay();
        }
    }

    @Override
    public void onCallBack(boolean play) {
        // Stores the play state reported by a video page.
        isPlay = play;
    }

    public void toShowMediaControl() {
        // The panel is shown only if the scroll paywall is hidden, audio is prepared, the panel is
        // currently gone, a title is known and no paywall is up; the scroll paywall controller
        // calls this to bring the panel back.
        if(!isScrollPaywallVisible()){
            if(getHasAudioPrepare()) {
                if (binding.layoutAudioSmallPanel.getVisibility() == View.GONE) {
                    if(displayTitle!=null && !isPaywallShowed){
                        mediaControlShowAnim();
                    }
                }
            }
        }
    }

    private void mediaControlShowAnim() {
        // Sets the panel visible with no animation.
        binding.layoutAudioSmallPanel.setVisibility(View.VISIBLE);
    }

    public void toCloseMediaControl() {
        toCloseMediaControl(true);
    }

    public void toCloseMediaControl(boolean anim) {
        // Hides the panel only when audio is prepared, it is visible and a title is known; the
        // anim argument does not change how it is hidden.
        if(getHasAudioPrepare()) {
            if (binding.layoutAudioSmallPanel.getVisibility() == View.VISIBLE) {
                if(displayTitle!=null){
                    mediaControlCloseAnim(anim);
                }
            }
        }
    }

    private void mediaControlCloseAnim(boolean anim) {
        binding.layoutAudioSmallPanel.setVisibility(View.GONE);
    }

    private void addFavorite(String addId){
        // Disables the favorite button and shows progress until a callback answers; a logged-out
        // call does nothing.
        if(localDataManger.getFirstLogin()){
            setIsNotCollectable();
            setProgressDialog();
            viewModel.addFavorite(addId);
        }
    }

    //收藏引導
    private void showAddFavoriteArticleSuccessDialog(){
        // Dismissing marks the guide as shown, so later adds get a short toast instead.
        if(popupDialog!=null && popupDialog.getDialog()!=null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }
        popupDialog = PopupDialog.newInstanceDialog("addFavoriteArticleSuccess");
        popupDialog.setOnDismissListener(() -> localDataManger.putIsShowedGuideAddFavorite(true));
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
    }

    private void showArticleUnlockDialog(){
        if(popupDialog!=null && popupDialog.getDialog()!=null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }
        popupDialog = PopupDialog.newInstanceDialog("articleUnlock");
        // Dismissing clears the stored need-guide flag, so setPaywallShowed will not show this
        // dialog again.
        popupDialog.setOnDismissListener(() -> localDataManger.putIsNeedShowGuideUnlock(false));
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
    }


    /**
     * Reads the current page's first item and joins its authors with commas: [A, B, C] gives
     * "A,B,C". While the builder is still empty (length equals bp, 0) a name is added without a
     * comma.
     */
    private void showGiftArticleDialog(String isGift, Fragment fragment ,String isFrom){
        if(popupDialog!=null && popupDialog.getDialog()!=null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }

        StringBuilder author_sb =new StringBuilder();
        String article_id = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getId();
        String article_reference = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleReference();
        String article_channel = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getChannel();
        String article_title = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getTitle();
        String article_status =getStatusString(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleStatus());
        String publish_time = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getPublishTime();
        int bp = 0;
        for(int i = 0 ;i<((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().size();i++){
            if(author_sb.length()==bp){
                author_sb.append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }else {
                author_sb.append(",").append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }
        }

        popupDialog = PopupDialog.giftArticleDialog("giftArticle",isGift);
        popupDialog.setGiftArticleOnClickListener(new PopupDialog.GiftArticleOnClickListener() {
            @Override
            public void gift_article() {
                popupDialog.dismiss();
                // The gift request and its analytics run only when Utility.canPressed allows the
                // tap.
                if(Utility.canPressed()) {
                    giftArticle(article_id);
                    firebaseManager.sendArticleGiftShareEvent(author_sb.toString(), article_channel, article_id, publish_time, article_title, article_reference, article_status);
                }
            }

            @Override
            public void gift_article_more() {
                popupDialog.dismiss();
                Intent intent = new Intent(ArticleContentActivity.this, WebViewActivity.class);
                intent.putExtra("URL", "https://www.news.example/member/help/faq?main=3&sub=41#mutqmu7");
                startActivity(intent);
                firebaseManager.sendArticleGiftMoreEvent();
            }
        });
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
        // The popup event passes isFrom, the remaining balance as text, as its last field.
        firebaseManager.sendArticleGiftPopupEvent(author_sb.toString(), article_channel, article_id, publish_time, article_title, article_reference, article_status,isFrom);
    }

    /**
     * Uses the same item and author extraction as the gift dialog and reports the popup with a
     * fixed label.
     */
    private void showGiftArticleFinishDialog(Fragment fragment){
        if(popupDialog!=null && popupDialog.getDialog()!=null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }
        StringBuilder author_sb =new StringBuilder();
        String article_id = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getId();
        String article_reference = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleReference();
        String article_channel = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getChannel();
        String article_title = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getTitle();
        String article_status =getStatusString(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleStatus());
        String publish_time = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getPublishTime();
        int bp = 0;
        for(int i = 0 ;i<((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().size();i++){
            if(author_sb.length()==bp){
                author_sb.append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }else {
                author_sb.append(",").append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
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
        firebaseManager.sendArticleGiftPopupEvent(author_sb.toString(), article_channel, article_id, publish_time, article_title, article_reference, article_status,"禮物已送完");
    }


    /**
     * Shown to readers who are logged out or lack W access. Its subscribe button passes this
     * article's fields and the joined authors with source article_gift.
     */
    private void showGeneralGiftArticleDialog(String isGift, Fragment fragment){
        if(popupDialog!=null && popupDialog.getDialog()!=null && popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }
        StringBuilder author_sb =new StringBuilder();
        String article_id = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getId();
        String article_reference = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleReference();
        String article_channel = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getChannel();
        String article_title = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getTitle();
        String article_status =getStatusString(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getArticleStatus());
        String publish_time = ((ArticleContentFragment)fragment).getResponses().getItems().get(0).getPublishTime();
        int bp = 0;
        for(int i = 0 ;i<((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().size();i++){
            if(author_sb.length()==bp){
                author_sb.append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }else {
                author_sb.append(",").append(((ArticleContentFragment)fragment).getResponses().getItems().get(0).getAuthor().get(i));
            }
        }

        popupDialog = PopupDialog.giftArticleDialog("generalGiftArticle",isGift);
        popupDialog.setGeneralGiftArticleOnClickListener(new PopupDialog.GeneralGiftArticleOnClickListener() {
            @Override
            public void to_sub() {
                popupDialog.dismiss();
                try {
                    Intent intent = new Intent(ArticleContentActivity.this, SubscriptionActivity.class);
                    intent.putExtra("source", "article_gift");
                    intent.putExtra("id", article_id);
                    intent.putExtra("reference", article_reference);
                    intent.putExtra("channel", article_channel);
                    intent.putExtra("title", article_title);
                    intent.putExtra("status", article_status);
                    intent.putExtra("author", author_sb.toString());
                    startActivity(intent);
                }catch (NullPointerException ignored){}
            }

            @Override
            public void skip() {
                popupDialog.dismiss();
            }
        });
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
        firebaseManager.sendArticleGiftPopupEvent(author_sb.toString(), article_channel, article_id, publish_time, article_title, article_reference, article_status,"非訂戶開啟");
    }

    /**
     * Builds a one-object JSON string whose subscriptStatus is "1" with read access and "2"
     * without; id 123 without access gives {"article_id" : "123","subscriptStatus":"2"}.
     */
    private String creatParams(String article_Id) {
        StringBuilder jsonString = new StringBuilder("");
        String params = createSingleParam(article_Id,new PaymentManager(this).isHaveReadAccess() ? "1" : "2");
        jsonString.append(params);
        return jsonString.toString();
    }


    private String createSingleParam(String article_Id , String subscriptStatus) {
        return "{" +
                "\"article_id\" : " + "\"" + article_Id + "\"" +
                ",\"subscriptStatus\":\"" + subscriptStatus + "\"" +
                "}";
    }

    private void deleteFavorite(String deleteId) {
        // Same guard and button disabling as addFavorite; the delete callback enables the button
        // again.
        if(localDataManger.getFirstLogin()){
            setIsNotCollectable();
            setProgressDialog();
            viewModel.deleteFavorite(deleteId);
        }
    }

    public void getFavorite() {
        // Looks up the current page's id; a logged-out user causes no request.
        if(localDataManger.getFirstLogin()){
            getFavorite(((Article) articles.get(mPosition)).getId());
        }
    }

    private void getFavorite(String getId){
        if(localDataManger.getFirstLogin()){
            viewModel.getFavoriteList(getId);
        }
    }

    public void setIsFromFragment(){
        isFromFragment = true;
    }

    private boolean shouldCheckFavorite(String type){
        // True for every type except 2, 3, 4 and 5, including 0, 1, 7 and unknown values.
        return !type.equals("2") && !type.equals("3") && !type.equals("4") && !type.equals("5");
    }

    /**
     * 確認文章是否在收藏清單中
     *
     * @param articleId 文章ID
     * @return 是否已收藏
     */
    private boolean isArticleCollected(String articleId) {
        // 先檢查記憶體中的收藏文章 ID 清單
        if (favoriteArticleIds.contains(articleId)) {
            return true;
        }
        // 再檢查完整的收藏資料
        if (data != null && data.getItems() != null) {
            for (FavoriteArticleData item : data.getItems()) {
                if (item.getId().equals(articleId)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setBookmarkIcon(){
        // Scans the current menu for the collection item; a menu without that item is left
        // unchanged.
        if(binding.articleContentActivityToolbar.getMenu().size()>0) {
            for (int i = 0; i < binding.articleContentActivityToolbar.getMenu().size(); i++) {
                if (binding.articleContentActivityToolbar.getMenu().getItem(i).getItemId() == R.id.action_collection) {
                    binding.articleContentActivityToolbar.getMenu().getItem(i).setIcon(ContextCompat.getDrawable(this, R.mipmap.article_favorite_on));
                }
            }
        }
    }

    public void setUnBookmarkIcon(){
        if(binding.articleContentActivityToolbar.getMenu().size()>0) {
            for (int i = 0; i < binding.articleContentActivityToolbar.getMenu().size(); i++) {
                if (binding.articleContentActivityToolbar.getMenu().getItem(i).getItemId() == R.id.action_collection) {
                    binding.articleContentActivityToolbar.getMenu().getItem(i).setIcon(ContextCompat.getDrawable(this, R.mipmap.article_favorite_off));
                }
            }
        }
    }

    private void showLoginDialog() {
        // The positive button logs a login-view event and opens login with source article. The
        // negative button clears the pending-favorite flag that the logged-out favorite path set.
        materialDialog = new MaterialDialog.Builder(this).title("請先登入/註冊會員").content("即可使用收藏功能").positiveText("前往").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                Bundle bundle = new Bundle();
                bundle.putString("source", "article");
                firebaseEvent("login_view", bundle);
                Intent intent = new Intent(ArticleContentActivity.this, LoginActivity.class);
                intent.putExtra("source", "article");
                startActivity(intent);
            }
        }).negativeText("取消").onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                localDataManger.putIsFavorite(false);
                materialDialog.dismiss();
            }
        }).build();
        materialDialog.show();
    }


    private void sendShareClick(String type) {
        // Reads the article field, which getItem may have set to a neighboring page, rather than
        // the share fields; the channel label is fixed.
        if(article==null)return;
        Bundle bundle = new Bundle();
        bundle.putString("share_type","default");
        bundle.putString("content_type",type);
        bundle.putString("status","");
        bundle.putString("id",article.getId());
        bundle.putString("channel","天下Video");
        bundle.putString("title",article.getTitle());
        firebaseEvent("share_click",bundle);
    }

    private void sendSubArticlePopShow(String sort, String userStatus, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        bundle.putString("member", userStatus);
        bundle.putString("source", source);
        firebaseEvent("subscribe_popup_article_show", bundle);
        CwLog.d("sendSubPopShow", userStatus+source);
    }

    private void sendSubArticlePopClick(String sort, String userStatus, String item, String deepLinkSource) {
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        bundle.putString("member", userStatus);
        bundle.putString("item", item);
        bundle.putString("source", deepLinkSource);
        // Clicks whose source is deeplink are not logged.
        if(!deepLinkSource.equals("deeplink")){
        firebaseEvent("subscribe_popup_article_click", bundle);}
    }

    private void sendSubSecondPopClick(String userStatus, String item, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", userStatus);
        bundle.putString("item", item);
        bundle.putString("source", source);
        firebaseEvent("subscribe_popup_second_click", bundle);
        CwLog.d("sendSubSecondPopClick",userStatus+source);

    }

    private void firebaseEvent(String event, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(event, bundle);
    }

    protected void getDeepLinkSwitch() {
        // Shows progress; the switch callback hides it and either builds a link or shares the
        // plain url.
        setProgressDialog();
        viewModel.getDeepLinkSwitch();
    }
    // get deep link url
    private void getDeepLinkUrl(String url) {
        BranchUniversalObject buo = new BranchUniversalObject();
        // Type 3 stores the given url as metadata. Other types store id_2 as article_id and the
        // url as share_url. The parameter url hides the field with the same name.
        if (type.equals("3")) {
            buo.setCanonicalIdentifier("CWApp")
                    .setTitle(title)
                    .setContentDescription(preface)
                    .setContentImageUrl(imageurl)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setContentMetadata(new ContentMetadata()
                            .addCustomMetadata("url", url)
                            .addCustomMetadata("type", type));
        } else {
            buo.setCanonicalIdentifier("CWApp")
                    .setTitle(title)
                    .setContentDescription(preface)
                    .setContentImageUrl(imageurl)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setContentMetadata(new ContentMetadata()
                            .addCustomMetadata("article_id", id_2)
                            .addCustomMetadata("type", type)
                            .addCustomMetadata("share_url", url));
        }
        // Link properties carry the platform fallback urls and the stored free-read setting as a
        // control parameter.
        final LinkProperties lp = new LinkProperties()
                .setChannel("CWApp")
                .setFeature("sharing")
                .setCampaign("default")
                .addControlParameter("deeplink_campaign", "appshare")
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$ios_url", "https://itunes.apple.com/tw/app/example-app/idYOUR_APP_STORE_ID?mt=8")
                .addControlParameter("$ipad_url", "https://itunes.apple.com/tw/app/example-app/idYOUR_APP_STORE_ID?mt=8")
                .addControlParameter("$android_url", "https://play.google.com/store/apps/details?id=YOUR_ANDROID_PACKAGE")
                .addControlParameter("$android_passive_deepview", "true")
                .addControlParameter("$ios_passive_deepview", "false")
                .addControlParameter("$always_deeplink", "true")
                .addControlParameter("deeplink_free", String.valueOf(LocalDataManger.getInstance(this).getDeeplinkFree()));
        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // A failed link creation is only logged, and no share sheet opens.
                if (error != null || url == null) {
                    Timber.tag(TAG).e("deeplink link create failed: %s", error != null ? error.getMessage() : "null url");
                    return;
                }
                Timber.tag(TAG).d("deeplink link_url=%s", url);
                Timber.tag(TAG).d("deeplink link free=%s", LocalDataManger.getInstance(ArticleContentActivity.this).getDeeplinkFree());
                String[] deeplink = url.split("/");
                Timber.tag(TAG).d("deeplink -----> url = https://www.publisher.example/applink/app/" + deeplink[3]);
                shareTo("\u7bc4\u4f8b\u520a\u7269", "\u5206\u4eab\u7bc4\u4f8b\u6587\u7ae0\u7d66\u60a8\u53c3\u8003\uff1ahttps://share.example/" + deeplink[3],
                        "\u5206\u4eab\u5230", share_type);
            }
        });
    }

    private String analyzeUserStatus(){
        // Returns unknown when logged out, and an empty string if any of the four read flags is
        // null. Otherwise the first matching membership wins in this order: web magazine, web,
        // daily app, magazine, then a fallback on E or W access. Platform values 1 or 2 pick the
        // app-prefixed label.
        String member = "";
        if (!localDataManger.getFirstLogin()) {
            member = "unknown";
        } else {
            if (localDataManger.getCanReadC() == null) {
                member = "";
            } else if (localDataManger.getCanReadW() == null) {
                member = "";
            } else if (localDataManger.getCanReadD() == null) {
                member = "";
            } else if (localDataManger.getCanReadE() == null) {
                member = "";
            } else if (localDataManger.getWebAccessMagazineMember().equals("Y")) {
                member = localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2") ? "cwApp_magazine_member" : "webAccess_magazine_member";
            } else if (localDataManger.getWebAccessMember().equals("Y")) {
                member = localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2") ? "cwApp_member" : "webAccess_member";
            } else if (localDataManger.getDailyAppMember().equals("Y")) {
                member = "dailyApp_member";
            } else if (localDataManger.getMagazineMember().equals("Y")) {
                member = "magazine_member";
            } else {
                member = localDataManger.getCanReadE().equals("Y") | localDataManger.getCanReadW().equals("Y") ? "webAccess_member" : "general_member";
            }
        }
        return member;
    }

    private void popLogic(){
        // Counts article opens in local storage to time the promotion and registration popups.
        // With promotion on, each open whose new count is a multiple of 3 shows the promote dialog
        // to a reader without W or E access and resets both counters; a count going from 2 to 3
        // triggers it.
        if(localDataManger.getPromoteIsOpen()){
            int promoteOpen = localDataManger.getAppReadOpen();
            localDataManger.putAppReadOpen(++promoteOpen);
            if (localDataManger.getAppReadOpen() % 3 == 0 &&
                    !localDataManger.getCanReadW().equals("Y") &&
                    !localDataManger.getCanReadE().equals("Y")) {
                popupPromoteDialog();
                localDataManger.putPushDeepOpenApp(0);
                localDataManger.putAppReadOpen(0);
                return;
            }
        }else if(!localDataManger.getCanReadW().equals("Y") && !localDataManger.getCanReadE().equals("Y")) {
            // Logged-in readers without W or E access are counted only while the registration-use
            // flag is false.
            if (localDataManger.getFirstLogin()) {
                if (!localDataManger.getRegistrationUse()) {
                    if (from.equals("push") || from.equals("deeplink")) {
                        int pushDeepOpen = localDataManger.getPushDeepOpenApp();
                        localDataManger.putPushDeepOpenApp(++pushDeepOpen);
                        // Push and deep-link opens have their own counter; an even value sets the
                        // open counter to 1, which the increment below makes 2. A push counter
                        // going from 3 to 4 does this.
                        if (localDataManger.getPushDeepOpenApp() % 2 == 0) {
                            localDataManger.putAppReadOpen(1);
                        }
                    } else {
                        // Other sources reset the push counter whenever the open counter is a
                        // multiple of 5, including 0.
                        if (localDataManger.getAppReadOpen() % 5 == 0) {
                            localDataManger.putPushDeepOpenApp(0);
                        }
                    }
                    int appOpen = localDataManger.getAppReadOpen();
                    localDataManger.putAppReadOpen(++appOpen);
                }
            } else {
                // Logged-out opens always count, and every fifth one sets the registration popup
                // state to 3 unless registration was used or already done.
                int notLogin = localDataManger.getAppReadOpen();
                localDataManger.putAppReadOpen(++notLogin);
                if (!localDataManger.getRegistrationUse()) {
                    if (!localDataManger.getIsRegistration()){
                        if (localDataManger.getAppReadOpen() % 5 == 0) {
                            localDataManger.putRegistrationPopShow(3);
                        }
                    }
                }
            }
        }
    }

    private void leftRightPopLogic(){
        // Applies the same counter rules as popLogic; it runs when the user swipes to a page,
        // while popLogic runs on the first page's menu setup.
        if(localDataManger.getPromoteIsOpen()){
            int promoteOpen = localDataManger.getAppReadOpen();
            localDataManger.putAppReadOpen(++promoteOpen);
            if (localDataManger.getAppReadOpen() % 3 == 0 &&
                    !localDataManger.getCanReadW().equals("Y") &&
                    !localDataManger.getCanReadE().equals("Y")) {
                popupPromoteDialog();
                localDataManger.putPushDeepOpenApp(0);
                localDataManger.putAppReadOpen(0);
                return;
            }
        }else if(!localDataManger.getCanReadW().equals("Y") && !localDataManger.getCanReadE().equals("Y")) {
            if (localDataManger.getFirstLogin()) {
                if (!localDataManger.getRegistrationUse()) {
                    if (from.equals("push") || from.equals("deeplink")) {
                        int pushDeepOpen = localDataManger.getPushDeepOpenApp();
                        localDataManger.putPushDeepOpenApp(++pushDeepOpen);
                        if (localDataManger.getPushDeepOpenApp() % 2 == 0) {
                            localDataManger.putAppReadOpen(1);
                        }
                    } else {
                        if (localDataManger.getAppReadOpen() % 5 == 0) {
                            localDataManger.putPushDeepOpenApp(0);
                        }
                    }
                    int appOpen = localDataManger.getAppReadOpen();
                    localDataManger.putAppReadOpen(++appOpen);
                }
            } else {
                int notLogin = localDataManger.getAppReadOpen();
                localDataManger.putAppReadOpen(++notLogin);
                if (!localDataManger.getRegistrationUse()) {
                    if (!localDataManger.getIsRegistration()){
                        if (localDataManger.getAppReadOpen() % 5 == 0) {
                            localDataManger.putRegistrationPopShow(3);
                        }
                    }
                }
            }
        }
    }

    private void popupPromoteDialog(){
        // Subscribe opens the subscription screen with this popup's source and then closes the
        // popup; skip only closes it. Both clicks go through sendPromoteDialogClick with the entry
        // source.
        final String appPopFrom = "forPromotePop";
        if(popupDialog!=null&&popupDialog.getDialog()!=null&&popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }
        popupDialog = PopupDialog.newInstanceDialog(appPopFrom);
        popupDialog.setForPromoteListener(new PopupDialog.ForPromoteOnClickListener() {
            @Override
            public void forPromoteSub() {
                Intent forPromotePopIntent = new Intent(ArticleContentActivity.this, SubscriptionActivity.class);
                forPromotePopIntent.putExtra("from", appPopFrom);
                forPromotePopIntent.putExtra("source", "subscribe_popup_watch");
                startActivity(forPromotePopIntent);
                if(popupDialog!=null&&popupDialog.getDialog()!=null&&popupDialog.getDialog().isShowing()){
                    popupDialog.dismiss();
                    popupDialog = null;
                }
                CwLog.d("from",from);
                sendPromoteDialogClick("purchase",from);
            }

            @Override
            public void forPromoteSkip() {
                sendPromoteDialogClick("next",from);
                if(popupDialog!=null&&popupDialog.getDialog()!=null&&popupDialog.getDialog().isShowing()){
                    popupDialog.dismiss();
                    popupDialog = null;
                }
                CwLog.d("from",from);
            }

        });
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
        sendPromoteDialogShow(from);
    }
    private void sendPromoteDialogShow(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", analyzeUserStatus());
        bundle.putString("source", source);
    }

    private void sendPromoteDialogClick(String item, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", analyzeUserStatus());
        bundle.putString("item", item);
        bundle.putString("source", source);
    }

    private Intent prepareIntent(String id, String reference, String channel, String title,
                                 String status, List<String> authors, Intent intent, String source) {
        intent.putExtra("source", source);
        intent.putExtra("id", id);
        intent.putExtra("reference", reference);
        intent.putExtra("channel", channel);
        intent.putExtra("title", title);
        intent.putExtra("status", status);
        String author = "";
        for (int i = 0; i < authors.size(); i++) {
            if (author.equals("")) {
                author += authors.get(i);
            } else {
                author += "," + authors.get(i);
            }
        }
        intent.putExtra("author", author);
        return intent;
    }

    private void clickTextSize() {
        // Logs a text-size analytics event with source article.
        Bundle bundle = new Bundle();
        bundle.putString("source", "article");
        firebaseEvent("text_size", bundle);
    }

    @Override
    public void onSmallTtsPlayClick(final ArticleContentResponses responses, final TextView tv) {
        Timber.d("onSmallTtsPlayClick from=%s", from);
        // A direct tap turns continuous mode off.
        MusicData.Companion.setContinuous(false);
        binding.tvContinuous.setVisibility(View.GONE);
        // This local list of read ids hides the articles field, which is reached as this.articles
        // below.
        final String[] articles = localDataManger.getTtsListRead().split(",");
        // Search results, favorites, push, deep links and minevel play only the tapped article.
        // Channel, magazine-introduction, article and channel-list sources queue every listed
        // article that has audio. Any other source fetches the TTS list from the server.
        if( article_source.equals("search_result")
                | article_source.equals("favorite")
                | from.equals("push")
                | from.equals("deeplink")
                | from.equals("minevel")
        ){
            ttsData.clear();
            // The first list entry is overwritten in place with the response fields; this Article
            // object is the same one the pager adapter holds.
            article = (Article) this.articles.get(0);
            article.setId(responses.getItems().get(0).getId());
            article.setTitle(responses.getItems().get(0).getTitle());
            article.setChannel(responses.getItems().get(0).getChannel());
            article.setAudio_url(responses.getItems().get(0).getAudioURL());
            article.setDuration(responses.getItems().get(0).getAudio_total_time());
            article.setPublishTime(responses.getItems().get(0).getPublishTime());
            article.setShareUrl(responses.getItems().get(0).getShareUrl());
            article.setImageUrl(responses.getItems().get(0).getImageUrl());
            // Tapping while this article is already playing pauses it.
            if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())
                    && getNowPlayingMediaMeta() != null
                    && MediaMetadataCompatExtensionKt.getId(getNowPlayingMediaMeta()).equals(article.getId())
                    ) {
                transportControls.pause();
            } else {
                ArrayList<EpisodeData> newEpisodeDatas = new ArrayList<>();
                EpisodeData episodeData = new EpisodeData(
                        responses.getItems().get(0).getId(),
                        responses.getItems().get(0).getTitle(),
                        responses.getItems().get(0).getAudioURL(),
                        "",
                        "2",
                        responses.getItems().get(0).getShareUrl(),
                        responses.getItems().get(0).getImageUrl(),
                        responses.getItems().get(0).getChannel()
                );
                newEpisodeDatas.add(episodeData);
                TtsData data = new TtsData();
                data.setId(responses.getItems().get(0).getId());
                data.setTitle(responses.getItems().get(0).getTitle());
                data.setChannel(responses.getItems().get(0).getChannel());
                data.setAudioURL(responses.getItems().get(0).getAudioURL());
                data.setDuration(responses.getItems().get(0).getAudio_total_time());
                data.setPublish_time(responses.getItems().get(0).getPublishTime());
                data.setShare_url(responses.getItems().get(0).getShareUrl());
                data.setImageURL(responses.getItems().get(0).getImageUrl());
                data.setIsPlay("");
                ttsData.add(data);
                Gson gson = new Gson();
                String getListData = gson.toJson(ttsData);
                localDataManger.putTTsListData(getListData);

                // Readers with W access back up a playing type-1 episode and play the single-entry
                // queue.
                if (localDataManger.getCanReadW().equals("Y")) {
                    if(MusicData.Companion.getAudioType().equals("1")){
                        long duration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                        int state = getPlaybackState().getState();
                        MusicData.Companion.backupCurrentAudio(this, duration, state);
                    }
                    MusicData.Companion.setAudioType("2");
                    MusicData.Companion.setEpisodeDatas(newEpisodeDatas);
                    MusicData.Companion.setTtsViewType("article");
                    MusicData.Companion.setTtsSource("article");

                    String episodeId = responses.getItems().get(0).getId();
                    playAudio(episodeId);
                } else if (articles.length > 3) {
                    if( responses.getItems().get(0).getArticleStatus().equals("1") ) {//可聽
                        MusicData.Companion.clear();
                        MusicData.Companion.setAudioType("2");
                        MusicData.Companion.setEpisodeDatas(newEpisodeDatas);
                        MusicData.Companion.setTtsViewType("article");
                        MusicData.Companion.setTtsSource("article");

                        String episodeId = responses.getItems().get(0).getId();
                        playAudio(episodeId);
                    }else{
                        if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                            transportControls.pause();
                        }
                        goSubscription();
                    }
                } else {
                    if (localDataManger.getTtsListRead().equals("")) {//沒讀過
                        String updateList = responses.getItems().get(0).getId();
                        localDataManger.putTtsListRead(updateList);
                    } else {
                        String updateList = localDataManger.getTtsListRead() + "," + responses.getItems().get(0).getId();
                        localDataManger.putTtsListRead(updateList);
                    }
                    int count = localDataManger.getGeneralFreeCount();
                    // Playback needs a free count above 1, which is decremented first, so 2
                    // becomes 1 and plays. A later tap at 1 returns without playing or touching
                    // the button, though its id was still added to the read list.
                    if (count > 1) {
                        count -= 1;
                        localDataManger.putGeneralFreeCount(count);
                        // Saves the id to the stored free-read list.
                        setFreeReadAricleID(responses.getItems().get(0).getId());
                        if(MusicData.Companion.getAudioType().equals("1")){
                            long duration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                            int state = getPlaybackState().getState();
                            MusicData.Companion.backupCurrentAudio(this, duration, state);
                        }
                        MusicData.Companion.clear();
                        MusicData.Companion.setAudioType("2");
                        MusicData.Companion.setEpisodeDatas(newEpisodeDatas);
                        MusicData.Companion.setTtsViewType("article");
                        MusicData.Companion.setTtsSource("article");

                        String episodeId = responses.getItems().get(0).getId();
                        playAudio(episodeId);
                    } else {
                        return;
                    }

                }
            }
        }else if( from.equals("channel")
                | from.equals("magazine_introduction")
                | from.equals("article")
                | from.equals("channel_list")
        ){
            // Builds the queue from every listed article with an audio url.
            ttsData.clear();
            ArrayList<EpisodeData> episodeDatas = new ArrayList<>();
            if (this.articles != null && !this.articles.isEmpty()) {
                for (int i = 0; i < this.articles.size(); i++) {
                    Article article = (Article) this.articles.get(i);
                    if (
                            article.getAudio_url() != null
                                    && !article.getAudio_url().equals("")
                            ) {
                        EpisodeData episodeData = new EpisodeData(
                                article.getId(),
                                article.getTitle(),
                                article.getAudio_url(),
                                article.getDuration(),
                                "2",
                                article.getShareUrl(),
                                article.getImageUrl(),
                                article.getChannel()
                        );
                        episodeDatas.add(episodeData);
                        TtsData data = new TtsData();
                        data.setId(article.getId());
                        data.setTitle(article.getTitle());
                        data.setChannel(article.getChannel());
                        data.setAudioURL(article.getAudio_url());
                        data.setDuration(article.getDuration());
                        data.setPublish_time(article.getPublishTime());
                        data.setShare_url(article.getShareUrl());
                        data.setImageURL(article.getImageUrl());
                        data.setIsPlay(article.getIsPlay());
                        ttsData.add(data);
                    }

                }
                // ttsPosition is the index of the tapped article within the filtered queue; the
                // pager's mPosition is kept. With no match it is mPosition; with duplicate ids the
                // last match wins.
                int ttsPosition = mPosition;
                // A match sets ttsPosition to that index in the queue.
                for (int i = 0; i < episodeDatas.size(); i++) {
                    if (episodeDatas.get(i).getId().equals(responses.getItems().get(0).getId())) {
                        ttsPosition = i;
                    }
                }

                // Pauses if the tapped article is the one playing.
                if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState()) && getNowPlayingMediaMeta() != null && MediaMetadataCompatExtensionKt.getId(getNowPlayingMediaMeta()).equals(responses.getItems().get(0).getId())) {
                    transportControls.pause();
                } else {
                    if (localDataManger.getCanReadW().equals("Y")) {
                        if(MusicData.Companion.getAudioType().equals("1")){
                            long duration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                            int state = getPlaybackState().getState();
                            MusicData.Companion.backupCurrentAudio(this, duration, state);
                        }
                        MusicData.Companion.setAudioType("2");
                        MusicData.Companion.setEpisodeDatas(episodeDatas);
                        MusicData.Companion.setTtsViewType("article");
                        MusicData.Companion.setTtsSource("article");
                        MusicData.Companion.setFocusTtsClickPos(String.valueOf(ttsPosition));
                        Gson gson = new Gson();
                        String getListData = gson.toJson(ttsData);
                        localDataManger.putTTsListData(getListData);

                        String episodeId = responses.getItems().get(0).getId();
                        playAudio(episodeId);
                    } else if (articles.length > 3) {
                        if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                            transportControls.pause();
                        }
                        goSubscription();
                    } else {
                        // The id is recorded before playing, so the read list keeps growing even
                        // for repeat taps.
                        if (localDataManger.getTtsListRead().equals("")) {//沒讀過
                            String updateList = responses.getItems().get(0).getId();
                            localDataManger.putTtsListRead(updateList);
                        } else {
                            String updateList = localDataManger.getTtsListRead() + "," + responses.getItems().get(0).getId();
                            localDataManger.putTtsListRead(updateList);
                        }
                        if(MusicData.Companion.getAudioType().equals("1")){
                            long duration = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
                            int state = getPlaybackState().getState();
                            MusicData.Companion.backupCurrentAudio(this, duration, state);
                        }
                        MusicData.Companion.setAudioType("2");
                        MusicData.Companion.setEpisodeDatas(episodeDatas);
                        MusicData.Companion.setTtsViewType("article");
                        MusicData.Companion.setTtsSource("article");
                        MusicData.Companion.setFocusTtsClickPos(String.valueOf(ttsPosition));

                        Gson gson = new Gson();
                        String getListData = gson.toJson(ttsData);
                        localDataManger.putTTsListData(getListData);

                        String episodeId = responses.getItems().get(0).getId();
                        playAudio(episodeId);
                    }
                }
            } else {
                // An empty list logs and returns before the button state is updated.
                Timber.e("Articles list is null or empty for from=%s", from);
                return;
            }
        }else{
            // Playback for this path starts in onGetTtsListSuccess, which reads
            // ttsArticleResponse; that field is assigned below, before this method returns and so
            // before the callback can run.
            getTtsList();
        }
        tv.setCompoundDrawables(d, null, null, null);
        ttsArticleTextView = tv;
        // Kept for the TTS list callback, the panel's pause paths and onStop.
        ttsArticleResponse = responses;

        Timber.tag(TAG).d("--> onSmallTtsPlayClick responses = %s", responses.getItems().get(0).getId());
        // Also stored in MusicData so other screens can reach the tapped article.
        MusicData.Companion.setTtsArticleResponse(responses);
        Timber.tag(TAG).d("--> duration = %s", PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()));
        // The button shows play until onUpdatePlayerUi reports the new state.
        isPlaying = false;
        binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
    }

    private void goSubscription(){
        // The current article's fields are added only for a loaded article page; the source is
        // always tts.
        Intent intent = new Intent(this, SubscriptionActivity.class);
        if(mPagerAdapter.getCurrentFragment() != null
                && mPagerAdapter.getCurrentFragment() instanceof ArticleContentFragment
                && ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses() != null){
            intent.putExtra("id", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getId());
            intent.putExtra("reference", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getArticleReference());
            intent.putExtra("channel", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getChannel());
            intent.putExtra("title", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getTitle());
            intent.putExtra("status", ((ArticleContentFragment) mPagerAdapter.getCurrentFragment()).getResponses().getItems().get(0).getArticleStatus());
        }
        intent.putExtra("source", "tts");
        startActivity(intent);
    }
    //Tts關閉紀錄
    private void ttsClose(){
        // Logs a close event only when a service with a non-empty audio id exists. Position and
        // duration are formatted by Utility.timeParse, and any failure while reading them is
        // ignored.
        if(ttsAudioService !=null && ttsAudioService.getAudioId() != null && !ttsAudioService.getAudioId().equals("")){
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
    private void recoverAudioData(){
        // Applies only to audio type 3. It stops that audio, switches back to type 1, restores the
        // backed-up episode and, if a playing id is stored, plays it when the saved state is 3
        // (PlaybackStateCompat.STATE_PLAYING) or only prepares it otherwise.
        if(MusicData.Companion.getAudioType().equals("3")){
            stopMusic();
            MusicData.Companion.setAudioType("1");
            MusicData.Companion.clear();
            MusicData.Companion.backToEpisode(this);
            if(MusicData.Companion.getEpisodeDatas() != null && MusicData.Companion.getEpisodeDatas().size() > 0
                    && LocalDataManger.getInstance(this).getMediaPlayIngId() != null
                    && LocalDataManger.getInstance(this).getMediaPlayIngId().length() > 0){
                if(MusicData.Companion.getState() == 3) {
                    playAudio(LocalDataManger.getInstance(this).getMediaPlayIngId());
                }else{
                    prepareAudio(LocalDataManger.getInstance(this).getMediaPlayIngId());
                }
            }
        }
    }

    private void showSubOnlyPop() {
        // Creates the dialog once. Its subscribe button passes the now-playing description as the
        // reference and the title, with status pay and source podcast; failures while reading the
        // now-playing value leave those extras out.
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
                Intent mainIntent = new Intent(ArticleContentActivity.this, SubscriptionActivity.class);
                try {
                    prepareIntent(id_2, ((MediaMetadataCompat) musicServiceConnection.getNowPlaying().getValue()).getDescription().getDescription().toString(), "", ((MediaMetadataCompat) musicServiceConnection.getNowPlaying().getValue()).getDescription().getTitle().toString(), "pay", mainIntent, "podcast");
                } catch (Exception e) {

                }
                startActivity(mainIntent);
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

    private Intent prepareIntent(String id, String reference, String channel, String title, String status, Intent intent, String source) {
        // Same as the author-joining overload but with no author extra.
        intent.putExtra("source", source);
        intent.putExtra("id", id);
        intent.putExtra("reference", reference);
        intent.putExtra("channel", channel);
        intent.putExtra("title", title);
        intent.putExtra("status", status);
        return intent;
    }

    private void getTtsList() {
        // Shows progress until the TTS list listener hides it.
        setProgressDialog();
        viewModel.getTtsList();
    }

    private void setFreeReadAricleID(String articleId){
        // Appends {"articleId":"42"} to the JSON array stored in local data and saves it back;
        // null or empty ids are ignored. A stored "[]" becomes [{"articleId":"42"}].
        if(articleId != null && !articleId.isEmpty()){
            JSONObject obj = new JSONObject();
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(localDataManger.getFreeCountArticleID());
            }catch (JSONException e){
                e.printStackTrace();
            }
            try {
                obj.put("articleId", articleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(obj);
            localDataManger.putFreeCountArticleID(jsonArray.toString());
        }
    }

    private void sendArticleFavoriteEvent(String articleId, String articleTitle, String event_label) {
        // The channel passed in is sent as the event's label argument.
        firebaseManager.sendArticleFavoriteEvent(articleId,articleTitle,event_label,"article",true);
    }


    private void getShareBalance(Fragment fragment) {
        // The listener is replaced on each call, so the answer applies to the fragment passed most
        // recently.
        setProgressDialog();
        viewModel.getShareBalance();
        viewModel.setOnGetShareBalanceListener(new OnGetShareBalanceListener() {
            @Override
            public void onGetShareBalanceSuccess(JSONObject response) {
                hideProgressDialog();
                Gson gson = new Gson();
                GiftArticleResponses responses = gson.fromJson(response.toString(), GiftArticleResponses.class);
                if (responses.isSuccess()) {
                    // Logged-out readers get the general dialog with the monthly amount. Readers
                    // with W access get the gift dialog when their balance is above 0 and the
                    // finish dialog at 0. All others get the general dialog.
                    if(!localDataManger.getFirstLogin()){
                        showGeneralGiftArticleDialog("全閱讀訂戶每月可贈送 " + responses.getGiftData().get(0).getAmount() + " 篇文章給朋友，任何人都可免費閱讀文章。", fragment);
                    }else if (localDataManger.getCanReadW().equals("Y")) {
                        if (responses.getGiftData().get(0).getBalance()>0) {
                            showGiftArticleDialog("您本月還可贈送 " + responses.getGiftData().get(0).getBalance() + " 篇文章給朋友，在時效內，任何人都可免費閱讀您贈送的禮物文章。", fragment,String.valueOf(responses.getGiftData().get(0).getBalance()));
                        } else {
                            showGiftArticleFinishDialog(fragment);
                        }
                    } else {
                        showGeneralGiftArticleDialog("全閱讀訂戶每月可贈送 " + responses.getGiftData().get(0).getAmount() + " 篇文章給朋友，任何人都可免費閱讀文章。", fragment);
                    }
                }
            }

            @Override
            public void onGetShareBalanceFailure(VolleyError error) {
                hideProgressDialog();
            }
        });
    }

    private void giftArticle(String articleId) {
        // On success the stored share url is shared with the returned token added as a gift query
        // parameter (for a share url u and token t, u?gift=t).
        setProgressDialog();
        viewModel.giftArticle(articleId);
        viewModel.setOnGiftArticleCallback(new OnGiftArticleCallback() {
            @Override
            public void onGiftArticleSuccess(JSONObject response) {
                hideProgressDialog();
                Gson gson = new Gson();
                GiftArticleTokenResponses responses = gson.fromJson(response.toString(), GiftArticleTokenResponses.class);
                if (responses.isSuccess()) {
                    shareTo("示例月刊", "分享示例月刊文章給您參考：" + share_url + "?gift=" + responses.getGiftData().get(0).getToken(), "分享到", share_type);
                }
            }

            @Override
            public void onGiftArticleFailure(VolleyError error) {
                hideProgressDialog();
            }
        });
    }

    public void showGiftArticleGuide() {
        // Runs only while the gift menu item exists and is visible. The bubble is built once, so
        // after the first call bubDialog is non-null and later calls show nothing.
        if (binding.articleContentActivityToolbar.getMenu().findItem(R.id.share_for_subscription) != null &&
                binding.articleContentActivityToolbar.getMenu().findItem(R.id.share_for_subscription).isVisible()) {
            View view = findViewById(R.id.share_for_subscription);
            BubbleLayout bubbleLayout = new BubbleLayout(this);
            bubbleLayout.setShadowColor(Color.TRANSPARENT);
            bubbleLayout.setBubbleColor(getResources().getColor(R.color.guide_background_grey));
            if (bubDialog == null) {
                bubDialog = new BubbleDialog(this);
                bubDialog.setCanceledOnTouchOutside(true);
                bubDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        doBounceAnimationClose();
                        localDataManger.putIsShowedGuideGiftArticle(true);
                    }
                });
                bubDialog.addContentView(LayoutInflater
                                .from(this)
                                .inflate(R.layout.dialog_popupview_text_gift_article, null))
                        .setClickedView(view)
                        .setPosition(BubbleDialog.Position.BOTTOM, BubbleDialog.Position.RIGHT)
                        .setOffsetX(8)
                        .setBubbleLayout(bubbleLayout)
                        .setTransParentBackground()
                        .calBar(true)
                        .show();
                doBounceAnimation(bubbleLayout);
            }
        }
    }

    private void doBounceAnimation(View targetView) {
        // The bounce moves -12, then 20, then -12 px over 1300 ms after a 300 ms delay, repeating
        // until the bubble's dismissal cancels it.
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return getPowIn(input, 2);
            }
        };
        animator = ObjectAnimator.ofFloat(targetView, "translationY", -12, 20, -12); //señalar que la animacion afectará al eje Y
        animator.setInterpolator(interpolator); //establecer el interpolador
        animator.setStartDelay(300);
        animator.setDuration(1300);    //tiempo de duración en milisegundos
        animator.setRepeatCount(ValueAnimator.INFINITE);  //Indicar la cantidad de repeticiones (-1 para indicar infinito)
        animator.start();    //iniciar la animación
    }

    private void doBounceAnimationClose() {
        animator.cancel();
    }

    private float getPowIn(float input, double pow) {
        // Squares the input for an ease-in: 0.5 gives 0.25 and 1 gives 1.
        return (float) Math.pow(input, pow);
    }

    private String getStatusString(String status){
               // Maps status codes to analytics labels: 1 free, 2 pay, 3 member, anything else
               // empty.
               switch (status) {
            case "1":
                return  "free";
            case "2":
                return  "pay";
            case "3":
                return  "member";
            default:
                return  "";
        }
    }

    public void clearMenu() {
        binding.articleContentActivityToolbar.getMenu().clear();
    }

    public void showFreeCount(String count) {

        // The free-read counter is not shown while a paywall is up.
        if (!isPaywallShowed) {
            Timber.tag("subFlow").d("showFreeCount+");

            binding.layoutFreeCount.setVisibility(View.VISIBLE);
            binding.tvFreeCount.setText(count);


            Timber.tag("subFlow").d("showFreeCount-");
        }
    }

    public void hideFreeCount() {
        Timber.tag("subFlow").d("hideFreeCount+");

        binding.layoutFreeCount.setVisibility(View.GONE);


        Timber.tag("subFlow").d("hideFreeCount-");
    }
    public  void showSubscribeMiniPaywall(){
        // Under onboarding V2 the mini paywall stays hidden, and the scroll paywall controller is
        // used instead.
        if (isOnboardingV2) {
            binding.layoutSubscribePaywall.setVisibility(View.GONE);
        } else {
            if (!isPaywallShowed) {
                Timber.tag("subFlow").d("showSubscribeMiniPaywall+");

                binding.layoutSubscribePaywall.setVisibility(View.VISIBLE);


                Timber.tag("subFlow").d("showSubscribeMiniPaywall-");
            }

            binding.layoutSubscribePaywall.setVisibility(View.VISIBLE);
        }

    }
    public boolean isOnboardingV2() {
        return isOnboardingV2;
    }

    /**
     * Forwards a scroll event to the paywall controller.
     *
     * @param scrollX   current horizontal scroll offset
     * @param scrollY   current vertical scroll offset
     * @param oldScrollX previous horizontal scroll offset
     * @param oldScrollY previous vertical scroll offset
     * @param scrollRoot the host view
     */
    public void onScrollPaywallScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY,
                                        android.view.View scrollRoot) {
        // Without a controller the scroll event is ignored.
        if (scrollPaywallController != null) {
            scrollPaywallController.onScroll(scrollX, scrollY, oldScrollX, oldScrollY, scrollRoot);
        }
    }

    /** Resets the scroll paywall state. */
    public void resetScrollPaywall() {
        if (scrollPaywallController != null) {
            scrollPaywallController.reset();
        }
    }

    /** Returns true if the scroll paywall is currently visible. */
    public boolean isScrollPaywallVisible() {
        return scrollPaywallController != null && scrollPaywallController.isPaywallVisible();
    }

    /** Sets the paywall source. */
    public void setScrollPaywallSource(String source) {
        if (scrollPaywallController != null) {
            scrollPaywallController.setSource(source);
        }
    }

    public void hideSubscribeMiniPaywall(){
        Timber.tag("subFlow").d("hideSubscribeMiniPaywall+");

        binding.layoutSubscribePaywall.setVisibility(View.GONE);


        Timber.tag("subFlow").d("hideSubscribeMiniPaywall-");


    }


    @Override
    public boolean getIsOnboarding() {
        // Tells the audio base this screen is not an onboarding screen.
        return false;
    }


    private void shareTo(String subject, String body, String chooserTxt, String shareType) {
        // Plain-text chooser with a callback broadcast: the chosen target is delivered to
        // IntentChooserBroadcastReceiver with share_type general. FLAG_MUTABLE lets the system add
        // the chosen component to that broadcast.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);

        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent intent = new Intent(ArticleContentActivity.this, IntentChooserBroadcastReceiver.class).putExtra("share_type","general");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ArticleContentActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        startActivity(Intent.createChooser(shareIntent, chooserTxt, pendingIntent.getIntentSender()));

        // The share-click event is logged as soon as the chooser opens, whether or not a target is
        // picked.
        sendShareClick(shareType);
    }


    public void shareContent(Uri uri, String content) {

        //Sharing intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        // Shares a JPEG by uri; the text extra is added only when content is non-empty, and the
        // read grant lets the receiving app open the uri.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/jpeg");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "示例月刊的文章內容");
        if(content!=null && !content.isEmpty()){
            shareIntent.putExtra(Intent.EXTRA_TEXT, "喜歡來自《示例月刊》App 的句子嗎？點擊連結看原文！。\n" +
                    content);
        }
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        Intent intent = new Intent(ArticleContentActivity.this, IntentChooserBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ArticleContentActivity.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        startActivity(Intent.createChooser(shareIntent, "Share", pendingIntent.getIntentSender()));


    }

    //首次進來，或距上次彈出已滿三天且彈出未滿三次時，記錄日期與次數並回傳 true
    private boolean shouldShowPopup() {
        // The date has no time part, so parsing the last date gives midnight of that day while the
        // current date includes the time of day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date currentDate = new Date();
        String currentDateString = dateFormat.format(currentDate);

        String lastPopupDate = localDataManger.getLastDefaultShareForNewArticleSharePop();
        int shareCount = localDataManger.getDefaultShareForNewArticleShareCount();

        // If there's no last popup date, show popup
        if (lastPopupDate.equals("")) {
            // The first popup ever records today and raises the count by one.
            localDataManger.putLastDefaultShareForNewArticleSharePop(currentDateString);
            localDataManger.putDefaultShareForNewArticleShareCount(shareCount + 1);
            return true;
        }

        // Get the last popup date
        Date lastDate = null;
        try {
            lastDate = dateFormat.parse(lastPopupDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calculate the difference in days
        long diffDays = 0;
        if (lastDate != null) {
            // Whole days between the two dates: 3 days 5 hours is 277 200 000 ms / 86 400 000 = 3.
            // An unparsable stored date leaves 0, which never passes the check.
            diffDays = (currentDate.getTime() - lastDate.getTime()) / (24 * 60 * 60 * 1000);
        }

        // A popup already shown today blocks another one regardless of the count.
        if (currentDateString.equals(lastPopupDate)) {
            return false;

        } else {
            // The popup returns at most three times in all, with at least three days between
            // showings; a count of 3 always returns false.
            if (diffDays >= 3 && shareCount < 3) {
                localDataManger.putLastDefaultShareForNewArticleSharePop(currentDateString);
                localDataManger.putDefaultShareForNewArticleShareCount(shareCount + 1);
                return true;
            } else {
                return false;
            }
        }
    }


    @Override
    protected boolean isNeedCloseWhenExit() {
        // Tells the audio base not to close audio when this screen exits.
        return false;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The toolbar menu is managed directly through the binding, so returning true here leaves
        // the options menu empty.
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * FragmentStatePagerAdapter saves and destroys off-screen fragments. mFragments tracks only
     * live fragments by position, and mCurrentFragment follows setPrimaryItem.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The same list object the activity holds, so edits to entries show on both sides.
         */
        private ArrayList articles;
        private final SparseArray<Fragment> mFragments = new SparseArray<>();
        private Fragment mCurrentFragment;

        public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList articles) {
            super(fm);
            this.articles = articles;
        }


        @Override
        public Fragment getItem(int position) {
            layout_type = "";
            // Creating a page overwrites the activity's article and layout_type fields, so once
            // neighbors are built those fields may describe a page other than the selected one.
            article = (Article) articles.get(position);
            layout_type = article.getType();

            // Only the first page ever created copies its title into current_article_title.
            if (send_article_count == 0) {
                current_article_title = article.getTitle();
                send_article_count++;
            }
            // Deep-link launches report deeplink as the source for every page created.
            if (isDeepLink == true)
                article_source = "deeplink";
            Timber.d("layout_type: %s", layout_type);
            // Types 3 and 7 both build ArticleFragment. Unknown types build an article page too,
            // but they pass the article id where type 1 passes current_article_title.
            switch (layout_type) {
                case "1":
                    return ArticleContentFragment.newInstance(article, from, article_source, current_article_title, magazineFrom, isFromTtsNotificationClick, article_push_type, event_label, deeplink_free,sourceChannelName ,deeplink_campaign);
                case "2":
                    return TopicsIntroduceFragment.newInstance(article);
                case "3":
                    return ArticleFragment.newInstance(article);
                case "4":
                    return MagazineIntroduceFragment.newInstance(article, magazineFrom);
                case "5":
                    return VideoFragment.newInstance(article,article_source);
                case "7":
                    return ArticleFragment.newInstance(article);
                default:
                    return ArticleContentFragment.newInstance(article, from, article_source, article.getId(), magazineFrom, isFromTtsNotificationClick, article_push_type, event_label, deeplink_free, sourceChannelName, deeplink_campaign);
            }
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        /**
         * Create the page for the given position and remember it by position.
         *
         * @param container The containing View in which the page will be shown.
         * @param position  The page position to be instantiated.
         * @return Returns the fragment representing the new page.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Pages are remembered by position so getFragment can return the live fragment.
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Removing destroyed positions makes getFragment return null for pages that are no
            // longer alive.
            mFragments.remove(position);
        }

        public Fragment getFragment(int position) {
            return mFragments.get(position);
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The field changes only when the pager's primary item changes; getCurrentFragment
            // returns null until the first call.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }
    }
}

package commonwealth.cw.com.tw.cwapp.Article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.xujiaji.happybubble.BubbleDialog;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.Responses.ArticleContentResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.ArticleContentItemData;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteInfoData;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.Video.VideoFragment;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityArticleContentBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomerDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.tts.TtsAudioService;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel;
import commonwealth.cw.com.tw.cwapp.widget.ScrollPaywallBarController;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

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
    subscribeSourceTag = value;
  }

  /**
   * 設定付費牆是否已顯示。
   * 用於：
   * - hasMenu 判斷解鎖閱讀 dialog 是否顯示
   * */
  public void setPaywallShowed(boolean show) {
    Timber.d(TAG + ", setPaywallShowed=" + show);
    // Showing the paywall clears the free-count notice, the mini paywall, the media control and
    // the small progress bar before the flag changes.
    if (show){
      hideFreeCount();
      hideSubscribeMiniPaywall();
      toCloseMediaControl();
      binding.smallProgress.setVisibility(View.GONE);
    }

    isPaywallShowed = show;

    //【解鎖訂閱閱讀】彈窗
    final boolean hasMenu = binding.articleContentActivityToolbar.getMenu().size() > 0;
    final boolean hasSub = (!localDataManger.getCanReadW().equals("N") && !localDataManger.getCanReadW().equals(""))
        || (!localDataManger.getCanReadE().equals("N") && !localDataManger.getCanReadE().equals(""));
    // The condition reduces to: paywall not shown, toolbar menu present, a W or E read right that
    // is neither "N" nor empty, and the unlock guide still pending.
    if ((!show || !hasMenu) && hasMenu && hasSub && localDataManger.getIsNeedShowGuideUnlock()) {
      showArticleUnlockDialog();
    }

    // The article guide is marked as seen only when the paywall is hidden and the source is
    // "focus".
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
    if (!mLrGuidePlaying && binding != null) {
      if (articles != null) {
        // A negative drag pulls toward the next page, so the last article has nothing to reveal
        // and gets no guide.
        if (mPosition >= articles.size() - 1) {
          return false;
        }
        ViewPager pager = binding.articleContentPager;
        if (pager.isFakeDragging()) {
          return false;
        }
        boolean dragStarted;
        try {
          dragStarted = pager.beginFakeDrag();
        } catch (Exception e) {
          return false;
        }
        if (!dragStarted) {
          return false;
        }
        mLrGuidePlaying = true;
        mLrDragged = 0f;
        mLrSwallowGesture = false;
        final float amplitude = guideDp(72f);
        mLrGuideAnim = ValueAnimator.ofFloat(0f, 3f);
        mLrGuideAnim.setDuration(2700L);
        mLrGuideAnim.setInterpolator(new LinearInterpolator());
        mLrGuideAnim.addUpdateListener(anim -> {
          // value runs from 0 to 3 over 2700 ms, one 900 ms swing per unit. At value 1.5 the phase
          // is 0.5 and sin gives 1, so the pager is pulled by -amplitude (216 px for 72 dp at
          // density 3). At whole values and at the end the offset is back at 0.
          float value = (Float) anim.getAnimatedValue();
          // 三次來回擺動，每次為半個正弦波
          float phase = value >= 3f ? 0f : value - (float) Math.floor(value);
          applyLeftRightDrag(-amplitude * (float) Math.sin(phase * Math.PI));
        });
        mLrGuideAnim.addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            finishLeftRightGuide();
          }
        });
        mLrGuideAnim.start();
        // The runnable is kept so finishLeftRightGuide can remove it if the guide ends within the
        // 300 ms delay.
        mLrToastRunnable = this::showLeftRightToast;
        binding.getRoot().postDelayed(mLrToastRunnable, 300L);
        return true;
      }
    }
    return false;
  }

  /**
   * This can be called when no guide is playing; finishLeftRightGuide then returns at its guard.
   */
  public void cancelLeftRightGuide() {
    if (mLrGuideAnim != null && (mLrGuideAnim.isRunning() || mLrGuideAnim.isPaused())) {
      // 結束時由 onAnimationEnd 收尾
      mLrGuideAnim.cancel();
      return;
    }
    finishLeftRightGuide();
  }

  private void applyLeftRightDrag(float dragged) {
    if (binding != null) {
      ViewPager pager = binding.articleContentPager;
      if (pager.isFakeDragging()) {
        // fakeDragBy takes increments, so the absolute offset is tracked in mLrDragged and only
        // the difference is sent.
        float delta = dragged - mLrDragged;
        if (delta != 0f) {
          try {
            pager.fakeDragBy(delta);
          } catch (Exception ignored) {
          }
        }
        mLrDragged = dragged;
      }
    }
  }

  private void finishLeftRightGuide() {
    if (!mLrGuidePlaying) {
      return;
    }
    // The flag is cleared first so that a second call, such as onAnimationEnd after a cancel,
    // returns at the guard. Cleanup runs at most once per guide.
    mLrGuidePlaying = false;
    if (binding != null) {
      if (mLrToastRunnable != null) {
        binding.getRoot().removeCallbacks(mLrToastRunnable);
      }
      ViewPager pager = binding.articleContentPager;
      try {
        if (pager.isFakeDragging()) {
          // The offset goes back to 0 first so that endFakeDrag settles on the current page rather
          // than on the page being peeked at.
          applyLeftRightDrag(0f);
          pager.endFakeDrag();
        }
      } catch (Exception ignored) {
      }
    }
    mLrToastRunnable = null;
    mLrGuideAnim = null;
    hideLeftRightToast();
  }

  private void showLeftRightToast() {
    // The delayed call may arrive after the guide has ended or while the activity is finishing.
    // Without a window token, showAtLocation would fail, so nothing is shown.
    if (mLrGuidePlaying && !isFinishing()) {
      if (binding != null && binding.getRoot().getWindowToken() != null) {
        boolean isNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
        TextView view = new TextView(this);
        view.setText("\u2190 \u5de6\u53f3\u6ed1\u52d5\u770b\u66f4\u591a \u2192");
        // Night mode inverts the bubble: white background with black text at night, dark
        // background with white text otherwise.
        view.setTextColor(isNightMode ? Color.BLACK : Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        view.setGravity(Gravity.CENTER);
        int padding = guideDp(16f);
        view.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(!isNightMode ? Color.parseColor("#1C1C1E") : Color.WHITE);
        background.setCornerRadius(guideDp(10f));
        view.setBackground(background);
        PopupWindow window = new PopupWindow(view, guideDp(279f), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The popup is neither touchable nor focusable, so touches fall through to the pager and
        // to the guide handling in dispatchTouchEvent.
        window.setTouchable(false);
        window.setFocusable(false);
        window.setBackgroundDrawable(null);
        try {
          window.showAtLocation(binding.getRoot(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, guideDp(260f));
        } catch (Exception e) {
          return;
        }
        // The window is stored only once shown, so hideLeftRightToast never dismisses a window
        // that failed to appear.
        mLrGuideToast = window;
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(250L).start();
      }
    }
  }

  private void hideLeftRightToast() {
    if (mLrGuideToast == null) {
      return;
    }
    try {
      if (mLrGuideToast.isShowing()) {
        mLrGuideToast.dismiss();
      }
    } catch (Exception ignored) {
    }
    mLrGuideToast = null;
  }

  private int guideDp(float value) {
    // The result is truncated to whole pixels, e.g. 72 dp at density 2.75 gives 198.
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int actionMasked = event.getActionMasked();
    // This is checked before mLrGuidePlaying so that a gesture taken over during the guide stays
    // swallowed through its UP or CANCEL, even if the guide ends meanwhile.
    if (mLrSwallowGesture) {
      if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
        mLrSwallowGesture = false;
      }
      return true;
    }
    if (mLrGuidePlaying) {
      if (actionMasked == MotionEvent.ACTION_DOWN) {
        mLrTouchDownX = event.getX();
        mLrTouchDownY = event.getY();
      } else if (actionMasked == MotionEvent.ACTION_UP) {
        mLrTouchDownY = -1f;
        mLrTouchDownX = -1f;
      } else if (actionMasked == MotionEvent.ACTION_MOVE) {
        // A value of -1 marks that no DOWN was recorded for this gesture, so moves without a
        // starting point are ignored.
        if (!(mLrTouchDownX < 0f)) {
          float dx = Math.abs(event.getX() - mLrTouchDownX);
          float dy = Math.abs(event.getY() - mLrTouchDownY);
          float touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
          // Past the touch slop, a mostly vertical move stops the guide and passes on as normal
          // scrolling. A mostly horizontal one is taken over instead.
          if (dy > touchSlop && dy > dx) {
            // 直向捲動：停止引導
            cancelLeftRightGuide();
          } else if (dx > touchSlop) {
            // 橫向拖曳：取消子 View 的手勢並吞掉本次手勢
            mLrSwallowGesture = true;
            // Children already received the DOWN. A synthetic CANCEL makes them drop that gesture
            // before the remaining events are swallowed. The guide itself keeps running.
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

  public void setTtsArticleTextView(TextView ttsArticleTextView) {
    this.ttsArticleTextView = ttsArticleTextView;
  }

  private ArticleContentViewModel viewModel;
  private ActivityArticleContentBinding binding;
  private static final String PLAY = "PLAY";
  private final String TAG = "ArticleContentActivity";

  private String from = "";
  private boolean isCollection = false;
  private ArrayList articles;
  private ScreenSlidePagerAdapter mPagerAdapter;
  private int mPosition;
  private Article article;
  private LocalDataManger localDataManger;

  // 左右滑動引導動畫狀態
  private boolean mLrGuidePlaying = false;
  private ValueAnimator mLrGuideAnim;
  private float mLrDragged = 0f;
  private Runnable mLrToastRunnable;
  private PopupWindow mLrGuideToast;

  // 引導動畫期間攔截手勢
  private float mLrTouchDownX = -1f;
  private float mLrTouchDownY = -1f;
  private boolean mLrSwallowGesture = false;

  private Dialog mDialog;

  private FavoriteInfoData data;
  private boolean isPlay;
  private boolean isPlaying;
  private BroadcastReceiver localReceiver;
  private AnimationDrawable animationDrawable;


  private String article_source = "";
  private String event_label = "";
  public static final String SUB_FLOW = "subFlow";

  private FirebaseManager firebaseManager;
  private String current_article_title = "";

  private String aid;

  private boolean isDeepLink;
  private boolean isFromTtsNotificationClick;
  private boolean isOnboardingV2;
  private String layout_type;


  static ArticleContentActivity instance;
  private Fragment fragment0;

  private TtsAudioService ttsAudioService;
  private CustomerDialog dialog;

  private boolean isCollectionBtnEnable = false; // 是否可以收藏
  private boolean isFromFragment = false;

  // Share
  private String share_url = "";
  private String share_type = "";
  private String title = "";
  private String preface = "";
  private String imageurl = "";
  private String id_2 = "";
  private String type = "";

  private final ArrayList<String> favoriteArticleIds = new ArrayList<>();

  private Button sub_only_skip;

  private MaterialDialog materialDialog;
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
  private Long ttsDuration = 0L;
  private Button sub_only_to_sub;
  private String article_push_type = "";
  private String deeplink_free;
  private String subPopShow = "0";
  private boolean ttsAnimIsShow = false;
  private boolean isPaywallShowed = false;

  private String favoriteId = "";
  private String favoriteTitle = "";
  private String favoriteChannel = "";
  private String cancelFavoriteId = "";
  private String subscribeSourceTag = "article_free";

  private ObjectAnimator animator;

  private PopupDialog popupDialog;
  private BubbleDialog bubDialog;
  private String kArticle = "article";
  private String kDigital = "digital";
  private String kVideo = "video";
  private String deeplink_campaign = "";
  private String sourceChannelName = "";
  private String magazineFrom = "";


  private ScrollPaywallBarController scrollPaywallController;


  private int send_article_count;

  @Override
  protected void onGetDuration() {
    updateProgress();
  }

  /**
   * 取得目前顯示中的文章資料 Bundle
   */
  private Bundle currentArticleExtras() {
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

  private List<TtsData> ttsData = new ArrayList<>();

}

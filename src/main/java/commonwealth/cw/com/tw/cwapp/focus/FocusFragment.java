/*
 * Runs the home "today" page and, when another channel is picked in the hosting IndexActivity, a
 * paged article list for that channel in the same layout. The current channel id decides which
 * sections are shown. Volley requests fetch highlight blocks, top articles, channel pages, TTS
 * play lists and favorite states, and their callbacks fill the adapters. Scroll, hide, pause and
 * load events feed analytics: block impressions, subscribe-entry impressions, a debounced
 * most-visible-article view, and a bounce signal kept by three flags. As a GuideHost it counts
 * page entries, throttled by a static timestamp, and a guide scheduler may then ask it to show a
 * push sheet or a TTS spotlight.
 */
package commonwealth.cw.com.tw.cwapp.focus;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentSingleActivity;
import commonwealth.cw.com.tw.cwapp.Channel.List.ChannelListAdapter;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.MyApplication;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.ApiHelper;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse;
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponse;
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItem;
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObject;
import commonwealth.cw.com.tw.cwapp.Responses.HighLightResponseItemObjectListItem;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponsesItem;
import commonwealth.cw.com.tw.cwapp.Responses.SpecialChannelListResponses;
import commonwealth.cw.com.tw.cwapp.Responses.TopArticlesNewestItem;
import commonwealth.cw.com.tw.cwapp.Responses.TopArticlesResponse;
import commonwealth.cw.com.tw.cwapp.Responses.TtsListResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsItemData;
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.common.ArticleIntentPayload;
import commonwealth.cw.com.tw.cwapp.common.GsonRequest;
import commonwealth.cw.com.tw.cwapp.common.Utils;
import commonwealth.cw.com.tw.cwapp.databinding.FragmentFocusBinding;
import commonwealth.cw.com.tw.cwapp.focus.digest.DigestSummary;
import commonwealth.cw.com.tw.cwapp.guide.GuideHost;
import commonwealth.cw.com.tw.cwapp.guide.GuidePage;
import commonwealth.cw.com.tw.cwapp.guide.GuidePushSheetFragment;
import commonwealth.cw.com.tw.cwapp.guide.GuideScheduler;
import commonwealth.cw.com.tw.cwapp.guide.GuideSpotlightView;
import commonwealth.cw.com.tw.cwapp.guide.GuideType;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomerDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;
import commonwealth.cw.com.tw.cwapp.ui.ImageViewer;
import commonwealth.cw.com.tw.cwapp.ui.SpacesItemDecoration;
import commonwealth.cw.com.tw.cwapp.welcome.OnboardingFlowExperiment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Most paths read the current channel through getCurrentChannelsItem() on the host IndexActivity,
 * so that channel id decides what is loaded and shown. The home page id is "-1". The special list
 * id is "-2". Any other id is an ordinary channel. As a GuideHost it reports GuidePage.FOCUS and
 * handles two guide types in showGuide; every other type returns false.
 */
public class FocusFragment extends BaseFragment implements GuideHost {

    static final public String TAG = "FocusFragment";

    // 短時間內重複進入首頁時只累加一次 focusEnterCount。
    private static final long MIN_MS_BETWEEN_FOCUS_ENTER = 1000L;
    /**
     * Static, so it is shared by every instance of this fragment and survives recreation.
     * onEnterFocusPage counts an entry only when more than MIN_MS_BETWEEN_FOCUS_ENTER has passed
     * since the last counted one. Example: entries at uptime 5000, 5600 and 6100 ms count at 5000
     * and at 6100, because 5600 - 5000 = 600 and 6100 - 5000 = 1100. The stamp moves only when an
     * entry is counted.
     */
    private static long sLastFocusEnterUptime = 0L;
    /**
     * Set from the first highlight item on each successful highlight load and empty before that.
     * It is checked for non-empty before sendFocusView is called. It goes into every focus click
     * and view event, into the TTS list intents, and into the getTtsList URL.
     */
    private String focusId = "";
    /**
     * Assigned in onViewCreated. onEnterFocusPage, onPause and maybeTriggerChannelGuide null-check
     * it because they can run before the view is set up.
     */
    private LocalDataManger localDataManger;
    /**
     * 從保存狀態重建時為 true，跳過下一次 onResume 的 onEnterFocusPage() 呼叫。
     */
    private boolean mSkipNextResumeCount = false;
    /**
     * Shows the highlight blocks on the home page. It is the source for detectFocusArticleView,
     * the top subscribe-entry check and the favorite marking in loadIsFavorite.
     */
    private HighLightAdapter highLightAdapter;
    /**
     * Shows channel article pages. successResponse feeds it the accumulated articles list, and the
     * favorite calls change the isFavorite flags of its items.
     */
    private ChannelListAdapter channelListAdapter;
    private FirebaseManager firebaseManager;
    private FocusRecommendHotAdapter focusRecommendHotAdapter;
    private FocusRecommendNewsAdapter focusRecommendNewsAdapter;
    /**
     * Kept as a field so detectFocusArticleView can walk the laid-out block views and
     * isSubscribeTopEntryVisible can look up a position's view.
     */
    private LinearLayoutManager focusLayoutManager;
    private TextView tvBackFocus;
    /**
     * Id of the large item whose playback waits for a login. It is persisted together with
     * largeAutoOpen so onResume can open the episode list once the user comes back logged in.
     */
    private String largeAutoOpenId = "";
    private BubbleDialog dialog;
    /**
     * Mirrors the last onHiddenChanged value. isCurrentFocusHomeVisible reads it, and a highlight
     * response reads it before showBottomViewIfNeed. onResume and evaluateFocusGuides call
     * Fragment.isHidden() instead.
     */
    private boolean isHidden;
    /**
     * True only between sending a logged-out user to login from a large item and the onResume that
     * opens its episode list. Each change is written to LocalDataManger, because onResume reads
     * the stored value.
     */
    private boolean largeAutoOpen;
    /**
     * Direction of the last scroll change that moved vertically: true when scrollY fell. A change
     * with no vertical move keeps the old value. SendFocusScrollEvent reads it to pick between its
     * re-send branch and its first-impression branch.
     */
    private boolean isScrollUp = false;
    /**
     * Raw list of Article for the channel page. It is created empty in onViewCreated and grows by
     * one page per response. successResponse clears it on page 1. Click handlers cast its elements
     * to Article by position.
     */
    private ArrayList articles;
    private CustomerDialog customDialog;
    /**
     * Every list item of every highlight block converted with toArticle(), including type "6"
     * items. It is rebuilt on each successful highlight load and null before the first one. Item
     * clicks filter it before opening the reader.
     */
    private ArrayList<Article> articleList;
    private IndexActivity indexActivity;
    /**
     * Built by getTtsList from the play list response and handed to MusicData as the episode
     * queue.
     */
    private List<EpisodeData> episodeList;
    // 同一頁面停留中已送出的 view index，避免重複送 event。
    private List<Float> alreadySendEventViewIndexList = new ArrayList<>();
    // Onboarding V2 實驗旗標。
    private boolean isOnboardingV2 = false;
    // 訂閱入口曝光狀態：true=可見。
    private boolean subscribeEntryTopVisible = false;
    private boolean subscribeEntryBottomVisible = false;
    // 最後一次送出（或記錄）的 focus_article_view key，避免重複送出。
    private String lastSentArticleViewKey = null;
    /**
     * Quiet time after the last scroll change before the article view is detected. Each new change
     * restarts the wait.
     */
    private static final long ARTICLE_VIEW_SCROLL_IDLE_MS = 300L;
    /**
     * Main-looper handler that runs the posted detection. onDestroyView and
     * sendFocusArticleViewOnLeave remove the pending runnable from it.
     */
    private final Handler articleViewHandler = new Handler(Looper.getMainLooper());
    private Runnable articleViewRunnable;
    /**
     * 1-based page of the current channel list. loadData() and pull-to-refresh set it back to 1.
     * The scroll listener adds one each time the bottom is reached, and successResponse clears old
     * rows only on page 1.
     */
    private int page = 1;

    // Reading Bounce Inactive：首頁閱讀狀態若從頭到尾沒有互動才算無互動跳出。
    private boolean isFocusBounceInactiveCandidate = false;
    /**
     * A bounce is sent only when the candidate flag is true, no interaction has been marked and
     * nothing was sent yet. Once sent, further interaction marks are ignored until
     * resetFocusBounceInactiveState runs again.
     */
    private boolean hasFocusBounceInactiveInteraction = false;
    private boolean isFocusBounceInactiveSent = false;
    /**
     * Shared success callback for the channel-list requests made by loadData(channelId, page). It
     * stops the progress and refresh indicators, parses the response, appends one page to
     * articles, gives the list to the adapter, returns to the top on page 1 and, for a logged-in
     * user, asks for favorite states.
     */
    private Response.Listener successResponse = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            hideProgressDialog();
            if (binding.swipeRefreshLayout.isRefreshing()) {
                binding.swipeRefreshLayout.setRefreshing(false);
            }
            // On a response that ApiHelper does not count as a success, only the indicators are
            // stopped. The list is left as it was.
            if (ApiHelper.isSuccess(response)) {
                JSONArray jsonArray = ApiHelper.getObjects(ApiHelper.getItems(response));

                // jsonArray is used only for this null check and the log. The rows are read from
                // the full response parsed into SpecialChannelListResponses.
                if (jsonArray != null) {
                    Timber.d("channellist response: " + jsonArray.toString());
                    Gson gson = new Gson();
                    SpecialChannelListResponses specialChannelListResponses = gson.fromJson(response.toString(), SpecialChannelListResponses.class);

                    // On page 1, both the fragment list and the adapter's list are emptied before
                    // appending, so a refresh replaces rows instead of adding to them. Example:
                    // after three pages of 10 rows, a refresh leaves 10 rows, not 40.
                    if (page == 1 && articles != null && articles.size() > 0) {
                        articles.clear();
                        channelListAdapter.getArticles().clear();
                        channelListAdapter.notifyDataSetChanged();
                    }

                    // Only objectData of the first item is read. Each element becomes one Article,
                    // appended in response order.
                    for (int i = 0; i < specialChannelListResponses.getItems().get(0).getObjectData().size(); i++) {
                        Article article = new Article();
                        article.setId(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getId());
                        article.setTitle(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getTitle());
                        article.setImageUrl(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getImage_url());
                        article.setPreface(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getPreface());
                        article.setChannel(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getChannel());
                        article.setIsAttribute(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getIsAttribute());
                        article.setAudio_url(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getAudioUrl());
                        article.setDuration(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getDuration());
                        article.setPublishTime(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getPublish_time());
                        article.setShareUrl(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getShare_url());
                        // isPlay starts empty. Type "1" is only a default here, because the branch
                        // below sets the final type.
                        article.setIsPlay("");
                        article.setType("1");
                        if (specialChannelListResponses.getItems().get(0).getObjectData().get(i).getPublish_time() == null) {
                            article.setPublishTime("");
                        } else
                            article.setPublishTime(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getPublish_time());

                        // type 為空時，特別頻道的 type 設為 3
                        if (specialChannelListResponses.getItems().get(0).getObjectData().get(i).getType() == null) {
                            // A null type becomes "3" with a url only on the special list "-2".
                            // These rows are left out of the favorite lookup below, because that
                            // lookup takes type "1" only.
                            if (((IndexActivity) getActivity()).getCurrentChannelsItem().getId().equals("-2")) {
                                article.setType("3");
                                article.setUrl(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getUrl());
                            } else {
                                article.setType("1");
                            }
                        } else {
                            article.setType(specialChannelListResponses.getItems().get(0).getObjectData().get(i).getType());
                        }


                        FocusFragment.this.articles.add(article);
                    }

                    // The adapter gets the whole list every page, not just the new rows.
                    FocusFragment.this.channelListAdapter.setArticles(FocusFragment.this.articles);

                    for (Object s : channelListAdapter.getArticles()) {
                        Timber.d("article: " + s.toString());
                    }

                    //第一頁滾動至最上方
                    if (page == 1) {
                        binding.nestedScrollView.scrollTo(0, 0);
                    }

                    //已登入時查詢收藏狀態
                    if (!localDataManger.getCwId().equals("")) {
                        // Only type "1" ids are sent, and with isChannel=true. In that mode every
                        // row is first set to not-favorite ("2") and then matching rows to "1".
                        ArrayList<String> articleIds = new ArrayList<>();
                        for (Article a : (ArrayList<Article>)FocusFragment.this.articles) {
                            if (a.getType().equals("1")) {
                                articleIds.add(a.getId());
                            }
                        }
                        loadIsFavorite(articleIds, true);
                    }
                }
            }
        }
    };


    /**
     * Shared error callback for the channel-list requests. It stops both indicators and shows the
     * Volley error text as a toast.
     */
    private Response.ErrorListener errorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            if (binding.swipeRefreshLayout.isRefreshing()) {
                binding.swipeRefreshLayout.setRefreshing(false);
            }
            setToast(VolleyErrorHelper.getMessage(error, activity));
        }
    };

    /**
     * Assigned in onCreateView. detectFocusArticleView and showFocusTtsGuideV2 check it for null
     * before use.
     */
    private FragmentFocusBinding binding;
    /**
     * Null until the first loadData(), so the first arrival on the home page is not taken as a
     * return from another channel.
     */
    private String mLastChannelId; // 用來判斷是否從其他頻道切回首頁

    // ── Digest Bar ──
    private CardView digestEntryView;
    /**
     * The colored bar, title and introduction views found inside digestEntryView.
     * applyDigestEntryThemeColors sets their colors; applyDigestEntry fills only the introduction.
     */
    private View digestEntryBar;
    private TextView digestEntryTitle;
    private TextView digestEntryIntroduction;
    // 由 highlight 回應中解析的 Digest 摘要資料。
    private DigestSummary digestSummary;
    // TTS guide 的 spotlight overlay，顯示中時不為 null。
    private GuideSpotlightView mTtsOverlay;
    /**
     * A single runnable instance, so onEnterFocusPage can remove a pending evaluation before
     * posting a new one. Several entries within 400 ms lead to one evaluation.
     */
    private final Runnable mGuideEvalRunnable = this::evaluateFocusGuides;

    /**
     * Showing the page refreshes the bottom card, counts an entry and, once focusId is known,
     * sends a focus view. Hiding it flushes the article view and dismisses the TTS overlay. Unlike
     * onPause, hiding does not reset the TTS guide shown flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        Timber.tag(TAG).d("-----> onHiddenChanged = %s", hidden);

        if (!hidden) {
            showBottomViewIfNeed();
            onEnterFocusPage();
            if (this.focusId != null && !this.focusId.equals("") ) {
                firebaseManager.sendFocusView(this.focusId);
            }
        } else {
            // 切走時若頁面沒有捲動，不會觸發 onScrollChange，view 事件會漏送；
            // 在 hide 時主動觸發一次偵測，確保仍可送出當前可見的文章 view
            sendFocusArticleViewOnLeave();
            if (mTtsOverlay != null) {
                mTtsOverlay.dismiss();
            }
        }
    }

    /**
     * The flag is reset only while the overlay is still up and not already dismissing. A guide
     * that the user closed stays marked as shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 離開頁面時主動觸發一次文章 view 偵測。
        sendFocusArticleViewOnLeave();
        // 尚未關閉的 TTS guide：重置已顯示旗標並關閉，讓之後可以再顯示。
        if (mTtsOverlay != null
                && !mTtsOverlay.isDismissing()
                && localDataManger != null) {
            localDataManger.setGuideV2ShownFocusTts(false);
            mTtsOverlay.dismiss();
        }
    }

    /**
     * Cancels the debounced detection and runs it now, because the page may be gone by the time
     * the 300 ms delay ends. Dedupe still holds: if the most visible article is the one last sent,
     * nothing is sent.
     */
    private void sendFocusArticleViewOnLeave() {
        if (articleViewRunnable != null) {
            articleViewHandler.removeCallbacks(articleViewRunnable);
        }
        detectFocusArticleView();
    }

    /**
     * Only logs. The scroll paywall call reads getUserVisibleHint() to decide whether to forward
     * scrolls.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Timber.tag(TAG).d("setUserVisibleHint = %s", isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentFocusBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Wires every listener and adapter once per view. Data comes later, from loadData() and
     * onResume.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 從保存狀態重建時，跳過下一次 onResume 的進入計數。
        if (savedInstanceState != null) {
            mSkipNextResumeCount = true;
        }
        super.onViewCreated(view, savedInstanceState);
        firebaseManager = FirebaseManager.getInstance(activity);
        localDataManger = LocalDataManger.getInstance(getContext());
        // Read once per view creation. When true, the read-more bottom card stays hidden and no
        // "-1" block is inserted into the highlight list.
        isOnboardingV2 = OnboardingFlowExperiment.isV2(
                localDataManger.getOnboardingFlowExperiment()
        );
        articles = new ArrayList<>();
        // Runs here before the host has necessarily selected the home channel. If it has not, the
        // page does not become a bounce candidate until the next reset.
        resetFocusBounceInactiveState();

        // ── Digest Bar ──
        digestEntryView = binding.layoutDigestEntry;
        digestEntryTitle = digestEntryView.findViewById(R.id.tv_digest_entry_title);
        digestEntryIntroduction = digestEntryView.findViewById(R.id.tv_digest_entry_introduction);
        digestEntryBar = digestEntryView.findViewById(R.id.view_digest_entry_bar);
        // A tap does nothing until a highlight response has produced a digest summary and the host
        // is IndexActivity.
        digestEntryView.setOnClickListener(v -> {
            if (digestSummary != null && getActivity() instanceof IndexActivity) {
                // 首頁 Digest Bar 點擊追蹤。
                firebaseManager.sendDigestClick();
                ((IndexActivity) getActivity()).showDigestSheet(digestSummary);
            }
        });

        // 按下或移動即視為 Reading Bounce 的互動；不消耗觸控事件。
        binding.nestedScrollView.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                markFocusBounceInactiveInteraction();
            }
            return false;
        });

        // Each change is handled in this order: interaction mark, media control by direction,
        // channel guide, block impressions, scroll paywall, debounced article view, and next-page
        // loading.
        binding.nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY != oldScrollY || scrollX != oldScrollX) {
                    markFocusBounceInactiveInteraction();
                }

                // At the very top the media control is shown whatever the direction.
                if (scrollY == 0) indexActivity.toShowMediaControl();

                if (scrollY > oldScrollY) {
                    //                    scroll down
                    if (indexActivity != null) indexActivity.toCloseMediaControl();
                    isScrollUp = false;
                } else if (scrollY < oldScrollY) {
                    //                    scroll up
                    if (indexActivity != null) indexActivity.toShowMediaControl();
                    isScrollUp = true;
                    // The channel guide is checked only on upward scrolls.
                    maybeTriggerChannelGuide(v, scrollY);
                }

                if (v != null) {
                    int scrollViewMeasuredHeight = v.getHeight();
                    // Uses the viewport height and the current scroll offset, both in
                    // scroll-content coordinates.
                    SendFocusScrollEvent(scrollViewMeasuredHeight, scrollY);
                }

                // ── Scroll Paywall ──
                if (getUserVisibleHint() && getActivity() instanceof IndexActivity && v != null && v.getChildAt(0) != null) {
                    ((IndexActivity) getActivity()).onScrollPaywallScrolled(
                            scrollY, v.getChildAt(0).getMeasuredHeight(),
                            v.getMeasuredHeight(), scrollY - oldScrollY, v);
                }

                // Every change restarts the 300 ms wait, so a fling produces one detection after
                // it stops.
                scheduleFocusArticleView();

                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. Example: content 3000 and viewport 1800 load the next page at scrollY
                // 1200. The home page "-1" never pages. The appended rows make the content taller,
                // so reaching the new bottom loads the following page.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && !((IndexActivity) (getActivity())).getCurrentChannelsItem().getId().equals("-1")) {
                    page = page + 1;
                    loadData(((IndexActivity) (getActivity())).getCurrentChannelsItem().getId(), page);
                }
            }
        });

        // On the home page, both home requests are repeated. On a channel, the page goes back to 1
        // so successResponse replaces the rows.
        binding.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉重載視為互動。
                markFocusBounceInactiveInteraction();
                // 下拉重載時，清空已送出的 view index，讓同一頁也可以再曝光一次
                alreadySendEventViewIndexList.clear();
                lastSentArticleViewKey = null;
                if (getActivity() != null && getActivity() instanceof IndexActivity) {
                    if (((IndexActivity) (getActivity())).getCurrentChannelsItem().getId().equals("-1")) {
                        getHighLightData();
                        getTopArticles();
                    } else {
                        page = 1;
                        loadData(((IndexActivity) (getActivity())).getCurrentChannelsItem().getId(), page);
                    }
                }
            }
        });

        // Opens the TTS list for today's focus id. It passes the full highlight article list and
        // start position "0", and turns off continuous play first.
        binding.ivTts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markFocusBounceInactiveInteraction();
                MusicData.Companion.setContinuous(false);
                Intent intent = new Intent(context, TtsListActivity.class);
                intent.putExtra("focus_id", focusId);
                intent.putExtra("ttsPlaySource", "focus_navbar");
                intent.putExtra("focusTtsClickPos", "0");
                intent.putExtra("article_list", articleList);
                context.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_open_bottom_to_top, R.anim.fake_anim);
            }
        });

        focusLayoutManager = new LinearLayoutManager(requireContext());
        binding.rvFocus.setLayoutManager(focusLayoutManager);
        highLightAdapter = new HighLightAdapter();
        binding.rvFocus.setAdapter(highLightAdapter);

        // One decoration instance, built from dp values, is added to both the highlight list and
        // the channel list.
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(
                Utils.dpToPx(requireContext(), 16),
                Utils.dpToPx(requireContext(), 16),
                0,
                0,
                Utils.dpToPx(requireContext(), 8)
        );
        binding.rvFocus.addItemDecoration(spacesItemDecoration);

        channelListAdapter = new ChannelListAdapter(requireContext(), true);
        binding.rvChannelList.setAdapter(channelListAdapter);
        binding.rvChannelList.addItemDecoration(spacesItemDecoration);

        // Opens the reader on the slimmed channel list at the tapped position, only when
        // Utility.canPressed() allows it. The extra key "postition" is spelled the same in every
        // ArticleContentActivity launch in this class, so keep the spellings identical.
        channelListAdapter.setOnItemClickListener(new ChannelListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                markFocusBounceInactiveInteraction();
                if (Utility.canPressed()) {
                    Intent intent = new Intent(activity, ArticleContentActivity.class);
                    intent.putExtra("articles", ArticleIntentPayload.slim(articles));
                    intent.putExtra("postition", position);
                    intent.putExtra("magazineFrom", "");
                    intent.putExtra("article_source", "channel");
                    intent.putExtra("from", "channel");
                    activity.startActivity(intent);
                }
            }
        });
        channelListAdapter.setTtsOnItemClickListener(new ChannelListAdapter.TTsOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                markFocusBounceInactiveInteraction();
                // A user whose W read flag is not "Y" gets a listening quota. getTtsListRead() is
                // a comma list of played ids, and more than three entries blocks playback.
                // Example: "a,b,c" has 3 entries, so the tap plays and the id is appended;
                // "a,b,c,d" has 4, so the subscription dialog is shown.
                if (!localDataManger.getCanReadW().equals("Y")) {
                    if (localDataManger.getTtsListRead().split(",").length > 3) {
                        ((IndexActivity) getActivity()).stopMusic();
                        ((IndexActivity) getActivity()).toCloseMediaControl();

                        // 取出文章 ID、標題與頻道
                        String subArticleId = ((Article) articles.get(position)).getId();
                        String subArticleTitle = ((Article) articles.get(position)).getTitle();
                        String subArticleChannel = ((Article) articles.get(position)).getChannel();
                        // The music is stopped and the media control closed before the
                        // subscribe-only dialog opens.
                        showTtsForSubOnly(subArticleId, subArticleTitle, subArticleChannel);
                    } else {

                        // The first id is stored alone. Later ids are appended after a comma, and
                        // only when the stored string does not already contain them.
                        if (localDataManger.getTtsListRead().equals("")) {
                            localDataManger.putTtsListRead(((Article) articles.get(position)).getId());
                        } else {
                            if (!localDataManger.getTtsListRead().contains(((Article) articles.get(position)).getId())) {
                                localDataManger.putTtsListRead(localDataManger.getTtsListRead() + "," + ((Article) articles.get(position)).getId());
                            }
                        }
                        // 設定為 Single
                        MusicData.Companion.setContinuous(false);

                        // The play queue holds only articles with a non-empty audio url, in list
                        // order.
                        List<TtsData> ttsList = new ArrayList<>();
                        for (int i = 0; i < articles.size(); i++) {
                            Article article = (Article) articles.get(i);
                            if (!(article.getAudio_url() == null) && !article.getAudio_url().equals("")) {
                                TtsData ttsData = new TtsData();
                                ttsData.setId(article.getId());
                                ttsData.setTitle(article.getTitle());
                                ttsData.setChannel(article.getChannel());
                                ttsData.setAudioURL(article.getAudio_url());
                                ttsData.setDuration(article.getDuration());
                                ttsData.setPublish_time(article.getPublishTime());
                                ttsData.setShare_url(article.getShareUrl());
                                ttsData.setImageURL(article.getImageUrl());
                                ttsData.setIsPlay(article.getIsPlay());
                                ttsList.add(ttsData);
                                Timber.d("ttsData: " + ttsData.toString());
                            }
                        }

                        // The start index is the last queue entry whose title equals the tapped
                        // article's, or 0 when none does. Example: articles [A without audio, B,
                        // C] with C tapped give the queue [B, C] and index 1.
                        int index = 0;
                        for (int i = 0; i < ttsList.size(); i++) {
                            if (((Article) articles.get(position)).getTitle().equals(ttsList.get(i).getTitle())) {
                                index = i;
                            }
                        }

                        Intent intent = new Intent(context, TtsListActivity.class);
                        intent.putExtra("focus_id", "");
                        intent.putExtra("ttsData", new Gson().toJson(ttsList));
                        intent.putExtra("ttsPlaySource", "channel_list");
                        intent.putExtra("focusTtsClickPos", String.valueOf(index));
                        intent.putExtra("article_list", articles);

                        context.startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_open_bottom_to_top, 0);
                    }

                } else {
                    // 設定為 Single
                    MusicData.Companion.setContinuous(false);

                    List<TtsData> ttsList = new ArrayList<>();
                    for (int i = 0; i < articles.size(); i++) {
                        Article article = (Article) articles.get(i);
                        if (!(article.getAudio_url() == null) && !article.getAudio_url().equals("")) {
                            TtsData ttsData = new TtsData();
                            ttsData.setId(article.getId());
                            ttsData.setTitle(article.getTitle());
                            ttsData.setChannel(article.getChannel());
                            ttsData.setAudioURL(article.getAudio_url());
                            ttsData.setDuration(article.getDuration());
                            ttsData.setPublish_time(article.getPublishTime());
                            ttsData.setShare_url(article.getShareUrl());
                            ttsData.setImageURL(article.getImageUrl());
                            ttsData.setIsPlay(article.getIsPlay());
                            ttsList.add(ttsData);
                            Timber.d("ttsData: " + ttsData.toString());
                        }
                    }

                    int index = 0;
                    for (int i = 0; i < ttsList.size(); i++) {
                        if (((Article) articles.get(position)).getTitle().equals(ttsList.get(i).getTitle())) {
                            index = i;
                        }
                    }

                    Intent intent = new Intent(context, TtsListActivity.class);
                    intent.putExtra("focus_id", "");
                    intent.putExtra("ttsData", new Gson().toJson(ttsList));
                    intent.putExtra("ttsPlaySource", "channel_list");
                    intent.putExtra("focusTtsClickPos", String.valueOf(index));
                    intent.putExtra("article_list", articles);
                    intent.putExtra("from", "channel_list");
                    context.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_open_bottom_to_top, 0);
                }
            }
        });

        // A user who is not logged in gets the login dialog. For a logged-in user, a stored "1"
        // removes the favorite and any other value adds it. The other favorite calls use "2" for
        // not-favorite.
        channelListAdapter.setOnFavoriteClickListener(new ChannelListAdapter.OnFavoriteClickListener() {
            @Override
            public void onFavoriteClick(Article a) {
                markFocusBounceInactiveInteraction();
                if (!localDataManger.getFirstLogin()) {
                    showLoginDialog();
                } else {
                    if (a.getIsFavorite().equals("1")) {
                        deleteArticle(a);
                    } else {
                        addFavorite(a);
                    }
                }
            }
        });

        focusRecommendHotAdapter = new FocusRecommendHotAdapter();
        binding.recommendHotViewPager.setAdapter(focusRecommendHotAdapter);

        focusRecommendNewsAdapter = new FocusRecommendNewsAdapter();
        binding.recommendNewsViewPager.setAdapter(focusRecommendNewsAdapter);

        // Shows the hot pager and hides the news pager, then swaps the button colors. The view
        // event reads the news pager visibility just set to GONE, so it always reports "hot".
        binding.btRecommendHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markFocusBounceInactiveInteraction();
                binding.recommendHotViewPager.setVisibility(View.VISIBLE);
                binding.recommendNewsViewPager.setVisibility(View.GONE);

                binding.btRecommendHot.setCardBackgroundColor(getResources().getColor(R.color.focus_recommend_selected_background));
                binding.btRecommendNews.setCardBackgroundColor(getResources().getColor(R.color.focus_recommend_unselected_background));
                firebaseManager.sendFocusRecommendationCategoryClick(getDateString("yyyy-MM-dd"), "hot");
                firebaseManager.sendFocusRecommendationView(getDateString("yyyy-MM-dd"),
                        binding.recommendNewsViewPager.getVisibility() == View.VISIBLE ? "newest" : "hot");
            }
        });

        // The mirror of the hot button. The view event sees the news pager visible, so it reports
        // "newest".
        binding.btRecommendNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markFocusBounceInactiveInteraction();
                binding.recommendHotViewPager.setVisibility(View.GONE);
                binding.recommendNewsViewPager.setVisibility(View.VISIBLE);

                binding.btRecommendHot.setCardBackgroundColor(getResources().getColor(R.color.focus_recommend_unselected_background));
                binding.btRecommendNews.setCardBackgroundColor(getResources().getColor(R.color.focus_recommend_selected_background));
                firebaseManager.sendFocusRecommendationCategoryClick(getDateString("yyyy-MM-dd"), "newest");
                firebaseManager.sendFocusRecommendationView(getDateString("yyyy-MM-dd"),
                        binding.recommendNewsViewPager.getVisibility() == View.VISIBLE ? "newest" : "hot");
            }
        });



        // Opens the subscription page with source "non_subscriber_free" and sends the same
        // bottom-click event as the in-list subscribe entry.
        binding.readMoreLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markFocusBounceInactiveInteraction();
                Intent intent = new Intent(context, SubscriptionActivity.class);
                // 非訂閱者免費閱讀底部的訂閱入口
                intent.putExtra("source", "non_subscriber_free");
                startActivity(intent);

                // 記錄 bottom_click。
                firebaseManager.sendFocusBottomClick();
            }
        });


        highLightAdapter.setOnItemClickListener(new HighLightAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HighLightResponseItemObject itemObject, HighLightResponseItemObjectListItem item, int position, int index) {
                markFocusBounceInactiveInteraction();
                // Any item that is not type "6" opens the reader. The list passed to the reader
                // drops type "6" items, and the position is the first entry with the tapped id, or
                // 0. Example: [A, L of type 6, B] with B tapped gives the list [A, B] at position
                // 1.
                if (!item.getType().equals("6")) {
                    //打開文章
                    ArrayList<Article> articleOnlyList = new ArrayList<>();
                    for (int i = 0; i < articleList.size(); i++) {
                        if (!articleList.get(i).getType().equals("6")) {
                            articleOnlyList.add(articleList.get(i));
                        }
                    }
                    int index2 = 0;
                    for (Article article : articleOnlyList) {
                        if (article.getId().equals(item.getId())) {
                            index2 = articleOnlyList.indexOf(article);
                            break;
                        }
                    }
                    Timber.d(TAG + " onItemCLick index=" + index2 + ", itemObject=" + itemObject.toString());
                    Timber.d(TAG + "onItemCLick article = " + articleOnlyList.get(index2).toString());
                    Intent intent = new Intent(activity, ArticleContentActivity.class);
                    intent.putExtra("articles", ArticleIntentPayload.slim(articleOnlyList));
                    intent.putExtra("postition", index2);
                    intent.putExtra("article_source", "focus");
                    intent.putExtra("magazineFrom", "focus");
                    intent.putExtra("from", "focus");
                    activity.startActivity(intent);
                } else {
                    // For a type "6" item, the id is stored before the login check so onResume can
                    // reopen the episode list after a login.
                    largeAutoOpenId = item.getId();
                    LocalDataManger.getInstance(getContext()).putLargeAutoOpenId(largeAutoOpenId);
                    if (LocalDataManger.getInstance(getContext()).getFirstLogin()) {
                        Intent intent = new Intent(getContext(), EpisodeListActivity.class);
                        intent.putExtra("id",item.getId());
                        intent.putExtra("playMode", "1");
                        intent.putExtra("album_id","");
                        intent.putExtra("from","focus");
                        intent.putExtra("need_auto_play","true");
                        intent.putExtra("episodeListDatas", localDataManger.getEpisodeListData());
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.bottom_dialog_in,R.anim.bottom_dialog_out);
                        largeAutoOpen = false;
                        LocalDataManger.getInstance(getContext()).putLargeAutoOpen(largeAutoOpen);
                    } else {
                        // 導向登入前記錄一次 to_login_view。
                        firebaseManager.sendFocusToLoginViewEvent();
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("source","focus");
                        intent.putExtra("register_complete_by_audio", "focus");
                        intent.putExtra("register_complete_by_audio_id",item.getId());
                        intent.putExtra("register_complete_by_audio_title",item.getTitle());
                        startActivity(intent);
                        largeAutoOpen = true;
                        LocalDataManger.getInstance(getContext()).putLargeAutoOpen(largeAutoOpen);
                    }
                }

                // 送出 focus_article_click。
                if (itemObject.getType().equals("7")) {
                    firebaseManager.sendFocusArticleClickEvent(
                            focusId,
                            item.getArticleIndex(),
                            "card_image_article",
                            item.getType(),
                            item.getLayout(),
                            "article",
                            item.getId(),
                            item.getChannel(),
                            item.getTitle(),
                            item.getAlbumUrl()
                    );
                } else {
                    firebaseManager.sendFocusArticleClickEvent(
                            focusId,
                            item.getArticleIndex(),
                            itemObject.getType(),
                            item.getType(),
                            item.getLayout(),
                            "article",
                            item.getId(),
                            item.getChannel(),
                            item.getTitle(),
                            item.getAlbumUrl()
                    );
                }
            }

            // The click event is sent whether or not the user is logged in and whether the
            // favorite call succeeds.
            @Override
            public void onFavoriteClick(View view, HighLightResponseItemObject itemObject, HighLightResponseItemObjectListItem item, int position, int index) {
                markFocusBounceInactiveInteraction();
                Timber.tag(TAG).d("-----> onFavoriteClick = %s", item.toString());
                if (!localDataManger.getFirstLogin()) {
                    showLoginDialog();
                } else {
                    if (item.getIsFavorite().equals("1")) {
                        deleteArticle(item);
                    } else {
                        addFavorite(item);
                    }
                }

                firebaseManager.sendFocusArticleClickEvent(
                        focusId,
                        item.getArticleIndex(),
                        itemObject.getType(),
                        item.getType(),
                        item.getLayout(),
                        "favorite",
                        item.getId(),
                        item.getChannel(),
                        item.getTitle(),
                        item.getAlbumUrl()
                );
            }

            // Uses the same three-entry listening quota as the channel list. When the quota
            // blocks, the user goes straight to the subscription page and no click event is sent.
            // Otherwise getTtsList loads today's play list and starts this article.
            @Override
            public void onTtsClick(View view, HighLightResponseItemObject itemObject, HighLightResponseItemObjectListItem item, int position, int index) {
                markFocusBounceInactiveInteraction();
                Timber.d(TAG + " onTtsClick itemObject=" + itemObject.toString() + ", item=" + item.toString() );
                if (!localDataManger.getCanReadW().equals("Y")) {
                    //試聽超過 3 次
                    if (localDataManger.getTtsListRead().split(",").length > 3) {
                        ((IndexActivity) getActivity()).stopMusic();
                        ((IndexActivity) getActivity()).toCloseMediaControl();

                        Intent intent = new Intent(requireContext(), SubscriptionActivity.class);
                        intent.putExtra("id", item.getId());
                        intent.putExtra("reference", "");
                        intent.putExtra("channel", item.getChannel());
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("status", "pay");
                        intent.putExtra("source", "tts-listview");
                        startActivity(intent);
                    } else {

                        if (localDataManger.getTtsListRead().equals("")) {
                            localDataManger.putTtsListRead(item.getId());
                        } else {
                            if (!localDataManger.getTtsListRead().contains(item.getId())) {
                                localDataManger.putTtsListRead(localDataManger.getTtsListRead() + "," + item.getId());
                            }
                        }
                        // 設定為 Single
                        MusicData.Companion.setContinuous(false);
                        getTtsList(item.getId());
                        firebaseManager.sendFocusArticleClickEvent(
                                focusId,
                                item.getArticleIndex(),
                                itemObject.getType(),
                                item.getType(),
                                item.getLayout(),
                                "tts",
                                item.getId(),
                                item.getChannel(),
                                item.getTitle(),
                                item.getAlbumUrl()
                        );
                    }
                } else {
                    // 設定為 Single
                    MusicData.Companion.setContinuous(false);
                    getTtsList(item.getId());
                    firebaseManager.sendFocusArticleClickEvent(
                            focusId,
                            item.getArticleIndex(),
                            itemObject.getType(),
                            item.getType(),
                            item.getLayout(),
                            "tts",
                            item.getId(),
                            item.getChannel(),
                            item.getTitle(),
                            item.getAlbumUrl()
                    );
                }

            }

            // Opens the image viewer on the card image and passes the article fields, so the
            // viewer can act on the article. It is reported as "card_image_preview".
            @Override
            public void onCarouselImageClick(View view, HighLightResponseItemObject itemObject, HighLightResponseItemObjectListItem item, int adapterPosition, int carouselPosition) {
                markFocusBounceInactiveInteraction();
                Intent intent = new Intent(activity, ImageViewer.class);
                Bundle bundle = new Bundle();
                bundle.putString("imgSrc", item.getCardImageUrl());
                bundle.putBoolean("fromCarousel", true);
                bundle.putString("articleId", item.getId());
                bundle.putString("articleType", item.getType());
                bundle.putString("articleTitle", item.getTitle());
                bundle.putString("articleImageUrl", item.getImageUrl());
                bundle.putString("articlePreface", item.getPreface());
                bundle.putString("articleChannel", item.getChannel());
                bundle.putString("articlePublishTime", item.getPublishTime());
                intent.putExtras(bundle);
                startActivity(intent);

                firebaseManager.sendFocusArticleClickEvent(
                        focusId,
                        item.getArticleIndex(),
                        "card_image_preview",
                        item.getType(),
                        item.getLayout(),
                        "article",
                        item.getId(),
                        item.getChannel(),
                        item.getTitle(),
                        item.getAlbumUrl()
                );

            }

            // A page swipe counts as an interaction and is reported as a click with action
            // "card_image_swipe".
            @Override
            public void onCarouselPageChanged(View view, HighLightResponseItemObject itemObject, HighLightResponseItemObjectListItem item, int adapterPosition, int carouselPosition) {
                markFocusBounceInactiveInteraction();
                firebaseManager.sendFocusArticleClickEvent(
                        focusId,
                        item.getArticleIndex(),
                        "card_image_swipe",
                        item.getType(),
                        item.getLayout(),
                        "article",
                        item.getId(),
                        item.getChannel(),
                        item.getTitle(),
                        item.getAlbumUrl()
                );
            }
        });

        // 訂閱入口點擊時以 focus 為訂閱來源。
        highLightAdapter.setOnSubscribeClickListener(new HighLightAdapter.OnSubscribeClickListener() {
            @Override
            public void onSubscribeClick(View view) {
                markFocusBounceInactiveInteraction();
                Intent intent = new Intent(context, SubscriptionActivity.class);
                intent.putExtra("source", "focus");
                startActivity(intent);
                firebaseManager.sendFocusBottomClick();
            }
        });

        // Hot and newest items open the single-article screen by id only. The position reported is
        // the item's own getPosition().
        focusRecommendHotAdapter.setOnItemClickListener(new FocusRecommendHotAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TopArticlesNewestItem item) {
                markFocusBounceInactiveInteraction();
                openSingleArticleById(item.getId());
                // 回報 hot 推薦點擊事件。
                firebaseManager.sendFocusRecommendationItemClick(
                        getDateString("yyyy-MM-dd"),
                        "hot",
                        String.valueOf(item.getPosition()),
                        item.getId(),
                        item.getTitle()
                );
            }
        });

        focusRecommendNewsAdapter.setOnItemClickListener(new FocusRecommendNewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TopArticlesNewestItem item) {
                markFocusBounceInactiveInteraction();
                openSingleArticleById(item.getId());
                // 回報 newest 推薦點擊事件。
                firebaseManager.sendFocusRecommendationItemClick(
                        getDateString("yyyy-MM-dd"),
                        "newest",
                        String.valueOf(item.getPosition()),
                        item.getId(),
                        item.getTitle()
                );
            }
        });

        // Logs the current channel title as the back click, then asks the host to return to the
        // home page.
        binding.tvBackFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markFocusBounceInactiveInteraction();
                if (getActivity() != null && getActivity() instanceof IndexActivity) {
                    Timber.d("itemitem = " + ((IndexActivity) (getActivity())).getCurrentChannelsItem().getTitle());
                    FirebaseManager.getInstance(requireContext()).sendBackFocusCLick(((IndexActivity) (getActivity())).getCurrentChannelsItem().getTitle());
                    ((IndexActivity) (getActivity())).backToFocus();
                }
            }
        });
    }

    /**
     * If MyApplication holds a one-shot suppression, it is consumed and the page is made
     * ineligible. Otherwise the page becomes a candidate only when the home page is visible right
     * now, and both other flags are cleared.
     */
    public void resetFocusBounceInactiveState() {
        if (MyApplication.consumeSuppressNextFocusBounceInactive()) {
            suppressFocusBounceInactive();
            return;
        }
        isFocusBounceInactiveCandidate = isCurrentFocusHomeVisible();
        hasFocusBounceInactiveInteraction = false;
        isFocusBounceInactiveSent = false;
    }

    /**
     * Ignored when the page is not a candidate or the bounce was already sent. An early mark is
     * therefore lost when the next reset clears the flag.
     */
    public void markFocusBounceInactiveInteraction() {
        if (isFocusBounceInactiveCandidate && !isFocusBounceInactiveSent) {
            hasFocusBounceInactiveInteraction = true;
        }
    }

    /**
     * Blocks the send twice over: the page is no longer a candidate and an interaction counts as
     * done.
     */
    public void suppressFocusBounceInactive() {
        isFocusBounceInactiveCandidate = false;
        hasFocusBounceInactiveInteraction = true;
        isFocusBounceInactiveSent = false;
    }

    /**
     * Sends at most once per reset. It needs a candidate, no interaction, nothing sent yet, and
     * the home page still visible when it is called.
     */
    public void sendFocusBounceInactiveIfNeeded() {
        if (!isFocusBounceInactiveCandidate
                || hasFocusBounceInactiveInteraction
                || isFocusBounceInactiveSent
                || !isCurrentFocusHomeVisible()) {
            return;
        }

        firebaseManager.sendFocusBounceInactive();
        isFocusBounceInactiveSent = true;
    }

    /**
     * Uses the isHidden field that onHiddenChanged keeps, and true only when the current channel
     * id is "-1".
     */
    private boolean isCurrentFocusHomeVisible() {
        if (isHidden || getActivity() == null || !(getActivity() instanceof IndexActivity)) {
            return false;
        }
        return ((IndexActivity) getActivity()).getCurrentChannelsItem().getId().equals("-1");
    }

    /**
     * The positive button logs login_view with source "focus" and opens login. The negative button
     * stores false as the favorite flag and closes the dialog.
     */
    private void showLoginDialog() {
        new MaterialDialog.Builder(context)
                .title("請先登入/註冊會員")
                .content("即可使用收藏功能")
                .positiveText("前往")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // 提示登入時以 source=focus 記錄 login_view。
                        Bundle loginBundle = new Bundle();
                        loginBundle.putString("source", "focus");
                        FirebaseManager.getInstance(requireContext()).sendFirebaseLogEvent("login_view", loginBundle);
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("source", "focus");
                        startActivity(intent);
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        localDataManger.putIsFavorite(false);
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * Reloads the content for whatever channel the host now shows. It resets the page and the
     * scroll paywall, counts a return to the home page, then picks one of three layouts. The home
     * page fetches its two requests; any other channel loads page 1 of its list.
     */
    public void loadData() {
        page = 1;
        if (getActivity() != null && getActivity() instanceof IndexActivity) {
            // Scroll Paywall：重置狀態。
            ((IndexActivity) getActivity()).resetScrollPaywall();

            // 從其他頻道切回首頁時，視同進入首頁觸發 onEnterFocusPage()。
            String currentChannelId = ((IndexActivity) getActivity()).getCurrentChannelsItem().getId();
            // True only when the current id is "-1" and a different, known id was seen before.
            // Example: previous "12", now "-1" counts an entry; the first call ever, with a null
            // previous id, does not. onEnterFocusPage still applies its 1000 ms throttle.
            boolean fromPlayTab = "-1".equals(currentChannelId)
                    && mLastChannelId != null
                    && !"-1".equals(mLastChannelId);
            mLastChannelId = currentChannelId;
            if (fromPlayTab) {
                onEnterFocusPage();
            }

            if (((IndexActivity) (getActivity())).getCurrentChannelsItem().getId().equals("-1")) {
                // 首頁固定顯示「今日」。
                binding.tvChannelName.setText("今日");
                getHighLightData();
                getTopArticles();
                binding.rvFocus.setVisibility(View.VISIBLE);
                binding.rvChannelList.setVisibility(View.GONE);
                binding.layoutRecommend.setVisibility(View.VISIBLE);
                // Flag=ON 時隱藏 bottom card。
                binding.layoutReadMore.setVisibility(isOnboardingV2 ? View.GONE : View.VISIBLE);
                binding.layoutSpace.setVisibility(View.GONE);
                binding.tvBackFocus.setVisibility(View.GONE);
                binding.ivTts.setVisibility(View.VISIBLE);

                // Runs after the channel check, so the digest bar shows only on the home page and
                // only when a summary from an earlier response is still held.
                applyDigestEntry();

                // 回到首頁時捲到最上方。
                binding.nestedScrollView.scrollTo(0, 0);
            } else if (((IndexActivity) (getActivity())).getCurrentChannelsItem().getId().equals("-2")) {
                // The special list "-2" shares the channel layout. It differs only in the URL that
                // loadData builds and in the type handling in successResponse.
                binding.tvChannelName.setText(((IndexActivity) (getActivity())).getCurrentChannelsItem().getTitle());
                loadData(((IndexActivity) (getActivity())).getCurrentChannelsItem().getId(), page);
                binding.rvFocus.setVisibility(View.GONE);
                binding.rvChannelList.setVisibility(View.VISIBLE);
                binding.layoutRecommend.setVisibility(View.GONE);
                binding.layoutReadMore.setVisibility(View.GONE);
                binding.layoutSpace.setVisibility(View.VISIBLE);
                binding.tvBackFocus.setVisibility(View.VISIBLE);
                binding.ivTts.setVisibility(View.GONE);

                // 特殊頻道不顯示 digest bar。
                if (digestEntryView != null) digestEntryView.setVisibility(View.GONE);
            } else {
                binding.tvChannelName.setText(((IndexActivity) (getActivity())).getCurrentChannelsItem().getTitle());
                loadData(((IndexActivity) (getActivity())).getCurrentChannelsItem().getId(), page);
                binding.rvFocus.setVisibility(View.GONE);
                binding.rvChannelList.setVisibility(View.VISIBLE);
                binding.layoutRecommend.setVisibility(View.GONE);
                binding.layoutReadMore.setVisibility(View.GONE);
                binding.layoutSpace.setVisibility(View.VISIBLE);
                binding.tvBackFocus.setVisibility(View.VISIBLE);
                binding.ivTts.setVisibility(View.GONE);

                // 頻道頁不顯示 digest bar。
                if (digestEntryView != null) digestEntryView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * "-2" requests /digital_special/list/{page}; any other id requests
     * /channels/list/{id}?page={page}. Spaces are then removed from the whole URL. Example: id "5"
     * and page 2 give ".../channels/list/5?page=2". No retry policy is set, so Volley's default
     * applies.
     */
    private void loadData(String channelId, int page) {
        setProgressDialog();
        String urlLoadData;
        if (channelId.equals("-2")) {
            urlLoadData = CwAppApi.cw_app + "/digital_special" + "/list/" + page;
        } else {
            urlLoadData = CwAppApi.cw_app + "/channels/list/" + channelId + "?page=" + page;
        }
        urlLoadData = urlLoadData.replace(" ", "");

        Timber.d("channel list load data url: " + urlLoadData);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, urlLoadData, null, successResponse, errorResponse);
        MySingleton.getInstance(activity).addToRequestQueue(stringRequest);
    }

    /**
     * Returns early while the dialog is already showing, so repeated taps do not stack dialogs.
     * The dialog cannot be cancelled. Its subscribe button opens the subscription page with the
     * article's id, channel and title, and any exception from that start is ignored.
     */
    private void showTtsForSubOnly(String articleId, String articleTitle, String channel) {

        if (customDialog != null) {
            if (customDialog.getDialog() != null) {
                if (customDialog.getDialog().isShowing()) {
                    return;
                }
            }
        }
        customDialog = CustomerDialog.setCustomerDialog();
        customDialog.setTtsForGeneralOnClickListener(
                new CustomerDialog.TtsForGeneralOnClickListener() {
                    @Override
                    public void toSub() {
                        try {
                            Intent intent = new Intent(requireContext(), SubscriptionActivity.class);
                            intent.putExtra("id", articleId);
                            intent.putExtra("reference", "");
                            intent.putExtra("channel", channel);
                            intent.putExtra("title", articleTitle);
                            intent.putExtra("status", "pay");
                            intent.putExtra("source", "tts-listview");
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }
        );
        customDialog.setCancelable(false);
        customDialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Sends subscribe-entry impressions first. It then collects the direct children of
     * layoutHighLight that overlap the viewport and reports recommend and read-more views based on
     * the scroll direction.
     */
    private void SendFocusScrollEvent(int scrollViewMeasuredHeight, int scrollY) {
        // 訂閱入口從不可見變為可見時送一次曝光事件。
        sendSubscribeEntryImpressionIfNeed(scrollViewMeasuredHeight, scrollY);

        List<View> layoutVisibleList = new ArrayList<>();

        // view index：
        // 2F → layout_recommend
        // 3F → layout_read_more

        // 目前 NestedScrollView 內可視的 view
        for (int i = 0; i < binding.layoutHighLight.getChildCount(); i++) {
            View view = binding.layoutHighLight.getChildAt(i);
            if (isViewVisible(view, scrollViewMeasuredHeight, scrollY)) {
                layoutVisibleList.add(view);
            }
        }

        if (layoutVisibleList.size() > 0) {
            // On an upward scroll, a last marker above 2 (that is, 3F) is removed and the
            // recommendation view is sent again. Example: [2F, 3F] becomes [2F] with one send; the
            // next upward scroll finds 2F, which is not above 2, and sends nothing.
            if (isScrollUp) {
                if (isScrollUp &&
                        alreadySendEventViewIndexList.size() > 0 &&
                        2F < alreadySendEventViewIndexList.get(alreadySendEventViewIndexList.size() - 1)) {
                    alreadySendEventViewIndexList.remove(alreadySendEventViewIndexList.size() - 1);
                    firebaseManager.sendFocusRecommendationView(getDateString("yyyy-MM-dd"),
                            binding.recommendNewsViewPager.getVisibility() == View.VISIBLE ? "newest" : "hot");
                } else if (
                        isScrollUp &&
                                alreadySendEventViewIndexList.size() > 0 &&
                                3F < alreadySendEventViewIndexList.get(alreadySendEventViewIndexList.size() - 1)) {
                    alreadySendEventViewIndexList.remove(alreadySendEventViewIndexList.size() - 1);
                    firebaseManager.sendFocusBottomView();
                }
            } else {
                // On a downward scroll, only the last visible child in layout order is checked.
                // Each block is reported once until the markers are cleared.
                int id = layoutVisibleList.get(layoutVisibleList.size() - 1).getId();
                switch (id) {
                    case R.id.rv_focus:
                        // 高光區塊本身不送 view 事件；其文章由 detectFocusArticleView() 送出。
                        break;
                    case R.id.layout_recommend:
                        if ( !alreadySendEventViewIndexList.contains(2F)) {
                            alreadySendEventViewIndexList.add(2F);
                            firebaseManager.sendFocusRecommendationView(getDateString("yyyy-MM-dd"),
                                    binding.recommendNewsViewPager.getVisibility() == View.VISIBLE ? "newest" : "hot");
                        }
                        break;
                    case R.id.layout_read_more:
                        if (!alreadySendEventViewIndexList.contains(3F)) {
                            alreadySendEventViewIndexList.add(3F);
                            firebaseManager.sendFocusBottomView();
                        }

                        break;
                    default:
                        Timber.tag(TAG).d("-----> default");
                }

            }
        }
    }

    /**
     * 獨立的文章 view 偵測，與 SendFocusScrollEvent 分開。
     * 在 scroll 結束（onScrollChange 後 300ms 沒新 scroll）時觸發，避免快速滾動連發。
     */
    private void scheduleFocusArticleView() {
        if (articleViewRunnable != null) {
            articleViewHandler.removeCallbacks(articleViewRunnable);
        }
        articleViewRunnable = this::detectFocusArticleView;
        articleViewHandler.postDelayed(articleViewRunnable, ARTICLE_VIEW_SCROLL_IDLE_MS);
    }

    /**
     * Builds the viewport in window coordinates, then turns every laid-out block view into
     * candidate articles with their visible share. One article is picked and sent unless it
     * matches the last key. Each block view must carry its HighLightResponseItemObject as its tag.
     * Untagged views, type "-1" blocks and blocks with no list are skipped.
     */
    private void detectFocusArticleView() {
        // 防守：fragment 已 detached、binding 已釋放
        if (binding == null || focusLayoutManager == null || !isAdded()) return;

        int[] nestedLocation = new int[2];
        binding.nestedScrollView.getLocationInWindow(nestedLocation);
        int parentTop = nestedLocation[1];
        int parentBottom = parentTop + binding.nestedScrollView.getHeight();

        List<FocusArticleTracking.Candidate<ArticleViewCandidate>> candidates = new ArrayList<>();

        // 走訪 rv_focus 內目前的區塊，收集可見文章
        for (int i = 0; i < focusLayoutManager.getChildCount(); i++) {
            View holderRoot = focusLayoutManager.getChildAt(i);
            if (holderRoot == null) continue;
            Object tag = holderRoot.getTag();
            if (tag == null) continue;
            HighLightResponseItemObject block = (HighLightResponseItemObject) tag;
            String type = block.getType();
            if (type == null || type.equals("-1") || block.getList() == null || block.getList().isEmpty()) continue;

            if (type.equals("7")) {
                // Carousel：只算目前 current page
                ViewPager2 vp = holderRoot.findViewById(R.id.vp_carousel);
                if (vp == null) continue;
                // Only the carousel's current page counts. An index outside the list is skipped.
                int current = vp.getCurrentItem();
                if (current >= 0 && current < block.getList().size()) {
                    addCandidate(candidates, vp, block, block.getList().get(current), parentTop, parentBottom);
                }
            } else if (type.equals("6")) {
                // Large：holderRoot 自身是文章容器
                addCandidate(candidates, holderRoot, block, block.getList().get(0), parentTop, parentBottom);
            } else {
                // 其他：rv_high_light_content 是容器，子 view 才是文章
                RecyclerView rv = holderRoot.findViewById(R.id.rv_high_light_content);
                if (rv == null) continue;
                // Other blocks count each laid-out child of the inner list, matched to the list by
                // adapter position. Positions outside the list are skipped.
                for (int j = 0; j < rv.getChildCount(); j++) {
                    View child = rv.getChildAt(j);
                    int pos = rv.getChildAdapterPosition(child);
                    if (pos < 0 || pos >= block.getList().size()) continue;
                    addCandidate(candidates, child, block, block.getList().get(pos), parentTop, parentBottom);
                }
            }
        }

        // Returns null when no candidate has a positive visible share. In that case nothing is
        // sent and the last key stays the same.
        FocusArticleTracking.Candidate<ArticleViewCandidate> picked =
                FocusArticleTracking.selectByVisibleRatio(candidates);
        if (picked == null) return;

        HighLightResponseItemObjectListItem item = picked.payload.item;
        String articleIndex = item.getArticleIndex();
        if (articleIndex == null || articleIndex.isEmpty()) {
            // article_index 尚未上線時不送出，只記錄。
            String fallbackKey = "id:" + item.getId();
            if (fallbackKey.equals(lastSentArticleViewKey)) return;
            lastSentArticleViewKey = fallbackKey;
            Timber.d(TAG + " focus_article_view 待送(article_index 尚未上線) id="
                    + item.getId() + ", title=" + item.getTitle() + ", block_layout="
                    + FocusArticleTracking.blockLayoutType(picked.payload.block.getType()));
            return;
        }

        if (articleIndex.equals(lastSentArticleViewKey)) return; // 重複防守
        lastSentArticleViewKey = articleIndex;

        // Reports the picked article's index and the type of the block it sits in.
        firebaseManager.sendFocusArticleViewEvent(
                focusId,
                articleIndex,
                picked.payload.block.getType()
        );
    }

    /**
     * Measures the target in the same window coordinates as the viewport bounds. A target with no
     * visible share is dropped. The top is kept with the share so FocusArticleTracking can use it
     * when choosing.
     */
    private void addCandidate(List<FocusArticleTracking.Candidate<ArticleViewCandidate>> out,
                              View targetView,
                              HighLightResponseItemObject block,
                              HighLightResponseItemObjectListItem item,
                              int parentTop, int parentBottom) {
        int top = viewTopInWindow(targetView);
        float ratio = FocusArticleTracking.visibleFraction(top, targetView.getHeight(), parentTop, parentBottom);
        if (ratio <= 0f) return;
        out.add(new FocusArticleTracking.Candidate<>(ratio, top, new ArticleViewCandidate(item, block)));
    }

    /**
     * Returns the y of the view's top edge in window coordinates, which is the same space as
     * parentTop and parentBottom.
     */
    private int viewTopInWindow(View targetView) {
        int[] loc = new int[2];
        targetView.getLocationInWindow(loc);
        return loc[1];
    }

    /**
     * Pairs an item with its block, so the view event can report the block type next to the
     * article index.
     */
    private static class ArticleViewCandidate {
        final HighLightResponseItemObjectListItem item;
        final HighLightResponseItemObject block;

        ArticleViewCandidate(HighLightResponseItemObjectListItem item, HighLightResponseItemObject block) {
            this.item = item;
            this.block = block;
        }
    }

    /**
     * 訂閱入口曝光判定：
     *  (1) 不可見 → 不動作。
     *  (2) 由不可見變為可見 → 送出一次曝光。
     *  (3) 連續可見 → 不重發。
     *  (4) 離開後再回來 → 再發一次。
     * Top 與 Bottom 各自獨立判定。
     */
    private void sendSubscribeEntryImpressionIfNeed(int scrollViewMeasuredHeight, int scrollY) {
        // Top and bottom each keep their own last state. Example: visibility false, true, true,
        // false, true over five scroll events sends two impressions.
        boolean topVisible = isSubscribeTopEntryVisible(scrollViewMeasuredHeight, scrollY);
        if (topVisible && !subscribeEntryTopVisible) {
            firebaseManager.sendSubscribeEntryImpression("focus");
        }
        subscribeEntryTopVisible = topVisible;

        boolean bottomVisible = isSubscribeBottomEntryVisible(scrollViewMeasuredHeight, scrollY);
        if (bottomVisible && !subscribeEntryBottomVisible) {
            firebaseManager.sendSubscribeEntryImpression("non_subscriber_free");
        }
        subscribeEntryBottomVisible = bottomVisible;
    }

    /**
     * Only the first adapter position with view type 1 is checked. If that row is not laid out,
     * the result is false. Its top and bottom are moved into scroll-content coordinates by adding
     * the list's top. Any exception gives false.
     */
    private boolean isSubscribeTopEntryVisible(int scrollViewMeasuredHeight, int scrollY) {
        try {
            if (highLightAdapter == null || focusLayoutManager == null || binding.rvFocus.getVisibility() != View.VISIBLE) {
                return false;
            }

            for (int position = 0; position < highLightAdapter.getItemCount(); position++) {
                // view type 1：訂閱入口
                if (highLightAdapter.getItemViewType(position) == 1) {
                    View targetView = focusLayoutManager.findViewByPosition(position);
                    if (targetView == null) return false;
                    int top = binding.rvFocus.getTop() + targetView.getTop();
                    int bottom = binding.rvFocus.getTop() + targetView.getBottom();
                    return top < (scrollViewMeasuredHeight + scrollY) && bottom > scrollY;
                }
            }
        } catch (Exception e) {
            Timber.tag(TAG).d("isSubscribeTopEntryVisible error: %s", e.toString());
            return false;
        }
        return false;
    }

    private boolean isSubscribeBottomEntryVisible(int scrollViewMeasuredHeight, int scrollY) {
        try {
            // A hidden card never counts, even when its bounds would overlap the viewport.
            if (binding.layoutReadMore.getVisibility() != View.VISIBLE) {
                return false;
            }
            return isViewVisible(binding.layoutReadMore, scrollViewMeasuredHeight, scrollY);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Overlap test in scroll-content coordinates. Example: height 1000 and scrollY 500 cover [500,
     * 1500), so a view from 1400 to 1800 is visible and one from 1500 to 1800 is not.
     */
    private boolean isViewVisible(View targetView, int scrollViewMeasuredHeight, int scrollY) {
        try {
            return targetView.getTop() < (scrollViewMeasuredHeight + scrollY)
                    && targetView.getBottom() > scrollY;
        } catch (NullPointerException e) {
            return false;
        }
    }


    /**
     * Keeps only type "1" items. The item-click path removes only type "6", so these two lists can
     * differ.
     */
    private ArrayList<Article> getOnlyArticlesFromData(ArrayList<Article> articleList){
        ArrayList<Article> articles = new ArrayList<>();
        for (Article article:articleList) {
            if (article.getType().equals("1"))
                articles.add(article);
        }
        return articles;
    }

    /**
     * 有 digestSummary 且目前在首頁（頻道 id 為 -1）時顯示 Digest Bar，否則隱藏。
     */
    private void applyDigestEntry() {
        if (digestEntryView == null) return;
        boolean isDaily = getActivity() instanceof IndexActivity
                && ((IndexActivity) getActivity()).getCurrentChannelsItem() != null
                && "-1".equals(((IndexActivity) getActivity()).getCurrentChannelsItem().getId());
        boolean shouldShow = digestSummary != null && isDaily;
        Timber.tag(TAG).d("digest entry show=%s isToday=%s hasSummary=%s",
                shouldShow, isDaily, digestSummary != null);
        digestEntryView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        // 顯示時同步摘要文字到 view。
        if (shouldShow) {
            digestEntryIntroduction.setText(digestSummary.getIntroduction());
        }
    }

    /**
     * 若 IndexActivity 有待開啟的 digest（例如由 deeplink 進入），在 highlight 資料到達後開啟。
     */
    private void openDigestIfPending() {
        if (!(getActivity() instanceof IndexActivity)) return;
        IndexActivity activity = (IndexActivity) getActivity();
        if (!activity.consumePendingOpenDigest()) return;
        Timber.tag(TAG).d("digest open from deeplink hasSummary=%s", digestSummary != null);
        if (digestSummary != null) {
            activity.showDigestSheet(digestSummary);
        }
    }

    /**
     * 套用 digest entry 的背景、文字與左側色條顏色。
     */
    public void applyDigestEntryThemeColors() {
        if (digestEntryView == null || getContext() == null) return;
        digestEntryView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        digestEntryTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.digest_title_text));
        digestEntryIntroduction.setTextColor(ContextCompat.getColor(getContext(), R.color.digest_body_text));
        digestEntryBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_D60C19));
    }

    /**
     * The Article carries only an id, so the single-article screen has to load everything else.
     */
    private void openSingleArticleById(String articleId) {
        Timber.d(TAG + " openSingleArticleById id=" + articleId);
        // 只帶 id 開啟單篇文章。
        Article article = new Article();
        article.setId(articleId);

        Intent intent = new Intent(context, ArticleContentSingleActivity.class);
        intent.putExtra("article_source", "focus");
        intent.putExtra("article", article);
        activity.startActivity(intent);
    }

    private String getDayOfWeekString() {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        return sdf.format(new Date());
    }

    /**
     * Uses the device's default locale and time zone. Every analytics call in this class passes
     * "yyyy-MM-dd".
     */
    private String getDateString(String formatString) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatString);
        return sdf.format(new Date());
    }

    /**
     * Hides the recommend section when there is no item or both lists are empty. Each non-empty
     * list fills its adapter, shows its button, and allows paging only with more than three
     * entries. The news pager's visibility is left to the tab buttons. DefaultRetryPolicy(10000,
     * 2, 1.0f) means a 10-second timeout, two retries and no backoff growth.
     */
    private void getTopArticles() {
        String urlTopArticles = CwAppApi.cw_app + "/top-articles";
        JsonObjectRequest topArticlesRequest = new JsonObjectRequest(Request.Method.GET, urlTopArticles, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Timber.tag(TAG).d("FocusFragment TopArticles resp=%s", response.toString());

                Gson gson = new Gson();
                TopArticlesResponse topArticlesResponse = gson.fromJson(response.toString(), TopArticlesResponse.class);
                if (topArticlesResponse.getItems().size() == 0 || (topArticlesResponse.getItems().get(0).getHot().size() == 0 && topArticlesResponse.getItems().get(0).getNewest().size() == 0)) {
                    binding.layoutRecommend.setVisibility(View.GONE);
                } else {
                    binding.layoutRecommend.setVisibility(View.VISIBLE);
                }
                // Returns before get(0) when items is empty. The section has already been hidden
                // at this point.
                if (topArticlesResponse.getItems().size() == 0) return;

                if (topArticlesResponse.getItems().get(0).getHot().size() > 0) {
                    focusRecommendHotAdapter.setData(topArticlesResponse.getItems().get(0).getHot());
                    binding.recommendHotViewPager.setPagingEnabled(topArticlesResponse.getItems().get(0).getHot().size() > 3);
                    binding.recommendHotViewPager.setVisibility(View.VISIBLE);
                    binding.btRecommendHot.setVisibility(View.VISIBLE);
                } else {
                    binding.recommendHotViewPager.setVisibility(View.GONE);
                    binding.btRecommendHot.setVisibility(View.GONE);
                }

                if (topArticlesResponse.getItems().get(0).getNewest().size() > 0) {
                    focusRecommendNewsAdapter.setData(topArticlesResponse.getItems().get(0).getNewest());
                    binding.recommendNewsViewPager.setPagingEnabled(topArticlesResponse.getItems().get(0).getNewest().size() > 3);
                    binding.btRecommendNews.setVisibility(View.VISIBLE);
                } else {
                    binding.btRecommendNews.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Timber.tag(TAG).d("FocusFragment TopArticles error=%s", error.toString());
                setToast(VolleyErrorHelper.getMessage(error, activity));
            }
        });
        topArticlesRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
        MySingleton.getInstance(activity).addToRequestQueue(topArticlesRequest);
    }

    /**
     * Loads the home blocks. On success it parses the digest, records focusId, inserts the "-1"
     * block for users without read access, fills the adapter, rebuilds articleList and asks for
     * favorites. It then stops the indicator, sends the focus view, replays the scroll check and
     * handles one-shot launch arguments.
     */
    private void getHighLightData() {
        // 下拉重整時不另顯示進度框。
        if (!binding.swipeRefreshLayout.isRefreshing()) {
            setProgressDialog();
        }

        String urlHighLight = CwAppApi.cw_app + "/highlight";
        Log.d(TAG, "getHighLightData url=" + urlHighLight);
        Timber.tag(TAG).d("%s HighLight url=%s", TAG, urlHighLight);
        JsonObjectRequest requestHighLight = new JsonObjectRequest(Request.Method.GET, urlHighLight, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Timber.tag(TAG).d("FocusFragment HighLight resp=%s", response.toString());

                Gson gson = new Gson();
                HighLightResponse highLightResponse = gson.fromJson(response.toString(), HighLightResponse.class);

                // A failed API result clears the digest and shows the retry dialog.
                if (!highLightResponse.isSuccess()) {
                    // API 失敗時清空 digest，避免上次資料殘留。
                    digestSummary = null;
                    applyDigestEntry();
                    errorAlertDialog();
                    return;
                } else {
                    // 解析 Digest 摘要資料，再由 applyDigestEntry 決定是否顯示。
                    digestSummary = DigestSummary.from(highLightResponse.getItems());
                    applyDigestEntry();
                    openDigestIfPending();

                    //get Article in HighLight
                    focusId = highLightResponse.getItems().get(0).getFocusId();
                    localDataManger.putFocusId(focusId);
                    articleList = new ArrayList<>();

                    for (HighLightResponseItem highLightResponseItem : highLightResponse.getItems()){
                        // 無閱讀權限時，在第二個位置插入 type 為 -1 的區塊。
                        if (!new PaymentManager(requireContext()).isHaveReadAccess() && !isOnboardingV2) {
                            HighLightResponseItemObject itemObject = new HighLightResponseItemObject();
                            itemObject.setType("-1");
                            highLightResponseItem.getObjects().add(1, itemObject);
                        }

                        highLightAdapter.setHighLightList(highLightResponseItem.getObjects());
                        // 設定完資料後排程一次文章 view 偵測。
                        scheduleFocusArticleView();
                        for (HighLightResponseItemObject i : highLightResponseItem.getObjects()){
                            if (i.getList() != null) {
                                for (HighLightResponseItemObjectListItem j : i.getList()) {
                                    articleList.add(j.toArticle());
                                }
                            }
                        }
                    }

                    ArrayList<Article> articles = getOnlyArticlesFromData(articleList);
                    ArrayList<String> articleIds = new ArrayList<>();
                    for (Article a : articles) articleIds.add(a.getId());
                    // Favorites are asked for only when getFirstLogin() is true, and only for type
                    // "1" ids. The channel path checks getCwId() instead.
                    if (localDataManger.getFirstLogin()) loadIsFavorite(articleIds);
                }

                // Only one of the two indicators is active: the refresh spinner when the user
                // pulled, or the progress dialog shown at the start.
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                } else {
                    hideProgressDialog();
                }
                if (!isHidden) showBottomViewIfNeed();

                if (focusId != null && !focusId.equals("")) {
                    firebaseManager.sendFocusView(focusId);
                    // 資料載入後補一次 scroll 事件，讓目前可見區塊也被追蹤。
                    binding.nestedScrollView.post(() -> {
                        int scrollViewMeasuredHeight = binding.nestedScrollView.getHeight();
                        int scrollY = binding.nestedScrollView.getScrollY();
                        SendFocusScrollEvent(scrollViewMeasuredHeight, scrollY);
                    });
                }

                if (getArguments() != null) {
                    boolean isFromNewUser = getArguments().getBoolean("isFromNewUser", false);
                    boolean isFromShortCut = getArguments().getBoolean("isFromShortCut", false);
                    Timber.tag(TAG).d("isFromShortCut=" + isFromShortCut + ", isFromNewUser=" + isFromNewUser);

                    // The key is removed after use, so later reloads, such as each onResume on the
                    // home page, do not open the TTS list again.
                    if (isFromShortCut) {
                        // 由捷徑進入時開啟 TTS 清單，不自動播放。
                        Intent intent = new Intent(context, TtsListActivity.class);
                        intent.putExtra("focus_id", focusId);
                        intent.putExtra("ttsPlaySource", "quick_action");
                        intent.putExtra("notAutoPlay", true);
                        context.startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.activity_open_bottom_to_top, 0);
                        getArguments().remove("isFromShortCut");
                    }

                    // 透過新用戶引導進入時，首篇文章免費。
                    if (isFromNewUser) {
                        // Opens the first type "1" article at position 0 and stores the new-user
                        // free-article flag. The key is removed afterwards so this happens once.
                        ArrayList<Article> articleOnlyList = getOnlyArticlesFromData(articleList);
                        localDataManger.putIsHasNewUserGuideFreeArticle(true);
                        Intent intent = new Intent(activity, ArticleContentActivity.class);
                        intent.putExtra("articles", ArticleIntentPayload.slim(articleOnlyList));
                        intent.putExtra("postition", 0);
                        intent.putExtra("article_source", "focus");
                        intent.putExtra("magazineFrom", "focus");
                        intent.putExtra("from", "focus");
                        activity.startActivity(intent);
                        getArguments().remove("isFromNewUser");
                    }
                }
            }
        }, new Response.ErrorListener() {
            // An HTTP error clears the digest and shows the error as a toast. The retry dialog is
            // used only for an unsuccessful API result.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (binding.swipeRefreshLayout.isRefreshing()) {
                    binding.swipeRefreshLayout.setRefreshing(false);
                } else {
                    hideProgressDialog();
                }
                // HTTP 錯誤時清空 digest，避免上次資料殘留。
                digestSummary = null;
                applyDigestEntry();
                setToast(VolleyErrorHelper.getMessage(error, activity));
            }
        });
        requestHighLight.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
        MySingleton.getInstance(activity).addToRequestQueue(requestHighLight);
    }

    /**
     * Fetches today's play list by focusId, converts each entry to EpisodeData with fixed fields
     * "" and "2", and checks that the tapped article is in it. If it is, the list is stored as
     * JSON, MusicData is reset and loaded, and the host plays the article. An error, an
     * unsuccessful result or a missing article shows the same error toast.
     */
    private void getTtsList(String articleId) {
        setProgressDialog();
        String url = CwAppApi.cw_app + "/tts/play/list/" + this.focusId;
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                Timber.d("--> getTtsList response = %s", response.toString());
                Gson gson = new Gson();
                TtsListResponses ttsListResponses = gson.fromJson(response.toString(), TtsListResponses.class);
                if (ttsListResponses.isSuccess()) {
                    List<TtsItemData> ttsItemDatas = ttsListResponses.getItems();
                    // Only the first item's objects are used.
                    List<TtsData> ttsDatas = ttsItemDatas.get(0).getObjects();
                    episodeList = new ArrayList<>();
                    boolean havArticle = false;
                    for (TtsData ttsData : ttsDatas) {
                        episodeList.add(new EpisodeData(
                                ttsData.getId(),
                                ttsData.getTitle(),
                                ttsData.getAudioURL(),
                                "",
                                "2",
                                ttsData.getShare_url(),
                                ttsData.getImageURL(),
                                ttsData.getChannel()
                        ));
                        if (ttsData.getId().equals(articleId)) havArticle = true;
                    }

                    if (!havArticle) {
                        setToast("系統發生錯誤 請再試一次");
                        return;
                    }

                    String episodeDatasJson = new Gson().toJson(ttsDatas);
                    localDataManger.putTTsListData(episodeDatasJson);

                    // 清除目前的播放資料
                    MusicData.Companion.clear();

                    // 設定新的播放清單與來源
                    MusicData.Companion.setAudioType("2");
                    MusicData.Companion.setEpisodeDatas(episodeList);
                    MusicData.Companion.setTtsViewType("article");
                    MusicData.Companion.setTtsSource("focus_article");

                    ((IndexActivity) getActivity()).playAudio(articleId);
                } else
                    setToast("系統發生錯誤 請再試一次");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                setToast("系統發生錯誤 請再試一次");
            }
        });
        Timber.d("--> getTtsList url = %s", url);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
        MySingleton.getInstance(requireContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Checked in order: the V2 experiment hides both the card and the spacer; a "Y" in either the
     * W or the E read flag hides the card and shows the spacer; otherwise the card is shown and
     * the spacer hidden.
     */
    private void showBottomViewIfNeed() {
        // Flag=ON：無論訂閱狀態皆隱藏。
        if (isOnboardingV2) {
            binding.layoutReadMore.setVisibility(View.GONE);
            binding.layoutSpace.setVisibility(View.GONE);
        } else if(LocalDataManger.getInstance(context).getCanReadW().equals("Y")
                |LocalDataManger.getInstance(context).getCanReadE().equals("Y")){
            // 可閱讀：隱藏閱讀更多。
            binding.layoutReadMore.setVisibility(View.GONE);
            binding.layoutSpace.setVisibility(View.VISIBLE);
        } else {
            binding.layoutReadMore.setVisibility(View.VISIBLE);
            binding.layoutSpace.setVisibility(View.GONE);
        }
    }


    /**
     * Counts an entry unless the page is hidden or is being restored, and reopens a pending large
     * item after login. On the home page it clears the block markers and reloads both home
     * requests. It also refreshes channel favorites for a logged-in user; without a network it
     * only shows a toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        Timber.tag(TAG).d("onResume");

        // 頁面可見時視為進入首頁；從保存狀態重建後的第一次 resume 不計入。
        if (!isHidden()) {
            // Consumes the skip set in onViewCreated, so only the first resume after a restore
            // goes uncounted.
            if (mSkipNextResumeCount) {
                mSkipNextResumeCount = false;
            } else {
                onEnterFocusPage();
            }
        }

        indexActivity = IndexActivity.getInstance();
        // Both the stored pending flag and a login are required. The flag is then stored as false,
        // so the episode list opens once; here "from" is "episode_list", not "focus".
        if (LocalDataManger.getInstance(getContext()).getLargeAutoOpen() && LocalDataManger.getInstance(getContext()).getFirstLogin()) {
            Intent intent = new Intent(getContext(), EpisodeListActivity.class);
            intent.putExtra("id",LocalDataManger.getInstance(getContext()).getLargeAutoOpenId());
            intent.putExtra("playMode", "1");
            intent.putExtra("album_id","");
            intent.putExtra("from","episode_list");
            intent.putExtra("need_auto_play","true");
            intent.putExtra("episodeListDatas", localDataManger.getEpisodeListData());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.bottom_dialog_in,R.anim.bottom_dialog_out);
            largeAutoOpen  = false;
            LocalDataManger.getInstance(getContext()).putLargeAutoOpen(largeAutoOpen);
        }

        if (checkNetWork()) {
            if (getActivity() != null && getActivity() instanceof IndexActivity) {
                if (((IndexActivity) (getActivity())).getCurrentChannelsItem().getId().equals("-1")) {
                    // Block views are reported again on every resume on the home page.
                    // lastSentArticleViewKey is kept, so the same top article is not sent twice.
                    alreadySendEventViewIndexList.clear();
                    getHighLightData();
                    getTopArticles();
                }
            }

        } else {
            setToast("請開啟網路");
        }
        if (!localDataManger.getCwId().equals("")) {
            // Runs only when the channel list already has rows. It refreshes their favorite state,
            // for example after a change made on another screen.
            if (articles != null && articles.size() > 0) {
                ArrayList<String> articleIds = new ArrayList<>();
                for (Article a : (ArrayList<Article>)FocusFragment.this.articles) {
                    if (a.getType().equals("1")) {
                        articleIds.add(a.getId());
                    }
                }
                loadIsFavorite(articleIds, true);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Removes a pending article-view detection so it does not run after the view is gone.
        if (articleViewRunnable != null) {
            articleViewHandler.removeCallbacks(articleViewRunnable);
        }
        super.onDestroyView();
    }

    // ──────────────────── Guide V2 Onboarding ────────────────────
    // 進入首頁：累加 focus_enter_count，並延遲交由 GuideScheduler 判斷要顯示的 guide。
    private void onEnterFocusPage() {
        // The count is throttled by the shared static stamp. Evaluation is delayed 400 ms on the
        // view through the shared runnable, so close entries collapse into one. Without a view,
        // evaluateFocusGuides runs at once and stops at its own checks.
        if (localDataManger == null) return;
        long now = SystemClock.uptimeMillis();
        if (now - sLastFocusEnterUptime > MIN_MS_BETWEEN_FOCUS_ENTER) {
            sLastFocusEnterUptime = now;
            localDataManger.setGuideV2FocusEnterCount(localDataManger.getGuideV2FocusEnterCount() + 1);
        }
        View view = getView();
        if (view == null) {
            // view 尚未建立時直接判斷。
            evaluateFocusGuides();
            return;
        }
        view.removeCallbacks(mGuideEvalRunnable);
        view.postDelayed(mGuideEvalRunnable, 400);
    }

    private void evaluateFocusGuides() {
        // Stops when the fragment is not added or is hidden, the activity is missing or finishing,
        // or no context is available. It also stops when the fragment is not resumed.
        // GuideScheduler decides which guide to show and calls back into showGuide.
        if (!isAdded() || isHidden() || getActivity() == null || getActivity().isFinishing() || getContext() == null) return;
        // 只在 resumed 狀態下判斷。
        if (!isResumed()) return;
        GuideScheduler.getInstance(getContext()).evaluateFocusPage(getContext(), this);
    }

    // 向上捲動時，若已捲過內容一半高度，開啟頻道 guide。
    private void maybeTriggerChannelGuide(NestedScrollView v, int scrollY) {
        // Skipped once the channel guide was marked as shown, and while the TTS overlay is up, so
        // two guides never overlap.
        if (localDataManger == null
                || v == null
                || v.getChildAt(0) == null
                || getContext() == null
                || localDataManger.getGuideV2ShownFocusChannel()
                || mTtsOverlay != null) {
            return;
        }
        // Triggers once the bottom of the viewport reaches half the content height. Example:
        // content 4000 and viewport 1800 trigger at scrollY 200, since 200 + 1800 = 2000. The
        // scheduler is told the guide was shown.
        int contentHeight = v.getChildAt(0).getMeasuredHeight();
        // 尚未完成 layout 時 measuredHeight=0，此次跳過不觸發。
        if (contentHeight > 0
                && scrollY + v.getHeight() >= contentHeight * 0.5f
                && getActivity() instanceof IndexActivity) {
            ((IndexActivity) getActivity()).openChannelDrawerForGuide();
            GuideScheduler.getInstance(getContext()).onShown(GuideType.FOCUS_CHANNEL);
        }
    }

    @Override
    public GuidePage getGuidePage() {
        return GuidePage.FOCUS;
    }

    /**
     * Only the TTS overlay counts here. An open push sheet is not reported as showing.
     */
    @Override
    public boolean isGuideShowing() {
        return mTtsOverlay != null;
    }

    /**
     * The return value tells the scheduler whether the guide was shown. FOCUS_CHANNEL is not
     * opened here but by maybeTriggerChannelGuide.
     */
    @Override
    public boolean showGuide(GuideType type) {
        switch (type) {
            case FOCUS_PUSH:
                return showFocusPushSheet();
            case FOCUS_TTS:
                return showFocusTtsGuideV2();
            default:
                return false;
        }
    }

    /**
     * Refuses while a sheet with the "GuidePushSheet" tag is already attached, so a second
     * evaluation cannot stack sheets.
     */
    private boolean showFocusPushSheet() {
        if (!isAdded() || getActivity() == null) return false;
        if (getParentFragmentManager().findFragmentByTag("GuidePushSheet") != null) return false;
        GuidePushSheetFragment.newInstance("focus_push")
                .show(getParentFragmentManager(), "GuidePushSheet");
        return true;
    }

    // 首頁 TTS 按鈕的 spotlight guide。
    private boolean showFocusTtsGuideV2() {
        // Needs a visible TTS button that is on screen and no open overlay. It returns true before
        // the posted block creates the overlay. The overlay's action clicks the TTS button, and
        // its dismiss callback clears mTtsOverlay so a later guide can run.
        if (binding == null || getActivity() == null) return false;
        if (binding.ivTts.getVisibility() != View.VISIBLE) return false;
        if (mTtsOverlay != null) return false;
        // 錨點不在畫面上時不顯示。
        if (!GuideSpotlightView.isAnchorOnScreen(binding.ivTts)) return false;
        binding.ivTts.post(() -> {
            if (!isAdded() || getActivity() == null || binding == null) return;
            mTtsOverlay = GuideSpotlightView.show(
                    getActivity(),
                    binding.ivTts,
                    "今日文章「一鍵」朗讀",
                    "自動播放陪你一起聽天下",
                    "立即播放",
                    () -> binding.ivTts.performClick(),
                    () -> mTtsOverlay = null
            );
        });
        return true;
    }

    private void showFocusTtsGuide() {
        // The bubble guide appears only when neither the shown flag nor the user-guide-article
        // flag is set. It opens 500 ms later next to the TTS button, and closing it stores the
        // shown flag.
        boolean isShowedGuideFocus = localDataManger.getIsShowedGuideFocus();
        boolean isFromUserGuideArticle = localDataManger.getIsFromUserGuideArticle();
        if(!isShowedGuideFocus && !isFromUserGuideArticle){
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                BubbleLayout bubbleLayout = new BubbleLayout(context);
                bubbleLayout.setShadowColor(0);
                bubbleLayout.setBubbleColor(context.getResources().getColor(R.color.guide_background_grey));
                dialog = new BubbleDialog(context);
                dialog.setOnDismissListener(di -> {
                    localDataManger.putIsShowedGuideFocus(true);
                });
                dialog.addContentView(LayoutInflater.from(context).inflate(R.layout.dialog_popupview_text_tts, null))
                        .setClickedView(binding.ivTts)
                        .setPosition(BubbleDialog.Position.BOTTOM, BubbleDialog.Position.RIGHT)
                        .setBubbleLayout(bubbleLayout)
                        .setOffsetX(-20)
                        .setTransParentBackground()
                        .calBar(true)
                        .show();
                doBounceAnimation(bubbleLayout);
            }, 500);
        }

    }

    /**
     * Moves the view from -12 to 20 and back to -12 px over 1300 ms, repeating forever after a 300
     * ms start delay. Squaring the input makes each cycle start slow and speed up: input 0.5 maps
     * to 0.25.
     */
    private void doBounceAnimation(View targetView) {
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                 return getPowIn(input, 2);
            }
        };
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", -12f, 20f, -12f);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(300);
        animator.setDuration(1300);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();
    }

    private float getPowIn(float input, double pow) {
        return (float) Math.pow(input, pow);
    }

    /**
     * Retry clears the block markers and the last article key before reloading both home requests,
     * so the reloaded page is reported again. Cancel only closes the dialog.
     */
    private void errorAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("系統發生錯誤 請再試一次").setTitle("錯誤");
        builder.setPositiveButton("再試一次", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                alreadySendEventViewIndexList.clear();
                lastSentArticleViewKey = null;
                getHighLightData();
                getTopArticles();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Highlight mode: matching items are marked as favorites and the others keep their current
     * value.
     */
    private void loadIsFavorite(ArrayList<String> articleIds) {
        loadIsFavorite(articleIds, false);
    }

    /**
     * Sends the ids as one comma-joined article_ids value with a bearer token header. On code
     * "0000", highlight mode sets "1" on every block item whose id matches. Channel mode first
     * sets every row to "2" and then matching rows to "1". Example: rows 10, 11, 12 and a response
     * with 11 give "2", "1", "2". Ids are compared as String.valueOf(id).
     */
    private void loadIsFavorite(ArrayList<String> articleIds, boolean isChannel) {
        String url = CwAppApi.cw_app + "/v2/member/favorite";
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(requireContext()).getUserAccessToken());
        Map<String, String> params = new HashMap<>();
        params.put("article_ids", TextUtils.join(",", articleIds));
        GsonRequest<IsFavoriteResponses> isFavoriteRequest = new GsonRequest<>(Request.Method.GET, url, IsFavoriteResponses.class, headers, params, new Response.Listener<IsFavoriteResponses>() {
            @Override
            public void onResponse(IsFavoriteResponses response) {
                Timber.d(TAG + " isFavorite_listener response=" + response.toString());
                if (response.getCode().equals("0000")) {
                    if (!isChannel) {
                        //標記已收藏的文章
                        ArrayList<HighLightResponseItemObject> alist = new ArrayList<>(highLightAdapter.getHighLightList());
                        for (IsFavoriteResponsesItem isFavoriteResponsesItem : response.getItems()) {

                            for (HighLightResponseItemObject i : alist) {
                                if (i.getList() != null) {
                                    for (HighLightResponseItemObjectListItem s : i.getList()) {
                                        if (String.valueOf(isFavoriteResponsesItem.getId()).equals(s.getId())) {
                                            s.setIsFavorite("1");
                                        }
                                    }
                                }
                            }
                        }
                        highLightAdapter.notifyDataSetChanged();
                    } else {
                        ArrayList<Article> alist = new ArrayList<>(channelListAdapter.getArticles());
                        for (Article a : alist) {
                            a.setIsFavorite("2");
                        }

                        for (IsFavoriteResponsesItem i : response.getItems()) {
                            for (Article s: alist) {
                                if (String.valueOf(i.getId()).equals(s.getId())) {
                                    s.setIsFavorite("1");
                                }
                            }
                        }
                        channelListAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setToast(VolleyErrorHelper.getMessage(error, activity));
            }
        });
        isFavoriteRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
        MySingleton.getInstance(activity).addToRequestQueue(isFavoriteRequest);
    }

    /**
     * Runs only for a logged-in user. The body is an array with one {"id", "type": 1} object. On
     * success the item becomes "1", the highlight adapter is refreshed, a toast is shown and a
     * favorite event with source "focus" is sent. A JSONException while building the body is
     * rethrown unchecked.
     */
    private void addFavorite(HighLightResponseItemObjectListItem item) {
        if (localDataManger.getFirstLogin()) {
            String url = CwAppApi.cw_app + "/v2/member/favorite";
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(requireContext()).getUserAccessToken());

            // params 轉型
            JSONArray params = new JSONArray();
            JSONObject body = new JSONObject();
            try {
                body.put("id", item.getId());
                body.put("type", 1);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            params.put(body);

            Timber.d(TAG + " addFavorite url=" +  CwAppApi.cw_app + "/v2/member/favorite, params=" + params.toString());


            GsonRequest<AddFavoriteResponse> addFavoriteRequest = new GsonRequest<>(Request.Method.POST, url, AddFavoriteResponse.class, headers, params, new Response.Listener<AddFavoriteResponse>() {
                @Override
                public void onResponse(AddFavoriteResponse response) {
                    Timber.d(TAG + " AddFavoriteResponse response = " + response);
                    if (response.getSuccess()) {
                        item.setIsFavorite("1");
                        highLightAdapter.notifyDataSetChanged();
                        Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
                        sendArticleFavoriteEvent(item.getId(), item.getTitle(), item.getChannel());
                    } else {
                        Toast.makeText(context, "收藏失敗", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, VolleyErrorHelper.getMessage(error, context), Toast.LENGTH_SHORT).show();
                }
            });

            MySingleton.getInstance(context).addToRequestQueue(addFavoriteRequest);
        }
    }

    /**
     * The channel-list version of the add call. It uses the same body and endpoint, refreshes the
     * channel adapter, and sends no favorite event.
     */
    private void addFavorite(Article a) {
        if (localDataManger.getFirstLogin()) {
            String url = CwAppApi.cw_app + "/v2/member/favorite";
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(requireContext()).getUserAccessToken());

            // params 轉型
            JSONArray params = new JSONArray();
            JSONObject body = new JSONObject();
            try {
                body.put("id", a.getId());
                body.put("type", 1);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            params.put(body);

            Timber.d(TAG + " addFavorite url=" +  CwAppApi.cw_app + "/v2/member/favorite, params=" + params.toString());

            GsonRequest<AddFavoriteResponse> addFavoriteRequest = new GsonRequest<>(Request.Method.POST, url, AddFavoriteResponse.class, headers, params, new Response.Listener<AddFavoriteResponse>() {
                @Override
                public void onResponse(AddFavoriteResponse response) {
                    Timber.d(TAG + " AddFavoriteResponse response = " + response);
                    if (response.getSuccess()) {
                        a.setIsFavorite("1");
                        channelListAdapter.notifyDataSetChanged();
                        Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "收藏失敗", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(context, VolleyErrorHelper.getMessage(error, context), Toast.LENGTH_SHORT).show();
                }
            });

            MySingleton.getInstance(context).addToRequestQueue(addFavoriteRequest);
        }
    }

    // 取消收藏 highLight
    private void deleteArticle(HighLightResponseItemObjectListItem item) {
        if (localDataManger.getFirstLogin()) {
            String url = CwAppApi.cw_app + "/v2/member/favorite";
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(requireContext()).getUserAccessToken());

            JSONObject params = new JSONObject();
            try {
                params.put("article_ids", item.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Timber.d("deleteMemberAlbumList params : " + params.toString());
            GsonRequest<ApiResponse> deleteArticleRequest = new GsonRequest<>(Request.Method.DELETE, url, ApiResponse.class, headers, params,  new Response.Listener<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse response) {
                    Timber.d("deleteMemberAlbumList response : " + response.toString());
                    hideProgressDialog();
                    if (response.getSuccess() && response.getCode().equals("0000")) {
                        item.setIsFavorite("2");
                        highLightAdapter.notifyDataSetChanged();
                        firebaseManager.sendArticleFavoriteEvent(item.getId(), item.getTitle(), item.getChannel(), "focus", false);
                    } else {
                        Timber.d("deleteMemberAlbumList error : " + response.getMessage());
                        setToast(VolleyErrorHelper.getMessage(response.getMessage(), context));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                    setToast(VolleyErrorHelper.getMessage(error, context));
                }
            });
            deleteArticleRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            // The DELETE goes through MySingleton's request queue built on CustomHurlStack, not
            // through its default queue that the other requests use.
            MySingleton.getInstance(requireContext()).addToCustomStackQueue(deleteArticleRequest);
        }
    }

    // 取消收藏 channelList
    private void deleteArticle(Article a) {
        if (localDataManger.getFirstLogin()) {
            String url = CwAppApi.cw_app + "/v2/member/favorite";
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(requireContext()).getUserAccessToken());

            JSONObject params = new JSONObject();
            try {
                params.put("article_ids", a.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Timber.d("deleteArticle params : " + params.toString());
            GsonRequest<ApiResponse> deleteArticleRequest = new GsonRequest<>(Request.Method.DELETE, url, ApiResponse.class, headers, params, new Response.Listener<ApiResponse>() {
                @Override
                public void onResponse(ApiResponse response) {
                    Timber.d("deleteFavorite response : " + response.toString());
                    hideProgressDialog();
                    if (response.getSuccess() && response.getCode().equals("0000")) {
                        a.setIsFavorite("2");
                        channelListAdapter.notifyDataSetChanged();
                    } else {
                        Timber.d("deleteFavorite error : " + response.getMessage());
                        setToast(VolleyErrorHelper.getMessage(response.getMessage(), context));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideProgressDialog();
                    setToast(VolleyErrorHelper.getMessage(error, context));
                }
            });
            deleteArticleRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1.0f));
            MySingleton.getInstance(requireContext()).addToCustomStackQueue(deleteArticleRequest);
        }
    }

    // 送出收藏文章事件，來源為 focus。
    private void sendArticleFavoriteEvent(String articleId, String title, String channelName) {
        // Used only after a successful add on the highlight list. The final true marks an add,
        // while removals pass false directly.
        firebaseManager.sendArticleFavoriteEvent(articleId, title, channelName, "focus", true);
    }
}

/*
 * Displays one magazine issue as a scrollable list of its articles and lets the reader open an
 * article, start text-to-speech playback or toggle favorites, while notifying the host
 * ArticleContentActivity about scrolling and the subscription paywall. onCreateView calls
 * loadData, whose response flattens the issue's article groups into articleList, builds the
 * adapter and then asks the favorite endpoint which of those ids are saved. articleList is the
 * state shared by the adapter, the click listeners and every favorite callback; addFavoritePos and
 * the favorite fields carry the tapped row from a click to the matching add or delete response. A
 * Firebase view event is sent once, when both visibility and a loaded title are known, in
 * whichever order they arrive.
 */
package commonwealth.cw.com.tw.cwapp.Magazine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.CustomHurlStack;
import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.BaseResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponsesItem;
import commonwealth.cw.com.tw.cwapp.Responses.MagazineContentResponse;
import commonwealth.cw.com.tw.cwapp.Responses.data.ArticlesItem;
import commonwealth.cw.com.tw.cwapp.Responses.data.MagazineContentItem;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.common.GsonRequest;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The arguments bundle must hold a non-null "article", because onCreateView casts it and loadData
 * reads its id to build the request URL; newInstance is what fills that bundle.
 */
public class MagazineIntroduceFragment extends BaseFragment {
    public static final String TAG = "MagazineIntroduceFragment";

    private RecyclerView mRecyclerView;
    private int send_article_count;
    private View spaceNormalPaywall;

    /**
     * Puts the article under "article" and the entry point under "magazineFrom"; a null from later
     * maps to the "leftRight" source in getSourceFromMagazineFrom.
     */
    public static MagazineIntroduceFragment newInstance(Article article, String from) {
        MagazineIntroduceFragment magazineIntroduceFragment = new MagazineIntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("article", article);
        bundle.putString("magazineFrom", from);
        magazineIntroduceFragment.setArguments(bundle);
        return magazineIntroduceFragment;
    }

    private Article article;
    private LocalDataManger localDataManger;
    private MagazineIntroAdapter adapter;
    private FirebaseManager firebaseManager;

    /**
     * The id, title and channel of the row last tapped for favoriting, recorded in the click
     * listener so that the success callbacks can send the analytics event after the network round
     * trip.
     */
    private String favoriteId = "";
    private String favoriteTitle = "";
    private String favoriteChannel = "";
    private String cancelFavoriteId = "";
    private MaterialDialog materialDialog;
    private String magazineFrom;
    /**
     * Mirrors the value given to setUserVisibleHint; the scroll forwarding and the view event run
     * only while it is true.
     */
    private boolean isVisibleToUser;
    /**
     * Copied from the first response item's period; when it is null,
     * sendMagazineIntroductionViewEvent falls back to the argument article's period and then to an
     * empty string.
     */
    private String eventPeriod;
    private String eventTitle;
    /**
     * True until the first onResume finishes; that first resume follows onCreateView, which has
     * only just started loadData, so re-checking favorites there would be pointless.
     */
    private boolean isFirstLoad = true;
    /**
     * Keeps the view event to one per fragment instance, even though both setUserVisibleHint and
     * the load response may try to send it.
     */
    private boolean hasSentViewEvent = false;

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes, for example after returning from LoginActivity, refresh the favorite
        // marks, but only once articles exist, because checkFavoriteStatus walks articleList.
        if (!isFirstLoad && articleList != null && !articleList.isEmpty()){
            checkFavoriteStatus();
        }
        isFirstLoad = false;

        // Runs only when the stored app-open counter equals 2, the paywall flag is off and
        // getFirstLogin is false.
        if(!LocalDataManger.getInstance(getContext()).getPaywallIsOpen() && !LocalDataManger.getInstance(getContext()).getFirstLogin() && LocalDataManger.getInstance(getContext()).getAppOpen() == 2){
            // Moving the counter from 2 to 3 stops this branch from matching on later resumes
            // unless the stored value goes back to 2.
            LocalDataManger.getInstance(getContext()).putAppOpen(3);

            MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context)
                    .title("免費14天體驗")
                    .content("小額月付，不綁約不限篇數無限暢讀")
                    .positiveText("了解更多")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent intent = new Intent(getContext(), SubscriptionActivity.class);
                            intent.putExtra("from", "article");
                            startActivity(intent);
                        }
                    })
                    .negativeText("下次提醒我")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .canceledOnTouchOutside(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.magazine_introduce, container, false);
        send_article_count = 0;
        localDataManger = LocalDataManger.getInstance(getContext());
        firebaseManager = FirebaseManager.getInstance(context);
        // Reading the arguments here, before loadData, is required: loadData builds its URL from
        // article.getId().
        article = (Article) getArguments().getSerializable("article");
        magazineFrom = getArguments().getString("magazineFrom", null);
        mRecyclerView = view.findViewById(R.id.magazine_introduce_recycler_view);

        loadData();

        // The activity reference is captured once, when the view is created; the scroll listener
        // below uses it whenever it is non-null.
        ArticleContentActivity articleContentActivity = ArticleContentActivity.getInstance();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative dy means the list moved toward its start, so the media control is
                // shown; a positive dy hides it, and dy of 0 changes nothing.
                if (dy < 0) {
                    //上滑
                    Log.v("focusScroll","上滑");
                    if(articleContentActivity!=null){
                        articleContentActivity.toShowMediaControl();
                    }
                }
                if (dy > 0) {
                    if(articleContentActivity!=null){
                        articleContentActivity.toCloseMediaControl();
                    }
                }
            }
        });

        NestedScrollView nestedScrollView = view.findViewById(R.id.magazine_introduce_scroll_view);
        if(nestedScrollView != null) {
            // Passes the scroll position, the content height, the viewport height and the step
            // size to the host; for example, scrollY 300 after 250 sends a step of 50. Nothing is
            // sent while the fragment is hidden or the view has no child.
            nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView1, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (isVisibleToUser && getActivity() instanceof ArticleContentActivity && nestedScrollView1.getChildAt(0) != null) {
                    ((ArticleContentActivity) getActivity()).onScrollPaywallScrolled(scrollY, nestedScrollView1.getChildAt(0).getMeasuredHeight(), nestedScrollView1.getMeasuredHeight(), scrollY - oldScrollY, nestedScrollView1);
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        spaceNormalPaywall = view.findViewById(R.id.space_normal_paywall);
        // Without read access, and only when hosted by ArticleContentActivity, the mini paywall is
        // shown, the free-article counter is hidden and both source tags are set to "magazine".
        boolean hasSubscribe = new PaymentManager(activity).isHaveReadAccess(); // 是否有訂閱

        if(!hasSubscribe && getActivity() instanceof ArticleContentActivity) {
            ((ArticleContentActivity) getActivity()).showSubscribeMiniPaywall();
            ((ArticleContentActivity) getActivity()).hideFreeCount();
            ((ArticleContentActivity) getActivity()).setSubscribeSourceTag("magazine");
            ((ArticleContentActivity) getActivity()).setScrollPaywallSource("magazine");
            // The spacer that leaves room for the normal paywall is hidden when the host reports
            // onboarding V2, and shown otherwise.
            spaceNormalPaywall.setVisibility(((ArticleContentActivity) getActivity()).isOnboardingV2() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The paging host calls this when the page becomes current or leaves, so the flag and the
        // paywall state follow the visible page rather than the view lifecycle.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // If the title has not arrived yet, the load response sends the event later instead,
        // because it checks isVisibleToUser after it stores the title.
        if (isVisibleToUser) {
            // 當 Fragment 可見且有標題時，發送瀏覽事件
            if (eventTitle != null && !eventTitle.isEmpty()) {
                sendMagazineIntroductionViewEvent();
            }
        }

        // Repeats the paywall setup from onViewCreated each time this page becomes visible, so the
        // host shows the magazine paywall again after the user swipes back from another page.
        boolean hasSubscribe = new PaymentManager(activity).isHaveReadAccess(); // 是否有訂閱
        if(isVisibleToUser && !hasSubscribe && getActivity() instanceof ArticleContentActivity) {
            ((ArticleContentActivity) getActivity()).showSubscribeMiniPaywall();
            ((ArticleContentActivity) getActivity()).hideFreeCount();
            ((ArticleContentActivity) getActivity()).setSubscribeSourceTag("magazine");
            ((ArticleContentActivity) getActivity()).setScrollPaywallSource("magazine");
            spaceNormalPaywall.setVisibility(((ArticleContentActivity) getActivity()).isOnboardingV2() ? View.GONE : View.VISIBLE);
        }
    }
    
    // 將 magazineFrom mapping 到固定的 source 值
    private String getSourceFromMagazineFrom() {
        // 优先检查Activity的Intent skip deeplink
        if (getActivity() instanceof ArticleContentActivity) {
            ArticleContentActivity activity = (ArticleContentActivity) getActivity();
            try {
                // A "from" of "deeplink" on the host's intent takes priority over magazineFrom;
                // any exception while reading the intent is swallowed, and the mapping below is
                // used instead.
                if ("deeplink".equals(activity.getIntent().getStringExtra("from"))) {
                    return "deeplink";
                }
            } catch (Exception ignored) {
            }
        }

        // A null or empty entry point is reported as "leftRight".
        if (magazineFrom == null || magazineFrom.isEmpty()) {
            return "leftRight";
        }
        
        // 根據 magazineFrom 的值進行 mapping
        switch (magazineFrom) {
            // Only the listed values pass through unchanged; any other value becomes "leftRight".
            // For example, "push" stays "push", while an unlisted "search" is reported as
            // "leftRight".
            case "economic_forecast":
                return "economic_forecast";
            case "magazine":
                return "magazine";
            case "focus":
                return "focus";
            case "deeplink":
                return "deeplink";
            case "minevel":
                return "minevel";
            case "quick_action":
                return "quick_action";
            case "push":
                return "push";
            default:
                return "leftRight";
        }
    }
    
    private void sendMagazineIntroductionViewEvent() {
        // Returns early if the event was already sent or the title is still missing, so the caller
        // does not have to check hasSentViewEvent.
        if (hasSentViewEvent || article == null || eventTitle == null || eventTitle.isEmpty()) {
            return;
        }

        Bundle bundle = new Bundle();
        // The period prefers the value from the response and then the argument article's value,
        // and ends up empty only when both are null.
        String magazinePeriod = eventPeriod != null ? eventPeriod :
                (article.getMagazinePeriod() != null ? article.getMagazinePeriod() : "");
        bundle.putString("period", magazinePeriod);
        bundle.putString("title", eventTitle);
        bundle.putString("source", getSourceFromMagazineFrom());
        
        FirebaseManager.getInstance(requireContext()).sendFirebaseLogEvent("magazine_introduction_view", bundle);
        // Set only after the event is handed to FirebaseManager, so an early return above leaves a
        // later attempt possible.
        hasSentViewEvent = true;
    }

    private ArrayList<Article> itemData;
    private ArrayList articles;
    /**
     * The flattened articles of the current issue, in group order; null until the first response,
     * then reset to a new list on every successful load.
     */
    private List<ArticlesItem> articleList;

    private void loadData() {
        showLoadingState();

        // The issue is fetched by the id of the argument article; the response handler below runs
        // on Volley's delivery thread, which is the main thread by default.
        String url = CwAppApi.cw_app + "/v2/magazine/" + article.getId();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    hideLoadingState();

                    // The JSONObject is turned back into text so that Gson can map it onto
                    // MagazineContentResponse.
                    MagazineContentResponse magazineContentResponse = new Gson().fromJson(response.toString(), MagazineContentResponse.class);
                    // articleList is always non-null after a response, even when the response has
                    // no items, which lets checkFavoriteStatus iterate it safely.
                    articleList = new ArrayList<>();
                    if (magazineContentResponse != null && magazineContentResponse.getItems() != null && !magazineContentResponse.getItems().isEmpty()) {
                        articleList = getArticlesByHasContent(magazineContentResponse);
                    }

                    if (magazineContentResponse != null && magazineContentResponse.getItems() != null && !magazineContentResponse.getItems().isEmpty()) {
                        // Only the first item is read for the event title and period, the same
                        // item from which getArticlesByHasContent takes the groups.
                        MagazineContentItem item = magazineContentResponse.getItems().get(0);
                        if (item != null) {
                            eventTitle = item.getTitle();
                            String period = item.getMagazinePeriod();
                            // 直接將 period 存為 event 的一部分，稍後發送事件
                            eventPeriod = period; // 暫存期數，用於發送事件
                        }
                    }

                    // 當 Fragment 可見且有標題時，發送瀏覽事件
                    if (isVisibleToUser && eventTitle != null && !eventTitle.isEmpty()) {
                        // Covers the case where the page became visible before the data arrived.
                        sendMagazineIntroductionViewEvent();
                    }

                    // With no articles, no layout manager or adapter is attached, so adapter stays
                    // null; isFavorite_listener checks for that.
                    if (articleList != null && !articleList.isEmpty()) {
                        setRecyclerView(magazineContentResponse, articleList);
                    }

                    // Always called after a successful load, so the favorite marks come from the
                    // server and do not depend on any value in the magazine response.
                    checkFavoriteStatus();
                }, error -> {
                    hideLoadingState();
                    handleError(error);
                });
        // Caching lets Volley answer a repeated request for the same issue from its cache; the
        // retry policy below allows 10 s per attempt and 2 retries with the default backoff
        // multiplier.
        jsonObjectRequest.setShouldCache(true);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(activity).addToRequestQueue(jsonObjectRequest);
    }

    private void handleError(VolleyError error) {
    }

    private void showLoadingState() {
    }

    private void hideLoadingState() {
    }

    private void setRecyclerView(MagazineContentResponse magazineContentResponse, List<ArticlesItem> articlesItems) {
        // The list passed in is the same object as articleList, so favorite flags set later on
        // articleList are what the adapter shows after it is notified.
        mRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                // An IndexOutOfBoundsException during layout is printed and swallowed, so that
                // layout pass is skipped instead of crashing the app.
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The cache size equals the article count, so every row that has been bound stays cached
        // instead of being rebound when it scrolls back.
        mRecyclerView.setItemViewCacheSize(articlesItems.size());
        adapter = new MagazineIntroAdapter(magazineContentResponse, articlesItems);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MagazineIntroAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ArticlesItem obj, final int position) {
                // Utility.canPressed throttles repeated taps; within its window the click is
                // ignored.
                if(Utility.canPressed()) {
                    ArrayList<Article> articles = new ArrayList<>();
                    for (ArticlesItem i : articleList) {
                        Article article = new Article();
                        article.setId(i.getId());
                        // Type "2" is passed on as "3", and every other type is copied unchanged;
                        // the whole issue is sent, so position indexes the same article in the new
                        // list.
                        if (i.getType().equals("2")) {
                            article.setType("3");
                        } else {
                            article.setType(i.getType());
                        }
                        article.setTitle(i.getTitle());
                        article.setChannel(i.getChannel());
                        article.setAudio_url(i.getAudioUrl());
                        article.setDuration(i.getDuration());
                        article.setPublishTime(i.getPublishTime());
                        article.setShareUrl(i.getShareUrl());
                        article.setImageUrl(i.getImageUrl());

                        articles.add(article);
                    }
                    Intent intent = new Intent(activity, ArticleContentActivity.class);
                    intent.putExtra("articles", articles);
                    // The receiving activity reads the start index under this exact key, so the
                    // key must match on both sides.
                    intent.putExtra("postition", position);

                    intent.putExtra("article_source", "magazine_introduction");
                    intent.putExtra("magazineFrom", "magazineFrom");
                    intent.putExtra("from", "magazine_introduction");

                    Timber.tag("ChannelListFragment").d("onItemClick: article=%s", articles.get(position).toString());
                    activity.startActivity(intent);
                }
            }
        });

        adapter.setOnItemTtsClickListener(new MagazineIntroAdapter.OnItemTtsClickListener() {
            @Override
            public void onItemTtsClick(View view, ArticlesItem obj, int position) {
                if (Utility.canPressed()) {
                    // Only articles with a non-empty audio URL enter the playlist, so indexes in
                    // ttsDataArrayList can differ from the adapter positions.
                    ArrayList<TtsData> ttsDataArrayList = new ArrayList<>();

                    //過濾出有tts的文章 id
                    for (ArticlesItem i : articleList) {
                        if (!i.getAudioUrl().isEmpty()) {
                            TtsData ttsData = new TtsData();
                            ttsData.setId(i.getId());
                            ttsData.setTitle(i.getTitle());
                            ttsData.setChannel(i.getChannel());
                            ttsData.setAudioURL(i.getAudioUrl());
                            ttsData.setDuration(i.getDuration());
                            ttsData.setPublish_time(i.getPublishTime());
                            ttsData.setShare_url(i.getShareUrl());
                            ttsData.setImageURL(i.getImageUrl());
                            ttsDataArrayList.add(ttsData);
                        }
                    }

                    //找到使用者點擊tts播放的焦點文章位置
                    int focusTtsClickPos = 0;
                    // Finds the tapped article in the filtered list by title, and the last match
                    // wins. With A and C voiced and B not, tapping C (position 2) gives [A, C] and
                    // index 1; if nothing matches, the index stays 0.
                    for (int i = 0; i < ttsDataArrayList.size(); i++) {
                        if (articleList.get(position).getTitle().equals(ttsDataArrayList.get(i).getTitle())) {
                            focusTtsClickPos = i;
                        }
                    }

                    // Continuous playback is turned off before the player opens, and the focus
                    // index is passed as a string.
                    MusicData.Companion.setContinuous(false);
                    Intent intent = new Intent(context, TtsListActivity.class);
                    intent.putExtra("focus_id", "");
                    intent.putExtra("ttsData", new Gson().toJson(ttsDataArrayList));
                    intent.putExtra("ttsPlaySource", "quick_action");
                    intent.putExtra("focusTtsClickPos", String.valueOf(focusTtsClickPos));
                    intent.putExtra("article_list", itemData);
                    context.startActivity(intent);
                    // The player slides up from the bottom; the previous screen gets no exit
                    // animation.
                    getActivity().overridePendingTransition(R.anim.activity_open_bottom_to_top,0);
                }
            }
        });

        adapter.setOnFavoriteClickListener(new MagazineIntroAdapter.OnFavoriteClickListener() {
            @Override
            public void onFavoriteClick(String articleId, int articlePosition) {
                // Favoriting needs a logged-in member, as reported by getFirstLogin; otherwise a
                // login prompt is shown and no request is made.
                if (localDataManger.getFirstLogin()) {
                    // Stored in a field because the add and delete callbacks use it to update the
                    // row. Only one pending toggle is tracked, so a second tap before the response
                    // replaces it.
                    addFavoritePos = articlePosition;
                    // The id check ensures that the position still refers to the article that was
                    // tapped; on a mismatch the tap does nothing.
                    if (articlesItems.get(addFavoritePos).getId().equals(articleId)) {
                        // "1" marks a saved article, and "2" (set by the favorite check) marks one
                        // that is not saved; any other value, including "2", leads to an add.
                        if (articlesItems.get(addFavoritePos).getIsFavorite().equals("1")) {
                            //已收藏再按可取消收藏
                            cancelFavoriteId = articleId;
                            favoriteId = articleId;
                            favoriteTitle = articlesItems.get(addFavoritePos).getTitle();
                            favoriteChannel = articlesItems.get(addFavoritePos).getChannel();
                            deleteArticle(articleId);
                        } else {
                            favoriteId = articleId;
                            favoriteTitle = articlesItems.get(addFavoritePos).getTitle();
                            favoriteChannel = articlesItems.get(addFavoritePos).getChannel();
                            addFavorite(articleId);
                        }
                    }
                } else {
                    showLoginDialog();
                }
            }
        });
    }

    /**
     * Flattens every group of the first response item into one list, in group order and then
     * article order, with no filtering; the caller makes sure the items list is non-empty.
     */
    private ArrayList<ArticlesItem> getArticlesByHasContent(MagazineContentResponse magazineContentResponse) {
        ArrayList<ArticlesItem> articlesItemArrayList = new ArrayList<>();
        for (int i = 0; i < magazineContentResponse.getItems().get(0).getMagazineGroup().size(); i++) {
            for (int j = 0; j < magazineContentResponse.getItems().get(0).getMagazineGroup().get(i).getArticles().size(); j++) {
                articlesItemArrayList.add(magazineContentResponse.getItems().get(0).getMagazineGroup().get(i).getArticles().get(j));
            }
        }
        return articlesItemArrayList;
    }

    /**
     * Same flattening as above, but skips articles whose id is null or empty.
     */
    private ArrayList<ArticlesItem> getArticlesByHasContentIsArticle(MagazineContentResponse magazineContentResponse) {
        ArrayList<ArticlesItem> articlesItemArrayList = new ArrayList<>();
        for (int i = 0; i < magazineContentResponse.getItems().get(0).getMagazineGroup().size(); i++) {
            for (int j = 0; j < magazineContentResponse.getItems().get(0).getMagazineGroup().get(i).getArticles().size(); j++) {
                if (magazineContentResponse.getItems().get(0).getMagazineGroup().get(i).getArticles().get(j).getId() != null
                        && !magazineContentResponse.getItems().get(0).getMagazineGroup().get(i).getArticles().get(j).getId().isEmpty()) {
                    articlesItemArrayList.add(magazineContentResponse.getItems().get(0).getMagazineGroup().get(i).getArticles().get(j));
                }
            }
        }
        return articlesItemArrayList;
    }

    // 檢查文章是否被收藏
    private void loadIsFavorite(ArrayList<String> articleItemArrayList) {
        // Sends the member's bearer token and the ids to check; the reply is handled by
        // isFavorite_listener or isFavorite_error_listener.
        String url = CwAppApi.cw_app + "/v2/member/favorite";
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(requireContext()).getUserAccessToken());

        Timber.d(TAG + " loadIsFavorite url=" + url + ", items=" + articleItemArrayList.toString());
        // Ids are joined with commas, so ["101", "205"] is sent as article_ids "101,205".
        params.put("article_ids", TextUtils.join(",", articleItemArrayList));

        GsonRequest<IsFavoriteResponses> gsonRequest =
                new GsonRequest<>(Request.Method.GET, url, IsFavoriteResponses.class, headers, params, isFavorite_listener, isFavorite_error_listener);
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(activity).addToRequestQueue(gsonRequest);

    }

    private Response.Listener<IsFavoriteResponses> isFavorite_listener = new Response.Listener<IsFavoriteResponses>() {
        @Override
        public void onResponse(IsFavoriteResponses response) {
            // Only code "0000" changes any state; any other code leaves the current marks and the
            // adapter as they are.
            if (response.getCode().equals("0000")) {
                Timber.d(TAG + " isFavorite_listener response=" + response.toString());
                // 預設 isFavorite 都是 2
                for (int i = 0; i < articleList.size(); i++) {
                    // Everything is reset to not-saved first, so an article that was unsaved
                    // elsewhere loses its mark. Then the ids in the response are set back to "1".
                    articleList.get(i).setIsFavorite("2");
                }
                // 挑出收藏陣列裡的 id 來比對, 如果id 符合有在articleList裡的id, 就把isFavorite 改為 1
                for (IsFavoriteResponsesItem isFavoriteResponsesItem : response.getItems()) {
                    for (int i = 0; i < articleList.size(); i++) {
                        ArticlesItem articlesItem = articleList.get(i);
                        // The id is converted with String.valueOf before comparing with the string
                        // id of the article. With response ids [205] and list ids 101 and 205, 101
                        // ends as "2" and 205 as "1".
                        if (String.valueOf(isFavoriteResponsesItem.getId()).equals(articlesItem.getId())) {
                            articleList.get(i).setIsFavorite("1");
                        }
                    }
                }
                // 沒有文章時不會建立 adapter
                if (adapter != null) {
                    // The full refresh is needed because any number of rows may have changed.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * A failed favorite check only shows a toast; the existing marks stay unchanged.
     */
    private Response.ErrorListener isFavorite_error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Timber.d("point2");
            setToast(VolleyErrorHelper.getMessage(error, activity));
        }
    };

    /**
     * Adapter position of the row with a pending favorite add or delete; it starts at 0 and is set
     * in onFavoriteClick.
     */
    private int addFavoritePos = 0;

    // 新增加入收藏文章功能
    private void addFavorite(String articleId) {
        // The login check is repeated here, so this method sends nothing when the member is not
        // logged in, whoever calls it.
        if (localDataManger.getFirstLogin()) {
            String url = CwAppApi.cw_app + "/v2/member/favorite";
            HashMap<String, String> params = new HashMap<>();
            params.put("Content-Type", "application/json");
            params.put("Authorization", "Bearer " + LocalDataManger.getInstance(requireContext()).getUserAccessToken());

            // The body is a one-element array, [{"id": articleId, "type": 1}]; the map named
            // params holds the request headers.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", articleId);
                jsonObject.put("type", 1);
            } catch (JSONException e) {
                // The puts use a non-null key and plain values, and a JSONException is turned into
                // an unchecked exception.
                throw new RuntimeException(e);
            }
            jsonArray.put(jsonObject);

            GsonRequest<AddFavoriteResponse> gsonRequest = new GsonRequest<>(Request.Method.POST,
                    url, AddFavoriteResponse.class, params, jsonArray, favoriteSuccessResponse, favoriteErrorResponse);
            MySingleton.getInstance(context).addToRequestQueue(gsonRequest);
        }
    }

    private Response.Listener<AddFavoriteResponse> favoriteSuccessResponse = new Response.Listener<AddFavoriteResponse>() {
        @Override
        public void onResponse(AddFavoriteResponse response) {
            if (response.getSuccess()) {
                // The row is updated and rebound only if it is not already marked, using the
                // "favorite_changed" payload so the adapter can bind just that part of the row.
                if (!articleList.get(addFavoritePos).getIsFavorite().equals("1")) {
                    //改收藏狀態
                    articleList.get(addFavoritePos).setIsFavorite("1");
                    adapter.notifyItemChanged(addFavoritePos, "favorite_changed");
                }
                Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
                // The analytics event uses the title and channel stored at tap time and the value
                // true for an add.
                sendArticleFavoriteEvent(favoriteId, favoriteTitle, favoriteChannel);
            } else {
                Toast.makeText(context, "收藏失敗", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * A failed request shows Volley's error message as a toast and leaves the row unchanged.
     */
    private Response.ErrorListener favoriteErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Toast.makeText(context, VolleyErrorHelper.getMessage(volleyError, context), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 刪除收藏 Restful
     */
    private void deleteArticle(String articleId) {
        // The login check is repeated here as well. The delete sends a single id in article_ids,
        // along with the same bearer-token headers as the add.
        if (localDataManger.getFirstLogin()) {
            String url = CwAppApi.cw_app + "/v2/member/favorite";
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(requireContext()).getUserAccessToken());
            JSONObject object = new JSONObject();
            try {
                object.put("article_ids", articleId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Timber.d("deleteMemberAlbumList params : " + object.toString());

            // The response type is Object, so the success listener has to parse it into
            // BaseResponses itself.
            GsonRequest<Object> gsonRequest = new GsonRequest<>(
                    Request.Method.DELETE,
                    url,
                    Object.class,
                    headers,
                    object,
                    deleteSuccessListener,
                    deleteErrorListener);
            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                    2,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The delete goes through MySingleton's queue built on CustomHurlStack, not the
            // default queue that the other requests use.
            MySingleton.getInstance(requireContext()).addToCustomStackQueue(gsonRequest);
        }
    }

    private Response.Listener deleteSuccessListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            // The object's toString text is parsed with Gson into BaseResponses; only isSuccess is
            // read from it.
            BaseResponses baseResponses = new Gson().fromJson(response.toString(), BaseResponses.class);
            if (baseResponses.isSuccess()) {
                // Mirrors the add path: "2" is written and the row is rebound only if the row is
                // still marked, and the event reports false for a removal.
                if (!articleList.get(addFavoritePos).getIsFavorite().equals("2")) {
                    //改收藏狀態
                    articleList.get(addFavoritePos).setIsFavorite("2");
                    adapter.notifyItemChanged(addFavoritePos, "favorite_changed");
                }

                FirebaseManager.getInstance(requireContext()).sendArticleFavoriteEvent(
                        favoriteId,
                        favoriteTitle,
                        favoriteChannel,
                        "magazine",
                        false
                );
            }
        }
    };

    /**
     * A failed delete only shows a toast; the row keeps its "1" mark.
     */
    private Response.ErrorListener deleteErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Timber.d("point3");
            setToast(VolleyErrorHelper.getMessage(error, getContext()));
        }
    };

    /**
     * Used only by the add path; the delete path calls FirebaseManager directly with false.
     */
    private void sendArticleFavoriteEvent(String articleId, String articleName, String articleBrand) {
        FirebaseManager.getInstance(requireContext()).sendArticleFavoriteEvent(articleId, articleName, articleBrand, "magazine",true);
    }

    private void showLoginDialog() {

        // The built dialog is kept in materialDialog, so the negative button can dismiss that same
        // dialog.
        MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(context)
                .title("請先登入/註冊會員")
                .content("即可使用收藏功能")
                .positiveText("前往")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The login view is logged with source "channel", and the same value goes
                        // to LoginActivity; after login, onResume refreshes the favorite marks.
                        String from = "channel";
                        Bundle bundle = new Bundle();
                        bundle.putString("source", from);
                        firebaseEvent("login_view", bundle);

                        Intent it = new Intent(context, LoginActivity.class);
                        it.putExtra("source", from);
                        startActivity(it);
                    }
                })
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Cancelling stores the favorite flag as false before the dialog closes.
                        localDataManger.putIsFavorite(false);
                        materialDialog.dismiss();
                    }
                });
        materialDialog = mBuilder.build();
        materialDialog.show();
    }

    /**
     * Routes through the FirebaseManager instance obtained in onCreateView, so it must not be
     * called before that.
     */
    private void firebaseEvent(String event, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(event, bundle);
    }

    /** 登入回到app時要確認收藏狀態 */
    private void checkFavoriteStatus(){
        // 登入後要確認目前articlelist的article是否有收藏
        Timber.d(TAG + " checkFavoriteStatus");

        // A member without a stored cw id gets no favorite request, and the marks from the
        // magazine response stay as they are.
        if (!localDataManger.getCwId().equals("")){
            ArrayList<String> articleIdArrayList = new ArrayList<String>();
            // Items with a null or empty id are skipped, so the id list can be shorter than
            // articleList.
            for (ArticlesItem item: articleList){
                if (item.getId() != null && !item.getId().isEmpty()){
                    articleIdArrayList.add(item.getId());
                }
            }
            // The check is sent even when no ids were collected; its response then resets every
            // article to "2".
            loadIsFavorite(articleIdArrayList);
        }
    }
}

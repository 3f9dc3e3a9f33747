/*
 * Shows one article: the view model loads it, bindArticle keeps the first response item in
 * responses and fills the header, image, storyline and sub-channel list, and the body HTML goes
 * into a WebView behind a CSS prefix chosen by theme and text size. setBlockViewLogic can run from
 * bindArticle, from setUserVisibleHint or from onResume. It does nothing until responses is set,
 * then fixes readState once, loads the body, drives whichever of the two host activities is
 * attached, reports the view and the read once each, and schedules guide evaluation. Hosts call
 * back in through the public methods for read-aloud state, the font panel and favourites. Text the
 * reader selects comes back from injected JavaScript through SelectionBridge and enables the share
 * button.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Repository.SharedPreference;
import commonwealth.cw.com.tw.cwapp.Responses.ArticleContentResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponsesItem;
import commonwealth.cw.com.tw.cwapp.Responses.MemberSubChannelResponse;
import commonwealth.cw.com.tw.cwapp.Responses.RegistrationRemainResponses;
import commonwealth.cw.com.tw.cwapp.Responses.SubChannel;
import commonwealth.cw.com.tw.cwapp.Responses.data.ArticleContentItemData;
import commonwealth.cw.com.tw.cwapp.Responses.data.StoryLineData;
import commonwealth.cw.com.tw.cwapp.guide.GuideHost;
import commonwealth.cw.com.tw.cwapp.guide.GuidePage;
import commonwealth.cw.com.tw.cwapp.guide.GuidePushSheetFragment;
import commonwealth.cw.com.tw.cwapp.guide.GuideScheduler;
import commonwealth.cw.com.tw.cwapp.guide.GuideSpotlightView;
import commonwealth.cw.com.tw.cwapp.guide.GuideType;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.ui.ImageViewer;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentFragmentViewModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One article page, in ArticleContentActivity's pager (types "1" and default) or alone in
 * ArticleContentSingleActivity. The article is loaded through ArticleContentFragmentViewModel. What
 * the reader may see is decided once, when the page is first shown: read access or a free article
 * opens it; a paid article spends a free read while any are left; otherwise the paywall covers the
 * body.
 */
public class ArticleContentFragment extends BaseFragment implements GuideHost {

    /**
     * Implemented by both hosts. The read-aloud button hands the loaded article and the button
     * itself to the host, which plays it and updates the button.
     */
    public interface SmallTtsPlayListener {
        /**
         * Only called once responses is set, and only when the attached activity implements this
         * interface (see the click listener on tvTts).
         */
        void onSmallTtsPlayClick(ArticleContentResponses responses, TextView tv);
    }

    // readState values
    private static final String READ = "read";          // read access or a free article
    /**
     * FREE_READ also makes setBlockViewLogic show the free-count banner.
     */
    private static final String FREE_READ = "free";     // paid article opened with a free read
    /**
     * onResume resets only this state, so it is the only one that is decided again. READ and
     * FREE_READ stay fixed for the fragment's life.
     */
    private static final String PAYWALL = "paywall";

    /** Reports the text selected in the body, so it can be shared as an image. */
    private static final String SELECTION_SCRIPT = "javascript:(function(){"
            + "if(window.__cwSelection){return;}window.__cwSelection=true;"
            + "document.addEventListener('selectionchange',function(){"
            + "var s=window.getSelection();var h='';"
            + "if(s.rangeCount>0){var d=document.createElement('div');"
            + "d.appendChild(s.getRangeAt(0).cloneContents());h=d.innerHTML;}"
            + "cwSelection.onSelection(s.toString(),h);});})()";

    /**
     * Both hosts pass the same eleven values. from, current_article_title, magazineFrom,
     * article_push_type, event_label and deeplink_free are taken for their call but not used here;
     * in particular deeplink_free opens nothing, so the paywall rules apply to deep links too.
     */
    public static ArticleContentFragment newInstance(Article article, String from, String articleSource,
                                                     String currentArticleTitle, String magazineFrom,
                                                     boolean isFromTtsNotificationClick, String articlePushType,
                                                     String eventLabel, String deeplinkFree,
                                                     String sourceChannelName, String deeplinkCampaign) {
        // Only five of the eleven arguments are stored. onCreate reads them back under the same
        // keys.
        ArticleContentFragment fragment = new ArticleContentFragment();
        Bundle args = new Bundle();
        args.putSerializable("article", article);
        args.putString("article_source", articleSource);
        args.putBoolean("isFromTtsNotificationClick", isFromTtsNotificationClick);
        args.putString("sourceChannelName", sourceChannelName);
        args.putString("deeplink_campaign", deeplinkCampaign);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scoped to the fragment, not to its view, so a loaded response survives view recreation.
     * onViewCreated relies on this.
     */
    private ArticleContentFragmentViewModel viewModel;
    private LocalDataManger localDataManger;
    private FirebaseManager firebaseManager;

    private Article article;
    private String articleSource = "";
    private String sourceChannelName = "";
    private String deeplinkCampaign = "";
    private boolean isFromTtsNotificationClick;

    /** Set only once a response with at least one item has arrived. */
    private ArticleContentResponses responses;
    /** Null until the page is first shown with its article; see decideReadState. */
    private String readState;
    /**
     * Set along with readState in decideReadState. When it is false, an opened article still gets
     * the mini paywall.
     */
    private boolean hasAccess;
    /**
     * Cleared in onDestroyView so that a new WebView loads the body again. A text-size change
     * reloads the body only while this is true.
     */
    private boolean bodyLoaded;
    /**
     * This flag and readReported are never reset, so each event fires once per fragment instance,
     * even across view recreation.
     */
    private boolean viewReported;
    private boolean readReported;
    /**
     * One-shot flag that the next onFavoriteList answer consumes.
     */
    private boolean isFromActivity;
    /**
     * Maps an article id to whether it is a favourite. onFavoriteList fills it and getIsCollect
     * reads it.
     */
    private final HashMap<String, Boolean> collectMap = new HashMap<>();

    /**
     * CSS prefixes for the three text sizes, picked once per view for the dark or the light theme.
     */
    private String cssSmall;
    private String cssMidd;
    private String cssBig;
    private String selectedText = "";
    private String selectedHtml = "";

    private View progress;
    private TextView tvCountDown;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvDate;
    private TextView tvTts;
    private ImageView ivImage;
    private TextView tvImageDescription;
    private TextView tvPreface;
    private View layoutFontSelect;
    private WebView webView;
    private View layoutPaywall;
    private View btnLogin;
    private TextView tvStoryLineTitle;
    private RecyclerView rvStoryLine;
    private RecyclerView rvSubChannel;
    private TextView tvShareSelection;

    private StoryLineAdapter storyLineAdapter;
    private ArticleSubChannelAdapter subChannelAdapter;
    private AnimationDrawable ttsAnimation;
    private GuideSpotlightView ttsGuide;
    /**
     * Kept as one Runnable instance so that removeCallbacks cancels exactly the evaluation posted
     * earlier.
     */
    private final Runnable guideEvaluation = this::evaluateGuides;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localDataManger = LocalDataManger.getInstance(requireContext());
        firebaseManager = FirebaseManager.getInstance(requireContext());
        viewModel = new ViewModelProvider(this).get(ArticleContentFragmentViewModel.class);
        Bundle args = requireArguments();
        article = (Article) args.getSerializable("article");
        isFromTtsNotificationClick = args.getBoolean("isFromTtsNotificationClick");
        // A missing argument leaves the field's empty-string default in place.
        if (args.getString("article_source") != null) articleSource = args.getString("article_source");
        if (args.getString("sourceChannelName") != null) sourceChannelName = args.getString("sourceChannelName");
        if (args.getString("deeplink_campaign") != null) deeplinkCampaign = args.getString("deeplink_campaign");
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_article_content, container, false);
        progress = view.findViewById(R.id.article_loading);
        tvCountDown = view.findViewById(R.id.article_count_down_bar);
        tvTitle = view.findViewById(R.id.article_title);
        tvAuthor = view.findViewById(R.id.article_author);
        tvDate = view.findViewById(R.id.article_date);
        tvTts = view.findViewById(R.id.article_tts);
        ivImage = view.findViewById(R.id.article_image);
        tvImageDescription = view.findViewById(R.id.article_image_description);
        tvPreface = view.findViewById(R.id.article_preface);
        layoutFontSelect = view.findViewById(R.id.article_font_select);
        webView = view.findViewById(R.id.article_web);
        layoutPaywall = view.findViewById(R.id.article_paywall);
        btnLogin = view.findViewById(R.id.article_paywall_login);
        tvStoryLineTitle = view.findViewById(R.id.article_storyline_title);
        rvStoryLine = view.findViewById(R.id.article_storyline_list);
        rvSubChannel = view.findViewById(R.id.article_sub_channel_list);
        tvShareSelection = view.findViewById(R.id.article_share_selection);

        // "YES" and "NO" force a theme; anything else follows the system night mode.
        String darkMode = localDataManger.getDarkModeStatus();
        // "YES" gives dark and "NO" gives light whatever the system says. Null or any other value
        // falls back to the system night-mode bit in uiMode.
        boolean night = "YES".equals(darkMode) || (!"NO".equals(darkMode)
                && (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        cssSmall = getString(night ? R.string.dark_css_small : R.string.css_small);
        cssMidd = getString(night ? R.string.dark_css_midd : R.string.css_midd);
        cssBig = getString(night ? R.string.dark_css_big : R.string.css_big);

        // JavaScript is needed for the image, read-more and selection scripts injected in
        // onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        Utility.addWebViewUserAgentContent(webView);
        webView.addJavascriptInterface(new SelectionBridge(), "cwSelection");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Utility.addImageClickListner(view);
                Utility.addMoreTextClick(view);
                // Injected last, after the two Utility scripts, on every page load. The script's
                // own flag prevents a second listener.
                view.loadUrl(SELECTION_SCRIPT);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links in the body open in their own screen instead of replacing the article.
                Intent intent = new Intent(requireContext(), WebViewActivity.class);
                intent.putExtra("URL", request.getUrl().toString());
                startActivity(intent);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The injected scripts report "more…" for a read-more button and an image's src
                // for an image tap.
                if (message != null && message.startsWith("more")) {
                    Utility.MoreTextOpen(view);
                } else if (message != null) {
                    openImage(message, "");
                }
                // Confirming and returning true answers the script's alert without showing a
                // dialog.
                result.confirm();
                return true;
            }
        });

        SeekBar seekBar = view.findViewById(R.id.article_font_select_seekbar);
        String textSize = SharedPreference.getTextSize(requireContext());
        // A stored "1" maps to 0 and "3" to 100. Null or any other value maps to the middle stop,
        // 50.
        seekBar.setProgress("1".equals(textSize) ? 0 : "3".equals(textSize) ? 100 : 50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the three stops store a size; onStopTrackingTouch snaps to one of them.
                String size = progress == 0 ? "1" : progress == 50 ? "2" : progress == 100 ? "3" : null;
                if (size != null) {
                    SharedPreference.setTextSize(requireContext(), size);
                    // Reloads only when the body is already shown, so a paywalled page never loads
                    // it here.
                    if (bodyLoaded) loadBody();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                seekBar.setProgress(progress < 25 ? 0 : progress < 75 ? 50 : 100);
            }
        });

        tvTts.setOnClickListener(v -> {
            // Does nothing before the article arrives or when the host does not implement the
            // listener.
            if (responses != null && getActivity() instanceof SmallTtsPlayListener) {
                ((SmallTtsPlayListener) getActivity()).onSmallTtsPlayClick(responses, tvTts);
            }
        });
        ivImage.setOnClickListener(v -> {
            if (responses != null) {
                ArticleContentItemData item = responses.getItems().get(0);
                openImage(item.getImageUrl(), item.getImageDescription());
            }
        });
        view.findViewById(R.id.article_paywall_subscribe).setOnClickListener(v -> openSubscription());
        btnLogin.setOnClickListener(v -> openLogin());
        tvShareSelection.setOnClickListener(v -> openShareDialog());

        storyLineAdapter = new StoryLineAdapter();
        storyLineAdapter.setOnItemClickListener((itemView, data) -> openStoryLineArticle(data.getArticleId()));
        rvStoryLine.setLayoutManager(new LinearLayoutManager(requireContext()));
        // With nested scrolling off, the storyline list scrolls with the outer NestedScrollView
        // instead of on its own.
        rvStoryLine.setNestedScrollingEnabled(false);
        rvStoryLine.setAdapter(storyLineAdapter);

        subChannelAdapter = new ArticleSubChannelAdapter();
        subChannelAdapter.setOnItemClickListener(this::onSubChannelClick);
        rvSubChannel.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        rvSubChannel.setAdapter(subChannelAdapter);

        NestedScrollView scrollView = view.findViewById(R.id.article_scroll);
        // The cast selects the NestedScrollView listener type for the method reference.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrolled);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every observer is bound to the view's lifecycle, so a recreated view registers fresh
        // ones and receives the current values.
        viewModel.isLoading().observe(getViewLifecycleOwner(), loading ->
                progress.setVisibility(Boolean.TRUE.equals(loading) ? View.VISIBLE : View.GONE));
        viewModel.getArticleContent().observe(getViewLifecycleOwner(), res -> {
            if (res != null) bindArticle(res);
        });
        viewModel.getArticleContentError().observe(getViewLifecycleOwner(), error -> {
            if (error != null) setToast(VolleyErrorHelper.getMessage(error, requireContext()));
        });
        viewModel.getFavoriteList().observe(getViewLifecycleOwner(), this::onFavoriteList);
        viewModel.getFavoriteError().observe(getViewLifecycleOwner(), error -> {
            // Only the pager host reacts to a favourite failure. With the single host the error is
            // ignored.
            if (error != null && pagerHost() != null) pagerHost().setIsNotCollectable();
        });
        viewModel.getMemberSubChannels().observe(getViewLifecycleOwner(), this::markFollowedSubChannels);
        viewModel.getAddSubChannelError().observe(getViewLifecycleOwner(), this::onSubChannelError);
        viewModel.getDeleteSubChannelError().observe(getViewLifecycleOwner(), this::onSubChannelError);
        viewModel.getCountDownTime().observe(getViewLifecycleOwner(), this::showCountDown);

        // A recreated view gets the kept response again from the LiveData.
        if (viewModel.getArticleContent().getValue() == null && article != null && article.getId() != null) {
            viewModel.loadArticleContent(article.getId());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager marks its current page visible; the single host leaves the hint at true.
        if (isVisibleToUser) {
            // Before the article has arrived this returns early. bindArticle then applies it when
            // the response comes in.
            setBlockViewLogic();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back, for example after subscribing or logging in, the paywall is decided again.
        if (PAYWALL.equals(readState) && getUserVisibleHint()) {
            readState = null;
            setBlockViewLogic();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending guide evaluation so that it does not run against a destroyed view.
        if (getView() != null) {
            getView().removeCallbacks(guideEvaluation);
        }
        if (ttsGuide != null) {
            ttsGuide.dismiss();
            ttsGuide = null;
        }
        // The next view has a new WebView whose body is not yet loaded.
        bodyLoaded = false;
        super.onDestroyView();
    }

    // ================================================================================
    // Called by the hosts
    // ================================================================================

    public ArticleContentResponses getResponses() {
        return responses;
    }

    public void setArticleSource(String articleSource) {
        this.articleSource = articleSource;
    }

    /**
     * Applies this page to its host: decides, once, whether the article is read or paywalled
     * (spending a free read if that opens it), then sets the host's paywall, free-count and mini
     * paywall views. Called whenever the page is shown; does nothing before the article arrives.
     */
    public void setBlockViewLogic() {
        // Any of these being absent means nothing can be bound yet. A later visibility change or
        // bindArticle call retries.
        if (responses == null || getView() == null || getContext() == null) {
            return;
        }
        ArticleContentItemData item = responses.getItems().get(0);
        // A no-op after the first decision, so repeated visibility changes never spend another
        // free read.
        decideReadState(item);
        boolean paywall = PAYWALL.equals(readState);

        webView.setVisibility(paywall ? View.GONE : View.VISIBLE);
        layoutPaywall.setVisibility(paywall ? View.VISIBLE : View.GONE);
        // Throughout this class getFirstLogin() serves as the logged-in check. The login button is
        // shown only to readers who are logged out.
        btnLogin.setVisibility(localDataManger.getFirstLogin() ? View.GONE : View.VISIBLE);
        tvTts.setVisibility(!paywall && hasAudio(item) ? View.VISIBLE : View.GONE);
        // The body is loaded at most once per view; only a text-size change reloads it.
        if (!paywall && !bodyLoaded) {
            loadBody();
        }

        // Shows the count left after this page's own spend, if one was made.
        String freeCount = FREE_READ.equals(readState)
                ? "本月免費閱讀剩餘 " + localDataManger.getTotalFreeCount() + " 篇" : null;
        // True for an opened article without read access, which covers both free articles and free
        // reads.
        boolean miniPaywall = !paywall && !hasAccess;
        ArticleContentActivity pager = pagerHost();
        ArticleContentSingleActivity single = singleHost();
        // The pager host takes precedence. If neither host is attached, no host views are touched.
        if (pager != null) {
            pager.setSubscribeSourceTag("article_free");
            pager.setPaywallShowed(paywall);
            if (freeCount != null) pager.showFreeCount(freeCount); else pager.hideFreeCount();
            if (miniPaywall) pager.showSubscribeMiniPaywall(); else pager.hideSubscribeMiniPaywall();
        } else if (single != null) {
            single.setSubscribeSourceTag("article_free");
            single.setPaywallShowed(paywall);
            if (freeCount != null) single.showFreeCount(freeCount); else single.hideFreeCount();
            if (miniPaywall) single.showSubscribeMiniPaywall(); else single.hideSubscribeMiniPaywall();
        }

        // The view event is sent even when the paywall covers the body.
        if (!viewReported) {
            viewReported = true;
            String status = item.getArticleStatus() != null ? Utility.getStatusString(item.getArticleStatus()) : "";
            firebaseManager.sendArticleViewEvent(item.getId(), status, item.getArticleReference(),
                    item.getChannel(), item.getTitle(), articleSource, sourceChannelName);
        }
        // The read is reported, and guides are considered, only when the body is shown.
        if (!paywall) {
            reportRead(item);
            // Removing first keeps at most one evaluation pending when the page is shown
            // repeatedly within 400 ms.
            getView().removeCallbacks(guideEvaluation);
            getView().postDelayed(guideEvaluation, 400);
        }
    }

    public void closeCountDownBar() {
        // Null until onCreateView has run.
        if (tvCountDown != null) {
            tvCountDown.setVisibility(View.GONE);
        }
    }

    public void switchSelectTextLayoutVisible() {
        if (layoutFontSelect != null) {
            layoutFontSelect.setVisibility(layoutFontSelect.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /** Asks again whether the article is a favourite; the answer goes to the pager host. */
    public void getFavoriteList(String id) {
        if (viewModel != null && id != null) {
            viewModel.getFavoriteList(id);
        }
    }

    /** The next favourite answer follows a change the host made; the host has set its icon. */
    public void setIsFromActivity() {
        isFromActivity = true;
    }

    public boolean getIsCollect(String id) {
        // An id that has had no favourite answer counts as not collected.
        return Boolean.TRUE.equals(collectMap.get(id));
    }

    /** The host's player is playing this article. Called on every progress tick. */
    public void startAnimation(String totalTime) {
        // Ticks that arrive before the view exists or after detaching are dropped.
        if (tvTts == null || getContext() == null) {
            return;
        }
        if (ttsAnimation == null) {
            // Created once and reused. Bounds are set here because setCompoundDrawables uses them
            // as given.
            ttsAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.tts_article_play_anim);
            ttsAnimation.setBounds(0, 0, ttsAnimation.getIntrinsicWidth(), ttsAnimation.getIntrinsicHeight());
        }
        tvTts.setText("播放中・" + ttsTime(totalTime));
        // The text changes on every tick, but the animation is only attached and started when it
        // is not already running.
        if (!ttsAnimation.isRunning()) {
            tvTts.setCompoundDrawables(ttsAnimation, null, null, null);
            ttsAnimation.start();
        }
    }

    public void pauseAnimation(String totalTime) {
        // The paused icon replaces the animation drawable, and the animation is stopped.
        setTtsIdle("繼續播放・", totalTime, R.mipmap.icon_article_tts_active3);
    }

    /** totalTime may be null; the article's own total time is shown then. */
    public void stopAnimation(String totalTime) {
        setTtsIdle("文章朗讀・", totalTime, R.mipmap.icon_article_tts_normal);
    }

    // ================================================================================
    // GuideHost
    // ================================================================================

    @Override
    public boolean isGuideShowing() {
        ArticleContentActivity pager = pagerHost();
        // Also true while the pager's left-right guide plays, so a second guide does not start
        // over it.
        return ttsGuide != null || (pager != null && pager.isLeftRightGuidePlaying());
    }

    @Override
    public boolean showGuide(GuideType type) {
        switch (type) {
            case ARTICLE_LEFT_RIGHT:
                ArticleContentActivity pager = pagerHost();
                return pager != null && pager.playLeftRightGuide();
            case ARTICLE_TTS:
                // The read-aloud spotlight needs a visible button that is on screen, and at most
                // one spotlight is open at a time.
                if (getActivity() == null || ttsGuide != null || tvTts.getVisibility() != View.VISIBLE
                        || !GuideSpotlightView.isAnchorOnScreen(tvTts)) {
                    return false;
                }
                // The action triggers the button's own click listener, so it starts playback
                // through the host. The dismiss callback clears ttsGuide so another spotlight can
                // be shown.
                ttsGuide = GuideSpotlightView.show(getActivity(), tvTts, "文章朗讀", "不方便閱讀時，也能用聽的",
                        "立即播放", tvTts::performClick, () -> ttsGuide = null);
                return true;
            case ARTICLE_PUSH:
                // A push sheet already shown under this tag blocks a second one.
                if (getParentFragmentManager().findFragmentByTag(GuidePushSheetFragment.TAG) != null) {
                    return false;
                }
                GuidePushSheetFragment.newInstance("article_push").show(getParentFragmentManager(), GuidePushSheetFragment.TAG);
                return true;
            default:
                return false;
        }
    }

    @Override
    public GuidePage getGuidePage() {
        return GuidePage.ARTICLE;
    }

    // ================================================================================
    // Internals
    // ================================================================================

    private ArticleContentActivity pagerHost() {
        // Returns null when detached as well as under the single host.
        return getActivity() instanceof ArticleContentActivity ? (ArticleContentActivity) getActivity() : null;
    }

    private ArticleContentSingleActivity singleHost() {
        return getActivity() instanceof ArticleContentSingleActivity ? (ArticleContentSingleActivity) getActivity() : null;
    }

    private void bindArticle(ArticleContentResponses res) {
        // An empty response shows its message and keeps the previous responses, which is null on
        // the first load.
        if (res.getItems() == null || res.getItems().isEmpty()) {
            if (res.getMsg() != null) setToast(res.getMsg());
            return;
        }
        responses = res;
        ArticleContentItemData item = res.getItems().get(0);
        tvTitle.setText(item.getTitle());
        tvAuthor.setText(item.getAuthor() != null ? Utility.getAuthor(item.getAuthor()) : "");
        tvDate.setText(Utility.parsePublishTime(item.getPublishTime()));
        tvPreface.setText(item.getPreface());
        // The image and its description are only ever made visible here. Without a value they keep
        // the visibility the layout gives them.
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            ivImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(item.getImageUrl()).into(ivImage);
        }
        if (item.getImageDescription() != null && !item.getImageDescription().isEmpty()) {
            tvImageDescription.setVisibility(View.VISIBLE);
            tvImageDescription.setText(item.getImageDescription());
        }
        // Resets the read-aloud button to idle with the article's total time.
        stopAnimation(item.getAudio_total_time());

        StoryLineData storyLine = item.getStoryline();
        if (storyLine != null && storyLine.getItems() != null && !storyLine.getItems().isEmpty()) {
            tvStoryLineTitle.setText(storyLine.getTitle());
            tvStoryLineTitle.setVisibility(View.VISIBLE);
            rvStoryLine.setVisibility(View.VISIBLE);
            storyLineAdapter.setStoryLineDataItems(storyLine.getItems());
            storyLineAdapter.setCurrentArticleId(item.getId());
        }
        if (item.getSubChannels() != null && !item.getSubChannels().isEmpty()) {
            subChannelAdapter.setSubChannels(item.getSubChannels());
            subChannelAdapter.notifyDataSetChanged();
            rvSubChannel.setVisibility(View.VISIBLE);
            // Followed sub-channels are fetched only for a logged-in reader, so the follow marks
            // stay off when logged out.
            if (localDataManger.getFirstLogin()) {
                viewModel.loadMemberSubChannels();
            }
        }

        // Back from the read-aloud notification, the host updates this button again.
        if (isFromTtsNotificationClick) {
            // The pager host gets the button when it is attached; otherwise the single host gets
            // it.
            if (pagerHost() != null) pagerHost().setTtsArticleTextView(tvTts);
            else if (singleHost() != null) singleHost().setTtsArticleTextView(tvTts);
        }
        // The pager host's collect button waits for this page's favourite state; without a login
        // it opens at once (a tap then asks the reader to log in).
        ArticleContentActivity pager = pagerHost();
        if (pager != null && item.getId() != null) {
            if (localDataManger.getFirstLogin()) {
                viewModel.getFavoriteList(item.getId());
            } else {
                pager.setIsCollectable();
            }
        }

        // A page that is already visible applies its paywall at once. Pages not yet visible wait
        // for setUserVisibleHint.
        if (getUserVisibleHint()) {
            setBlockViewLogic();
        }
    }

    /**
     * shouldShowPaywall answers "1" for read access or a free article, "2" for a subscriber-only
     * article and "3"/"4" for a paid one. A paid article opens with a free read: one already spent
     * on it (the id list the hosts also keep), or a new one while LocalDataManger has any left.
     */
    private void decideReadState(ArticleContentItemData item) {
        // Decided once. Only onResume clears the PAYWALL state.
        if (readState != null) {
            return;
        }
        PaymentManager paymentManager = new PaymentManager(requireContext());
        hasAccess = paymentManager.isHaveReadAccess();
        // A null status is passed as an empty string.
        String status = item.getArticleStatus() != null ? item.getArticleStatus() : "";
        // Any answer other than "1" or "2" takes the default branch. For a paid article: an id
        // already in the list gives FREE_READ with nothing spent; with 2 reads left, one is
        // consumed (leaving 1) and the id is recorded; with 0 left, the result is PAYWALL.
        switch (paymentManager.shouldShowPaywall(status)) {
            case "1":
                readState = READ;
                break;
            case "2":
                readState = PAYWALL;
                break;
            default:
                if (isFreeReadArticle(item.getId())) {
                    readState = FREE_READ;
                } else if (localDataManger.getTotalFreeCount() > 0) {
                    // The spend and the record happen together, so a later visit to the same
                    // article finds the id and spends nothing.
                    localDataManger.consumeFreeCount();
                    addFreeReadArticle(item.getId());
                    readState = FREE_READ;
                } else {
                    readState = PAYWALL;
                }
                break;
        }
    }

    private boolean isFreeReadArticle(String articleId) {
        if (articleId == null) {
            return false;
        }
        try {
            // The stored value is a JSON array of objects. If it cannot be parsed, the error is
            // logged and the article counts as not read yet.
            JSONArray ids = new JSONArray(localDataManger.getFreeCountArticleID());
            for (int i = 0; i < ids.length(); i++) {
                JSONObject obj = ids.optJSONObject(i);
                if (obj != null && articleId.equals(obj.optString("articleId"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Same entry format as the hosts' setFreeReadAricleID: {"articleId": id}. */
    private void addFreeReadArticle(String articleId) {
        if (articleId == null) {
            return;
        }
        try {
            // If parsing fails, the stored list is left as it was.
            JSONArray ids = new JSONArray(localDataManger.getFreeCountArticleID());
            ids.put(new JSONObject().put("articleId", articleId));
            localDataManger.putFreeCountArticleID(ids.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Reports the read once per page: member and Leader Campus reads, and the registration countdown. */
    private void reportRead(ArticleContentItemData item) {
        // Once per fragment instance. An article without an id is never reported.
        if (readReported || item.getId() == null) {
            return;
        }
        readReported = true;
        viewModel.memberArticleRead(item.getId());
        String lcUserId = localDataManger.getLeaderCampusUserUUid();
        // The Leader Campus read is sent only when access is "Y" and a user id exists.
        if ("Y".equals(localDataManger.getLeaderCampusHaveAccess()) && lcUserId != null) {
            viewModel.leaderCampusReadArticle(item.getId(), lcUserId);
        }
        // The countdown bar shows once per article screen; the pager closes it on later pages.
        String uuid = localDataManger.getUserUUid();
        // The countdown is requested only for a logged-in reader, while registration is in use and
        // the bar has not yet been shown.
        if (localDataManger.getFirstLogin() && localDataManger.getRegistrationUse()
                && !localDataManger.getRegistrationCountDownShow() && uuid != null) {
            viewModel.getCountDownTime(uuid);
        }
    }

    private void showCountDown(RegistrationRemainResponses res) {
        // The shown flag is checked again here because several pages may have requested the
        // countdown before one of them showed it.
        if (res == null || !res.isSuccess() || res.getItems() == null || res.getItems().isEmpty()
                || localDataManger.getRegistrationCountDownShow()) {
            return;
        }
        long remain;
        try {
            // remain_time is in seconds.
            remain = Long.parseLong(res.getItems().get(0).getRemain_time());
        } catch (NumberFormatException e) {
            return;
        }
        if (remain <= 0) {
            return;
        }
        // For example, 3725 seconds gives 1 hour (3725/3600) and 2 minutes (125/60). Leftover
        // seconds are dropped.
        String time = (remain / 3600) + " 小時 " + (remain % 3600 / 60) + " 分";
        tvCountDown.setText("註冊會員免費閱讀倒數 " + time);
        tvCountDown.setVisibility(View.VISIBLE);
        // Setting the flag stops later pages from showing the bar again.
        localDataManger.putRegistrationCountDownShow(true);
        firebaseManager.sendCountdownBarShow(time);
    }

    private void loadBody() {
        String content = responses.getItems().get(0).getContent();
        String size = SharedPreference.getTextSize(requireContext());
        // Uses the same mapping as the seek bar: "1" is small, "3" is big, and anything else is
        // middle.
        String css = "1".equals(size) ? cssSmall : "3".equals(size) ? cssBig : cssMidd;
        // The CSS string is simply placed in front of the article HTML. A null content gives a
        // page with only the CSS.
        webView.loadDataWithBaseURL("", css + (content != null ? content : ""), "text/html", "UTF-8", null);
        bodyLoaded = true;
    }

    private boolean hasAudio(ArticleContentItemData item) {
        return item.getAudioURL() != null && !item.getAudioURL().isEmpty();
    }

    private String ttsTime(String totalTime) {
        // A time passed by the host wins, then the article's own total time, then an empty string.
        if (totalTime != null) return totalTime;
        if (responses != null && responses.getItems().get(0).getAudio_total_time() != null) {
            return responses.getItems().get(0).getAudio_total_time();
        }
        return "";
    }

    private void setTtsIdle(String label, String totalTime, int iconRes) {
        if (tvTts == null || getContext() == null) {
            return;
        }
        if (ttsAnimation != null) {
            ttsAnimation.stop();
        }
        tvTts.setText(label + ttsTime(totalTime));
        // Intrinsic bounds are used for the static icon, and it replaces the animation drawable on
        // the button.
        tvTts.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), iconRes), null, null, null);
    }

    private void onFavoriteList(IsFavoriteResponses res) {
        ArticleContentActivity pager = pagerHost();
        // Answers that arrive before the article, or under the single host, are ignored.
        if (res == null || responses == null || pager == null) {
            return;
        }
        String id = responses.getItems().get(0).getId();
        boolean collected = false;
        if (res.getItems() != null) {
            for (IsFavoriteResponsesItem favorite : res.getItems()) {
                // String.valueOf lets an id of any type compare as text with the article id.
                if (String.valueOf(favorite.getId()).equals(id)) {
                    collected = true;
                    break;
                }
            }
        }
        collectMap.put(id, collected);
        // From now on the host asks this page (getIsCollect) when its collect button is tapped.
        pager.setIsFromFragment();
        pager.setIsCollectable();
        // The icon changes only for the visible page, and only when the change did not come from
        // the host, which has already set it.
        if (!isFromActivity && getUserVisibleHint()) {
            if (collected) pager.setBookmarkIcon(); else pager.setUnBookmarkIcon();
        }
        // Cleared after every answer, so the flag covers only one answer.
        isFromActivity = false;
    }

    private void markFollowedSubChannels(MemberSubChannelResponse res) {
        if (res == null || res.getItems() == null || res.getItems().isEmpty()) {
            return;
        }
        List<String> followed = res.getItems().get(0).getSubchannel_ids();
        for (SubChannel subChannel : subChannelAdapter.getSubChannels()) {
            // A channel is marked if and only if its id is in the first item's list. A null list
            // unmarks them all.
            subChannel.setSelected(followed != null && followed.contains(subChannel.getId()));
        }
        subChannelAdapter.notifyDataSetChanged();
    }

    /** Follows or unfollows at once; a failed call reloads the followed list. */
    private void onSubChannelClick(View view, SubChannel item) {
        if (!localDataManger.getFirstLogin()) {
            openLogin();
            return;
        }
        // Toggles at once, before the server answers. A failure reaches onSubChannelError, which
        // reloads the list so that markFollowedSubChannels restores the marks.
        item.setSelected(!item.isSelected());
        subChannelAdapter.notifyDataSetChanged();
        if (item.isSelected()) {
            viewModel.addMemberSubChannels(item.getId());
            firebaseManager.sendArticleSubchannelClick("follow", Collections.singletonList(item));
        } else {
            viewModel.deleteMemberSubChannels(item.getId());
            firebaseManager.sendArticleSubchannelClick("unfollow", null);
        }
    }

    private void onSubChannelError(String message) {
        if (message != null) {
            setToast(message);
            viewModel.loadMemberSubChannels();
        }
    }

    private void onScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only the visible page drives the host's paywall and media control.
        if (!getUserVisibleHint() || v.getChildAt(0) == null) {
            return;
        }
        int dy = scrollY - oldScrollY;
        int contentHeight = v.getChildAt(0).getMeasuredHeight();
        ArticleContentActivity pager = pagerHost();
        ArticleContentSingleActivity single = singleHost();
        if (pager != null) {
            pager.onScrollPaywallScrolled(scrollY, contentHeight, v.getMeasuredHeight(), dy, v);
            // Scrolling down (dy > 0) hides the media control and scrolling up shows it. A dy of 0
            // changes neither.
            if (dy > 0) pager.toCloseMediaControl(); else if (dy < 0) pager.toShowMediaControl();
        } else if (single != null) {
            single.onScrollPaywallScrolled(scrollY, contentHeight, v.getMeasuredHeight(), dy, v);
            if (dy > 0) single.toCloseMediaControl(); else if (dy < 0) single.toShowMediaControl();
        }
    }

    private void evaluateGuides() {
        // Re-checked because this runs 400 ms after it was posted, when the page may have gone.
        if (!isAdded() || !isResumed() || !getUserVisibleHint() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ArticleContentActivity pager = pagerHost();
        GuideScheduler.getInstance(requireContext()).evaluateArticlePage(requireContext(), this,
                pager != null && pager.hasArticleList());
    }

    private void openImage(String url, String text) {
        // Image taps without a source are ignored.
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent intent = new Intent(requireContext(), ImageViewer.class);
        intent.putExtra("imgSrc", url);
        intent.putExtra("imgString", text != null ? text : "");
        startActivity(intent);
    }

    private void openSubscription() {
        Intent intent = new Intent(requireContext(), SubscriptionActivity.class);
        ArticleContentActivity pager = pagerHost();
        ArticleContentSingleActivity single = singleHost();
        // Uses the host's source tag and falls back to "article_free" when no host is attached.
        intent.putExtra("source", pager != null ? pager.getSubscribeSourceTag()
                : single != null ? single.getSubscribeSourceTag() : "article_free");
        if (responses != null) {
            ArticleContentItemData item = responses.getItems().get(0);
            intent.putExtra("id", item.getId());
            intent.putExtra("reference", item.getArticleReference());
            intent.putExtra("channel", item.getChannel());
            intent.putExtra("title", item.getTitle());
            intent.putExtra("status", item.getArticleStatus());
        }
        intent.putExtra("deeplink_campaign", deeplinkCampaign);
        startActivity(intent);
    }

    private void openLogin() {
        Intent intent = new Intent(requireContext(), LoginActivity.class);
        intent.putExtra("source", "article");
        startActivity(intent);
    }

    private void openStoryLineArticle(String articleId) {
        // Taps before the article loads, or on the current article, do nothing.
        if (articleId == null || responses == null || articleId.equals(responses.getItems().get(0).getId())) {
            return;
        }
        // The new screen receives an Article that carries only the id.
        Article next = new Article();
        next.setId(articleId);
        Intent intent = new Intent(requireContext(), ArticleContentSingleActivity.class);
        intent.putExtra("article", next);
        intent.putExtra("article_source", "storyline");
        startActivity(intent);
    }

    private void openShareDialog() {
        // Needs a loaded article and a non-empty selection.
        if (responses == null || selectedText.isEmpty()) {
            return;
        }
        ArticleContentItemData item = responses.getItems().get(0);
        ShareDialogFragment.newInstance(selectedHtml, selectedText, item.getTitle(), item.getPreface(),
                item.getImageUrl(), item.getId(), item.getShareUrl() != null ? item.getShareUrl() : "",
                item.getChannel(), item.getArticleReference())
                .show(getChildFragmentManager(), "ShareDialogFragment");
    }

    /** Called by SELECTION_SCRIPT on the WebView's bridge thread. */
    private class SelectionBridge {
        @JavascriptInterface
        public void onSelection(String text, String html) {
            View root = getView();
            if (root == null) {
                return;
            }
            // The change is posted to the view's thread because the bridge calls in on another
            // thread. After the view is destroyed, the update is dropped.
            root.post(() -> {
                selectedText = text != null ? text.trim() : "";
                selectedHtml = html != null ? html : "";
                // The share button appears only while the trimmed selection is non-empty.
                tvShareSelection.setVisibility(selectedText.isEmpty() ? View.GONE : View.VISIBLE);
            });
        }
    }
}

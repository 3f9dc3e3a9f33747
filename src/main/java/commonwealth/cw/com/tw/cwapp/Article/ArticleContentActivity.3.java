/*
 * Shows a swipeable pager of article, video and album pages, gives each page a toolbar menu for
 * sharing, bookmarking and text size, and drives a small audio panel for TTS and episode playback
 * through the shared MusicData state. onCreate reads the launch intent either as one article built
 * from extras or as a serialized article list, then sets up the pager, the scroll paywall bar and
 * the ViewModel callbacks. Each page selection resets the paywall, cancels article TTS, may
 * request favorite status and rebuilds the menu listener for the page's layout type. Network
 * results come back through ViewModel listeners, which keep favoriteArticleIds, the favorite data
 * list and the bookmark icon in step. Sharing first asks for a deep-link switch, then builds a
 * deep-link URL or opens a plain share sheet.
 */
package commonwealth.cw.com.tw.cwapp.Article;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.DigitalTopics.ArticleFragment;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.ApiResponse;
import commonwealth.cw.com.tw.cwapp.Responses.ArticleContentResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponsesItem;
import commonwealth.cw.com.tw.cwapp.Responses.TtsListResponses;
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteArticleData;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteInfoData;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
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
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;
import commonwealth.cw.com.tw.cwapp.ui.SendVerificationMailActivity;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel;
import commonwealth.cw.com.tw.cwapp.viewModel.OnAddFavoriteListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnArticleContentClickListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnDeleteFavoriteListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetDeeplinkSwitchListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetFavoriteListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetTtsListListener;
import commonwealth.cw.com.tw.cwapp.welcome.OnboardingFlowExperiment;
import commonwealth.cw.com.tw.cwapp.widget.ScrollPaywallBarController;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

import timber.log.Timber;

public class ArticleContentActivity extends AudioActivity implements VideoFragment.CallBackListener, ArticleContentFragment.SmallTtsPlayListener {

    /**
     * Log tag used with Timber.tag for most debug output in this activity.
     */
    private final String TAG = ArticleContentActivity.class.getSimpleName();

    /**
     * Id of the article most recently sent to add or delete favorite; the success callbacks read
     * it to update favoriteArticleIds and the favorite data list, so it must be set before either
     * request starts.
     */
    private String aid;
    /**
     * Raw list of Article objects that backs the pager; every element is cast to Article when
     * read, and it holds exactly one element when the activity is opened with an article_id extra.
     */
    @SuppressWarnings("rawtypes")
    private ArrayList articles;
    /**
     * Article on the currently selected page; replaced in onPageSelected and read by the favorite
     * callbacks for the id passed to the fragment.
     */
    private Article article;
    /**
     * Type string of the current article; it selects the toolbar menu in onPageSelected and gates
     * the favorite lookup and the favorite icon update.
     */
    private String layout_type;
    /**
     * Bookmark state of the current page; the collection menu item flips it before the server
     * answers, and onGetFavoriteSuccess overwrites it with the server's answer.
     */
    private boolean isCollection;
    private String event_label;
    /**
     * Id of the article on the current page, copied from the fragment's loaded response and sent
     * in share and favorite analytics.
     */
    private String currentArticleId;
    private String reference;
    private String title;
    private String status;
    private String channel;
    private List<String> author;
    private String type;
    private String subPopShow;
    private String from;
    private String magazineFrom;
    private String share_url;
    private String preface;
    private String imageurl;

    private String url;
    private String share_type;
    private String article_source;
    private String current_article_title;
    private String deeplink_campaign;
    /**
     * Reset to zero on each creation; no other use appears in this activity.
     */
    private int send_article_count;
    private String article_push_type;

    private String deeplink_free;
    /**
     * When true, the toolbar back button opens IndexActivity before finishing.
     */
    private boolean isDeepLink;
    private boolean isFromTtsNotificationClick; //control from tts notification
    //tts
    private ArticleContentResponses ttsArticleResponse;
    /**
     * Favorite list of the user; FavoriteArticleData entries are appended after an add and removed
     * after a delete, but only while it and its item list are non-null.
     */
    private FavoriteInfoData data;
    private String sourceChannelName;
    private boolean ttsAnimIsShow;
    private boolean isPlaying;
    /**
     * Playback position of the article TTS, copied from the playback state in the small panel
     * handlers and reset to 0 on each page change.
     */
    private Long ttsDuration;
    /**
     * Title shown in the small audio panel; smallMediaPlayControl runs only when it is non-null.
     */
    private String displayTitle;
    private TextView ttsArticleTextView;
    private BroadcastReceiver localReceiver;
    /**
     * TTS entries from the last TTS list response; stored as JSON in local data before playback
     * for readers.
     */
    private List<TtsData> ttsData;
    /**
     * Share-kind tags copied into share_type and passed on to shareTo, one for each fragment kind
     * that can be shared.
     */
    private String kArticle;
    private String kDigital;
    private String kVideo;
    private String channelName;

    /**
     * While false, taps on the collection menu item are swallowed; setIsCollectable turns it on
     * after a favorite call completes.
     */
    private boolean isCollectionBtnEnable;

    private ActivityArticleContentBinding binding;

    /**
     * Picks the branch in the delete and get-favorite callbacks: when true the current fragment
     * refreshes its own favorite list and the activity icon is left alone.
     */
    private boolean isFromFragment;

    /**
     * Index of the current pager page; onPageSelected compares the new index against it before
     * overwriting, to decide whether the open counters grow.
     */
    private int mPosition;

    /**
     * Local cache of article ids known to be favorites; add and get-favorite results add to it
     * without duplicates, and delete and negative lookups remove from it.
     */
    private final ArrayList<String> favoriteArticleIds = new ArrayList<>();
    /**
     * Assigned only in onSmallCloseClick; the menu listeners use their own local copies of the
     * page fragment instead.
     */
    private Fragment pageFragment;
    private LocalDataManger localDataManger;
    private FirebaseManager firebaseManager;

    private ScrollPaywallBarController scrollPaywallController;

    /**
     * The favoriteId, favoriteTitle and favoriteChannel fields are captured when an add starts, so
     * the analytics event sent after success describes the article that was added.
     */
    private String favoriteId;
    private String favoriteTitle;
    private String favoriteChannel;
    private String subscribeSourceTag;

    // ================================================================================
    // Model
    // ================================================================================

    private ArticleContentViewModel viewModel;

    /**
     * Animated TTS icon, given bounds in onCreate so it can be drawn through setCompoundDrawables.
     */
    private AnimationDrawable animationDrawable;
    private ScreenSlidePagerAdapter mPagerAdapter;
    /**
     * Read once in onCreate; the scroll paywall bar is shown only when this is true and the user
     * lacks read access.
     */
    private boolean isOnboardingV2;
    /**
     * While true, every toolbar action returns early as handled, so share, bookmark and text size
     * are inert behind the paywall.
     */
    private boolean isPaywallShowed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate runs first so the base audio activity is set up before any
        // playback state is read below.
        super.onCreate(savedInstanceState);

        localDataManger = LocalDataManger.getInstance(this);
        firebaseManager = FirebaseManager.getInstance(this);
        // Counters grow only on a fresh start; a recreation after rotation passes a non-null
        // bundle and so does not count as another article open.
        if (savedInstanceState == null) {
            localDataManger.setGuideV2ArticleOpenCount(localDataManger.getGuideV2ArticleOpenCount() + 1);
            localDataManger.setGuideV2ArticleListOpenCount(localDataManger.getGuideV2ArticleListOpenCount() + 1);
        }
        // Insets are applied before the layout is inflated and set as the content view.
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);
        binding = ActivityArticleContentBinding.inflate(getLayoutInflater());

        // The ViewModel is scoped to this activity, so it survives configuration changes; it is
        // bound to the layout before setContentView so the data-binding click handlers reach the
        // listeners set further down.
        viewModel = ViewModelProviders.of(this).get(ArticleContentViewModel.class);
        binding.setViewModel(viewModel);

        setContentView(binding.getRoot());

        isOnboardingV2 = OnboardingFlowExperiment.isV2(localDataManger.getOnboardingFlowExperiment());
        // Arguments in order: the paywall container, the initial source tag, a check that shows
        // the bar only for onboarding V2 users without read access, a callback that hides the
        // small audio panel, a callback that shows media control again, and a supplier of extras
        // for the current article.
        scrollPaywallController = new ScrollPaywallBarController(
                findViewById(R.id.layout_scroll_paywall),
                "article_free",
                () -> isOnboardingV2 && !new PaymentManager(this).isHaveReadAccess(),
                () -> binding.layoutAudioSmallPanel.setVisibility(View.GONE),
                this::toShowMediaControl,
                this::currentArticleExtras);
        scrollPaywallController.companionView = binding.layoutFreeCount;
        // The list starts empty so the single-article path can add to it; the list path replaces
        // it with the serialized extra.
        articles = new ArrayList<>();

        showSubOnlyPop();

        // setCompoundDrawables draws only drawables that have bounds, so the bounds are set once
        // here to the drawable's intrinsic size.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.tts_article_play_anim);
        animationDrawable.setBounds(0, 0, animationDrawable.getIntrinsicWidth(), animationDrawable.getIntrinsicHeight());

        Intent intent = getIntent();
        // magazineFrom defaults to an empty string when the extra is missing, while the other
        // optional string extras below stay null when absent.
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

        // Read without a null check and used only for logging in this activity.
        deeplink_free = intent.getStringExtra("deeplink_free");
        Timber.tag(TAG).d("--> deeplink_free = %s", deeplink_free);
        isDeepLink = intent.getBooleanExtra("isDeepLink", false);
        isFromTtsNotificationClick = intent.getBooleanExtra("isFromTtsNotificationClick", false);

        if (intent.getStringExtra("sourceChannelName") != null) {
            sourceChannelName = intent.getStringExtra("sourceChannelName");
        }


        // When launched from the TTS notification, the panel title and TTS article are restored
        // from MusicData backups, and the audio type is set to "3", but only when the backed-up
        // title is non-empty.
        if (isFromTtsNotificationClick) {
            displayTitle = MusicData.Companion.getDisplayTitleBackUp();

            if (displayTitle != null && displayTitle.length() > 0) {
                binding.smallTitle.setText(displayTitle);
                ttsArticleResponse = MusicData.Companion.getTtsArticleResponseBackUp();
                MusicData.Companion.setAudioType("3");
            }
        }

        // Keeps one neighboring page on each side created, so a swipe to an adjacent page finds
        // its fragment already built.
        binding.articleContentPager.setOffscreenPageLimit(1);
        // Single-article path: one Article is built from the extras and becomes the only page.
        if (intent.getStringExtra("article_id") != null) {
            String article_id = getIntent().getStringExtra("article_id");
            String type = getIntent().getStringExtra("type");
            // URL choice depends on type: for type "3" the url extra wins over share_url,
            // otherwise share_url wins. Example: both extras set with type "3" gives url; the same
            // extras with type "1" give share_url. The type extra is dereferenced here, so it has
            // to come with article_id.
            String url = "";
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

            // mPosition still holds its default of 0 at this point, so position 0 is recorded
            // together with the single article's fields and a null list.
            MusicData.Companion.saveArticleContentData(
                    magazineFrom, from, mPosition, article_source, current_article_title, isDeepLink, article_id, type, url, title, imageUrl, prefix, null);


            Timber.tag(TAG).d("--> article_id = %s", article_id);

            Article mArticle = new Article();
            mArticle.setType(type);
            mArticle.setId(article_id);
            // The chosen URL goes into a different Article field by type: album URL for "5", url
            // for "3" and "7", share URL for every other value.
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
            // List path: a missing or empty list shows a toast and finishes, and the return keeps
            // onCreate from reaching the pager setup with nothing to show.
            articles = (ArrayList) intent.getSerializableExtra("articles");
            if (articles == null || articles.isEmpty()) {
                Timber.tag(TAG).w("articles is null or empty, finish. from=%s, article_source=%s", from, article_source);
                setToast("內容載入失敗，請稍後再試");
                finish();
                return;
            }

            // Here the list is saved and the single-article fields are null, the reverse of the
            // single-article call.
            MusicData.Companion.saveArticleContentData(
                    magazineFrom, from, mPosition, article_source, current_article_title, isDeepLink, null, null, null, null, null, null, articles);

            layout_type = "";
            // The first article's metadata fills the activity fields; layout_type and article are
            // set again below from the page at mPosition.
            article = (Article) articles.get(0);
            layout_type = article.getType();

            currentArticleId = article.getId();
            title = article.getTitle();
            reference = article.getArticleReference();
            channel = article.getChannel();
            status = article.getArticle_status();

            // When the list was opened from a source other than content or search and the first
            // article has layout type "1", the new-user article flag is set if it was not set
            // already.
            if (!from.equals("content") && !from.equals("search") && layout_type.equals("1")) {
                if (!localDataManger.getNewUserArticle()) {
                    localDataManger.putNewUserArticle(true);
                }
            }
        }

        // The start position extra, read under the key spelled "postition", is honored only for
        // lists with more than one article. Example: five articles with postition 3 open on page
        // 3; a single article always opens on page 0.
        if (articles.size() > 1) {
            mPosition = intent.getIntExtra("postition", 0);
        } else {
            mPosition = 0;
        }

        // The toolbar and paywall source later depend on the article actually shown, not on the
        // first one.
        article = (Article) articles.get(mPosition);
        layout_type = article.getType();

        // The adapter is set and the start page chosen before the listener is added, so
        // onPageSelected does not run for the first page; setMenu below sets up that page's menu
        // instead.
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
                // Open counters grow only when the selected page differs from the previous one;
                // mPosition is overwritten after this check so the comparison uses the old page.
                ttsAnimIsShow = false;
                if (position != mPosition && localDataManger != null) {
                    localDataManger.setGuideV2ArticleOpenCount(localDataManger.getGuideV2ArticleOpenCount() + 1);
                    localDataManger.setGuideV2ArticleListOpenCount(localDataManger.getGuideV2ArticleListOpenCount() + 1);
                }

                mPosition = position;
                // The menu is cleared first so items of the previous page do not remain; for an
                // unknown layout type the default case leaves it empty.
                binding.articleContentActivityToolbar.getMenu().clear();
                article = (Article) articles.get(position);
                layout_type = article.getType();
                // The paywall is reset for each page, and its source becomes "magazine" for layout
                // "4" and "article_free" for every other type.
                resetScrollPaywall();
                setScrollPaywallSource("4".equals(layout_type) ? "magazine" : "article_free");

                // Any article TTS of the previous page is cancelled before the new page is set up,
                // and a fresh favorite lookup is requested for the new article when its layout
                // type needs one.
                cancelTtsPlay();
                if (shouldCheckFavorite(layout_type)) {
                    getFavorite(article.getId());
                }
                switch (layout_type) {
                    // For "0" pages this block runs and then the "1" block repeats the same setup,
                    // so the menu and the listener installed there are the ones that remain.
                    case "0": {
                        binding.articleContentActivityToolbar.getMenu().clear();
                        binding.articleContentActivityToolbar.setTitle("");
                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item);
                        // The bookmark icon first reflects the local cache; onGetFavoriteSuccess
                        // corrects it when the server answer for this article arrives.
                        boolean articleCollected = isArticleCollected(article.getId());
                        isCollection = articleCollected;
                        if (articleCollected) {
                            setBookmarkIcon();
                        } else {
                            setUnBookmarkIcon();
                        }

                        final Fragment pageFragment = mPagerAdapter.getFragment(position);
                        // Pages that are not ArticleContentFragment throw a ClassCastException on
                        // this cast, which the empty catch swallows.
                        try {
                            ((ArticleContentFragment) pageFragment).setBlockViewLogic();
                        } catch (Exception e) {
                        }

                        if (localDataManger.getRegistrationCountDownShow()) {
                            ((ArticleContentFragment) pageFragment).closeCountDownBar();
                        }

                        // The first item of the fragment's loaded response fills the activity
                        // fields used by share, subscription and analytics; if the response is not
                        // loaded yet the fields keep their old values.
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
                        leftRightPopLogic();

                        // The listener captures the page fragment of this selection; since it is
                        // replaced on every page change, clicks act on the page that was selected
                        // when it was installed.
                        binding.articleContentActivityToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                int i = menuItem.getItemId();
                                // Subscription share: the share URL and id are refreshed from the
                                // loaded response when there is one, and getShareBalance is called
                                // with the fragment in either case.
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
                                    if (!isCollectionBtnEnable) {
                                        return true;
                                    }

                                    // Logged-in users toggle the bookmark: the flag and icon
                                    // change at once, and the lists are updated later in the add
                                    // or delete success callback.
                                    if (localDataManger.getFirstLogin()) {
                                        if (isCollection) {
                                            isCollection = false;
                                            if (pageFragment instanceof ArticleContentFragment && ((ArticleContentFragment) pageFragment).getResponses() != null) {

                                                // The id is stored in aid so onDeleteFavoriteSuccess
                                                // removes the same article from the cache and data
                                                // list.
                                                aid = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                                deleteFavorite(aid);
                                            }
                                            setUnBookmarkIcon();

                                        } else {
                                            isCollection = true;
                                            if (pageFragment instanceof ArticleContentFragment && ((ArticleContentFragment) pageFragment).getResponses() != null) {

                                                aid = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getId();
                                                // Id, title and channel are kept for the analytics
                                                // event sent after a successful add.
                                                favoriteId = aid;
                                                favoriteTitle = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getTitle();
                                                favoriteChannel = ((ArticleContentFragment) pageFragment).getResponses().getItems().get(0).getChannel();
                                                addFavorite(aid);
                                                // After an add by a user whose verify status is 4,
                                                // SendVerificationMailActivity opens with from set
                                                // to article unless isVerifiedToday reports true.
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
                                        // For users who are not logged in, the intended favorite
                                        // is stored locally as a pending flag and id before the
                                        // login dialog is shown.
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
                                        // Content pages in this block are shared with type "1";
                                        // video and digital pages supply their own type from the
                                        // fragment.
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
                                        // Only digital pages set url, which the deep-link path
                                        // uses when type is "3".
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
                    }
                    // "0" continues with the "1" setup
                    case "1": {
                        // The "1" block repeats the "0" setup, with a stricter guard that also
                        // requires a non-empty item list before reading the first item.
                        binding.articleContentActivityToolbar.getMenu().clear();
                        if (from.equals("")) {
                            binding.articleContentActivityToolbar.setTitle("");
                        } else {
                            binding.articleContentActivityToolbar.setTitle("");
                        }

                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item);

                        // The bookmark state is looked up by the id of the article at the selected
                        // position.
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
                        // Same menu behavior as the "0" listener, bound to the fragment captured
                        // for this selection.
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

                    // Album pages get an album title and the reduced menu; no new click listener
                    // is installed for this type.
                    case "2":
                        binding.articleContentActivityToolbar.getMenu().clear();
                        binding.articleContentActivityToolbar.setTitle("專輯");
                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_noall);
                        break;

                    // This listener looks up the page fragment at click time instead of capturing
                    // it, and shares content pages with type "3".
                    case "3":
                        binding.articleContentActivityToolbar.getMenu().clear();
                        binding.articleContentActivityToolbar.setTitle("專輯");
                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_notextsize);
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

                    // Magazine pages get a magazine title and the reduced menu, with no click
                    // listener installed here.
                    case "4":
                        binding.articleContentActivityToolbar.getMenu().clear();
                        binding.articleContentActivityToolbar.setTitle("雜誌");
                        binding.articleContentActivityToolbar.inflateMenu(R.menu.toolbar_item_noall);
                        break;

                    // Type "5" runs leftRightPopLogic, uses a menu without text size or
                    // collection, and shares content pages with type "5".
                    case "5":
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

                // Audio state is restored after the menu setup, and the stored TTS position goes
                // back to 0 for the new page.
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

                // Back button: a visible guide overlay is hidden and its flag cleared without
                // leaving the screen; otherwise TTS is closed and cancelled before finishing.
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

            // Opens the full player that matches the current audio type: "2" goes to
            // TtsListActivity with the focus data and stored TTS list, "5" to
            // BannerEpisodeActivity, and any other value to EpisodeListActivity. In every path a
            // continuous session is marked as played.
            @Override
            public void onAudioSmallPanelClick(View view) {

                Timber.tag(TAG).d(" MusicData.Companion.getAudioType()=" + MusicData.Companion.getAudioType());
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
                    // The brand extra passes BRAND_CW when MusicData holds that brand, otherwise
                    // the second brand.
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

                    // For audio type "3" while playing, the article TTS label switches to the
                    // continue text with total time and a static icon; the playback position is
                    // saved into ttsDuration before audio data is restored.
                    if (MusicData.Companion.getAudioType() == "3") {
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
                    // Brand "1" maps to BRAND_CW, any other non-null brand to the second brand,
                    // and a null brand leaves the extra out.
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
                // Any small panel tap resets subPopShow to "0".
                subPopShow = "0";

                if (MusicData.Companion.getAudioType() == "3") {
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
                    // For audio other than type "3", the panel toggles between pause and play
                    // through smallMediaPlayControl, which runs only when a title is known.
                    if (isPlaying && displayTitle != null) {
                        smallMediaPlayControl(displayTitle, "pause");
                    } else if (!isPlaying && displayTitle != null) {
                        smallMediaPlayControl(displayTitle, "play");
                    }
                    MusicData.Companion.setEpisodeViewType("small");


                    // The read list is a comma-joined list of article ids, so the split length is
                    // the count; an empty string still splits into one element. For audio type
                    // "2", users whose read flag is not "Y" are sent to subscription once the
                    // count exceeds 3. Example: "a,b,c" gives 3 and plays; "a,b,c,d" gives 4 and
                    // opens subscription.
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
                // In a continuous session the stored audio record is cleared before closing.
                if (MusicData.Companion.getContinuous()) {
                    localDataManger.clearAudioRecord();
                }

                subPopShow = "0";

                // For audio type "2" the media control and progress bar are hidden and the current
                // content page stops its TTS animation.
                if (MusicData.Companion.getAudioType() == "2") {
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

                // The audio type is cleared before MusicData and its backups are cleared; the
                // stored TTS list is emptied and playback stopped last.
                MusicData.Companion.setAudioType("");

                MusicData.Companion.clear();
                MusicData.Companion.clearBackupAudioData();

                localDataManger.putTTsListData("");
                stopMusic();
            }

            @Override
            public void onSubscribePaywallClick(View view) {
                Timber.d("onSubscribePaywallClick");
                // The subscription screen always gets the source tag; article id, reference,
                // channel, title, status and campaign are added only when the current page is a
                // content fragment with a loaded response.
                Intent intent2subscription = new Intent(ArticleContentActivity.this, SubscriptionActivity.class);
                intent2subscription.putExtra("source", subscribeSourceTag);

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

        // The receiver listens for local broadcasts sent under the action name
        // "IntentChooserBroadcastReceiver".
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, new IntentFilter("IntentChooserBroadcastReceiver"));

        viewModel.setOnAddFavoriteListener(new OnAddFavoriteListener() {
            @Override
            public void onAddFavoriteSuccess(AddFavoriteResponse addFavoriteResponse) {
                // The pending-favorite flag stored for logged-out users is cleared on every
                // answer, whether or not the add succeeded.
                hideProgressDialog();
                localDataManger.putIsFavorite(false);
                if (addFavoriteResponse.getSuccess()) {
                    // The id goes into the cache without duplicates; the data list and fragment
                    // are updated only when the favorite data list has been loaded.
                    if (!favoriteArticleIds.contains(aid)) {
                        favoriteArticleIds.add(aid);
                    }
                    FavoriteArticleData data = new FavoriteArticleData();
                    data.setId(aid);
                    if (ArticleContentActivity.this.data != null && ArticleContentActivity.this.data.getItems() != null) {
                        ArticleContentActivity.this.data.getItems().add(data);
                        final Fragment pageFragment = mPagerAdapter.getCurrentFragment();
                        if (pageFragment instanceof ArticleContentFragment) {
                            ArticleContentFragment fragment = (ArticleContentFragment) pageFragment;
                            fragment.getFavoriteList(article.getId());
                            fragment.setIsFromActivity();
                        }

                        // The button is enabled again; the first successful add shows the guide
                        // dialog, and later ones show a short toast.
                        setIsCollectable();
                        if (localDataManger.getIsShowedGuideAddFavorite()) {
                            setToast("已收藏");
                        } else {
                            showAddFavoriteArticleSuccessDialog();
                        }
                    }
                    // The analytics event and the favorite refresh run on every successful add,
                    // even when the data list was not loaded.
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
                // Only the "0000" code is treated as a success; any other code leaves the cache
                // and icon as they are. Exceptions thrown in the block are swallowed.
                if (apiResponse.getCode().equals("0000")) {
                    favoriteArticleIds.remove(aid);
                    try {
                        if (!isFromFragment) {
                            if (ArticleContentActivity.this.data != null && ArticleContentActivity.this.data.getItems() != null) {
                                // The header's data.getItems() still reads the field, because the
                                // loop variable's scope starts in the body. The break right after
                                // remove stops the iteration, which would otherwise throw
                                // ConcurrentModificationException on the next step.
                                for (FavoriteArticleData data : data.getItems()) {
                                    if (data.getId().equals(aid)) {
                                        ArticleContentActivity.this.data.getItems().remove(data);
                                        break;
                                    }
                                }
                            }
                            setIsCollectable();
                            // Delete analytics are sent with a false flag, using the activity's
                            // current id, title and channelName fields.
                            firebaseManager.sendArticleFavoriteEvent(currentArticleId, title, channelName, "article", false);
                        } else {
                            // When the delete started from the fragment, the fragment reloads its
                            // favorite list and the activity only re-enables the button.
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
                        // This local isCollection shadows the field; the field is assigned below
                        // through ArticleContentActivity.this.
                        boolean isCollection = false;

                        for (IsFavoriteResponsesItem item : response.getItems()) {
                            // Item ids are compared as strings, so a numeric id from the server
                            // matches the string article id.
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
                        // The icon is updated only when the answer is for the article on the
                        // current page; an answer for a page swiped away updates the cache but not
                        // the icon.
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

            // Failure shows the error message; the icon and cache are left unchanged.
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
                // The response JSON is parsed with Gson; an Android switch of "1" builds a
                // deep-link URL, from url for type "3" and from share_url for every other type,
                // while any other value opens a plain share with the share URL in the text.
                UpdateResponses updateResponses = new Gson().fromJson(jsonObject.toString(), UpdateResponses.class);
                if (updateResponses.getSuccess()) {
                    if (updateResponses.getSuccess()) {
                        String androidDeeplinkSwitch = updateResponses.getItems().get(0).getAndroid();
                        Timber.tag("deeplinkswitch").d(androidDeeplinkSwitch);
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
                    // Only the objects of the first item are used as the TTS list.
                    ttsData = ttsListResponses.getItems().get(0).getObjects();
                    String[] ttsListString = localDataManger.getTtsListRead().split(",");

                    ArrayList<EpisodeData> data = new ArrayList<>();
                    int ttsPosition = mPosition;
                    // Entries without an audio URL are left out of the episode list; ttsPosition
                    // is the index of the current TTS article in ttsData, and stays at mPosition
                    // when it is not found.
                    for (int i = 0; i < ttsData.size(); i++) {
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

                    // Tapping again while the same article's TTS is playing pauses it instead of
                    // restarting it.
                    if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState()) && getNowPlayingMediaMeta() != null && MediaMetadataCompatExtensionKt.getId(getNowPlayingMediaMeta()).equals(ttsArticleResponse.getItems().get(0).getId())) {
                        transportControls.pause();
                    } else {

                        // Readers can always play: episode audio of type "1" is backed up first,
                        // then the TTS list, source and focus position are stored before playback
                        // starts.
                        if (localDataManger.getCanReadW().equals("Y")) {
                            if (MusicData.Companion.getAudioType() == "1") {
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

                            // Non-readers past three entries in the read list are paused and sent
                            // to subscription; otherwise this article id is appended to the list.
                            // Example: an empty list becomes "id1", and "id1" becomes "id1,id2".
                            if (ttsListString.length > 3) {
                                if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                                    transportControls.pause();
                                }

                                goSubscription();
                            } else {
                                if (localDataManger.getTtsListRead().equals("")) {
                                    localDataManger.putTtsListRead(ttsArticleResponse.getItems().get(0).getId());
                                } else {
                                    localDataManger.putTtsListRead(localDataManger.getTtsListRead() + "," + ttsArticleResponse.getItems().get(0).getId());
                                }

                                if (MusicData.Companion.getAudioType() == "1") {
                                    MusicData.Companion.backupCurrentAudio(ArticleContentActivity.this, PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()), getPlaybackState().getState());
                                }
                                // This path clears MusicData before setting the TTS state, and it
                                // sets no focus position.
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
                // A failed TTS list request only hides the progress dialog, with no message.
                hideProgressDialog();
            }
        });
    }


    // ================================================================================
    // Public APIs
    // ================================================================================

    public void setIsCollectable() {
        // Lets the collection menu item respond again; the favorite callbacks call it once a
        // request completes.
        isCollectionBtnEnable = true;
    }

    public void setIsNotCollectable() {
        isCollectionBtnEnable = true;
    }
}

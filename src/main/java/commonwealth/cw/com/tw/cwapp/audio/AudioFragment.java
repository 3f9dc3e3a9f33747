/*
 * Runs the podcast screen: a banner pager for the selected brand, plus an album list and a
 * latest-episode list, only one of which is visible at a time. AudioViewModel holds the data as
 * LiveData, and the observers registered in onViewCreated push it into ScreeSlidePagerAdapter,
 * AudioAlbumAdapter and EpisodeAdapter; reaching the end of a list asks the view model for the
 * next page. Tapping an episode either opens EpisodeListActivity or loads the episode, puts it in
 * MusicData's shared queue and calls IndexActivity.playAudio. When LocalDataManger.getFirstLogin()
 * is false, the tap goes to LoginActivity instead and stores auto-open flags that onResume reads
 * on return. setTabShow compares a stored date string with today to choose the list shown first.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumBannerData;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeListData;
import commonwealth.cw.com.tw.cwapp.audio.adapter.AudioAlbumAdapter;
import commonwealth.cw.com.tw.cwapp.audio.adapter.EpisodeAdapter;
import commonwealth.cw.com.tw.cwapp.audio.adapter.ScreeSlidePagerAdapter;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import timber.log.Timber;

public class AudioFragment extends BaseFragment {
    /**
     * Event logged when the fragment's arguments carry isFromShortCut set to true.
     */
    public static final String FIREBASE_KEY_PODCAST_VIEW = "podcast_view";
    public static final String TAG = AudioFragment.class.getSimpleName();
    /**
     * Static, so it keeps the IndexActivity from the most recent onResume across fragment
     * instances; handleScrollChange null-checks it before use.
     */
    private static IndexActivity indexActivity;
    /**
     * Written only by setUserVisibleHint and read when the delayed guide task runs, so the check
     * uses visibility at that moment, not when the guide was requested.
     */
    private boolean isVisibleToUser;
    private ViewPager2 viewpager;
    private ScreeSlidePagerAdapter pagerAdapter;
    private CircleIndicator indicator;
    private TabLayout tabIndicator;
    private LinearLayout shadow_lion;
    /**
     * Kept as one field so handleScrollChange can cancel a pending post with removeCallbacks; a
     * new lambda per post could not be removed.
     */
    private final Runnable showShadowRunnable = () -> {
        shadow_lion.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.shadow_anim);
        anim.setInterpolator(new DecelerateInterpolator());
        shadow_lion.startAnimation(anim);
    };
    private TextView album_btn, episode_btn;
    private boolean isLoading;

    private SwipeRecyclerView album_recycle_view, episode_recycle_view;
    private AudioAlbumAdapter adapter;
    public EpisodeAdapter episodeAdapter;
    private ContentLinearLayoutManager linearLayoutManager;
    private ContentLinearLayoutManager linearLayoutManager2;
    private AppBarLayout barlayout;
    private CardView btAudio;
    private CardView btAudioSecond;
    private TextView tvAudio;
    private TextView tvAudioSecond;
    private FirebaseManager firebaseManager;
    private LocalDataManger localDataManger;
    private AudioViewModel viewModel;
    /**
     * In-memory copies of the auto-open flags; the values that survive the trip through
     * LoginActivity are the ones written to LocalDataManger, which onResume reads.
     */
    private boolean largeAutoOpen;
    private boolean smallAutoOpen;
    /**
     * Id last requested through the play icon and passed to loadEpisode.
     */
    private String episodeId = "";
    private String smallAutoOpenId = "";
    private String largeAutoOpenId = "";

    public AudioFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty arguments bundle, so onViewCreated's isFromShortCut lookup falls back to
     * false unless a caller adds that key.
     */
    public static AudioFragment newInstance(String param1, String param2) {
        AudioFragment fragment = new AudioFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both singletons are fetched once here; setTabShow and setTab fetch localDataManger again
        // before using it.
        localDataManger = LocalDataManger.getInstance(getContext());
        firebaseManager = FirebaseManager.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        indexActivity = IndexActivity.getInstance();
        // Finishes the row tap that was redirected to login: if the large flag saved then is still
        // set and getFirstLogin() is now true, it opens EpisodeListActivity for the stored id. It
        // then clears the flag so the screen opens only once. viewModel is already set because
        // onViewCreated runs before onResume.
        if(LocalDataManger.getInstance(getContext()).getLargeAutoOpen() && localDataManger.getFirstLogin()) {
            List<EpisodeListData> episodeList = viewModel.getEpisodeListDatas().getValue();
            Intent intent = new Intent(getContext(), EpisodeListActivity.class);
            intent.putExtra("id", LocalDataManger.getInstance(getContext()).getLargeAutoOpenId());
            intent.putExtra("playMode", "1"); //登入後play_mode 預設為1
            intent.putExtra("album_id", "");
            intent.putExtra("need_auto_play", "true");
            intent.putExtra("from", "episode_list");
            intent.putExtra("brand", viewModel.getCurrentBrand());
            // Gson turns the current list into a JSON string for the extra; a list with no value
            // yet is written as the text null.
            intent.putExtra("episodeListDatas", new Gson().toJson(episodeList));
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
            largeAutoOpen = false;
            LocalDataManger.getInstance(getContext()).putLargeAutoOpen(largeAutoOpen);
        }
        // The small flag is only cleared here; no episode is loaded or played on return from
        // login.
        if(LocalDataManger.getInstance(getContext()).getSmallAutoOpen() && localDataManger.getFirstLogin()) {
            smallAutoOpen = false;
            LocalDataManger.getInstance(getContext()).putSmallAutoOpen(smallAutoOpen);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scoped to this fragment through ViewModelProvider, so the loaded lists outlive
        // configuration changes of the fragment.
        viewModel = new ViewModelProvider(this, new AudioViewModel.Factory(requireContext()))
                .get(AudioViewModel.class);
        // Order matters: initView finds the views, setView builds the adapters and listeners, and
        // only then can observeViewModel register observers that write into those adapters.
        initView(view);
        setView();
        observeViewModel();

        viewModel.loadBannerData();
        // setTabShow decides which list to load, so only the banners are requested directly here.
        initBrandTab();
        setTabShow();

        // 從快捷方式進入 Podcast
        if (getArguments() != null && getArguments().getBoolean("isFromShortCut", false)) {
            // performClick runs the episode button's listener, which shows the episode list and
            // reloads it from the first page.
            episode_btn.performClick();
            firebaseEvent(FIREBASE_KEY_PODCAST_VIEW, new Bundle());
        }
    }

    // 監聽 ViewModel 狀態
    private void observeViewModel() {
        // 主品牌 Banner
        viewModel.getCwBannerList().observe(getViewLifecycleOwner(), list -> {
            // Both brands' banner lists are observed, but each is applied only while its brand is
            // current, so data arriving for the other brand does not replace the banners on
            // screen; onAudioClick and onAudioSecondClick redraw from the cached value when the
            // brand switches.
            if (viewModel.getCurrentBrand() == Brand.BRAND_CW) {
                pagerAdapter.clearBannerDatas();
                pagerAdapter.addBannerDatas(list);
                // The adapter is set again so the pager rebuilds its pages, and a new mediator
                // links the dot tabs to the pages; the empty configure callback leaves each tab
                // without text.
                viewpager.setAdapter(pagerAdapter);
                new TabLayoutMediator(tabIndicator, viewpager, (tab, position) -> {
                }).attach();
            }
        });

        // 第二品牌 Banner
        viewModel.getCwSecondBannerList().observe(getViewLifecycleOwner(), list -> {
            if (viewModel.getCurrentBrand() == Brand.BRAND_CW_SECOND) {
                pagerAdapter.clearBannerDatas();
                pagerAdapter.addBannerDatas(list);
                viewpager.setAdapter(pagerAdapter);
                new TabLayoutMediator(tabIndicator, viewpager, (tab, position) -> {
                }).attach();
            }
        });

        // 主題列表
        viewModel.getAlbumListDatas().observe(getViewLifecycleOwner(), list -> {
            // Each emission replaces the whole album list and redraws every row.
            adapter.replaceAlbemListDatas(list);
            adapter.notifyDataSetChanged();
        });
        viewModel.getHasMoreAlbums().observe(getViewLifecycleOwner(), hasMore -> {
            // Boolean.TRUE.equals treats a null value as false. (false, true) keeps the load-more
            // footer armed for another page; (true, false) closes it.
            if (Boolean.TRUE.equals(hasMore)) {
                album_recycle_view.loadMoreFinish(false, true);
            } else {
                album_recycle_view.loadMoreFinish(true, false);
            }
        });

        // 最新集數列表
        viewModel.getEpisodeListDatas().observe(getViewLifecycleOwner(), list -> {
            episodeAdapter.replaceEpisodeListDatas(list);
            episodeAdapter.notifyDataSetChanged();
        });
        viewModel.getHasMoreEpisodes().observe(getViewLifecycleOwner(), hasMore -> {
            if (Boolean.TRUE.equals(hasMore)) {
                episode_recycle_view.loadMoreFinish(false, true);
            } else {
                episode_recycle_view.loadMoreFinish(true, false);
            }
        });

        // 單集資料
        viewModel.getEpisodeData().observe(getViewLifecycleOwner(), data -> {
            // A null value, such as before any episode was requested, is ignored.
            if (data == null) {
                return;
            }
            // MusicData's episode list is the queue shared with playback. An empty list gets the
            // new episode appended, and a null list is replaced by a new one holding only it. A
            // non-empty list is kept only if one of its items has a next_id matching the new id.
            // Example: if an item's next_id is 7 and episode 7 arrives, the queue stays as it is;
            // if no item points to 7, the queue becomes just episode 7.
            List<EpisodeData> episodeDatas = MusicData.Companion.getEpisodeDatas();
            if (episodeDatas != null && episodeDatas.size() == 0) {
                episodeDatas.add(data);
            } else if (episodeDatas != null) {
                boolean containsNew = false;
                for (EpisodeData item : episodeDatas) {
                    if (data.getId() == item.getNext_id()) {
                        containsNew = true;
                    }
                }
                if (!containsNew) {
                    MusicData.Companion.setEpisodeDatas(new ArrayList<>());
                    MusicData.Companion.getEpisodeDatas().add(data);
                }
            } else {
                MusicData.Companion.setEpisodeDatas(new ArrayList<>());
                MusicData.Companion.getEpisodeDatas().add(data);
            }
            // Marks this as single-episode playback from the list: no album, play mode 1 and the
            // current brand's API tag, before IndexActivity starts the episode by id.
            MusicData.Companion.setAlbumId(null);
            MusicData.Companion.setPlay_mode("1");
            MusicData.Companion.setBrand(viewModel.getCurrentBrand().getApiTag());
            ((IndexActivity) getActivity()).playAudio(data.getId());
        });

        // Loading / Error
        viewModel.getIsLoading().observe(getViewLifecycleOwner(), loading -> {
            // A null loading value counts as not loading and hides the dialog.
            if (Boolean.TRUE.equals(loading)) {
                setProgressDialog();
            } else {
                hideProgressDialog();
            }
        });
        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), message -> {
            // Null or empty messages are skipped, so clearing the error does not raise an empty
            // toast.
            if (message != null && !message.isEmpty()) {
                setToast(message);
            }
        });
    }

    private void initBrandTab() {
        // 主品牌 tab
        btAudio.setOnClickListener(view -> onAudioClick());

        // 第二品牌 tab
        btAudioSecond.setOnClickListener(view -> onAudioSecondClick());
    }

    private void onAudioClick() {
        // The brand is set first so the banner observers see BRAND_CW as current and later updates
        // to its list are applied.
        viewModel.setCurrentBrand(Brand.BRAND_CW);
        btAudio.setCardBackgroundColor(getResources().getColor(R.color.deep_red));
        tvAudio.setTextColor(getResources().getColor(R.color.audio_tab_seleted_text_color));
        btAudioSecond.setCardBackgroundColor(getResources().getColor(R.color.light_grey_1));
        tvAudioSecond.setTextColor(getResources().getColor(R.color.audio_tab_default_text_color));

        // Reads the banner list already cached in the view model; before the first load it is null
        // and the pager is given an empty list.
        List<AlbumBannerData> localBanners = viewModel.getCwBannerList().getValue();
        pagerAdapter.clearBannerDatas();
        pagerAdapter.addBannerDatas(localBanners == null ? new ArrayList<>() : localBanners);
        pagerAdapter.setBrand(Brand.BRAND_CW);
        viewpager.setAdapter(pagerAdapter);

        // Runs setTabShow again so the list visible for the new brand is reloaded.
        setTabShow();
    }

    private void onAudioSecondClick() {
        // Mirror of onAudioClick for the second brand: colours swap and the second brand's cached
        // banners are shown.
        viewModel.setCurrentBrand(Brand.BRAND_CW_SECOND);
        btAudio.setCardBackgroundColor(getResources().getColor(R.color.light_grey_1));
        tvAudio.setTextColor(getResources().getColor(R.color.audio_tab_default_text_color));
        btAudioSecond.setCardBackgroundColor(getResources().getColor(R.color.deep_red));
        tvAudioSecond.setTextColor(getResources().getColor(R.color.audio_tab_seleted_text_color));

        List<AlbumBannerData> localBanners = viewModel.getCwSecondBannerList().getValue();
        pagerAdapter.clearBannerDatas();
        pagerAdapter.addBannerDatas(localBanners == null ? new ArrayList<>() : localBanners);
        pagerAdapter.setBrand(Brand.BRAND_CW_SECOND);
        viewpager.setAdapter(pagerAdapter);

        setTabShow();
    }

    /**
     * Chooses the first list from the stored date string. If it equals today, albums show when the
     * show-album flag is set; otherwise the flag is set and episodes show. An empty string shows
     * episodes. A stored date after now or today shows albums. Any earlier day stores today, sets
     * the flag and shows episodes, so a second call on the same day takes the first branch and
     * shows albums.
     */
    public void setTabShow() {
        // 定義格式：年-月-日
        String format = "yyyy-MM-dd";
        // 建立 SimpleDateFormat 物件
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        // 取得當前日期和時間
        Date currentDate = new Date();

        String dateTime2 = dateFormat.format(currentDate);
        Date dateTime1;
        localDataManger = LocalDataManger.getInstance(getContext());
        try {
            // A string that does not parse, such as the empty string, reaches the catch, which
            // shows the episode list and hides the album list before the branches below run.
            dateTime1 = dateFormat.parse(localDataManger.getCurrentDate());
        } catch (ParseException e) {
            e.printStackTrace();
            dateTime1 = null;
            try {
                showNewEpisode();
                album_recycle_view.setVisibility(View.GONE);
            } catch (Exception ex) {
            }
        }

        try {
            Date currentDateTime = new Date();
            // Exact string equality is tried before any Date comparison, so the stored string must
            // be in the same format for this branch to match.
            if(localDataManger.getCurrentDate().equals(dateTime2)) {
                if(localDataManger.getAudioShowNewAlbum()) {
                    showAlbum();
                } else {
                    localDataManger.putAudioShowNewAlbum(true);
                    showNewEpisode();
                }
            } else if(localDataManger.getCurrentDate().equals("")) {
                showNewEpisode();
            } else if (dateTime1.after(currentDateTime) || DateUtils.isToday(dateTime1.getTime())) {
                showAlbum();
            } else {
                // A day has passed since the stored date: today is stored and the flag is set, so
                // the next call today goes through the first branch.
                localDataManger.putCurrentDate(dateTime2);
                localDataManger.putAudioShowNewAlbum(true);
                showNewEpisode();
            }
        } catch (Exception e) {}
    }

    /**
     * Acts only when no date is stored and the view is up. It then records today, sets the show-album flag and shows
     * latest episodes.
     */
    public void setTab() {
        localDataManger = LocalDataManger.getInstance(getContext());
        // 定義格式：年-月-日
        String format = "yyyy-MM-dd";
        // 建立 SimpleDateFormat 物件
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);

        // 取得當前日期和時間
        Date currentDate = new Date();
        String dateTime2 = null;

        // 格式化日期和時間
        dateTime2 = dateFormat.format(currentDate);
        // viewModel is null until onViewCreated, so a call before the view exists does nothing and
        // leaves the date empty for setTabShow's empty branch.
        if(localDataManger.getCurrentDate().equals("") && viewModel != null) {
            localDataManger.putCurrentDate(dateTime2);
            localDataManger.putAudioShowNewAlbum(true);
            showNewEpisode();
        }
    }

    private void showAlbum() {
        // Restarts the album list from its first page, makes it the visible list and gives the
        // album button the selected background.
        viewModel.resetAndLoadAlbumList();
        album_recycle_view.setVisibility(View.VISIBLE);
        episode_recycle_view.setVisibility(View.GONE);
        album_btn.setBackground(ContextCompat.getDrawable(activity, R.drawable.audio_btn_bg));
        episode_btn.setBackground(ContextCompat.getDrawable(activity, R.drawable.audio_btn_enable_bg));
        // Closes load-more on the hidden episode list so its footer does not keep asking for
        // pages.
        episode_recycle_view.loadMoreFinish(true, false);
    }

    /**
     * Mirror of showAlbum for the episode list; it also closes load-more on the hidden album list.
     */
    private void showNewEpisode() {
        Timber.tag(TAG).d("--> showNewEpisode+");
        viewModel.resetAndLoadEpisodeList();
        album_recycle_view.setVisibility(View.GONE);
        episode_recycle_view.setVisibility(View.VISIBLE);
        album_btn.setBackground(ContextCompat.getDrawable(activity, R.drawable.audio_btn_enable_bg));
        episode_btn.setBackground(ContextCompat.getDrawable(activity, R.drawable.audio_btn_bg));
        album_recycle_view.loadMoreFinish(true, false);
    }

    private void initView(View view) {
        album_recycle_view = view.findViewById(R.id.album_recycle_view);
        episode_recycle_view = view.findViewById(R.id.episode_recycle_view);
        indicator = view.findViewById(R.id.indicator);
        viewpager = view.findViewById(R.id.viewPager);
        album_btn = view.findViewById(R.id.album_btn);
        episode_btn = view.findViewById(R.id.episode_btn);
        // Each RecyclerView needs its own layout manager, because a manager attached to one
        // RecyclerView cannot be attached to a second one.
        linearLayoutManager = new ContentLinearLayoutManager(getContext());
        linearLayoutManager2 = new ContentLinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        linearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
        shadow_lion = view.findViewById(R.id.view);

        // 品牌 tab

        btAudio = view.findViewById(R.id.bt_audio);
        tvAudio = view.findViewById(R.id.tv_audio);

        btAudioSecond = view.findViewById(R.id.bt_audio_second);
        tvAudioSecond = view.findViewById(R.id.tv_audio_second);

        tabIndicator = view.findViewById(R.id.tab_indicator);
        barlayout = view.findViewById(R.id.barlayout);
        // An offset of 0 means fully expanded, and a magnitude equal to the total scroll range
        // means fully collapsed. The title is shown only when expanded and hidden only when
        // collapsed, and is left as it is in between.
        barlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    //展開狀態
                    view.findViewById(R.id.audio_title).setVisibility(View.VISIBLE);
                } else if (Math.abs(i) < appBarLayout.getTotalScrollRange()) {
                    //中間狀態
                } else {
                    //摺疊狀態
                    view.findViewById(R.id.audio_title).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 顯示第二品牌按鈕的引導動畫
     */
    public void showSecondBrandGuide() {
        // A main-looper Handler delays the guide by 500 ms, and the visibility check runs when the
        // delay ends.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            if (!isVisibleToUser) {
                return;
            }

            BubbleLayout bubbleLayout = new BubbleLayout(context);
            bubbleLayout.setShadowColor(Color.TRANSPARENT);
            bubbleLayout.setBubbleColor(context.getResources().getColor(R.color.guide_background_grey));
            BubbleDialog dialog = new BubbleDialog(context);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the bubble records in LocalDataManger that the audio guide has
                    // been shown.
                    LocalDataManger.getInstance(getContext()).putIsShowedGuideAudio(true);
                }
            });
            // The bubble is anchored to the second-brand card, below and to the right of it, 8
            // units down, with a transparent background around it.
            dialog.addContentView(LayoutInflater.from(context).inflate(R.layout.dialog_popupview_text_audio, null))
                    .setClickedView(btAudioSecond)
                    .setPosition(BubbleDialog.Position.BOTTOM, BubbleDialog.Position.RIGHT)
                    .setOffsetY(8)
                    .setBubbleLayout(bubbleLayout)
                    .setTransParentBackground()
                    .calBar(true)
                    .show();

            doBounceAnimation(bubbleLayout);
        }, 500);
    }

    private void doBounceAnimation(View targetView) {
        // Squares the time fraction, so motion starts slowly and speeds up; halfway through the
        // time the animated fraction is 0.25.
        Interpolator interpolator = (Interpolator) input -> getPowIn(input, 2);

        // Keyframes -12, 20, -12 are spread evenly over time, so fraction 0.25 is halfway through
        // the first segment: -12 + 0.5 × 32 = 4. Each cycle lasts 1300 ms after a 300 ms start
        // delay and repeats without end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationY", -12, 20, -12);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(300);
        animator.setDuration((long) 1300);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    private float getPowIn(float p, double n) {
        // Raises p to the power n; with n = 2 and p = 0.5 it returns 0.25.
        return (float) Math.pow(p, n);
    }

    private void setView() {
        pagerAdapter = new ScreeSlidePagerAdapter(this);
        // Set the number of pages that should be retained to either side of the current page in the view hierarchy in an idle state.
        viewpager.setOffscreenPageLimit(3);
        album_recycle_view.setLayoutManager(linearLayoutManager);
        episode_recycle_view.setLayoutManager(linearLayoutManager2);
        album_recycle_view.setFocusable(false);
        episode_recycle_view.setFocusable(false);
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getContext());
        DefineLoadMoreView loadMoreView2 = new DefineLoadMoreView(getContext());
        // The same footer view is both added to the list and set as its load-more view, so the
        // footer that is displayed also shows the load state.
        album_recycle_view.addFooterView(loadMoreView);
        album_recycle_view.setLoadMoreView(loadMoreView);

        // Only asks for the next page; the hasMore observers then call loadMoreFinish to close or
        // re-arm the footer.
        album_recycle_view.setLoadMoreListener(() -> viewModel.loadNextAlbumPage());

        episode_recycle_view.addFooterView(loadMoreView2);
        episode_recycle_view.setLoadMoreView(loadMoreView2);
        episode_recycle_view.setLoadMoreListener(() -> viewModel.loadNextEpisodePage());

        // Like showAlbum but without the date logic; it clears only the in-memory flags, and the
        // values stored in LocalDataManger stay as they are.
        album_btn.setOnClickListener(view -> {
            largeAutoOpen = false;
            smallAutoOpen = false;
            isLoading = false;
            album_recycle_view.setVisibility(View.VISIBLE);
            episode_recycle_view.setVisibility(View.GONE);
            album_btn.setBackground(ContextCompat.getDrawable(activity, R.drawable.audio_btn_bg));
            episode_btn.setBackground(ContextCompat.getDrawable(activity, R.drawable.audio_btn_enable_bg));
            viewModel.resetAndLoadAlbumList();
            episode_recycle_view.loadMoreFinish(true, false);
        });

        episode_btn.setOnClickListener(view -> {
            largeAutoOpen = false;
            smallAutoOpen = false;
            isLoading = false;
            album_recycle_view.setVisibility(View.GONE);
            episode_recycle_view.setVisibility(View.VISIBLE);
            album_btn.setBackground(ContextCompat.getDrawable(activity, R.drawable.audio_btn_enable_bg));
            episode_btn.setBackground(ContextCompat.getDrawable(activity, R.drawable.audio_btn_bg));

            viewModel.resetAndLoadEpisodeList();
            album_recycle_view.loadMoreFinish(true, false);
        });

        // Both lists feed the same handleScrollChange, so the shadow and media control react the
        // same way whichever list is scrolled.
        album_recycle_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleScrollChange(dy);
            }
        });

        episode_recycle_view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                handleScrollChange(dy);
            }
        });

        adapter = new AudioAlbumAdapter(album_recycle_view, context);
        album_recycle_view.setAdapter(adapter);
        // Logs the tap with the brand's display title from resources, then opens AlbumActivity
        // with the album id and the current Brand.
        adapter.setOnItemClickListener((clickView, position, item) -> {
            // Firebase
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getTitle());
            bundle.putString("id", item.getId());
            String brand = getString(R.string.title_audio);
            if (viewModel.getCurrentBrand().equals(Brand.BRAND_CW_SECOND)) {
                brand = getString(R.string.title_audio_second);
            }
            bundle.putString("brand", brand);
            firebaseEvent("album_list_click", bundle);

            Intent intent = new Intent(getContext(), AlbumActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("source", "album_list");
            intent.putExtra("brand", viewModel.getCurrentBrand());
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        });

        episodeAdapter = new EpisodeAdapter(episode_recycle_view, context);
        episode_recycle_view.setAdapter(episodeAdapter);
        // When getFirstLogin() is true, a row tap resets MusicData, calls IndexActivity's stopRun
        // and opens the episode list screen. Otherwise it sends the user to LoginActivity and sets
        // the large flag. The id is saved before either branch, so onResume can open the same
        // episode later.
        episodeAdapter.setOnItemClickListener((clickView, position, item) -> {
            // Firebase
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getTitle());
            bundle.putString("id", item.getId());
            // Type 1 is logged as general; any other value is logged as sponsor.
            bundle.putString("type", item.getType().equals("1") ? "general" : "sponsor");
            bundle.putString("section", "description");
            String brand = getString(R.string.title_audio);
            if (viewModel.getCurrentBrand().equals(Brand.BRAND_CW_SECOND)) {
                brand = getString(R.string.title_audio_second);
            }
            bundle.putString("brand", brand);
            firebaseEvent("episode_list_click", bundle);

            smallAutoOpen = false;
            largeAutoOpenId = item.getId();
            LocalDataManger.getInstance(getContext()).putLargeAutoOpenId(largeAutoOpenId);
            if(localDataManger.getFirstLogin()) {
                MusicData.Companion.setContinuous(false);
                MusicData.Companion.setAudioType("1");
                MusicData.Companion.clear();
                MusicData.Companion.clearBackupAudioData();
                MusicData.Companion.setFromMyCw(false);
                ((IndexActivity) requireActivity()).stopRun();
                Intent intent = new Intent(getContext(), EpisodeListActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("playMode", "1"); //登入後play_mode 預設為1
                intent.putExtra("album_id", "");
                intent.putExtra("from", "episode_list");
                intent.putExtra("need_auto_play", "true");
                intent.putExtra("brand", viewModel.getCurrentBrand());
                // Passes the list as JSON in the same way onResume does, so the opened screen gets
                // the list currently shown.
                intent.putExtra("episodeListDatas", new Gson().toJson(viewModel.getEpisodeListDatas().getValue()));
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                largeAutoOpen = false;
                LocalDataManger.getInstance(getContext()).putLargeAutoOpen(largeAutoOpen);
            } else {// 沒登入使用者
                Bundle loginBundle = new Bundle();
                loginBundle.putString("source", "podcast");
                firebaseEvent("login_view", loginBundle);
                AudioService.newInstance(item.getId(), item.getTitle());
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("brand", viewModel.getCurrentBrand());
                intent.putExtra("source", "podcast");
                intent.putExtra("register_complete_by_audio", "episode_list");
                intent.putExtra("register_complete_by_audio_id", item.getId());
                intent.putExtra("register_complete_by_audio_title", item.getTitle());
                startActivity(intent);
                // Stored as true so that onResume, after login succeeds, opens this episode's list
                // screen.
                largeAutoOpen = true;
                LocalDataManger.getInstance(getContext()).putLargeAutoOpen(largeAutoOpen);
            }
        });

        // The play icon clears the large flag, so onResume will not open the list screen, saves
        // the small id and resets MusicData. When getFirstLogin() is true it calls loadEpisode,
        // and the getEpisodeData observer then queues and plays the episode. Otherwise it goes to
        // login with the small flag set.
        episodeAdapter.setPlayClickListener((clickView, position, item) -> {
            // Firebase
            Bundle bundle = new Bundle();
            bundle.putString("title", item.getTitle());
            bundle.putString("id", item.getId());
            bundle.putString("type", item.getType().equals("1") ? "general" : "sponsor");
            bundle.putString("section", "play_icon");
            String brand = getString(R.string.title_audio);
            if (viewModel.getCurrentBrand().equals(Brand.BRAND_CW_SECOND)) {
                brand = getString(R.string.title_audio_second);
            }
            bundle.putString("brand", brand);
            firebaseEvent("episode_list_click", bundle);

            largeAutoOpen = false;
            localDataManger.putLargeAutoOpen(largeAutoOpen);
            smallAutoOpenId = item.getId();
            localDataManger.putSmallAutoOpenId(smallAutoOpenId);
            MusicData.Companion.setAudioType("1");
            MusicData.Companion.clear();
            MusicData.Companion.clearBackupAudioData();
            if (localDataManger.getFirstLogin()) {
                MusicData.Companion.setContinuous(false);
                if (getActivity() instanceof IndexActivity) {
                    ((IndexActivity) getActivity()).getTvContinuous().setVisibility(View.GONE);
                }
                // An unset speed defaults to 1; the same default is applied in the login branch
                // below.
                if (localDataManger.getAudioSpeed().equals("")) {
                    localDataManger.putAudioSpeed("1");
                }
                indexActivity.subPopShow = "0";
                episodeId = item.getId();
                ((IndexActivity) requireActivity()).stopRun();
                // Play mode 1 matches the play mode the episode observer writes to MusicData.
                viewModel.loadEpisode(episodeId, "1");
                smallAutoOpen = false;
                localDataManger.putSmallAutoOpen(smallAutoOpen);
            } else {
                Bundle loginBundle = new Bundle();
                loginBundle.putString("source", "podcast");
                firebaseEvent("login_view", loginBundle);
                Intent intent = new Intent(getContext(), LoginActivity.class);
                intent.putExtra("source", "podcast");
                intent.putExtra("brand", viewModel.getCurrentBrand());
                intent.putExtra("register_complete_by_audio", "episode_list");
                intent.putExtra("register_complete_by_audio_id", item.getId());
                intent.putExtra("register_complete_by_audio_title", item.getTitle());
                startActivity(intent);
                // Stored as true; onResume only clears it after login and does not start playback.
                smallAutoOpen = true;
                localDataManger.putSmallAutoOpen(smallAutoOpen);
                if (localDataManger.getAudioSpeed().equals("")) {
                    localDataManger.putAudioSpeed("1");
                }
            }
        });
    }

    private void handleScrollChange(int dy) {
        // Zero or upward scroll cancels a pending shadow post and hides the shadow; only upward
        // scroll brings the media control back.
        if (dy == 0 || dy < 0) {
            shadow_lion.removeCallbacks(showShadowRunnable);
            shadow_lion.setVisibility(View.GONE);
            if (dy < 0) {
                if (indexActivity != null) {
                    indexActivity.toShowMediaControl();
                }
            }
        }
        // Downward scroll schedules the shadow 500 ms later if it is not already showing, and
        // hides the media control right away.
        if (dy > 0) {
            if (shadow_lion.getVisibility() != View.VISIBLE) {
                shadow_lion.postDelayed(showShadowRunnable, 500);
            }
            if (indexActivity != null) {
                indexActivity.toCloseMediaControl();
            }
        }
    }

    /**
     * 上傳 Firebase 事件
     * @param event 事件名稱
     * @param params 事件參數
     */
    private void firebaseEvent(String event, Bundle params) {
        // Passes the event name and bundle unchanged to FirebaseManager.
        firebaseManager.sendFirebaseLogEvent(event, params);
    }

    /**
     * Update the currently playing episode for display in each option
     */
    public void notifyPlayerMusicId(String id) {
        // The whole list is redrawn so that both the previously playing row and the new one
        // update.
        episodeAdapter.setPlayingId(id);
        episodeAdapter.notifyDataSetChanged();
    }

    /**
     * Clear the currently playing episode from the display of each option
     */
    public void notifyPlayerStop() {
        // A null id leaves no row marked as playing after the redraw.
        episodeAdapter.setPlayingId(null);
        episodeAdapter.notifyDataSetChanged();
    }

    public void setAdapter() {}
}

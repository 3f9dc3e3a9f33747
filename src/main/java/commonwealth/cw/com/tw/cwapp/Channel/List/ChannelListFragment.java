/*
 * Shows one channel's article list in a RecyclerView, fed by ChannelListViewModel through LiveData
 * observers. onCreate creates the shared articles list, onCreateView reads the ChannelHeader
 * argument, builds the view model and registers observers, and onViewCreated hands that list to
 * the adapter. The observers refill the list, refresh the adapter, toggle the progress and refresh
 * indicators, and show toasts or a login dialog. Pages are requested on resume, on downward scroll
 * and on swipe refresh, but one counter limits them to pages 1 and 2. Taps open the article
 * reader, or build an audio playlist for the TTS player.
 */
package commonwealth.cw.com.tw.cwapp.Channel.List;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.Model.ChannelHeader;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.common.Utils;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseFragment;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ChannelListFragment extends BaseFragment {
    private ChannelListViewModel viewModel;
    private RecyclerView mRecyclerView;
    private ChannelListAdapter channelListAdapter;
    private SwipeRefreshLayout mSwipyRefreshLayout;
    /**
     * Raw list of Article objects, created in onCreate and cleared and refilled by the articles
     * observer; the TTS listener casts its entries to Article.
     */
    private ArrayList articles;
    /**
     * Next page to request. Every call site posts-increments it behind a page < 3 check, so
     * loadData gets page 1, then page 2, and is never called again by this fragment.
     */
    private int page = 1;
    /**
     * Set only by a swipe refresh, so that the isLoading observer stops the refresh spinner only
     * for loads started by a swipe.
     */
    private boolean isRefreshing;
    private ChannelHeader channelid;
    private LocalDataManger localDataManger;
    private LinearLayout shadows_lin;
    /**
     * Posted with a 500 ms delay on a downward scroll; an upward scroll or a dy of 0 removes it,
     * so the shadow fades in only after downward scrolling.
     */
    private final Runnable showShadowRunnable = () -> {
        shadows_lin.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shadow_anim);
        animation.setInterpolator(new DecelerateInterpolator());
        shadows_lin.startAnimation(animation);
    };

    private SwipeRefreshLayout.OnRefreshListener swipyRefreshLayoutListener = () -> {
        isRefreshing = true;
        // Once both pages are requested no load starts, so isLoading never turns false for this
        // swipe; the spinner is stopped here instead.
        if (page < 3) {
            viewModel.loadData(channelid.getId(), page++);
        } else {
            mSwipyRefreshLayout.setRefreshing(false);
        }
    };

    private ChannelListAdapter.OnItemClickListener itemClickListener = (view, position) -> {
        // Returns early when Utility.canPressed() reports false, which blocks the click.
        if (!Utility.canPressed())
            return;

        Intent intent = new Intent(activity, ArticleContentActivity.class);
        // The whole list goes to the reader, with position indexing into it; the receiving
        // activity must read the key spelled exactly "postition".
        intent.putExtra("articles", articles);
        intent.putExtra("postition", position);
        intent.putExtra("magazineFrom", "");
        intent.putExtra("from", "channel");
        intent.putExtra("article_source", "channel");
        activity.startActivity(intent);
    };

    private MaterialDialog materialDialog;

    private final ChannelListAdapter.TTsOnItemClickListener tTsOnItemClickListener = (v, position) -> {

        Timber.d("tTsOnItemClickListener MusicData.Companion.getContinuous = " + MusicData.Companion.getContinuous());
        // Turns continuous playback off before a new playlist is built from this channel.
        MusicData.Companion.setContinuous(false);

        List<TtsData> ttsDataLoosePlay;
        ttsDataLoosePlay = new ArrayList<TtsData>();
        for (int i = 0; i < articles.size(); i++) {
            Article article = (Article) articles.get(i);
            // Only articles with a non-empty audio URL enter the playlist, so its indexes can
            // differ from adapter positions.
            if (!article.getAudio_url().equals("")) {
                TtsData tmp = new TtsData();
                tmp.setId(article.getId());
                tmp.setTitle(article.getTitle());
                tmp.setChannel(article.getChannel());
                tmp.setAudioURL(article.getAudio_url());
                tmp.setDuration(article.getDuration());
                tmp.setPublish_time(article.getPublishTime());
                tmp.setShare_url(article.getShareUrl());
                tmp.setImageURL(article.getImageUrl());
                tmp.setIsPlay(article.getIsPlay());
                ttsDataLoosePlay.add(tmp);
            }
        }
        //找選取
        int focusTtsClickPos = position;
        // Maps the tapped adapter position to its index in the filtered playlist by title.
        // Example: articles [A audio, B none, C audio] and a tap on C at 2 give the playlist [A,
        // C], so the focus is 1. There is no break, so with duplicate titles the last match wins;
        // with no match the raw position is kept.
        for (int i = 0; i < ttsDataLoosePlay.size(); i++) {
            if (((Article) articles.get(position)).getTitle().equals(ttsDataLoosePlay.get(i).getTitle())) {
                focusTtsClickPos = i;
            }
        }
        Intent intent = new Intent(context, TtsListActivity.class);
        intent.putExtra("focus_id", "");
        // The playlist goes as a Gson JSON string, and the focus index as a String, not an int.
        intent.putExtra("ttsData", new Gson().toJson(ttsDataLoosePlay));
        intent.putExtra("ttsPlaySource", "channel_list");
        intent.putExtra("focusTtsClickPos", String.valueOf(focusTtsClickPos));
        intent.putExtra("article_list", articles);
        context.startActivity(intent);

        // Makes the player screen slide in from the bottom.
        getActivity().overridePendingTransition(R.anim.activity_open_bottom_to_top, 0);
    };


    /**
     * Use this factory: onCreateView reads the "channelHeader" argument and would fail if the
     * arguments were absent.
     */
    public static ChannelListFragment newInstance(ChannelHeader channelHeader) {
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putSerializable("channelHeader", channelHeader);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articles = new ArrayList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.channal_list_fragment, container, false);
        IndexActivity indexActivity = IndexActivity.getInstance();
        localDataManger = LocalDataManger.getInstance(getContext());
        mRecyclerView = view.findViewById(R.id.channel_list_fragment_recycle);
        shadows_lin = view.findViewById(R.id.view);

        mSwipyRefreshLayout = view.findViewById(R.id.channel_list_fragment_swipyrefreshlayout);
        mSwipyRefreshLayout.setOnRefreshListener(swipyRefreshLayoutListener);
        // A short pull distance, so a small drag starts a refresh.
        mSwipyRefreshLayout.setDistanceToTriggerSync(10);
        channelid = (ChannelHeader) getArguments().getSerializable("channelHeader");

        // 使用 Factory
        ChannelListVMFactory factory = new ChannelListVMFactory(requireActivity().getApplication());
        // Scoped to this fragment, so the same view model and its loaded data outlive
        // configuration changes.
        viewModel = new ViewModelProvider(this, factory).get(ChannelListViewModel.class);

        // 監聽 ViewModel
        observeViewModel();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                //置頂不下移
                if (dy == 0) {
                    Log.v("focusScroll", "置頂");
                    shadows_lin.removeCallbacks(showShadowRunnable);
                    shadows_lin.setVisibility(LinearLayout.GONE);
                }

                if (dy < 0) {
                    Log.v("focusScroll", "上滑");
                    shadows_lin.removeCallbacks(showShadowRunnable);
                    shadows_lin.setVisibility(LinearLayout.GONE);
                    if (indexActivity != null) {
                        indexActivity.toShowMediaControl();
                    }
                }

                if (dy > 0) {
                    Log.v("focusScroll", "下滑");
                    Log.v("focusScroll", "Percentage = " + getRecyclerViewScrollPercentage(recyclerView));
                    // Scrolling down asks for the next page each time until the two-page limit is
                    // reached.
                    if (page < 3) {
                        viewModel.loadData(channelid.getId(), page++);
                    }
                    // Skips posting while the shadow is already visible; repeated posts before
                    // then are all cancelled together by removeCallbacks.
                    if (shadows_lin.getVisibility() != View.VISIBLE) {
                        shadows_lin.postDelayed(showShadowRunnable, 500);
                    }
                    if (indexActivity != null) {
                        indexActivity.toCloseMediaControl();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created only here, after observers exist, so notifyAdapter events
        // arriving earlier are ignored by the null check.
        setmRecyclerView(channelid.getId());
    }

    private void observeViewModel() {
        // Replaces the contents without notifying the adapter; the redraw waits for a separate
        // notifyAdapter event.
        viewModel.getArticles().observe(getViewLifecycleOwner(), newArticles -> {
            articles.clear();
            articles.addAll(newArticles);
        });

        viewModel.getNotifyAdapter().observe(getViewLifecycleOwner(), needNotify -> {
            if (Boolean.TRUE.equals(needNotify) && channelListAdapter != null) {
                channelListAdapter.notifyDataSetChanged();
            }
        });

        viewModel.isLoading().observe(getViewLifecycleOwner(), isLoading -> {
            if (Boolean.TRUE.equals(isLoading)) {
                setProgressDialog();
            } else {
                hideProgressDialog();
                // Ends the swipe spinner only when a swipe started this load, then clears the
                // flag.
                if (isRefreshing) {
                    mSwipyRefreshLayout.setRefreshing(false);
                    isRefreshing = false;
                }
            }
        });

        viewModel.getErrorMessage().observe(getViewLifecycleOwner(), error -> {
            if (error != null && !error.isEmpty()) {
                setToast(error);
            }
        });

        viewModel.getToastMessage().observe(getViewLifecycleOwner(), toastMsg -> {
            if (toastMsg != null && !toastMsg.isEmpty()) {
                Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
            }
        });

        viewModel.getShowLoginDialog().observe(getViewLifecycleOwner(), show -> {
            if (Boolean.TRUE.equals(show)) {
                showLoginDialog();
            }
        });
    }



    /**
     * 獲取RecyclerView的滑動百分比
     */
    private float getRecyclerViewScrollPercentage(RecyclerView recyclerView) {
        // Example: offset 500, extent 1000, range 3000 give a maximum of 2000 and 25%. When the
        // content fits on screen the maximum is 0, and the float division gives NaN or Infinity
        // instead of throwing.
        int scrollOffset = recyclerView.computeVerticalScrollOffset();// 垂直滚動的距离
        int scrollExtent = recyclerView.computeVerticalScrollExtent(); // 可见区域长度
        int scrollRange = recyclerView.computeVerticalScrollRange();// 垂直滚动总距离
        int maxScrollOffset = scrollRange - scrollExtent; // 最大可滚动距离
        return scrollOffset * 100f / maxScrollOffset;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("life", "channelList onResume");
        // The first resume requests page 1; later resumes load page 2 only if scrolling has not
        // already done so.
        if (page < 3) {
            viewModel.loadData(channelid.getId(), page++);
        }
        elevateArticleWhenPaywallShow();
        // Re-syncs favorite flags, which can change while another screen is open.
        viewModel.refreshFavoriteStatus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("life", "channelList destory");
    }

    private void setmRecyclerView(String channel) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        channelListAdapter = new ChannelListAdapter(activity, articles, channel);
        mRecyclerView.setAdapter(channelListAdapter);
        channelListAdapter.setOnItemClickListener(itemClickListener);
        channelListAdapter.setTtsOnItemClickListener(tTsOnItemClickListener);
        // Favorite taps go to the view model, which may answer through showLoginDialog.
        channelListAdapter.setOnFavoriteClickListener(article -> {
            Timber.d("onFavoriteClick: article=" + article.toString());
            viewModel.onFavoriteClick(article);
        });
    }

    private void showLoginDialog() {
        materialDialog = new MaterialDialog.Builder(context)
                .title("請先登入/註冊會員")
                .content("即可使用收藏功能")
                .positiveText("前往")
                .onPositive((dialog, which) -> {
                    Bundle params = new Bundle();
                    params.putString("source", "channel");
                    // Logs the "login_view" event with source "channel" before opening the login
                    // screen.
                    viewModel.firebaseEvent("login_view", params);

                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("source", "channel");
                    startActivity(intent);
                })
                .negativeText("取消")
                .onNegative((dialog, which) -> {
                    // Cancelling clears the stored favorite flag so that the pending favorite is
                    // not kept.
                    localDataManger.putIsFavorite(false);
                    materialDialog.dismiss();
                })
                .build();
        materialDialog.show();
    }

    public void elevateArticleWhenPaywallShow() {
        PaymentManager manager = new PaymentManager(requireContext());
        boolean isHaveReadAccess = manager.isHaveReadAccess();
        // Without read access the list gets 49 dp of bottom padding, and with clipToPadding off
        // items still draw into that area while the last one can scroll above it.
        if (!isHaveReadAccess) {
            mRecyclerView.setPadding(0, 0, 0, Utils.dpToPx(requireContext(), 49));
            mRecyclerView.setClipToPadding(false);
        } else {
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }


}

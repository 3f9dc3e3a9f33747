/*
 * Runs a search screen that shows popular keywords, a locally stored search history and paged
 * article results, and lets a signed-in user favorite or unfavorite results. A keyboard search, a
 * history tap, a hot-keyword tap or a "content" extra on the launching intent all lead to
 * getSearch. Its Volley response appends to searchItems and is dropped if a newer query has
 * started since. History lives in the "HISTORY" preferences as a JSON string list, kept
 * newest-first by saveAndClean. A mini player bar, driven by AudioActivity callbacks, polls
 * playback every 200 ms, pauses subscriber-only episodes past a position limit and opens the
 * matching player screen when tapped.
 */
package commonwealth.cw.com.tw.cwapp.search;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quantumgraph.sdk.QG;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.CustomHurlStack;
import commonwealth.cw.com.tw.cwapp.Model.AddFavoriteResponse;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.BaseResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponses;
import commonwealth.cw.com.tw.cwapp.Responses.IsFavoriteResponsesItem;
import commonwealth.cw.com.tw.cwapp.Responses.KeyWordResponses;
import commonwealth.cw.com.tw.cwapp.Responses.SearchResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.KeyWordItem;
import commonwealth.cw.com.tw.cwapp.Responses.data.SearchItem;
import commonwealth.cw.com.tw.cwapp.audio.AudioService;
import commonwealth.cw.com.tw.cwapp.audio.BannerEpisodeActivity;
import commonwealth.cw.com.tw.cwapp.audio.Brand;
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity;
import commonwealth.cw.com.tw.cwapp.audio.extension.MediaMetadataCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.extension.PlaybackStateCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.common.GsonRequest;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomerDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.FlowLayout;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.SearchInputView;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Builds on AudioActivity, which calls onGetDuration and onUpdatePlayerUi and supplies
 * musicServiceConnection, transportControls and the playback-state helpers that the mini player
 * code in this class reads.
 */
public class SearchActivity extends AudioActivity {
    private RecyclerView resultRecyclerView;
    private Drawable drawable;
    private Toolbar toolbar;
    /**
     * Search history, newest first and capped at 20 entries. It is created in setView, filled from
     * preferences in onCreate, handed to SearchDetailAdapter, and edited by saveAndClean, which
     * then calls notifyDataSetChanged.
     */
    private ArrayList<String> mHistoryKeywords;
    private LinearLayoutManager linearLayoutManager;
    private TextView search_title,search_detail_clean,search_no_detail,search_nothing;
    private RecyclerView searchDetailRecyclerView;
    private View search_detail,search_hot,search_Lineview;
    private FlowLayout mFlowLayout;
    private LayoutInflater mInflater;
    private SearchInputView search_query;
    /**
     * Results for the current query across every loaded page. Only getSearch clears it, when it
     * starts a new query. The favorite handlers index into it by adapter position.
     */
    private ArrayList<SearchItem> searchItems;
    private SearchDetailAdapter searchDetailAdapter;
    private SearchResultAdapter searchResultAdapter;
    /**
     * Starts true and is set false during onCreate. While it is false, a failed search that leaves
     * no items hides the result list and shows the "nothing found" view.
     */
    private boolean showBack=true;
    /**
     * Page number sent with the next search request. Each new query resets it to 1, and the result
     * list's scroll listener increments it before fetching the next page.
     */
    private int loadPage=1;
    /**
     * content is the current query, reused for paging and analytics. keyWordContent holds the
     * launching intent's "content" extra.
     */
    private String content,url,keyWordContent="";
    private ImageView search_close;
    /**
     * isPlaying is set in onUpdatePlayerUi. It decides whether a mini play-button tap is logged as
     * "pause" or "play".
     */
    private boolean isPlaying,firstPlay;
    private FirebaseManager firebaseManager;
    private LocalDataManger localDataManger;
    private AudioService musicService;

    private LinearLayout llBottomSheet;
    private ImageView small_play, small_close;
    private TextView small_title, tvContinuous;
    private ProgressBar small_progress_bottom, small_progress;
    private QG qg;
    private Dialog mDialog;
    private CustomerDialog dialog;
    /**
     * "0" lets updateProgress show the subscriber-only dialog and "1" means it has been shown.
     * Only mini play or close taps reset it to "0", so the dialog appears at most once between
     * those taps.
     */
    private String subPopShow = "0";
    private Button sub_only_to_sub, sub_only_skip;
    /**
     * Title of the current media, set in onUpdatePlayerUi. Mini play/pause analytics are sent only
     * when it is non-null.
     */
    private String displayTitle;
    /**
     * Incremented on every new query. Each request captures the value at send time, and its
     * callbacks run only if it still matches. Example: a search for "A" is sent with value 1, then
     * "B" is sent with value 2 before A's response arrives; A's response then compares 1 with 2
     * and is ignored.
     */
    private int searchGeneration = 0;
    /**
     * True while a search request is outstanding, so the scroll listener does not request another
     * page. The success and error listeners clear it.
     */
    private boolean searchLoading = false;
    /**
     * Set false when a page comes back empty or the server reports failure, which stops paging.
     * The next new query resets it to true.
     */
    private boolean searchHasMore = true;

    @Override
    protected void onGetDuration() {
        // Each duration callback starts the self-rescheduling polling loop in updateProgress.
        updateProgress();
    }

    /**
     * 透過 Handler 更新進度，並顯示進度，同時要偵測是否為付費內容
     */
    private void updateProgress() {
        // Playback position from the current playback state. Because it is a Long, the
        // multiplication below is done in long arithmetic.
        Long currentPosition = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
        // A zero duration skips the bar update, which avoids division by zero. Example: position
        // 30000 with duration 120000 gives 30000*100/120000 = 25 percent.
        if (getMediaDuration() != 0) {
            int progress = (int) (currentPosition * 100 / getMediaDuration());
            updateProgressBar(progress);
        }

        //更新進度條
        Handler handler = new Handler(Looper.getMainLooper());
        // The check runs 200 ms later on the main thread. While audio stays prepared, it calls
        // updateProgress again, and that call schedules the next pass.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getHasAudioPrepare()) {
                    // Writes a diagnostic string built from the now-playing item and the first
                    // episode. Any exception, such as no current item or an empty episode list, is
                    // swallowed so polling goes on.
                    try {
                        localDataManger.putTestString("Se" + ",canRead =" + localDataManger.getCanReadW() + ",musicServiceConnection.nowPlaying.id =" + musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId() + ",episodeDatas!![0].id =" + MusicData.Companion.getEpisodeDatas().get(0).getId() + ",status =" + MusicData.Companion.getEpisodeDatas().get(0).getSubscribe_only() + ",current =" + String.valueOf(currentPosition));
                    } catch (Exception e) {
                    }
                    // The subscriber-only limit applies only when getCanReadW returns "N".
                    if (localDataManger.getCanReadW().equals("N")) {
                        try {
                            // The null chain ensures that both the now-playing media id and the
                            // episode list exist before any comparison. The loop then finds the
                            // playing episode among those whose subscribe_only is "1".
                            if (MusicData.Companion.getEpisodeDatas() != null &&
                                    musicServiceConnection.getNowPlaying().getValue() != null &&
                                    musicServiceConnection.getNowPlaying().getValue().getDescription() != null &&
                                    musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId() != null &&
                                    MusicData.Companion.getEpisodeDatas().get(0).getId() != null) {
                                for (EpisodeData data : MusicData.Companion.getEpisodeDatas()) {
                                    if (musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId().equals(data.getId())
                                            && data.getSubscribe_only().equals("1")) {
                                        // Once the position passes 120000, every pass pauses
                                        // playback. The dialog is shown only if it is not already
                                        // showing and subPopShow is still "0", and setting
                                        // subPopShow to "1" keeps later passes from showing it
                                        // again.
                                        if (currentPosition > 120000) {
                                            transportControls.pause();
                                            if (!mDialog.isShowing() && subPopShow.equals("0") && musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId().equals(data.getId())) {
                                                mDialog.show();
                                                subPopShow = "1";
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // The failure is logged under "sub_Only_service", and the loop still
                            // reschedules below.
                            CwLog.d("sub_Only_service", e.toString());
                        }
                    }
                    // Recursion keeps the loop alive; each call posts a fresh 200 ms delayed
                    // runnable.
                    updateProgress();
                } else {
                    handler.removeCallbacks(this::run);
                }
            }
        }, 200);
    }

    /**
     * 更新進度至進度條
     * @param progress
     */
    private void updateProgressBar(int progress) {
        // The mini player's bar and the thin bar shown while the sheet is collapsed always receive
        // the same value.
        small_progress_bottom.setProgress(progress);
        small_progress.setProgress(progress);
    }

    @Override
    protected void onUpdatePlayerUi(PlaybackStateCompat state, MediaMetadataCompat metadata) {
        // A prepared state shows the sheet with the title and play/pause icon. Any other state
        // hides both the sheet and the thin bottom bar.
        if (PlaybackStateCompatExtensionKt.isPrepared(state)) {
            // The continuous-play label is shown for a paused prepared state when continuous mode
            // is on. The playing branch below always hides it.
            if (MusicData.Companion.getContinuous()) {
                tvContinuous.setVisibility(View.VISIBLE);
            } else {
                tvContinuous.setVisibility(View.GONE);
            }
            Timber.d("--> onUpdatePlayerUi isPlaying");
            // Every prepared state other than STATE_PAUSED is treated as playing and shows the
            // pause icon.
            if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                isPlaying = false;
                small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
            } else {
                isPlaying = true;
                small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_pause));
                tvContinuous.setVisibility(View.GONE);
            }
            small_progress_bottom.setVisibility(View.GONE);
            llBottomSheet.setVisibility(View.VISIBLE);
            displayTitle = MediaMetadataCompatExtensionKt.getDisplayTitle(metadata);
            small_title.setText(displayTitle);

            // A nonzero MusicData duration is used as a position to resume from: playback seeks
            // there on each update. Once the current position reaches it, the value resets to 0
            // and seeking stops. transportControls is fetched lazily if it has not been set yet.
            if (MusicData.Companion.getDuration() != 0) {
                if (transportControls == null) {
                    transportControls = musicServiceConnection.getTransportControls();
                }
                transportControls.seekTo(MusicData.Companion.getDuration());
                if (PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()) >= MusicData.Companion.getDuration()){
                    MusicData.Companion.setDuration(0);
                }
            }
        }else{
            Timber.d("--> onUpdatePlayerUi !isPlaying");
            small_play.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
            small_progress_bottom.setVisibility(View.GONE);
            llBottomSheet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-queries the favorite flags of the loaded results each time the screen returns to the
        // foreground.
        updateListFavoriteStatus();
    }

    @Override
    protected boolean isNeedCloseWhenExit() {
        return false;
    }

    public void getMedia() {

    }

    @Override
    public boolean getIsOnboarding() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both managers are obtained before layout inflation because EdgeToEdgeUtil needs
        // localDataManger.
        firebaseManager=FirebaseManager.getInstance(this);
        localDataManger = LocalDataManger.getInstance(this);
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);
        setContentView(R.layout.search_fragment);
        // The stored history JSON is read now and parsed after the adapters and listeners below
        // are wired.
        SharedPreferences histories = getSharedPreferences("HISTORY", 0);
        String historys = histories.getString("HISTORY", null);

        // searchItems must exist before setView, which passes it to the SearchResultAdapter
        // constructor.
        searchItems = new ArrayList();
        setView();
        // Starts the popular-keyword request. Its response later fills the flow layout from the
        // network callback.
        getHotword();
        searchDetailVisible();
        // Builds mDialog up front so updateProgress can show it when the subscriber-only limit is
        // hit.
        showSubOnlyPop();

        qg = QG.getInstance(this);

        llBottomSheet = findViewById(R.id.small_media);
        small_play = findViewById(R.id.small_play);
        small_title = findViewById(R.id.small_title);
        small_close = findViewById(R.id.small_close);
        small_progress = findViewById(R.id.small_progress);
        small_progress_bottom = findViewById(R.id.small_progress_bottom);
        tvContinuous = findViewById(R.id.tv_continuous);

        // Tapping the sheet opens the screen that matches MusicData's audio type: TTS list, banner
        // episode or episode list. In each branch, continuous mode first marks continuous playback
        // as played.
        llBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("IndexActivity MusicData.Companion.getAudioType()=" + MusicData.Companion.getAudioType());
                if (MusicData.Companion.getAudioType().equals(MusicData.AUDIO_TYPE_TTS)) {
                    Timber.d("IndexActivity MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_TTS");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }
                    Intent intent = new Intent(SearchActivity.this, TtsListActivity.class);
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
                    Intent intent = new Intent(SearchActivity.this, BannerEpisodeActivity.class);
                    intent.putExtra("id", MusicData.Companion.getEpisodeId());
                    intent.putExtra("playMode", "1");
                    intent.putExtra("album_id", MusicData.Companion.getAlbumId());
                    intent.putExtra("from", "banner");
                    intent.putExtra("need_auto_play", "true");
                    // The banner branch sends BRAND_CW when the brand equals it and
                    // BRAND_CW_SECOND otherwise.
                    if (MusicData.Companion.getBrand().equals(Brand.BRAND_CW)) {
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
                    Intent intent = new Intent(SearchActivity.this, EpisodeListActivity.class);
                    intent.putExtra("id", localDataManger.getMediaPlayIngId());
                    intent.putExtra("playMode", MusicData.Companion.getPlay_mode());
                    intent.putExtra("album_id", MusicData.Companion.getAlbumId());
                    intent.putExtra("need_auto_play", "true");
                    intent.putExtra("episodeListDatas", localDataManger.getEpisodeListData());
                    // The episode branch compares the brand with "1". A null brand adds no "brand"
                    // extra at all.
                    if (MusicData.Companion.getBrand() != null && MusicData.Companion.getBrand().equals("1")) {
                        intent.putExtra("brand", Brand.BRAND_CW);
                    } else {
                        if (MusicData.Companion.getBrand() != null) {
                            intent.putExtra("brand", Brand.BRAND_CW_SECOND);
                        }
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                }
            }
        });

        small_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play/pause tap. It resets subPopShow so the subscriber-only dialog can appear
                // again and logs the action only when a title is known.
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
                // The stored TTS read list is split on commas to count entries. Example: "a,b,c,d"
                // gives 4 entries, which is more than 3, so a user whose getCanReadW is not "Y"
                // has playback paused and sees the subscription dialog. With "a,b,c" (3 entries),
                // playback starts.
                String[] ttsList = localDataManger.getTtsListRead().split(",");
                if (MusicData.Companion.getAudioType().equals(MusicData.AUDIO_TYPE_TTS)) {
                    if (localDataManger.getCanReadW().equals("Y")) {
                        startMusic();
                    } else {
                        if (ttsList.length > 3) {
                            if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                                transportControls.pause();
                            }
                            showTtsForSubOnly();
                        } else {
                            startMusic();
                        }
                    }
                } else {
                    startMusic();
                }
            }
        });

        small_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close tap. Continuous mode clears the audio record. The tap then resets the
                // dialog gate, clears backup audio data, logs the close, stops playback and
                // empties the stored TTS list.
                if (MusicData.Companion.getContinuous()) {
                    localDataManger.clearAudioRecord();
                }
                subPopShow = "0";
                MusicData.Companion.clearBackupAudioData();
                //smail close 的發送事件
                smallMediaPlayControl(displayTitle, "close");
                stopMusic();
                localDataManger.putTTsListData("");
            }
        });

        // Wraps the tapped SearchItem in a one-element Article list and opens
        // ArticleContentActivity at index 0 of that list, passed under the extra key "postition".
        searchResultAdapter.setOnItemClickListener((items, position) -> {
            ArrayList<Article> articles=new ArrayList<>();
            Article article = new Article();
            article.setId(((SearchItem) items.get(position)).getId());
            article.setTitle(((SearchItem) items.get(position)).getTitle());
            article.setPreface(((SearchItem) items.get(position)).getPreface());
            article.setImageUrl(((SearchItem) items.get(position)).getImage_url());
            article.setPublishTime(((SearchItem) items.get(position)).getPublish_time());
            article.setType(((SearchItem) items.get(position)).getType());
            article.setAlbum_url(((SearchItem) items.get(position)).getAlbum_url());
            articles.add(article);
            Intent intent=new Intent(this, ArticleContentActivity.class);
            intent.putExtra("articles",articles);
            intent.putExtra("postition",0);
            intent.putExtra("article_source","search_result");
            intent.putExtra("magazineFrom","");
            intent.putExtra("from", "search");
            startActivity(intent);
        });

        // Stores the position, id, title and channel in fields that the async response listeners
        // read later. It then deletes the favorite when the item's flag is "1" and adds it
        // otherwise. The tap is ignored if the item at that position no longer has the given id.
        searchResultAdapter.setOnFavoriteClickListener(new SearchResultAdapter.OnFavoriteClickListener() {
            @Override
            public void onFavoriteClick(String favoriteId, int addFavoritePos) {
                SearchActivity.this.addFavoritePos = addFavoritePos;
                if(searchItems.get(SearchActivity.this.addFavoritePos).getId().equals(favoriteId)){
                    if(((SearchItem)searchItems.get(SearchActivity.this.addFavoritePos)).getIsFavorite().equals("1")){
                        SearchActivity.this.favoriteId = favoriteId;
                        SearchActivity.this.favoriteTitle = ((SearchItem)searchItems.get(SearchActivity.this.addFavoritePos)).getTitle();
                        SearchActivity.this.favoriteChannel = ((SearchItem)searchItems.get(SearchActivity.this.addFavoritePos)).getChannel();
                        deleteArticle(favoriteId);
                    }else{
                        SearchActivity.this.favoriteId = favoriteId;
                        SearchActivity.this.favoriteTitle = ((SearchItem)searchItems.get(SearchActivity.this.addFavoritePos)).getTitle();
                        SearchActivity.this.favoriteChannel = ((SearchItem)searchItems.get(SearchActivity.this.addFavoritePos)).getChannel();
                        addFavorite(favoriteId);
                    }
                }
            }
        });

        // Parses the JSON string list and appends it in stored order, so the newest entry stays
        // first.
        if(historys!=null) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            List<String> historyList = new ArrayList<>();
            historyList = gson.fromJson(historys, type);
            for (int i = 0; i < historyList.size(); i++) {
                mHistoryKeywords.add(historyList.get(i));
            }
        }

        // The adapter is created only after history is loaded. saveAndClean("save") calls
        // notifyDataSetChanged on it, so saving must not happen before this line; the intent
        // handling below runs after it.
        searchDetailAdapter = new SearchDetailAdapter(this, mHistoryKeywords);
        linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        searchDetailRecyclerView.setLayoutManager(linearLayoutManager);
        searchDetailRecyclerView.setAdapter(searchDetailAdapter);
        // A history tap starts a page-1 search for that text. setText comes first because
        // saveAndClean reads the query box, which moves the entry to the front.
        searchDetailAdapter.setOnItemClickListener(content -> {
            loadPage=1;
            resultRecyclerView.setVisibility(View.VISIBLE);
            this.content=content;
            search_query.setText(this.content);
            search_query.setSelection(this.content.length());
            getSearch(true,this.content,loadPage);
            saveAndClean("save");
            searchResultAdapter.notifyDataSetChanged();
            search_detail.setVisibility(View.GONE);
            sendSeatchRecordClick(this.content);
        });

        // Starting to drag the history list hides the keyboard.
        searchDetailRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//設定Touch監聽事件
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        closeKeyBoard();
                        break;
                }
            }
        });

        // Clear-all asks for confirmation first. On confirm, the history is emptied and persisted,
        // and the empty-history state is shown.
        search_detail_clean.setOnClickListener((view)->{
            closeKeyBoard();
           new MaterialDialog.Builder(this)
                   .title("清除全部")
                   .backgroundColor(ContextCompat.getColor(this, R.color.white))
                   .titleColor(ContextCompat.getColor(this, R.color.black))
                   .positiveText("確認")
                   .onPositive((dialog1, which) -> {
                       saveAndClean("clean");
                       searchDetailVisible();
                   })
                   .negativeText("取消")
                   .show();
        });

        // Controls the clear icon: it fades in from alpha 0 over 500 ms when the text becomes
        // non-empty while the icon is hidden, and it is hidden again when the text is empty.
        search_query.addTextChangedListener(new TextWatcher() {//設定TextWatcher
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(search_query.getText().toString().length()!=0 && search_close.getVisibility()== View.INVISIBLE){
                    search_close.setAlpha(0);
                    search_close.setVisibility(View.VISIBLE);
                    ViewCompat.animate(search_close).alpha(1).setDuration(500).start();
                }else if(search_query.getText().toString().length()==0){
                    search_close.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Initial layout: hot keywords visible, history hidden, and the back arrow replacing the
        // search icon set in setView, with focus in the query box.
        search_detail.setVisibility(View.GONE);
        search_hot.setVisibility(View.VISIBLE);
        search_title.setVisibility(View.GONE);
        search_Lineview.setVisibility(View.VISIBLE);
        drawable= ContextCompat.getDrawable(this, R.mipmap.back);
        toolbar.setNavigationIcon(drawable);
        toolbar.setBackground(null);
        search_query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        search_query.setFocusableInTouchMode(true);
        search_query.setCursorVisible(true);
        search_query.requestFocus();
        showBack=false;
        // Keyboard search action. Empty text returns false, leaving the event to default handling.
        // Otherwise it starts a page-1 search, saves history, hides the history and hot views,
        // logs the input, and returns true to consume the action.
        search_query.setOnEditorActionListener((TextView.OnEditorActionListener) (textView, actionId, keyEvent) -> {
           if (actionId == EditorInfo.IME_ACTION_SEARCH) {
             content=search_query.getText().toString();
             if(content.equals("")){
               return false;
             }else{
                 loadPage=1;
                 resultRecyclerView.setVisibility(View.VISIBLE);
                 getSearch(true,content,loadPage);
                 searchResultAdapter.notifyDataSetChanged();
                 search_detail_clean.setVisibility(View.GONE);
                 search_detail.setVisibility(View.GONE);
                 saveAndClean("save");
                 search_no_detail.setVisibility(View.GONE);
                 searchDetailRecyclerView.setVisibility(View.GONE);
                 search_hot.setVisibility(View.GONE);
                 sendSeatchInput(content);
                 return true;
             }
           }else{
                return false;
           }
        });


        // Back navigation works in levels. From results or history, it returns to the hot-keyword
        // view with an empty box. From the hot-keyword view, it hides the keyboard and finishes.
        toolbar.setNavigationOnClickListener((view)->{
            if(resultRecyclerView.getVisibility()==View.VISIBLE){
                resultRecyclerView.setVisibility(View.GONE);
                search_query.setText("");
                search_detail.setVisibility(View.GONE);
                search_hot.setVisibility(View.VISIBLE);
                search_title.setVisibility(View.GONE);
                search_Lineview.setVisibility(View.VISIBLE);
                search_query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                search_query.setFocusableInTouchMode(true);
                search_query.setCursorVisible(true);
                search_query.requestFocus();
            }else if(search_detail.getVisibility()!=View.GONE){
                resultRecyclerView.setVisibility(View.GONE);
                search_query.setText("");
                search_detail.setVisibility(View.GONE);
                search_hot.setVisibility(View.VISIBLE);
                search_title.setVisibility(View.GONE);
                search_Lineview.setVisibility(View.VISIBLE);
                search_query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                search_query.setFocusableInTouchMode(true);
                search_query.setCursorVisible(true);
                search_query.requestFocus();
            }else{
                closeKeyBoard();
                finish();
            }
        });

        // Clears the box, hides results, shows history and reopens the keyboard. searchItems is
        // not cleared here, so the analytics status is "result" when the last search loaded items
        // and "input" otherwise.
        search_close.setOnClickListener((view)->{
            resultRecyclerView.setVisibility(View.GONE);
            search_query.setText("");
            search_close.setVisibility(search_query.getText().toString().length()==0?View.INVISIBLE:View.VISIBLE);
            search_detail.setVisibility(View.VISIBLE);
            searchDetailVisible();
            search_nothing.setVisibility(View.GONE);
            search_query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            openKeyBoard();
            if(searchItems.size()!=0) {
                sendKeywordClean("result");
            } else {
                sendKeywordClean("input");
            }
        });

        // A non-empty "content" extra starts a search right away, with the same view state as a
        // hot-keyword tap. The text is set before saveAndClean, which reads it from the box.
        if(getIntent()!=null){
            keyWordContent=getIntent().getStringExtra("content");
            if(keyWordContent!=null && !keyWordContent.equals("")){
                loadPage=1;
                resultRecyclerView.setVisibility(View.VISIBLE);
                search_detail.setVisibility(View.GONE);
                search_hot.setVisibility(View.GONE);
                search_title.setVisibility(View.GONE);
                search_Lineview.setVisibility(View.VISIBLE);
                search_query.setText(keyWordContent);
                drawable= ContextCompat.getDrawable(this, R.mipmap.back);
                toolbar.setNavigationIcon(drawable);
                toolbar.setBackground(null);
                search_query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                search_query.setFocusableInTouchMode(true);
                search_query.setSelection(keyWordContent.length());
                search_query.requestFocus();
                this.content=keyWordContent;
                saveAndClean("save");
                getSearch(true,this.content,loadPage);
                searchResultAdapter.notifyDataSetChanged();
                showBack=false;
            }
        }

    }

    /**
     * Returns early while an earlier dialog is still showing, so the dialogs do not stack.
     */
    private void showTtsForSubOnly() {
        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            return;
        }
        dialog = CustomerDialog.setCustomerDialog();
        dialog.setTtsForGeneralOnClickListener(new CustomerDialog.TtsForGeneralOnClickListener() {
            @Override
            public void toSub() {
                // Opens LoginActivity with the now-playing media id, description as "reference",
                // and title. Any exception, such as no current media, leaves the tap without
                // navigation.
                try {
                    Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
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
     * Shows either the empty-history label or the list with its clear button. With entries
     * present, it scrolls to the top so the newest entry is visible.
     */
    private void searchDetailVisible(){
        if(mHistoryKeywords.size()==0){
            search_no_detail.setVisibility(View.VISIBLE);
            search_detail_clean.setVisibility(View.GONE);
            searchDetailRecyclerView.setVisibility(View.GONE);
        }else{
            search_no_detail.setVisibility(View.GONE);
            search_detail_clean.setVisibility(View.VISIBLE);
            searchDetailRecyclerView.setVisibility(View.VISIBLE);
            searchDetailRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Binds views, creates the result adapter and the history list, and attaches the result scroll
     * listener. It must run after searchItems is created.
     */
    private void setView(){
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        search_title=findViewById(R.id.search_title);
        search_query=findViewById(R.id.search_query);
        search_close=findViewById(R.id.search_close);
        search_Lineview=findViewById(R.id.search_view1);
        drawable= ContextCompat.getDrawable(this, R.mipmap.search);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("輸入搜尋關鍵字");
        search_detail=findViewById(R.id.search_detail);
        searchDetailRecyclerView=search_detail.findViewById(R.id.search_detail_recycle_view);
        resultRecyclerView=findViewById(R.id.search_result_detail);
        search_no_detail=search_detail.findViewById(R.id.search_no_detail);
        search_detail_clean=search_detail.findViewById(R.id.search_detail_clean);
        search_nothing=findViewById(R.id.search_nothing);
        search_hot=findViewById(R.id.search_hot);
        mInflater = LayoutInflater.from(this);
        mFlowLayout= (FlowLayout) search_hot.findViewById(R.id.search_hot_lin);
        mHistoryKeywords = new ArrayList();
        searchResultAdapter=new SearchResultAdapter(this,searchItems);
        resultRecyclerView.setAdapter(searchResultAdapter);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The layout manager is captured once here for the near-bottom check in the scroll
        // listener.
        LinearLayoutManager manager = (LinearLayoutManager) resultRecyclerView.getLayoutManager();

        resultRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//設定Touch監聽事件
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy == 0){

                    Log.v("focusScroll", "置頂");

                }
                // Scrolling up (negative dy) brings the mini player back, and scrolling down
                // (positive dy) collapses it to the thin progress bar.
                if (dy < 0){
                    Log.v("focusScroll", "上滑");
                    toShowMediaControl();
                }
                if (dy > 0){
                    toCloseMediaControl();
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 捲到接近底部時載入下一頁
                if(newState==RecyclerView.SCROLL_STATE_IDLE&&!searchLoading&&searchHasMore&&manager.findLastVisibleItemPosition()>=manager.getItemCount()-2){
                    loadPage++;
                    getSearch(false,content,loadPage);
                    searchResultAdapter.notifyDataSetChanged();
                }
            }
        });

        // Touching the box while results are hidden switches to history mode and opens the
        // keyboard. Returning false lets the EditText still handle the touch for cursor placement.
        search_query.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(resultRecyclerView.getVisibility()!= View.VISIBLE){
                    searchDetailVisible();
                    search_detail.setVisibility(View.VISIBLE);
                    search_hot.setVisibility(View.GONE);
                    search_nothing.setVisibility(View.GONE);
                    search_query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                    search_query.setFocusableInTouchMode(true);
                    search_query.setCursorVisible(true);
                    search_query.requestFocus();
                    openKeyBoard();
                }
                return false;
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard whenever the screen stops.
        closeKeyBoard();
    }

    /**
     * "save" pushes the current box text to the front of history, and any other argument clears
     * it. An empty box saves nothing. Writes use commit, which stores synchronously.
     */
    public void saveAndClean(String statusClean){
        String editSearch=search_query.getText().toString();
        Gson gson = new Gson();
        SharedPreferences history = getSharedPreferences("HISTORY", 0);
        SharedPreferences.Editor editPrefs = history.edit();
        if(statusClean.equals("save")){
            if(TextUtils.isEmpty(editSearch)){
                return;
            }else {
                boolean upData=false;
                // An existing entry is moved to the front without changing the size, so the cap is
                // not checked. Example: ["b","a"] saving "a" becomes ["a","b"].
                for (int h = 0; h < mHistoryKeywords.size(); h++) {//判斷重複
                    if (mHistoryKeywords.get(h).equals(editSearch)) {
                        mHistoryKeywords.remove(h);
                        mHistoryKeywords.add(0, editSearch);
                        editPrefs.putString("HISTORY",gson.toJson(mHistoryKeywords));
                        editPrefs.commit();
                        upData = true;
                    }
                }
                if (!upData){
                    mHistoryKeywords.add(0,editSearch);
                    //限制搜尋歷史資料數量
                    if(mHistoryKeywords.size()==21){
                        mHistoryKeywords.remove(mHistoryKeywords.size()-1);
                    }
                    editPrefs.putString("HISTORY",gson.toJson(mHistoryKeywords));
                    editPrefs.commit();
                }
                searchDetailAdapter.notifyDataSetChanged();
            }
        }else{
            mHistoryKeywords.clear();
            editPrefs.putString("HISTORY",gson.toJson(mHistoryKeywords));
            editPrefs.commit();//清除資料
        }

    }

    /**
     * Fetches popular keywords. success_listener and error_listener handle the reply.
     */
    private void getHotword(){
        String url= CwAppApi.cw_app+"/popular-keyword";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, success_listener, error_listener);
        MySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    private void getSearch(boolean clickSearchButton,String content,int loadPage){
        // A new query clears the old results, bumps the generation and re-enables paging. A
        // next-page call keeps all three, so its response appends to the same query.
        if(clickSearchButton==true) {
            searchItems.clear();
            searchGeneration++;
            searchHasMore = true;
        }
        final int generation = searchGeneration;
        searchLoading = true;
        // The query is percent-encoded. Example: "a b" on page 1 gives
        // ".../search?content=a%20b&page=1".
        url=CwAppApi.cw_app+"/search"+"?content="+Uri.encode(content)+"&page="+loadPage;
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, (JSONObject response) -> {
                    // Both callbacks run only if no newer query started after this request was
                    // sent.
                    if (generation == searchGeneration) {
                        search_success_listener.onResponse(response);
                    }
                }, (VolleyError e) -> {
                    if (generation == searchGeneration) {
                        search_error_listener.onErrorResponse(e);
                    }
                });
        MySingleton.getInstance(this).addToRequestQueue(jsonRequest);
    }

    private void updateListFavoriteStatus() {
        // Favorite status is queried only for a non-empty cwId with at least one result. It sends
        // the ids of every loaded item.
        if(!localDataManger.getCwId().equals("") && searchItems.size()>0){
            ArrayList<String> ids = new ArrayList<>();
            for (Object item : searchItems) {
                ids.add(((SearchItem)item).getId());
            }
            loadIsFavorite(ids);
        }
    }

    /**
     * Parses the JSONObject's text into KeyWordResponses. On success, it inflates one TextView per
     * keyword into the flow layout. Otherwise it shows the server message.
     */
    private Response.Listener success_listener  = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            Type type = new TypeToken<KeyWordResponses>(){}.getType();
            KeyWordResponses res = new Gson().fromJson(response.toString(), type);
            if (res.isSuccess()){
                for(int i=0;i<res.getItem().size();i++) {
                    TextView textView = (TextView) mInflater.inflate(R.layout.search_button, mFlowLayout, false);
                    textView.setText(((KeyWordItem) res.getItem().get(i)).getKeyword());
                    textView.setTextColor(ContextCompat.getColor(SearchActivity.this, R.color.deep_red));
                    textView.setTextSize(15);
                    final String text = textView.getText().toString();
                    // 1-based index for analytics: the first keyword is logged as index 1.
                    int finalI = i+1;
                    // A hot-keyword tap sets up the results view and then starts a page-1 search.
                    // setText comes first because saveAndClean reads the box.
                    textView.setOnClickListener((view)->{//點選熱門搜尋列表顯示搜尋結果
                        loadPage=1;
                        resultRecyclerView.setVisibility(View.VISIBLE);
                        sendKeywordClick(finalI,text);
                        search_detail.setVisibility(View.GONE);
                        search_hot.setVisibility(View.GONE);
                        search_title.setVisibility(View.GONE);
                        search_Lineview.setVisibility(View.VISIBLE);
                        search_query.setText(text);
                        drawable= ContextCompat.getDrawable(SearchActivity.this, R.mipmap.back);
                        toolbar.setNavigationIcon(drawable);
                        toolbar.setBackground(null);
                        search_query.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                        search_query.setFocusableInTouchMode(true);
                        search_query.requestFocus();
                        search_query.setSelection(text.length());
                        content=text;
                        saveAndClean("save");
                        CwLog.d("HOTSEARCH",content);
                        CwLog.d("HOTSEARCHPAGE", String.valueOf(loadPage));
                        getSearch(true,content,loadPage);
                        searchResultAdapter.notifyDataSetChanged();
                        showBack=false;
                    });
                    mFlowLayout.addView(textView);
                }
            } else {
                setToast(res.getMsg());
            }
        }
    };

    private Response.ErrorListener error_listener = e -> setToast(e.toString());

    @SuppressLint("NotifyDataSetChanged")
    private Response.Listener search_success_listener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            Type type = new TypeToken<SearchResponses>(){}.getType();
            searchLoading = false;
            SearchResponses res =  new Gson().fromJson(response.toString(), type);
                if(res.isSuccess()){
                       searchResultAdapter.notifyDataSetChanged();
                       if(res.getItems().size()==0){
                           searchHasMore = false;
                       }
                       searchItems.addAll(res.getItems());
                       CwLog.d("searchItems", String.valueOf(searchItems.size()));
                       // Analytics use the current content and loadPage, which for a next page is
                       // the page just requested.
                       sendSearchResult(content,loadPage);
                       search_nothing.setVisibility(View.GONE);
                       closeKeyBoard();
                    updateListFavoriteStatus();
                }else{
                    // A failure stops paging. When showBack is false and nothing is loaded, the
                    // list is replaced by the "nothing found" view.
                    searchHasMore = false;
                    if(!showBack){
                        if(searchItems.size()==0){
                            resultRecyclerView.setVisibility(View.GONE);
                            search_nothing.setVisibility(View.VISIBLE);
                        }
                    }
                }
        }
    };

    /**
     * Clears the loading flag so the scroll listener can request again, and shows the error text.
     */
    private Response.ErrorListener search_error_listener = e -> {
        searchLoading = false;
        setToast(e.toString());
    };

    private void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_query.getWindowToken(), 0);
    }

    private void openKeyBoard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open for the query box.
        imm.showSoftInput(search_query, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Logs a hot-keyword tap with the user's member status, its 1-based index and the keyword.
     */
    private void sendKeywordClick(int i, String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("member", Utility.analyzeUserStatus(this, localDataManger));
        bundle.putString("index", String.valueOf(i));
        bundle.putString("keyword", keyword);
        firebaseEvent("search_keywords_click", bundle);
    }



    /**
     * Logs a keyboard-submitted search with member status and keyword.
     */
    private void sendSeatchInput(String keyword){
        Bundle bundle = new Bundle();
        bundle.putString("member", Utility.analyzeUserStatus(this, localDataManger));
        bundle.putString("keyword", keyword);
        firebaseEvent("search_input", bundle);
    }

    /**
     * Logs a search started from a history row.
     */
    private void sendSeatchRecordClick(String keyword){
        Bundle bundle = new Bundle();
        bundle.putString("member", Utility.analyzeUserStatus(this, localDataManger));
        bundle.putString("keyword",keyword);
        firebaseEvent("search_record_click", bundle);
    }

    /**
     * Logs each successful page with member status, page number and keyword.
     */
    private void sendSearchResult(String keyword, int page){
        Bundle bundle = new Bundle();
        bundle.putString("member", Utility.analyzeUserStatus(this, localDataManger));
        bundle.putString("page",String.valueOf(page));
        bundle.putString("keyword",keyword);
        firebaseEvent("search_result", bundle);
    }

    /**
     * Logs a clear-button tap with status "result" or "input".
     */
    private void sendKeywordClean(String status) {
        Bundle bundle = new Bundle();
        bundle.putString("status", status);
        firebaseEvent("search_keyword_clean", bundle);
    }

    /**
     * Every analytics event in this class is routed through FirebaseManager by this helper.
     */
    private void firebaseEvent(String Event, Bundle bundle){
        firebaseManager.sendFirebaseLogEvent(Event, bundle);
    }

    private void setEpsiodeEndEvent(){
        Bundle bundle = new Bundle();
        bundle.putString("id",musicService.getAudioId());
        bundle.putString("title",musicService.getTitle());
        bundle.putString("audio_view_type", "small");
        bundle.putString("source","auto_play");
        firebaseEvent("episode_end", bundle);
        QG qg = QG.getInstance(getApplicationContext());
        JSONObject properties = new JSONObject();
        try {
            properties.put("type", "episode");
            properties.put("title", musicService.getTitle());
            properties.put("id", musicService.getAudioId());
            properties.put("audio_view_type", "small");
            properties.put("source","auto_play");
        }catch (Exception e){

        }
        qg.logEvent("episode_end",properties);
    }

    private void mediaEpisodePause(){
        Bundle bundle = new Bundle();
        bundle.putString("id",musicService.getAudioId());
        bundle.putString("title",musicService.getTitle());
        bundle.putString("audio_view_type", "small");
        bundle.putString("time",Utility.timeParse(musicService.getCurrentPosition()));
        bundle.putString("duration",Utility.timeParse(musicService.getDuration()));
        firebaseEvent("episode_pause", bundle);
    }

    private void mediaEpisodeClose(){
        Bundle bundle = new Bundle();
        bundle.putString("id",musicService.getAudioId());
        bundle.putString("title",musicService.getTitle());
        bundle.putString("time",Utility.timeParse(musicService.getCurrentPosition()));
        bundle.putString("duration",Utility.timeParse(musicService.getDuration()));
        firebaseEvent("episode_close", bundle);
    }

    /**
     * Collapses the mini player only when audio is prepared and the sheet is visible.
     */
    public void toCloseMediaControl(){
        if (getHasAudioPrepare()){
            if (llBottomSheet.getVisibility() == View.VISIBLE){
                mediaControlCloseAnim();
            }
        }
    }

    /**
     * Shows the mini player only when audio is prepared and the sheet is gone.
     */
    public void toShowMediaControl(){
        if (getHasAudioPrepare()){
            if (llBottomSheet.getVisibility() == View.GONE){
                mediaControlShowAnim();
            }
        }
    }

    /**
     * The sheet becomes VISIBLE and the thin bar GONE only when the show animation ends.
     */
    private void mediaControlShowAnim() {
        if (llBottomSheet.getVisibility() == View.GONE){
            Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.media_control_anim_show);
            showAnim.setInterpolator(new DecelerateInterpolator());
            llBottomSheet.startAnimation(showAnim);
            showAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    llBottomSheet.setVisibility(View.VISIBLE);
                    small_progress_bottom.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    /**
     * The close animation sets the sheet to GONE and the thin bottom progress bar to VISIBLE when
     * it ends.
     */
    private void mediaControlCloseAnim() {
        if (llBottomSheet.getVisibility() == View.VISIBLE){
            Animation closeAnim = AnimationUtils.loadAnimation(this, R.anim.media_control_anim_close);
            closeAnim.setInterpolator(new DecelerateInterpolator());
            llBottomSheet.startAnimation(closeAnim);
            closeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    llBottomSheet.setVisibility(View.GONE);
                    small_progress_bottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        }
    }

    /**
     * Builds the subscriber-only dialog once, full width, which the back key or an outside touch
     * can dismiss.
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
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, SubscriptionActivity.class);
                try {
                    // Fills the subscription intent from the first episode's id, description and
                    // title. If that throws, the plain intent still opens SubscriptionActivity.
                    intent = prepareIntent(MusicData.Companion.getEpisodeDatas().get(0).getId(), MusicData.Companion.getEpisodeDatas().get(0).getDescription(), "", MusicData.Companion.getEpisodeDatas().get(0).getTitle(), "pay", intent, "podcast");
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
     * Writes the six values as extras on the given intent and returns that same intent.
     */
    private Intent prepareIntent(String episodeId, String refernece, String channel, String title, String status, Intent intent, String source) {
        intent.putExtra("source", source);
        intent.putExtra("id", episodeId);
        intent.putExtra("reference", refernece);
        intent.putExtra("channel", channel);
        intent.putExtra("title", title);
        intent.putExtra("status", status);
        return intent;
    }

    /**
     * Hold the most recent favorite tap. The add and delete response listeners read them when
     * their request completes.
     */
    private String favoriteId = "";
    private int addFavoritePos = 0;
    private String favoriteTitle = "";
    private String favoriteChannel = "";

    /**
     * Sends a GET with "article_ids" set to the ids joined by commas. Example: ["12","34"] becomes
     * "12,34", and an empty list sends "". Timeout is 10000 with 2 retries and backoff multiplier
     * 1.0.
     */
    private void loadIsFavorite(ArrayList<String> ids) {
        Timber.d("SearchActivity loadIsFavorite id : " + ids.toString());
        String url = CwAppApi.cw_app + "/v2/member/favorite";
        HashMap<String, String> headers = new HashMap();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(this).getUserAccessToken());

        Map<String, Object> map = new HashMap<>();
        String join = "";
        if (ids != null && !ids.isEmpty()) {
            join = TextUtils.join(",", ids);
        }
        map.put("article_ids", join);
        GsonRequest<IsFavoriteResponses> request = new GsonRequest<>(Request.Method.GET, url,
                IsFavoriteResponses.class, headers, map,
                new Response.Listener<IsFavoriteResponses>() {
                    @Override
                    public void onResponse(IsFavoriteResponses response) {
                        if (response.getCode().equals("0000")) {
                            // On code "0000", every item is first reset to "2", so an item missing
                            // from the reply loses its favorite mark. Returned ids are then marked
                            // "1".
                            for (Object item : searchItems) {
                                ((SearchItem)item).setIsFavorite("2");
                            }
                            for (IsFavoriteResponsesItem i : response.getItems()) {
                                for (Object item : searchItems) {
                                    // The reply id is converted with String.valueOf before
                                    // comparison with the item's String id.
                                    if (String.valueOf(((IsFavoriteResponsesItem)i).getId()).equals(((SearchItem)item).getId())) {
                                        ((SearchItem)item).setIsFavorite("1");
                                    }
                                }
                            }
                            searchResultAdapter.notifyDataSetChanged();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setToast(VolleyErrorHelper.getMessage(error, SearchActivity.this));
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.0f));
        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Returns early unless getFirstLogin is true. The POST body is a JSON array holding one object
     * with the article id and type 1.
     */
    private void addFavorite(String id) {
        if (!localDataManger.getFirstLogin()) {
            return;
        }
        String url = CwAppApi.cw_app + "/v2/member/favorite";
        HashMap<String, String> headers = new HashMap();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(this).getUserAccessToken());

        JSONArray params = new JSONArray();
        JSONObject idParams = new JSONObject();
        try {
            idParams.put("id", id);
            idParams.put("type", 1);
        } catch (JSONException e) {
            // A JSONException from building the body is rethrown unchecked.
            throw new RuntimeException(e);
        }
        params.put(idParams);

        GsonRequest<AddFavoriteResponse> request = new GsonRequest<>(Request.Method.POST, url,
                AddFavoriteResponse.class, headers, params,
                favoriteSuccessResponse, favoriteErrorResponse);

        MySingleton.getInstance(this).addToRequestQueue(request);
    }

    private Response.Listener<AddFavoriteResponse> favoriteSuccessResponse = new Response.Listener<AddFavoriteResponse>() {
        @Override
        public void onResponse(AddFavoriteResponse response) {
            if (response.getSuccess()) {
                // The flag is set only if the stored position still holds the same id. A new
                // search in the meantime could have replaced the list. The toast and analytics
                // follow either way on success.
                if (addFavoritePos < searchItems.size() && searchItems.get(addFavoritePos).getId().equals(favoriteId)) {
                    ((SearchItem)searchItems.get(addFavoritePos)).setIsFavorite("1");
                    searchResultAdapter.notifyItemChanged(addFavoritePos);
                }
                Toast.makeText(SearchActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
                sendArticleFavoriteEvent(favoriteId, favoriteTitle, favoriteChannel, true);
            } else {
                Toast.makeText(SearchActivity.this, "收藏失敗", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Response.ErrorListener favoriteErrorResponse = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(SearchActivity.this, VolleyErrorHelper.getMessage(error, SearchActivity.this), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Returns early unless getFirstLogin is true. It sends a DELETE whose JSON body carries the
     * single id as "article_ids".
     */
    private void deleteArticle(String id) {
        if (!localDataManger.getFirstLogin()) {
            return;
        }
        String url = CwAppApi.cw_app + "/v2/member/favorite";
        Map<String, String> headers = new HashMap();

        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(this).getUserAccessToken());
        JSONObject params = new JSONObject();
        try {
            params.put("article_ids", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Timber.d("deleteArticle params : " + params.toString());
        GsonRequest<Object> request = new GsonRequest(Request.Method.DELETE,
                url, Object.class, headers, params,
                deleteSuccessListener, deleteErrorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(10000,
                2,
                1.0f));
        // The delete request goes through MySingleton's queue built on CustomHurlStack, not the
        // default queue used by the other calls.
        MySingleton.getInstance(this).addToCustomStackQueue(request);
    }

    private Response.Listener deleteSuccessListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            Type type = new TypeToken<BaseResponses>(){}.getType();
            // The raw response is re-serialized and parsed as BaseResponses. On success, the
            // matching item is reset to "2" and only the Firebase event is sent, with isFavorite
            // false.
            BaseResponses res = new Gson().fromJson(response.toString(), type);
            if (res.isSuccess()) {
                if (addFavoritePos < searchItems.size() && searchItems.get(addFavoritePos).getId().equals(favoriteId)) {
                    ((SearchItem)searchItems.get(addFavoritePos)).setIsFavorite("2");
                    searchResultAdapter.notifyItemChanged(addFavoritePos);
                }
                firebaseManager.sendArticleFavoriteEvent(favoriteId, favoriteTitle, favoriteChannel, "search", false);
            }
        }
    };

    private Response.ErrorListener deleteErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shows a message derived from the Volley error. The item's favorite flag is left
            // unchanged.
            setToast(VolleyErrorHelper.getMessage(error, SearchActivity.this));
        }
    };

    /**
     * Logs "article_favorited" with source "search" to QG, updates two QG user parameters, then
     * forwards the same data and the isFavorite flag to Firebase.
     */
    private void sendArticleFavoriteEvent(String id, String title, String channel, boolean isFavorite) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("id", id);
            properties.put("title", title);
            properties.put("channel", channel);
            properties.put("source", "search");
        } catch (Exception e) {

        }
        qg.logEvent("article_favorited", properties);
        qg.setCustomUserParameter("last_favorited_article_title", title);
        qg.setCustomUserParameter("is_last_favorited_article_readed", false);
        firebaseManager.sendArticleFavoriteEvent(id, title, channel, "search", isFavorite);
    }
}

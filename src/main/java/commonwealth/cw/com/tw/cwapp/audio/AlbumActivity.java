/*
 * Shows one audio album: a header filled from the album info request, a paged list of its
 * episodes, a follow toggle and a mini player bar driven by the playback connection inherited from
 * AudioActivity. onCreate reads the album id, brand and source from the Intent, starts the info
 * and first-page requests through AlbumViewModel, and registers listeners whose callbacks update
 * the views; each successfully parsed page advances page and appends to episodeListData. Tapping
 * an episode either opens the full player list or fetches the episode and plays it in place.
 * Before that, users who are not logged in, or who still need mail verification, are sent to those
 * screens, and auto-open flags are stored in LocalDataManger so onResume can carry on afterwards.
 * While audio is prepared, a 200 ms loop refreshes the progress bars and pauses subscriber-only
 * episodes when the stored read flag is N.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.AlbumInfoResponses;
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeListResponses;
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses;
import commonwealth.cw.com.tw.cwapp.Responses.GetMemberAlbumResponse;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeListData;
import commonwealth.cw.com.tw.cwapp.audio.adapter.AlbumEpisodeAdapter;
import commonwealth.cw.com.tw.cwapp.audio.extension.MediaMetadataCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.extension.PlaybackStateCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.databinding.ActivityAlbumBinding;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomerDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;
import commonwealth.cw.com.tw.cwapp.ui.SendVerificationMailActivity;
import commonwealth.cw.com.tw.cwapp.viewModel.AlbumViewModel;
import commonwealth.cw.com.tw.cwapp.viewModel.OnAlbumClickListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnDeleteMemberAlbumListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetAlbumEpisodeListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetAlbumInfoListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetEpisodeListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnGetMemberAlbumListener;
import commonwealth.cw.com.tw.cwapp.viewModel.OnPostMemberAlbumListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * Relies on AudioActivity for musicServiceConnection, transportControls, the playback state and
 * the play, stop and reporting helpers called below; the album-specific state lives in the fields
 * that follow.
 */
public class AlbumActivity extends AudioActivity {

    /**
     * Issues every network request of this screen; results come back only through the listener
     * objects registered in onCreate.
     */
    private AlbumViewModel viewModel;

    private ActivityAlbumBinding binding;

    /**
     * Created in setView over episodeListData; its two click handlers are set in onCreate and then
     * replaced after every successful page load.
     */
    private AlbumEpisodeAdapter adapter;
    private ContentLinearLayoutManager linearLayoutManager;
    /**
     * Hold the latest progress tick; each tick replaces both, so removeCallbacks(runnable) in
     * onGetEpisodeSuccess targets the tick that is pending at that moment.
     */
    private Handler handler;
    private Runnable runnable;

    private FirebaseManager firebaseManager;
    private LocalDataManger localDataManger;
    /**
     * mDialog is the subscriber-only prompt built once in showSubOnlyPop and shown by the progress
     * loop; dialog is the TTS prompt rebuilt by each showTtsForSubOnly call.
     */
    private Dialog mDialog;
    private CustomerDialog dialog;

    /**
     * id_2 is the album id from the Intent and stays empty when none was passed; displayTitle
     * stays null until onUpdatePlayerUi sees prepared audio, and the smallMediaPlayControl calls
     * are skipped while it is null.
     */
    private String id_2 = "", displayTitle, episodeId = "", largeAutoOpenId = "", smallAutoOpenId = "";
    /**
     * Next page to request: starts at 1 and is advanced only when a page response parses.
     */
    private int page = 1;
    /**
     * isPlaying mirrors the last prepared playback state and picks pause or play for the mini
     * player report; the two auto-open flags mirror values persisted in LocalDataManger; isCollect
     * is the follow state the toggle shows and decides post versus delete.
     */
    private boolean isPlaying, largeAutoOpen, smallAutoOpen, isCollect = false;
    private String source = "";
    /**
     * "0" lets the progress loop show the subscriber-only prompt, "1" blocks it until a mini
     * player play or close tap sets it back to "0".
     */
    private String subPopShow = "0";
    private Button sub_only_to_sub, sub_only_skip;
    private Brand currentBrand;
    /**
     * Every page loaded so far in request order; the position given to the adapter click handlers
     * indexes into this list.
     */
    private List<EpisodeListData> episodeListData;
    /**
     * Null until album info parses, and set back to null if parsing fails; most reads of the album
     * title check it first and fall back to no title or an empty one.
     */
    private AlbumInfoResponses infoResponses;

    /**
     * Fixed answers to AudioActivity hooks; this screen always reports false for both.
     */
    @Override
    public boolean getIsOnboarding() {
        return false;
    }

    @Override
    protected boolean isNeedCloseWhenExit() {
        return false;
    }

    /**
     * AudioActivity hook; starting the loop here means getMediaDuration is known on the first
     * tick, so the percentage can be computed.
     */
    @Override
    protected void onGetDuration() {
        updateProgress();
    }

    /**
     * Draws progress once from the current position, then schedules a tick 200 ms later. While
     * audio is prepared, the tick runs the subscriber-only check and calls updateProgress again,
     * so the method recurses through the handler about five times a second until audio stops being
     * prepared.
     */
    private void updateProgress() {
        Long currentPosition = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
        // A zero duration skips the division and leaves both bars as they were. Example: position
        // 45000 with duration 180000 gives 45000 * 100 / 180000 = 25; the multiply is done in long
        // arithmetic because currentPosition is a Long.
        if (getMediaDuration() != 0) {
            int progress = (int) (currentPosition * 100 / getMediaDuration());
            updateProgressBar(progress);
        }

        // A new Handler and Runnable are made on every call and overwrite the fields, so only the
        // newest pending tick is reachable from them.
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // When no audio is prepared the tick does not reschedule, which ends the loop
                // until onGetDuration starts it again.
                if (getHasAudioPrepare()) {
                    try {
                        // Stores a diagnostic line with the read flag, the now-playing id, the
                        // first queued episode id, its subscribe flag and the position; a null
                        // link or an empty queue throws, and the catch ignores it so the tick goes
                        // on.
                        localDataManger.putTestString("Al,canRead =" + localDataManger.getCanReadW() + ",musicServiceConnection.nowPlaying.id =" + musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId()
                                + ",episodeDatas!![0].id =" + MusicData.Companion.getEpisodeDatas().get(0).getId() + ",status =" + MusicData.Companion.getEpisodeDatas().get(0).getSubscribe_only() + ",current =" + String.valueOf(currentPosition));
                    } catch (Exception e) {

                    }

                    // The gate applies only when the stored read flag equals "N"; "Y" or any other
                    // value lets every episode play through.
                    if (localDataManger.getCanReadW().equals("N")) {
                        try {
                            // These checks stop null chains before the loop; get(0) on an empty
                            // queue throws instead and lands in the catch below, skipping the
                            // check for this tick.
                            if (MusicData.Companion.getEpisodeDatas() != null && musicServiceConnection.getNowPlaying().getValue() != null && musicServiceConnection.getNowPlaying().getValue().getDescription() != null && musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId() != null && MusicData.Companion.getEpisodeDatas().get(0).getId() != null) {
                                for (EpisodeData episodeData : MusicData.Companion.getEpisodeDatas()) {
                                    // An episode is gated when its id equals the now-playing media
                                    // id and its subscribe_only flag is the string "1".
                                    if (musicServiceConnection.getNowPlaying().getValue().getDescription().getMediaId().equals(episodeData.getId()) && episodeData.getSubscribe_only().equals("1")) {
                                        // currentPosition was read when this tick was created, so
                                        // it is up to one tick old. Past 120000 every tick pauses
                                        // again, so playback cannot stay beyond that point, while
                                        // the prompt appears only once until subPopShow is reset.
                                        if (currentPosition > 120000) {
                                            transportControls.pause();
                                            if (mDialog.isShowing() == false) {
                                                if (subPopShow.equals("0")) {
                                                    mDialog.show();
                                                    subPopShow = "1";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the gate is only logged under this tag; the loop
                            // keeps running.
                            CwLog.d("sub_Only_service", e.toString());
                        }
                    }

                    // Re-entering updateProgress redraws the bars and posts the next tick.
                    updateProgress();
                } else {
                    handler.removeCallbacks(runnable::run);
                }
            }
        };

        // The first tick runs 200 ms after this call, not at once.
        handler.postDelayed(runnable, 200);
    }

    /**
     * Sets both bars: the one inside the mini player and the thin bottom bar that replaces it when
     * scrolling hides the mini player.
     */
    private void updateProgressBar(int progress) {
        binding.smallProgressBottom.setProgress(progress);
        binding.smallProgress.setProgress(progress);
    }

    @Override
    protected void onUpdatePlayerUi(PlaybackStateCompat playbackState, MediaMetadataCompat nowPlaying) {
        if (PlaybackStateCompatExtensionKt.isPrepared(playbackState)) {
            Timber.d("--> onUpdatePlayerUi isPlaying");
            // The continuous label can stay visible only while paused, because the playing branch
            // below hides it again.
            if (MusicData.Companion.getContinuous()) {
                binding.tvContinuous.setVisibility(View.VISIBLE);
            } else {
                binding.tvContinuous.setVisibility(View.GONE);
            }
            // Only STATE_PAUSED counts as stopped here; any other prepared state shows the pause
            // icon and sets isPlaying, which the mini player play button reads.
            if (playbackState.getState() == PlaybackStateCompat.STATE_PAUSED) {
                binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
                isPlaying = false;
            } else {
                binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_pause));
                isPlaying = true;
                binding.tvContinuous.setVisibility(View.GONE);
            }
            // Showing the mini player hides the thin bottom bar, the same pairing the scroll
            // animations keep.
            binding.smallMedia.setVisibility(View.VISIBLE);
            binding.smallProgressBottom.setVisibility(View.GONE);

            displayTitle = MediaMetadataCompatExtensionKt.getDisplayTitle(nowPlaying);
            binding.smallTitle.setText(displayTitle);
            // The adapter highlights the row whose id matches the media id; the whole list is
            // redrawn because the previous highlighted row is not tracked.
            adapter.setPlayingId(nowPlaying.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID));
            adapter.notifyDataSetChanged();
        } else {
            Timber.d("--> onUpdatePlayerUi !isPlaying");
            // Without prepared audio, both player views are hidden and the highlight is cleared
            // with a null id.
            binding.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_audio_play));
            binding.smallProgressBottom.setVisibility(View.GONE);
            binding.smallMedia.setVisibility(View.GONE);
            adapter.setPlayingId(null);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The large auto-open flag is set when a tap on an episode sent the user to login or
        // verification. On return, once logged in, the episode list opens for the saved id. The
        // flag is then cleared so this happens only once. The album title is passed only once
        // infoResponses has loaded.
        if (LocalDataManger.getInstance(this).getLargeAutoOpen() && LocalDataManger.getInstance(this).getFirstLogin()) {
            Intent intent = new Intent(this, EpisodeListActivity.class);
            intent.putExtra("id", LocalDataManger.getInstance(this).getLargeAutoOpenId());
            intent.putExtra("playMode", "1");
            intent.putExtra("album_id", "");
            intent.putExtra("need_auto_play", "true");
            intent.putExtra("from", "episode_list");
            intent.putExtra("episodeListDatas", new Gson().toJson(episodeListData));
            if (infoResponses != null) intent.putExtra("channel", infoResponses.getAlbumInfoData().get(0).getTitle());
            startActivity(intent);
            overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
            largeAutoOpen = false;
            LocalDataManger.getInstance(this).putLargeAutoOpen(largeAutoOpen);
        }
        // The small auto-open flag is only cleared here once logged in; no screen is opened for
        // it.
        if (LocalDataManger.getInstance(this).getSmallAutoOpen() && localDataManger.getFirstLogin()) {
            smallAutoOpen = false;
            LocalDataManger.getInstance(this).putSmallAutoOpen(smallAutoOpen);
        }

        // Follow state is refreshed on every resume while logged in, so a follow made elsewhere
        // shows up here; the result arrives in onGetMemberAlbumSuccess.
        if(localDataManger.getFirstLogin()) {
            viewModel.getMemberAlbumList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // localDataManger must be set before the edge-to-edge insets and initView, which both read
        // from it.
        localDataManger = LocalDataManger.getInstance(this);
        firebaseManager = FirebaseManager.getInstance(this);
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);
        binding = ActivityAlbumBinding.inflate(getLayoutInflater());
        viewModel = ViewModelProviders.of(this).get(AlbumViewModel.class);
        // Binding the viewModel lets the layout reach it, which is how the follow toggle click
        // reaches the OnAlbumClickListener set below.
        binding.setViewModel(viewModel);
        setContentView(binding.getRoot());
        episodeListData = new ArrayList<>();
        // Order matters: initView creates the layout manager that setView attaches, and setView
        // creates the adapter that the click listeners below are attached to.
        initView();
        setView();
        // Requests start only when an id extra is present; otherwise id_2 stays empty and the
        // screen shows no album.
        if (getIntent().getStringExtra("id") != null) {
            id_2 = getIntent().getStringExtra("id");
            source = getIntent().getStringExtra("source");
            currentBrand = (Brand) getIntent().getSerializableExtra("brand");
            viewModel.getAlbumInfo(id_2);
            // The first page is requested with page 1; info and episodes load in parallel, so the
            // episode callback may run before infoResponses exists.
            viewModel.getAlbumEpisodeList(id_2, page);
            // SwipeRecyclerView's loadMoreFinish(dataEmpty, hasMore) with false and true keeps the
            // footer able to ask for the next page.
            binding.recycleView.loadMoreFinish(false, true);
        }
        // The brand's api tag is stored in MusicData for playback; without a brand extra MusicData
        // keeps its previous brand.
        if (currentBrand != null) {
            MusicData.Companion.setBrand(currentBrand.getApiTag());
        }
        // Builds the subscriber-only prompt without showing it; the progress loop shows it later.
        showSubOnlyPop();
        // Description-tap handler used until the first page loads. It opens the full player list
        // when possible, or sends the user to verification or login first and sets largeAutoOpen
        // so onResume can reopen it.
        adapter.setOnItemClickListener(new AlbumEpisodeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                smallAutoOpen = false;
                // The tapped id is persisted so onResume can open this episode after login or
                // verification.
                largeAutoOpenId = episodeListData.get(position).getId();
                LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpenId(largeAutoOpenId);
                // MusicData queue and backup data are cleared before a new episode is chosen, so
                // the player starts from this album rather than the previous source.
                MusicData.Companion.setAudioType("1");
                MusicData.Companion.clear();
                MusicData.Companion.clearBackupAudioData();
                MusicData.Companion.setFromMyCw(false);
                // The list is serialized once, then stored locally and passed to the next screen
                // in the same form.
                String episodeListJson = new Gson().toJson(episodeListData);
                localDataManger.putEpisodeListData(episodeListJson);
                if (localDataManger.getFirstLogin()) {
                    // Verify status 4 without a verification today sends the user to the
                    // verification screen; largeAutoOpen true lets onResume open the player on
                    // return.
                    if (LocalDataManger.getInstance(AlbumActivity.this).getVerifyStatus() == 4 && !SendVerificationMailActivity.isVerifiedToday(AlbumActivity.this)) {
                        AudioService.newInstance(episodeListData.get(position).getId(), episodeListData.get(position).getTitle());
                        Intent intent = new Intent(AlbumActivity.this, SendVerificationMailActivity.class);
                        intent.putExtra("id", episodeListData.get(position).getId());
                        intent.putExtra("playMode", "2");
                        intent.putExtra("album_id", id_2);
                        intent.putExtra("from", "album");
                        intent.putExtra("need_auto_play", "true");
                        startActivity(intent);
                        largeAutoOpen = true;
                        LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpen(largeAutoOpen);
                    } else {
                        // Verified and logged in: continuous play is turned off and the player
                        // list opens at once, so no auto-open is left pending.
                        MusicData.Companion.setContinuous(false);
                        binding.tvContinuous.setVisibility(View.GONE);
                        Intent intent = new Intent(AlbumActivity.this, EpisodeListActivity.class);
                        intent.putExtra("id", episodeListData.get(position).getId());
                        intent.putExtra("playMode", "2");
                        intent.putExtra("album_id", id_2);
                        intent.putExtra("from", "album");
                        intent.putExtra("need_auto_play", "true");
                        intent.putExtra("brand", currentBrand);
                        intent.putExtra("episodeListDatas", episodeListJson);
                        if (infoResponses != null) intent.putExtra("channel", infoResponses.getAlbumInfoData().get(0).getTitle());
                        startActivity(intent);
                        overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                        largeAutoOpen = false;
                        LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpen(largeAutoOpen);
                    }
                } else {
                    // Not logged in: LoginActivity receives the episode and album extras plus the
                    // register_complete_by_audio markers, and largeAutoOpen is set for the return
                    // trip.
                    AudioService.newInstance(episodeListData.get(position).getId(), episodeListData.get(position).getTitle());
                    Intent intent = new Intent(AlbumActivity.this, LoginActivity.class);
                    intent.putExtra("source", "podcast");
                    intent.putExtra("register_complete_by_audio", "album");
                    intent.putExtra("register_complete_by_audio_id", episodeListData.get(position).getId());
                    intent.putExtra("register_complete_by_audio_title", episodeListData.get(position).getTitle());
                    intent.putExtra("id", episodeListData.get(position).getId());
                    intent.putExtra("playMode", "2");
                    intent.putExtra("album_id", id_2);
                    intent.putExtra("from", "album");
                    intent.putExtra("need_auto_play", "true");
                    intent.putExtra("brand", currentBrand);
                    intent.putExtra("episodeListDatas", episodeListJson);
                    if (infoResponses != null) intent.putExtra("channel", infoResponses.getAlbumInfoData().get(0).getTitle());
                    startActivity(intent);
                    largeAutoOpen = true;
                    LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpen(largeAutoOpen);
                }
                // The same event name is used for both tap targets; section "description" tells
                // this path apart from "play_icon".
                Bundle bundle = new Bundle();
                bundle.putString("album_title", binding.tvTitle.getText().toString());
                bundle.putString("album_id", id_2);
                bundle.putString("title", episodeListData.get(position).getTitle());
                bundle.putString("id", episodeListData.get(position).getId());
                bundle.putString("section", "description");
                // BRAND_CW_SECOND picks the second title; any other brand, including null, gets
                // the default title.
                bundle.putString("brand", AlbumActivity.this.currentBrand == Brand.BRAND_CW_SECOND ? AlbumActivity.this.getString(R.string.title_audio_second) : AlbumActivity.this.getString(R.string.title_audio));
                firebaseEvent("album_episode_list_click", bundle);
            }
        });
        // Play-icon handler: plays in place through getEpisode instead of opening the player list,
        // and tracks login returns with the small auto-open flag.
        adapter.setPlayClickListener(new AlbumEpisodeAdapter.OnPlayClickListener() {
            @Override
            public void onPlayClick(View view, int position) {
                String episodeListJson = new Gson().toJson(episodeListData);
                localDataManger.putEpisodeListData(episodeListJson);
                // The play path never leaves a large auto-open pending, even if an earlier
                // description tap set one.
                largeAutoOpen = false;
                LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpen(largeAutoOpen);
                smallAutoOpenId = episodeListData.get(position).getId();
                LocalDataManger.getInstance(AlbumActivity.this).putSmallAutoOpenId(smallAutoOpenId);
                Bundle bundle = new Bundle();
                bundle.putString("album_title", binding.tvTitle.getText().toString());
                bundle.putString("album_id", id_2);
                bundle.putString("title", episodeListData.get(position).getTitle());
                bundle.putString("id", episodeListData.get(position).getId());
                bundle.putString("section", "play_icon");
                bundle.putString("brand", AlbumActivity.this.currentBrand == Brand.BRAND_CW_SECOND ? AlbumActivity.this.getString(R.string.title_audio_second) : AlbumActivity.this.getString(R.string.title_audio));
                firebaseEvent("album_episode_list_click", bundle);
                MusicData.Companion.setAudioType("1");
                MusicData.Companion.clear();
                MusicData.Companion.clearBackupAudioData();
                MusicData.Companion.setFromMyCw(false);
                if (localDataManger.getFirstLogin()) {
                    // A missing stored speed is set to "1" before playback begins.
                    if (localDataManger.getAudioSpeed().equals("")) {
                        localDataManger.putAudioSpeed("1");
                    }
                    // The verification screen gets only the from extra here, unlike the
                    // description path, which also passes the episode and album.
                    if (LocalDataManger.getInstance(AlbumActivity.this).getVerifyStatus() == 4 && !SendVerificationMailActivity.isVerifiedToday(AlbumActivity.this)) {
                        AudioService.newInstance(episodeListData.get(position).getId(), episodeListData.get(position).getTitle());
                        Intent intent = new Intent(AlbumActivity.this, SendVerificationMailActivity.class);
                        intent.putExtra("from", "album");
                        startActivity(intent);
                        largeAutoOpen = true;
                        LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpen(largeAutoOpen);
                    } else {
                        MusicData.Companion.setContinuous(false);
                        binding.tvContinuous.setVisibility(View.GONE);
                        // The episode is fetched with play mode "2"; playback itself starts in
                        // onGetEpisodeSuccess once the response arrives.
                        episodeId = episodeListData.get(position).getId();
                        viewModel.getEpisode(episodeId, id_2, "2", currentBrand);
                        smallAutoOpen = false;
                        LocalDataManger.getInstance(AlbumActivity.this).putSmallAutoOpen(smallAutoOpen);
                    }
                } else {
                    // Not logged in: login opens with the episode extras, and smallAutoOpen is set
                    // true; onResume clears it again after login.
                    Intent intent = new Intent(AlbumActivity.this, LoginActivity.class);
                    intent.putExtra("source", "podcast");
                    intent.putExtra("register_complete_by_audio", "album");
                    intent.putExtra("register_complete_by_audio_id", episodeListData.get(position).getId());
                    intent.putExtra("register_complete_by_audio_title", episodeListData.get(position).getTitle());
                    intent.putExtra("id", episodeListData.get(position).getId());
                    intent.putExtra("playMode", "2");
                    intent.putExtra("album_id", id_2);
                    intent.putExtra("from", "album");
                    intent.putExtra("need_auto_play", "true");
                    intent.putExtra("brand", currentBrand);
                    intent.putExtra("episodeListDatas", episodeListJson);
                    if (infoResponses != null) intent.putExtra("channel", infoResponses.getAlbumInfoData().get(0).getTitle());
                    startActivity(intent);
                    smallAutoOpen = true;
                    LocalDataManger.getInstance(AlbumActivity.this).putSmallAutoOpen(smallAutoOpen);
                    if (localDataManger.getAudioSpeed().equals("")) {
                        localDataManger.putAudioSpeed("1");
                    }
                }
            }
        });
        // Follow toggle: login first when logged out, otherwise follow or unfollow depending on
        // isCollect.
        viewModel.setOnAlbumClickListener(new OnAlbumClickListener(){
            @Override
            public void onLayoutSubChannelCLick(View view) {
                if (!localDataManger.getFirstLogin()) {
                    Intent intent = new Intent(AlbumActivity.this, LoginActivity.class);
                    intent.putExtra("source", "podcast");
                    startActivity(intent);
                } else if (!isCollect) {
                    viewModel.postMemberAlbumList(id_2);
                } else {
                    viewModel.deleteMemberAlbumList(id_2);
                }
            }
        });
        viewModel.setOnGetMemberAlbumListener(new OnGetMemberAlbumListener(){
            @Override
            public void onGetMemberAlbumSuccess(GetMemberAlbumResponse response) {
                // Only a success flag with code "0000" updates the toggle; any other response
                // leaves the view and isCollect unchanged.
                if(response.getSuccess() && response.getCode().equals("0000")){
                    boolean isFollowed = false;
                    // The album counts as followed when any item's ids contain id_2. Example:
                    // items with ids [a, b] and [c] and id_2 = c give true. The break exits only
                    // the inner loop, so the outer loop keeps scanning without changing the
                    // result.
                    for (int i = 0; i < response.getItems().size(); i++) {
                        for (int j = 0; j < response.getItems().get(i).getIds().size(); j++) {
                            if (response.getItems().get(i).getIds().get(j).equals(id_2)) {
                                isFollowed = true;
                                break;
                            }
                        }
                    }

                    if (isFollowed) {
                        binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_selected);
                        binding.tvSubChannel.setTextColor(getResources().getColor(R.color.color_frame_sub_channel_selected));
                        binding.ivSubChannelIcon.setImageDrawable(getResources().getDrawable(R.drawable.sub_channel_icon_select_2));
                    } else {
                        binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_unselect);
                        binding.tvSubChannel.setTextColor(getResources().getColor(R.color.color_frame_sub_channel_unselect));
                        binding.ivSubChannelIcon.setImageDrawable(getResources().getDrawable(R.drawable.sub_channel_icon_unselect_2));
                    }
                    // isCollect is stored after the view update, so the next toggle tap posts or
                    // deletes according to this response.
                    isCollect = isFollowed;
                }
            }

            @Override
            public void onGetMemberAlbumError(VolleyError error) {
                setToast(VolleyErrorHelper.getMessage(error, AlbumActivity.this));
            }
        });
        viewModel.setOnPostMemberAlbumListener(new OnPostMemberAlbumListener(){
            @Override
            public void onPostMemberAlbumSuccess(GetMemberAlbumResponse response) {
                Timber.d("postMemberAlbumList response : " + response.toString());
                // The progress dialog is hidden before the result is checked, so failures also
                // dismiss it.
                hideProgressDialog();
                if (response.getSuccess() && response.getCode().equals("0000")) {
                    binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_selected);
                    binding.tvSubChannel.setTextColor(getResources().getColor(R.color.color_frame_sub_channel_selected));
                    binding.ivSubChannelIcon.setImageDrawable(getResources().getDrawable(R.drawable.sub_channel_icon_select_2));
                    isCollect = true;
                    // Confirmation popup that closes itself after two seconds; the analytics call
                    // below falls back to an empty album title when info never loaded.
                    showPopup("已加至我的天下");
                    String brand = currentBrand == Brand.BRAND_CW_SECOND ? getString(R.string.title_audio_second) : getString(R.string.title_audio);
                    FirebaseManager.getInstance(AlbumActivity.this).sendAlbumFollowClick(brand, infoResponses == null ? "" : infoResponses.getAlbumInfoData().get(0).getTitle(), id_2, "follow");
                } else {
                    // On failure the server message is shown and the toggle keeps its unfollowed
                    // look.
                    setToast(response.getMsg());
                }
            }

            @Override
            public void onPostMemberAlbumError(VolleyError error) {
                hideProgressDialog();
                setToast(VolleyErrorHelper.getMessage(error, AlbumActivity.this));
                Timber.d("postMemberAlbumList error : $error");
            }
        });
        viewModel.setOnDeleteMemberAlbumListener(new OnDeleteMemberAlbumListener(){
            @Override
            public void onDeleteMemberAlbumSuccess(GetMemberAlbumResponse response) {
                hideProgressDialog();
                Timber.d("deleteMemberAlbumList response : " + response.toString());
                // On a non-success response nothing is shown and isCollect stays true.
                if(response.getSuccess() && response.getCode().equals("0000")){
                    binding.layoutSubChannel.setBackgroundResource(R.drawable.bg_sub_channel_item_unselect);
                    binding.tvSubChannel.setTextColor(getResources().getColor(R.color.color_frame_sub_channel_unselect));
                    binding.ivSubChannelIcon.setImageDrawable(getResources().getDrawable(R.drawable.sub_channel_icon_unselect_2));
                    isCollect = false;
                    String brand = currentBrand == Brand.BRAND_CW_SECOND ? getString(R.string.title_audio_second) : getString(R.string.title_audio);
                    FirebaseManager.getInstance(AlbumActivity.this).sendAlbumFollowClick(brand, infoResponses == null ? "" : infoResponses.getAlbumInfoData().get(0).getTitle(), id_2, "unfollow");
                }
            }

            @Override
            public void onDeleteMemberAlbumError(VolleyError error) {
                Timber.d("deleteMemberAlbumList error : $error");
                hideProgressDialog();
                setToast(VolleyErrorHelper.getMessage(error, AlbumActivity.this));
            }
        });
        viewModel.setOnGetAlbumInfoListener(new OnGetAlbumInfoListener(){
            @Override
            public void onGetAlbumInfoSuccess(String response) {
                // Every field comes from the first info element. A parse failure or an empty list
                // is swallowed, leaves the header as it was and infoResponses null.
                try {
                    infoResponses = new Gson().fromJson(response, AlbumInfoResponses.class);
                    Timber.d("infoResponses = " + infoResponses.toString());
                    Glide.with(AlbumActivity.this).load(infoResponses.getAlbumInfoData().get(0).getImage_url()).into(binding.img);
                    binding.tvTitle.setText(infoResponses.getAlbumInfoData().get(0).getTitle());
                    binding.tvSubChannel.setText(infoResponses.getAlbumInfoData().get(0).getTitle());
                    binding.count.setText("共" + infoResponses.getAlbumInfoData().get(0).getEpisode_count() + "集");
                    binding.updateTime.setText(infoResponses.getAlbumInfoData().get(0).getUpdate_description());
                    binding.content.setText(infoResponses.getAlbumInfoData().get(0).getDescription());

                    Timber.d("---> brand = " + infoResponses.getAlbumInfoData().get(0).getBrand());
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id_2);
                    bundle.putString("title", infoResponses.getAlbumInfoData().get(0).getTitle());
                    bundle.putString("source", source);
                    // The analytics brand label comes from the info response's brand compared with
                    // the BRAND_CW_SECOND api tag, not from the Intent brand; a null brand throws
                    // into the catch, and the album_view event is then not sent.
                    bundle.putString("brand", infoResponses.getAlbumInfoData().get(0).getBrand().equals(Brand.BRAND_CW_SECOND.getApiTag()) ? AlbumActivity.this.getString(R.string.title_audio_second) : AlbumActivity.this.getString(R.string.title_audio));
                    firebaseEvent("album_view", bundle);
                } catch (Exception e) {
                    infoResponses = null;
                }
            }

            @Override
            public void onGetAlbumInfoError(VolleyError error) {
                setToast(VolleyErrorHelper.getMessage(error, AlbumActivity.this));
            }
        });
        viewModel.setOnGetAlbumEpisodeListener(new OnGetAlbumEpisodeListener(){
            @Override
            public void onGetAlbumEpisodeSuccess(String response) {
                try {
                    EpisodeListResponses episodeListResponses = new Gson().fromJson(response.toString(), EpisodeListResponses.class);
                    // page advances for every parsed response, even an empty one. Example: page 1
                    // loads 20 items and page becomes 2, so the next load-more asks for page 2.
                    page = page + 1;
                    // An empty page appends nothing; the footer is closed further down.
                    if (episodeListResponses.getEpisodeListData().size() != 0) {
                        episodeListData.addAll(episodeListResponses.getEpisodeListData());
                    }
                    // The album title is stamped on every item loaded so far, not only on the new
                    // page, once infoResponses is loaded.
                    for (EpisodeListData data : episodeListData) {
                        if (infoResponses != null) data.setAlbum_title(infoResponses.getAlbumInfoData().get(0).getTitle());
                    }

                    // Replaces the onCreate description handler after each page. This version
                    // turns continuous play off before any branch and does not call setFromMyCw.
                    adapter.setOnItemClickListener(new AlbumEpisodeAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            smallAutoOpen = false;
                            largeAutoOpenId = episodeListData.get(position).getId();
                            LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpenId(largeAutoOpenId);
                            MusicData.Companion.setContinuous(false);
                            MusicData.Companion.setAudioType("1");
                            MusicData.Companion.clear();
                            MusicData.Companion.clearBackupAudioData();
                            String episodeListJson = new Gson().toJson(episodeListData);
                            localDataManger.putEpisodeListData(episodeListJson);

                            if (localDataManger.getFirstLogin()) {
                                if (LocalDataManger.getInstance(AlbumActivity.this).getVerifyStatus() == 4 && !SendVerificationMailActivity.isVerifiedToday(AlbumActivity.this)) {
                                    AudioService.newInstance(episodeListData.get(position).getId(), episodeListData.get(position).getTitle());
                                    Intent intent = new Intent(AlbumActivity.this, SendVerificationMailActivity.class);
                                    intent.putExtra("id", episodeListData.get(position).getId());
                                    intent.putExtra("playMode", "2");
                                    intent.putExtra("album_id", id_2);
                                    intent.putExtra("from", "album");
                                    intent.putExtra("need_auto_play", "true");
                                    startActivity(intent);
                                    largeAutoOpen = true;
                                    LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpen(largeAutoOpen);
                                } else {
                                    // --> start episodeActivity
                                    Intent intent = new Intent(AlbumActivity.this, EpisodeListActivity.class);
                                    intent.putExtra("id", episodeListData.get(position).getId());
                                    intent.putExtra("playMode", "2");
                                    intent.putExtra("album_id", id_2);
                                    intent.putExtra("from", "album");
                                    intent.putExtra("need_auto_play", "true");
                                    intent.putExtra("brand", currentBrand);
                                    intent.putExtra("episodeListDatas", episodeListJson);
                                    if (infoResponses != null) intent.putExtra("channel", infoResponses.getAlbumInfoData().get(0).getTitle());
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                                    largeAutoOpen = false;
                                    LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpen(largeAutoOpen);
                                }
                            } else {
                                AudioService.newInstance(episodeListData.get(position).getId(), episodeListData.get(position).getTitle());
                                Intent intent = new Intent(AlbumActivity.this, LoginActivity.class);
                                intent.putExtra("source", "podcast");
                                intent.putExtra("register_complete_by_audio", "album");
                                intent.putExtra("register_complete_by_audio_id", episodeListData.get(position).getId());
                                intent.putExtra("register_complete_by_audio_title", episodeListData.get(position).getTitle());
                                intent.putExtra("id", episodeListData.get(position).getId());
                                intent.putExtra("playMode", "2");
                                intent.putExtra("album_id", id_2);
                                intent.putExtra("from", "album");
                                intent.putExtra("need_auto_play", "true");
                                intent.putExtra("brand", currentBrand);
                                intent.putExtra("episodeListDatas", episodeListJson);
                                if (infoResponses != null) intent.putExtra("channel", infoResponses.getAlbumInfoData().get(0).getTitle());
                                startActivity(intent);
                                largeAutoOpen = true;
                                LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpen(largeAutoOpen);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("album_title", binding.tvTitle.getText().toString());
                            bundle.putString("album_id", id_2);
                            bundle.putString("title", episodeListData.get(position).getTitle());
                            bundle.putString("id", episodeListData.get(position).getId());
                            bundle.putString("section", "description");
                            bundle.putString("brand", AlbumActivity.this.currentBrand == Brand.BRAND_CW_SECOND ? AlbumActivity.this.getString(R.string.title_audio_second) : AlbumActivity.this.getString(R.string.title_audio));
                            firebaseEvent("album_episode_list_click", bundle);
                        }
                    });
                    // Replaces the onCreate play handler after each page. This version turns
                    // continuous play off before any branch, skips AudioService.newInstance on the
                    // verification path and does not call setFromMyCw.
                    adapter.setPlayClickListener(new AlbumEpisodeAdapter.OnPlayClickListener() {
                        @Override
                        public void onPlayClick(View view, int position) {
                            String episodeListJson = new Gson().toJson(episodeListData);
                            localDataManger.putEpisodeListData(episodeListJson);
                            largeAutoOpen = false;
                            LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpen(largeAutoOpen);
                            smallAutoOpenId = episodeListData.get(position).getId();
                            LocalDataManger.getInstance(AlbumActivity.this).putSmallAutoOpenId(smallAutoOpenId);
                            Bundle bundle = new Bundle();
                            bundle.putString("album_title", binding.tvTitle.getText().toString());
                            bundle.putString("album_id", id_2);
                            bundle.putString("title", episodeListData.get(position).getTitle());
                            bundle.putString("id", episodeListData.get(position).getId());
                            bundle.putString("section", "play_icon");
                            bundle.putString("brand", AlbumActivity.this.currentBrand == Brand.BRAND_CW_SECOND ? AlbumActivity.this.getString(R.string.title_audio_second) : AlbumActivity.this.getString(R.string.title_audio));
                            firebaseEvent("album_episode_list_click", bundle);
                            MusicData.Companion.setContinuous(false);
                            MusicData.Companion.setAudioType("1");
                            MusicData.Companion.clear();
                            MusicData.Companion.clearBackupAudioData();
                            if (localDataManger.getFirstLogin()) {
                                if (localDataManger.getAudioSpeed().equals("")) {
                                    localDataManger.putAudioSpeed("1");
                                }
                                if (LocalDataManger.getInstance(AlbumActivity.this).getVerifyStatus() == 4 && !SendVerificationMailActivity.isVerifiedToday(AlbumActivity.this)) {
                                    Intent intent = new Intent(AlbumActivity.this, SendVerificationMailActivity.class);
                                    intent.putExtra("from", "album");
                                    startActivity(intent);
                                    largeAutoOpen = true;
                                    LocalDataManger.getInstance(AlbumActivity.this).putLargeAutoOpen(largeAutoOpen);
                                } else {
                                    episodeId = episodeListData.get(position).getId();
                                    viewModel.getEpisode(episodeId, id_2, "2", currentBrand);
                                    smallAutoOpen = false;
                                    LocalDataManger.getInstance(AlbumActivity.this).putSmallAutoOpen(smallAutoOpen);
                                }
                            } else {
                                Intent intent = new Intent(AlbumActivity.this, LoginActivity.class);
                                intent.putExtra("source", "podcast");
                                intent.putExtra("register_complete_by_audio", "album");
                                intent.putExtra("register_complete_by_audio_id", episodeListData.get(position).getId());
                                intent.putExtra("register_complete_by_audio_title", episodeListData.get(position).getTitle());
                                intent.putExtra("id", episodeListData.get(position).getId());
                                intent.putExtra("playMode", "2");
                                intent.putExtra("album_id", id_2);
                                intent.putExtra("from", "album");
                                intent.putExtra("need_auto_play", "true");
                                intent.putExtra("brand", currentBrand);
                                intent.putExtra("episodeListDatas", episodeListJson);
                                if (infoResponses != null) intent.putExtra("channel", infoResponses.getAlbumInfoData().get(0).getTitle());
                                startActivity(intent);
                                smallAutoOpen = true;
                                LocalDataManger.getInstance(AlbumActivity.this).putSmallAutoOpen(smallAutoOpen);
                                if (localDataManger.getAudioSpeed().equals("")) {
                                    localDataManger.putAudioSpeed("1");
                                }
                            }
                        }
                    });

                    // The adapter was built over episodeListData in setView, so a full redraw
                    // shows the appended items.
                    adapter.notifyDataSetChanged();

                    // A non-empty page keeps load-more available; an empty page calls
                    // loadMoreFinish(true, false), which stops further requests.
                    if (episodeListResponses.getEpisodeListData().size() != 0) {
                        binding.recycleView.loadMoreFinish(false, true);
                    } else {
                        binding.recycleView.loadMoreFinish(true, false);
                    }
                } catch (Exception e) {

                }
            }

            // Network errors for a page are ignored, so the footer state does not change.
            @Override
            public void onGetAlbumEpisodeError(VolleyError error) {

            }
        });
        viewModel.setOnGetEpisodeListener(new OnGetEpisodeListener(){
            @Override
            public void onGetEpisodeSuccess(EpisodeResponses episodeResponses) {
                hideProgressDialog();
                // Playback needs code "0000" and a non-null first episode; every other response
                // with a body shows a toast carrying its code.
                if (episodeResponses.getCode().equals("0000") && episodeResponses.getEpisodeData().get(0) != null) {
                    boolean status = true;
                    // Queue rule: an existing empty queue gets the episode appended; a null queue
                    // is replaced by a new list holding only it; a non-empty queue is kept only if
                    // some entry's next_id equals the fetched id. Example: queue [A with next_id
                    // B] fetching B keeps [A] as it is, while fetching C replaces it with [C].
                    if (MusicData.Companion.getEpisodeDatas() != null && MusicData.Companion.getEpisodeDatas().size() == 0) {
                        Timber.d("---> resp = " + episodeResponses.getEpisodeData().get(0).getTitle());
                        MusicData.Companion.getEpisodeDatas().add(episodeResponses.getEpisodeData().get(0));
                    } else {
                        if (MusicData.Companion.getEpisodeDatas() != null) {
                            status = false;
                            // keep the current queue when the fetched episode follows one already in it
                            for (EpisodeData episodeData : MusicData.Companion.getEpisodeDatas()) {
                                if (Objects.equals(episodeResponses.getEpisodeData().get(0).getId(), episodeData.getNext_id())) {
                                    status = true;
                                }
                            }
                            if (!status) {
                                MusicData.Companion.setEpisodeDatas(new ArrayList<>());
                                MusicData.Companion.getEpisodeDatas().add(episodeResponses.getEpisodeData().get(0));
                                Timber.d("---> resp = " + episodeResponses.getEpisodeData().get(0).getTitle());
                            }
                        } else {
                            MusicData.Companion.setEpisodeDatas(new ArrayList<>());
                            MusicData.Companion.getEpisodeDatas().add(episodeResponses.getEpisodeData().get(0));
                            Timber.d("---> resp = " + episodeResponses.getEpisodeData().get(0).getTitle());
                        }
                    }
                    // Album id and play mode "2" are written to MusicData before playAudio, so the
                    // player starts with this album context.
                    MusicData.Companion.setAlbumId(id_2);
                    MusicData.Companion.setPlay_mode("2");
                    // Cancels the pending progress tick so the loop does not go on against the
                    // previous item while the new one starts.
                    if (handler != null && runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    binding.tvContinuous.setVisibility(View.GONE);
                    // Playback is requested by episode id; the play report follows only when a
                    // title from an earlier prepared state exists.
                    playAudio(episodeResponses.getEpisodeData().get(0).getId());
                    if (displayTitle != null) {
                        smallMediaPlayControl(displayTitle, "play");
                    }
                } else if (episodeResponses != null) {
                    setToast("系統發生錯誤,請稍後再試! [" + episodeResponses.getCode() + "]");
                }
            }

            @Override
            public void onGetEpisodeError(VolleyError error) {
                // On a network error only the progress dialog is hidden; nothing is shown to the
                // user.
                hideProgressDialog();
            }
        });
    }

    /**
     * Creates the vertical layout manager that setView attaches to the list and sets the subscribe
     * button's visibility from the read flag.
     */
    private void initView() {
        linearLayoutManager = new ContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        // Only the exact value "Y" hides the subscribe button; "N", an empty value or anything
        // else shows it.
        if (localDataManger.getCanReadW().equals("Y")) {
            binding.toSub.setVisibility(View.GONE);
        } else {
            binding.toSub.setVisibility(View.VISIBLE);
        }
    }

    private void setView() {
        binding.toolbar.setNavigationIcon(R.mipmap.back);
        // Back closes the screen with a slide-out animation instead of the default transition.
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
            }
        });
        binding.recycleView.setLayoutManager(linearLayoutManager);
        // Mini player tap: opens the full screen matching MusicData's audio type, "2" for TTS, "5"
        // for banner episodes, anything else for the episode list, and marks continuous play as
        // played if it was on.
        binding.smallMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("IndexActivity MusicData.Companion.getAudioType()=" + MusicData.Companion.getAudioType());
                if (MusicData.Companion.getAudioType().equals("2")) {
                    Timber.d("IndexActivity MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_TTS");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }
                    Intent intent = new Intent(AlbumActivity.this, TtsListActivity.class);
                    intent.putExtra("focus_id", MusicData.Companion.getFocus_id());
                    intent.putExtra("focusTtsClickPos", MusicData.Companion.getFocusTtsClickPos());
                    intent.putExtra("ttsPlaySource", MusicData.Companion.getTtsPlaySource());
                    intent.putExtra("ttsData", localDataManger.getTTsListData());
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_bottom_to_top, R.anim.fake_anim);
                } else if (MusicData.Companion.getAudioType().equals("5")) {
                    Timber.d("IndexActivity MusicData.Companion.getAudioType() == MusicData.AUDIO_TYPE_EPISODE_BANNER");
                    if (MusicData.Companion.getContinuous()) {
                        MusicData.Companion.setContinuousPlayed(true);
                    }
                    Intent intent = new Intent(AlbumActivity.this, BannerEpisodeActivity.class);
                    // The banner screen gets play mode "1" and its ids from MusicData rather than
                    // from this album.
                    intent.putExtra("id", MusicData.Companion.getEpisodeId());
                    intent.putExtra("playMode", "1");
                    intent.putExtra("album_id", MusicData.Companion.getAlbumId());
                    intent.putExtra("from", "banner");
                    intent.putExtra("need_auto_play", "true");
                    // In this branch, a brand tag equal to BRAND_CW's api tag maps to BRAND_CW and
                    // every other tag maps to BRAND_CW_SECOND.
                    if (MusicData.Companion.getBrand().equals(Brand.BRAND_CW.getApiTag())) {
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
                    Intent intent = new Intent(AlbumActivity.this, EpisodeListActivity.class);
                    // The episode list reopens from the stored playing id, the MusicData play mode
                    // and the episode list JSON saved by the last tap.
                    intent.putExtra("id", localDataManger.getMediaPlayIngId());
                    intent.putExtra("playMode", MusicData.Companion.getPlay_mode());
                    intent.putExtra("album_id", MusicData.Companion.getAlbumId());
                    intent.putExtra("need_auto_play", "true");
                    intent.putExtra("episodeListDatas", localDataManger.getEpisodeListData());
                    // Here the tag "1" maps to BRAND_CW, any other non-null tag to
                    // BRAND_CW_SECOND, and a null tag sends no brand extra.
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
        binding.smallPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MusicData.Companion.getContinuous()) {
                    MusicData.Companion.setContinuousPlayed(true);
                }
                // Resetting subPopShow lets the subscriber-only prompt appear again if the gated
                // position is reached after this tap.
                subPopShow = "0";
                // Reports pause when isPlaying, otherwise play, and only when a title is known;
                // startMusic below is still called in most branches.
                if (isPlaying && displayTitle != null) {
                    smallMediaPlayControl(displayTitle, "pause");
                } else if (!isPlaying && displayTitle != null) {
                    smallMediaPlayControl(displayTitle, "play");
                }

                MusicData.Companion.setEpisodeViewType("small");
                // The stored TTS read list is comma separated; "".split(",") gives one empty
                // element, so an empty list counts as 1 entry.
                String[] tts_split = localDataManger.getTtsListRead().split(",");
                if (MusicData.Companion.getAudioType().equals("2")) {
                    if (localDataManger.getCanReadW().equals("Y")) {
                        startMusic();
                    } else {
                        // For TTS audio without read rights, more than 3 entries pauses playback
                        // and shows the prompt. Example: "a,b,c,d" splits into 4 and is blocked,
                        // while "a,b,c" splits into 3 and plays.
                        if (tts_split.length > 3) {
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
        binding.smallClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored audio record is cleared only when continuous play is on.
                if (MusicData.Companion.getContinuous()) {
                    localDataManger.clearAudioRecord();
                }
                subPopShow = "0";
                if (displayTitle != null) {
                    smallMediaPlayControl(displayTitle, "close");
                }
                // Closing clears the backup data, stops playback and empties the stored TTS list,
                // so a later mini player tap has nothing stale to reopen.
                MusicData.Companion.clearBackupAudioData();
                stopMusic();
                localDataManger.putTTsListData("");
            }
        });

        // One DefineLoadMoreView serves as both the footer and the load-more view;
        // mLoadMoreListener requests the next page from it.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(this);
        binding.recycleView.addFooterView(loadMoreView);
        binding.recycleView.setLoadMoreView(loadMoreView);
        binding.recycleView.setLoadMoreListener(mLoadMoreListener);

        // The adapter receives the same episodeListData list that the page callback appends to.
        adapter = new AlbumEpisodeAdapter(binding.recycleView, this, episodeListData);
        binding.recycleView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        binding.recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling with negative dy brings the mini player back, positive dy hides it;
                // both helpers act only while audio is prepared.
                if (dy < 0) {
                    toShowMediaControl();
                }

                if (dy > 0) {
                    toCloseMediaControl();
                }
            }
        });
        // Opens the subscription screen for this album, passing reference "non", the album title
        // as both channel and title, status "2" and source "podcast"; it reads infoResponses
        // directly.
        binding.toSub.setOnClickListener(view -> {
            Intent intent = prepareIntent(id_2, "non", infoResponses.getAlbumInfoData().get(0).getTitle(), infoResponses.getAlbumInfoData().get(0).getTitle(), "2", new Intent(AlbumActivity.this, SubscriptionActivity.class), "podcast");
            startActivity(intent);
        });
    }

    /**
     * Builds and shows the TTS subscription prompt; the early return keeps a second copy from
     * opening while one is showing.
     */
    private void showTtsForSubOnly() {
        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            return;
        }

        dialog = CustomerDialog.setCustomerDialog();
        dialog.setTtsForGeneralOnClickListener(new CustomerDialog.TtsForGeneralOnClickListener() {
            @Override
            public void toSub() {
                // Login opens with the now-playing id, description and title and status "pay"; if
                // nothing is playing the chain throws and the tap does nothing.
                try {
                    Intent intent = new Intent(AlbumActivity.this, LoginActivity.class);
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
        // CustomerDialog is shown through the fragment manager, so setCancelable(false) stops back
        // presses and outside taps from closing it; only its buttons close it.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Shows a short non-cancelable message that closes itself after 2000 ms.
     */
    private void showPopup(String str) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_msg_popup);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_msg);
        textView.setText(str);

        // Width is 85 percent of the screen, so a 1080 px wide screen gives (int) 918.0 = 918 px;
        // the height wraps its content.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the popup layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> dialog.cancel(),2000);
    }

    /**
     * Every analytics event on this screen passes through this single call to FirebaseManager.
     */
    private void firebaseEvent(String action, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(action, bundle);
    }

    /**
     * Hiding is animated only while audio is prepared and the mini player is visible, so scrolling
     * with no audio changes nothing.
     */
    private void toCloseMediaControl() {
        if (getHasAudioPrepare() && binding.smallMedia.getVisibility() == View.VISIBLE) {
            mediaControlCloseAnim();
        }
    }

    /**
     * Showing is animated only while audio is prepared and the mini player is gone.
     */
    private void toShowMediaControl() {
        if (getHasAudioPrepare() && binding.smallMedia.getVisibility() == View.GONE) {
            mediaControlShowAnim();
        }
    }

    /**
     * Visibility changes only when the animation ends: the mini player becomes visible and the
     * thin bottom bar is hidden.
     */
    private void mediaControlShowAnim() {
        if (binding.smallMedia.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.media_control_anim_show);
            animation.setInterpolator(new DecelerateInterpolator());
            binding.smallMedia.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    binding.smallMedia.setVisibility(View.VISIBLE);
                    binding.smallProgressBottom.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Mirror of the show animation: at the end the mini player is gone and the thin bottom bar
     * takes its place.
     */
    private void mediaControlCloseAnim() {
        if (binding.smallMedia.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.media_control_anim_close);
            animation.setInterpolator(new DecelerateInterpolator());
            binding.smallMedia.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    binding.smallMedia.setVisibility(View.GONE);
                    binding.smallProgressBottom.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Builds the subscriber-only prompt once, full width, without showing it; updateProgress shows
     * it when a gated episode passes the limit.
     */
    private void showSubOnlyPop() {
        mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.dialog_sub_only);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Back presses and outside taps close this prompt; subPopShow stays "1", so it does not
        // reopen until a play or close tap resets it.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        sub_only_to_sub = (Button) mDialog.findViewById(R.id.sub_only_to_sub);
        sub_only_skip = (Button) mDialog.findViewById(R.id.sub_only_skip);
        sub_only_to_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AlbumActivity.this, SubscriptionActivity.class);
                // If now-playing data is missing, the exception leaves the plain
                // SubscriptionActivity Intent without extras, and that screen still opens.
                try {
                    intent = prepareIntent(id_2, musicServiceConnection.getNowPlaying().getValue().getDescription().getDescription().toString(), "", musicServiceConnection.getNowPlaying().getValue().getDescription().getTitle().toString(), "pay", intent, "podcast");
                } catch (Exception e) {
                }
                startActivity(intent);
                mDialog.dismiss();
            }
        });
        sub_only_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip only dismisses the prompt; playback stays paused by the progress loop.
                mDialog.dismiss();
            }
        });
    }

    /**
     * Puts the six given values under fixed extra keys and returns the same Intent, so callers can
     * build and start it in one expression.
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
     * Each load-more asks for the current page; page advances only when a response parses, so a
     * load-more fired before then requests the same page again.
     */
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            viewModel.getAlbumEpisodeList(id_2, page);
        }
    };
}

/*
 * Shows a text-to-speech playlist and its player controls. The list comes from a JSON extra or is
 * fetched by focus_id through TtsListViewModel. Entries with an audio URL are copied into
 * MusicData as EpisodeData, and the inherited transportControls play them. Playback changes reach
 * the screen three ways: onUpdatePlayerUi, onGetDuration and a 200 ms polling loop. From there
 * they flow into the adapter, the header image, title and channel, and the seek bar. The playing
 * id is looked up in order from session metadata, then LocalDataManger, then the first episode. A
 * subscription gate can pause playback and open SubscriptionActivity. Sharing goes through a
 * Branch short link or a plain share sheet, and most actions are logged to Firebase.
 */
package commonwealth.cw.com.tw.cwapp.tts;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeData;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.Responses.data.UpdateItemDate;
import commonwealth.cw.com.tw.cwapp.audio.extension.MediaMetadataCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.extension.PlaybackStateCompatExtensionKt;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.common.UpdateDeeplinkHelper;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomerDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import timber.log.Timber;

/**
 * Player screen for a TTS playlist. It relies on AudioActivity for transportControls,
 * musicServiceConnection, getPlaybackState() and getMediaDuration(), and keeps the shared queue in
 * MusicData in step with the list it shows.
 */
public class TtsListActivity extends AudioActivity {
    public static final String FIREBASE_VALUE_FOCUS_NAVBAR = "focus_navbar";
    public static final String FIREBASE_VALUE_FOCUS_ARTICLE = "focus_article";
    public static final String FIREBASE_VALUE_QUICK_ACTION = "quick_action";
    public static final String FIREBASE_VALUE_CHANNEL_LIST = "channel_list";
    public static final String FIREBASE_KEY_ID = "id";
    public static final String FIREBASE_KEY_SOURCE = "source";
    public static final String FIREBASE_KEY_TTS = "tts";
    public static final String FIREBASE_EVENT_NAME_TTS_VIEW = "tts_view";
    public static final String FIREBASE_KEY_FOCUS_DATE = "focus_date";
    private static final String REWIND="REWIND";
    private static final String FORWARD="FORWARD";
    private static final String PLAY="PLAY";
    public static final String TTS_CLICK_ENENT_PREVIOUS = "previous";
    public static final String TTS_CLICK_ENENT_NEXT = "next";
    public static final String TTS_CLICK_ENENT_FORWARD = "forward";
    public static final String TTS_CLICK_ENENT_REWIND = "rewind";
    public static final String FIREBASE_KEY_SPEED = "speed";
    /**
     * Declared but not referenced anywhere in this class; playback goes through transportControls.
     */
    private MediaPlayer player;

    /**
     * Skip sizes in milliseconds. The rewind button seeks to the current position minus 15000, and
     * the forward button seeks to the current position plus 30000.
     */
    public static final int REWIND_MS = 15000;
    public static final int FORWARD_MS = 30000;

    @Override
    protected void onGetDuration() {
        updateProgress();
    }

    /**
     * Refreshes the seek bar and the elapsed-time label, then schedules itself again 200 ms later
     * for as long as getHasAudioPrepare() reports true. The percentage is position * 100 /
     * duration. For example, 45000 ms into a 180000 ms item gives 4500000 / 180000 = 25. When the
     * duration is 0, the bar and label are left alone, which avoids dividing by zero, but the loop
     * is still rescheduled.
     */
    private void updateProgress() {
        Long currentPosition = PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState());
        if (getMediaDuration() != 0) {
            updateProgressBar((int) (currentPosition * 100 / getMediaDuration()));
            // Runs only once after isFromNotification is raised. It pushes the current id and play
            // state into the adapter, then clears the flag so later ticks skip the full list
            // redraw.
            if (adapter != null && playingId != null && isFromNotification) {
                // State 3 is PlaybackStateCompat.STATE_PLAYING.
                if(getPlaybackState().getState() == 3) {
                    adapter.setPlaying(true);
                } else {
                    adapter.setPlaying(false);
                }
                adapter.setPlayingId(playingId);
                adapter.notifyDataSetChanged();
                isFromNotification = false;
            }
            now_time.setText(timestampToMSS(this,currentPosition));
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (getHasAudioPrepare()) {
                    updateProgress();
                } else {
                    handler.removeCallbacks(this::run);
                }
            }
        };
        // Clears every pending callback on this handler before posting. Repeated calls from
        // onGetDuration therefore leave a single pending tick instead of stacking several 200 ms
        // loops.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(runnable, 200);
    }

    private void updateProgressBar(int progress) {
        // 更新進度條
        sbProgress.setProgress(progress);
    }

    /**
     * Main callback for playback changes. It switches the play/pause icon and records displayTitle
     * and playingId from the metadata. It then pushes the id into the view model, which triggers
     * the playingId observer, and enforces the subscription gate. Finally it finds the id's
     * position in MusicData's episodes so the playingIndex observer can refresh the previous/next
     * buttons. The total-time label is updated on every call, whether or not the item is prepared.
     */
    @Override
    protected void onUpdatePlayerUi(PlaybackStateCompat playbackState,
                                    MediaMetadataCompat metadata) {
        if (PlaybackStateCompatExtensionKt.isPrepared(playbackState)) {
            CwLog.d("isPrepare", "true");
            // Any prepared state other than paused, including buffering, shows the pause icon and
            // marks the adapter as playing.
            if (playbackState.getState() == PlaybackStateCompat.STATE_PAUSED) {
                ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_player_large_play));
                if (adapter != null) {adapter.setPlaying(false);
                    adapter.notifyDataSetChanged();}
            } else {
                ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_player_large_pause));
                if (adapter != null) {adapter.setPlaying(true);}
            }
            String title = MediaMetadataCompatExtensionKt.getDisplayTitle(metadata);

            viewModel.updatePlayingItem(title);
            displayTitle = title;
            playingId = MediaMetadataCompatExtensionKt.getId(metadata);

            // An empty or null id skips the read count, the adapter update and the gate, but the
            // index search below still runs.
            if (playingId != null && playingId.length() > 0) {
                viewModel.updateTtsReadCount(playingId);
                viewModel.getPlayingId().setValue(playingId);
                updateImageForPlayingId(playingId);

                // When the view model says a subscription is needed, playback is paused, logged
                // and reported as a pause. SubscriptionActivity opens only while
                // isShowedSubscription is false. The play, previous, next and list-item actions
                // reset that flag, which lets the gate open the screen again after the next user
                // action.
                if (viewModel.shouldShowSubscription()) {
                    if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())){
                        transportControls.pause();
                        ttsListClick("pause");
                        ttsPause();
                    } if (!isShowedSubscription){
                        isShowedSubscription = true;
                        Intent i = new Intent(this, SubscriptionActivity.class);
                        // The episode is looked up with the playingIndex field as last delivered
                        // by the view-model observer.
                        i.putExtra("id", MusicData.Companion.getEpisodeDatas().get(playingIndex).getId());
                        i.putExtra("reference", "");
                        i.putExtra("channel", displayChannel);
                        i.putExtra("title", MusicData.Companion.getEpisodeDatas().get(playingIndex).getTitle());
                        i.putExtra("status", "pay");
                        i.putExtra("source", "tts");
                        startActivity(i);
                    }
                } else {
                    if (adapter != null) {
                        adapter.setPlayingId(playingId);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if (MusicData.Companion.getEpisodeDatas() != null) {
                // Linear search by id. It stops at the first match, so if ids are duplicated the
                // earlier index wins. When nothing matches, the previous index is kept.
                for (int k = 0; k < Objects.requireNonNull(MusicData.Companion.getEpisodeDatas()).size(); k++) {
                    if (MusicData.Companion.getEpisodeDatas().get(k).getId().equals(playingId)) {
                        viewModel.setPlayingIndex(k);
                        break;
                    }
                }
            }

        } else {
            CwLog.d("isPrepare", "false");
            String title = MediaMetadataCompatExtensionKt.getDisplayTitle(metadata);

            viewModel.updatePlayingItem(title);
            ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_player_large_play));
            if (adapter != null) {adapter.setPlaying(false);
                adapter.notifyDataSetChanged();}
        }

        // Formats the metadata duration with timestampToMSS. A negative duration shows the
        // duration_zero string.
        totalTime = timestampToMSS(this, MediaMetadataCompatExtensionKt.getDuration(metadata));
        total_time.setText(totalTime);
    }

    private FirebaseManager firebaseManager;
    private String totalTime;
    private boolean audioIsPlay;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private Intent ttsIntent;
    private LocalDataManger localDataManger;
    private CustomerDialog dialog;
    private PopupDialog popupDialog;
    private TextView now_time;
    /**
     * Set in onBackPressed and not read anywhere in this class.
     */
    private boolean isFromBack;
    /**
     * Only read and cleared in updateProgress. Nothing in this class sets it to true.
     */
    private boolean isFromNotification;

    private TtsListViewModel viewModel;
    /**
     * Id sent to loadTtsList when no ttsData extra is given. It stays empty when the list comes
     * from the JSON extra, and that also suppresses the tts_view event in onCreate.
     */
    private String focus_id = "";
    private String channelId = "cw_app";// The id of the channel.
    private String channelName = "Example Media";// The user-visible name of the channel.

    private String displayTitle;
    /**
     * Position of the item to auto-play, kept as a string. handleAutoPlay parses it with
     * Integer.parseInt, so any non-empty value must be numeric.
     */
    private String focusTtsClickPos = "";
    private int play_count = 0;
    private String ttsPlaySource = "";
    /**
     * True from the moment the user touches the seek bar until 500 ms after release. Seeks happen
     * only while it is true, so setProgress calls made by updateProgress never start a seek.
     */
    private boolean isSeeking = false;

    /**
     * Main-thread handler used only by the progress loop. onDestroy clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int ttsPlayCount = 0;

    private boolean toLogin = false;
    private String share_url = "";
    private String share_title = "";
    private String share_preface = "";
    private String share_imageurl = "";
    private String share_id = "";
    private String displayChannel;
    private String playingId;

    /**
     * Raw list filled with EpisodeData in setupTtsData and handed to MusicData as the playback
     * queue.
     */
    private ArrayList datList;

    private Intent intent;
    /**
     * Index of the current episode in MusicData's episode list. The playingIndex observer updates
     * it, and it is used for the subscription extras and for the previous/next button states.
     */
    private int playingIndex = 0;
    /**
     * Guard so the subscription screen opens at most once until a user action resets it.
     */
    private boolean isShowedSubscription = false;
    private String from = "";
    private ArrayList<Article> articles;
    private List<TtsData> ttsData;
    /**
     * From the notAutoPlay extra. When true, handleAutoPlay only prepares the first episode
     * instead of playing.
     */
    private boolean notAutoPlay;
    
    // UI Components
    private ImageView ivPlay, ivNext, ivPrevious, ivRewind15min, ivForward30min;
    private ImageView questionnaire, iv_article, iv_share, img;
    private TextView tvTitle, channel_txt, total_duration, total_time, tvChangeSpeed;
    private RecyclerView recycle_view;
    private SeekBar sbProgress;
    private TtsListAdapter adapter;

    /**
     * Static reference to the most recently resumed instance, set in onResume and never cleared in
     * this class.
     */
    static TtsListActivity instance;

    // Speed dialog
    private LinearLayout speedDialogLin;
    private RadioButton speed_one, speed_two, speed_three, speed_four, speed_five, speed_six, speed_seven;
    private Button speed_yes, speed_no;
    private AlertDialog speedDialog;

    @Override
    protected void onResume() {
        super.onResume();
        instance = this;
        updateImageForCurrentPlayingArticle();
        if (musicServiceConnection != null && musicServiceConnection.isConnected().getValue() != null && musicServiceConnection.isConnected().getValue()) {
            syncPlayingStateImmediately();
        }
    }

    /**
     * Resolves the current id in a fixed order: now-playing session metadata, then the id saved in
     * LocalDataManger, then the first MusicData episode. It returns early when all three are
     * empty. It then scans the cached TTS JSON list for that id and applies the entry's image,
     * title and channel. It also pushes them and the id into the view-model LiveData, so the share
     * fields and the adapter highlight follow through their observers. Parsing and lookup errors
     * are only logged.
     */
    private void updateImageForCurrentPlayingArticle() {
        try {
            String currentPlayingId = null;
            if (musicServiceConnection != null && musicServiceConnection.getNowPlaying() != null) {
                MediaMetadataCompat metadata = musicServiceConnection.getNowPlaying().getValue();
                if (metadata != null) {
                    currentPlayingId = MediaMetadataCompatExtensionKt.getId(metadata);
                }
            } if (currentPlayingId == null || currentPlayingId.isEmpty()) {
                currentPlayingId = localDataManger.getMediaPlayIngId();
            } if ((currentPlayingId == null || currentPlayingId.isEmpty()) && 
                MusicData.Companion.getEpisodeDatas() != null && !MusicData.Companion.getEpisodeDatas().isEmpty()) {
                currentPlayingId = MusicData.Companion.getEpisodeDatas().get(0).getId();
            } if (currentPlayingId == null || currentPlayingId.isEmpty()) {
                return;
            }
            
            // Reads the list cached as JSON in LocalDataManger, not the view model's list, so this
            // works even before the current request has delivered.
            String savedTtsData = localDataManger.getTTsListData();
            if (savedTtsData != null && !savedTtsData.isEmpty()) {
                try {
                    Type listType = new TypeToken<List<TtsData>>() {}.getType();
                    List<TtsData> ttsDataList = new Gson().fromJson(savedTtsData, listType);
                    for (TtsData data : ttsDataList) {
                        if (currentPlayingId.equals(data.getId())) {
                            loadImage(data.getImageURL());
                            if (tvTitle != null) {
                                tvTitle.setText(data.getTitle());
                            }
                            if (channel_txt != null) {
                                channel_txt.setText(data.getChannel());
                            }
                            viewModel.getShareImageUrl().setValue(data.getImageURL());
                            viewModel.getShareTitle().setValue(data.getTitle());
                            viewModel.getDisplayChannel().setValue(data.getChannel());
                            viewModel.getPlayingId().setValue(data.getId());
                            Timber.d("TtsListActivity: Updated image for article ID: " + currentPlayingId);
                            break;
                        }
                    }
                } catch (Exception parseException) {
                    Timber.e("TtsListActivity: Error parsing TTS data: " + parseException.getMessage());
                }
            }
        } catch (Exception e) {
            Timber.e("TtsListActivity: Error updating image for current playing article: " + e.getMessage());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Initialize managers
        localDataManger = LocalDataManger.getInstance(this);
        firebaseManager = FirebaseManager.getInstance(this);
                // Edge-to-edge insets are applied before setContentView.
                EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);
        setContentView(R.layout.activity_tts_list);
        
        // Initialize ViewModel
        viewModel = new ViewModelProvider(this, new TtsListViewModel.Factory(this)).get(TtsListViewModel.class);
        setupObservers();
        ttsData = new ArrayList<>();
        initView();
        
        // Handle intent extras
        if (getIntent().getStringExtra("focusTtsClickPos") != null) {
            focusTtsClickPos = getIntent().getStringExtra("focusTtsClickPos");
        } if (getIntent().getStringExtra("ttsPlaySource") != null) {
            ttsPlaySource = getIntent().getStringExtra("ttsPlaySource");
        } if (getIntent().getStringExtra("from") != null){
            from = getIntent().getStringExtra("from");
        }
        if (getIntent().getSerializableExtra("article_list") != null) {
            articles = (ArrayList<Article>) getIntent().getSerializableExtra("article_list");
            Timber.d("TtsList articles intent=" + articles);
        }
        Timber.d("TtsList articles intent=null");
        notAutoPlay = getIntent().getBooleanExtra("notAutoPlay", false);
        // Marks the audio type as "1" before the list arrives. setupTtsData checks for this value
        // to decide whether to back up the current audio before replacing the queue.
        MusicData.Companion.setAudioType("1");
        // A non-empty ttsData JSON extra takes precedence over focus_id, so focus_id stays empty
        // in that case.
        if (getIntent().getStringExtra("ttsData") != null && !getIntent().getStringExtra("ttsData").equals("")){
            viewModel.loadTtsListFromIntent(getIntent().getStringExtra("ttsData"));
        }
        else if (getIntent().getStringExtra("focus_id") != null) {
            focus_id = getIntent().getStringExtra("focus_id");
            viewModel.loadTtsList(focus_id);
        }
        else {
            finish();
        }
        // Stores the entry context in MusicData before any list has loaded.
        MusicData.Companion.saveTtsData(focusTtsClickPos, ttsPlaySource, focus_id);

        Timber.d("--> focusTtsClickPos = " + focusTtsClickPos + ", ttsPlaySource = " + ttsPlaySource + ", focus_id = " + focus_id);

        // Logs tts_view, with today's date in yyyy-MM-dd form, only when both the play source and
        // focus_id are non-empty.
        if (!ttsPlaySource.isEmpty() && !focus_id.isEmpty() && !ttsPlaySource.isEmpty()) {
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN).format(new Date());
            Bundle bundle = new Bundle();
            bundle.putString(FIREBASE_KEY_FOCUS_DATE, currentDate);
            bundle.putString(FIREBASE_KEY_ID, focus_id);
            bundle.putString(FIREBASE_KEY_SOURCE, ttsPlaySource);
            firebaseEvent(FIREBASE_EVENT_NAME_TTS_VIEW, bundle);
        }

        // Repeats the header refresh 500 ms after creation, giving the service connection and the
        // cached list time to become available.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                updateImageForCurrentPlayingArticle();
            }
        }, 500);
    }

    @Override
    protected boolean isNeedCloseWhenExit() {
        return false;
    }


    /**
     * Finds the views and wires every control. Each transport button updates the icon immediately
     * and then sends the command, so the icon reflects the intent before the player reports back.
     * onUpdatePlayerUi later replaces it with the real state. The speed dialog is inflated and
     * built once here and reused on every tap.
     */
    private void initView() {
        ImageView iv_back = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.title);
        img = findViewById(R.id.img);
        channel_txt = findViewById(R.id.channel);
        total_duration = findViewById(R.id.total_duration);
        sbProgress = findViewById(R.id.sb_progress);
        now_time = findViewById(R.id.now_time);
        total_time = findViewById(R.id.total_time);
        ivRewind15min = findViewById(R.id.iv_rewind_15min);
        ivPrevious = findViewById(R.id.tv_previous);
        ivPlay = findViewById(R.id.iv_play);
        ivNext = findViewById(R.id.iv_next);
        ivForward30min = findViewById(R.id.forward_30min);
        questionnaire = findViewById(R.id.iv_questionnaire);
        tvChangeSpeed = findViewById(R.id.tv_change_speed);
        recycle_view = findViewById(R.id.recycle_view);
        iv_article = findViewById(R.id.iv_article);
        iv_share = findViewById(R.id.iv_share);

        recycle_view.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        iv_back.setOnClickListener(v -> finish());

        // Seeks to the current position minus 15000 ms. At 10000 ms the requested position is
        // -5000. Any handling of out-of-range positions is left to the player side.
        ivRewind15min.setOnClickListener(view -> {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_player_large_pause));
            transportControls.seekTo(
                    PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()) - REWIND_MS
            );
            ttsListClick("rewind");
            adapter.notifyDataSetChanged();
        });

        ivForward30min.setOnClickListener(view -> {
            ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_player_large_pause));
            transportControls.seekTo(
                    PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()) + FORWARD_MS
            );
            ttsListClick("forward");
            adapter.notifyDataSetChanged();
        });


            // Resets the subscription guard so the gate can open again for the new item, and tags
            // the source as "previous" in MusicData before skipping.
            ivPrevious.setOnClickListener(view -> {
                isShowedSubscription = false;
                MusicData.Companion.setTtsSource("previous");
                ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_player_large_pause));
                transportControls.skipToPrevious();
                ttsListClick("previous");
                adapter.notifyDataSetChanged();
            });

            // Same as previous, but with the "next" source. Unlike the other buttons, it does not
            // redraw the adapter here; the redraw comes from the playback callbacks.
            ivNext.setOnClickListener(view -> {
                isShowedSubscription = false;
                MusicData.Companion.setTtsSource("next");
                ivPlay.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.btn_player_large_pause));
                transportControls.skipToNext();
                ttsListClick("next");
            });

        // Toggles by the current session state rather than by the icon. The whole action is
        // skipped while transportControls is still null.
        ivPlay.setOnClickListener(view -> {
            isShowedSubscription = false;

            toLogin = false;
            if (transportControls != null) {
                if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                    transportControls.pause();
                    ttsListClick("pause");
                    ttsPause();
                } else {
                    transportControls.play();
                    ttsListClick("play");
                }
            }
        });

        speedDialogLin = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.speed_dialo, null);

        speed_one = speedDialogLin.findViewById(R.id.speed_one);
        speed_two = speedDialogLin.findViewById(R.id.speed_two);
        speed_three = speedDialogLin.findViewById(R.id.speed_three);
        speed_four = speedDialogLin.findViewById(R.id.speed_four);
        speed_five = speedDialogLin.findViewById(R.id.speed_five);
        speed_six = speedDialogLin.findViewById(R.id.speed_six);
        speed_seven = speedDialogLin.findViewById(R.id.speed_seven);

        speed_yes = speedDialogLin.findViewById(R.id.yes);
        speed_no = speedDialogLin.findViewById(R.id.no);

        // Saves the checked speed as a string such as "1.25" and shows it with an "x" suffix. If
        // no option is checked, nothing is saved and the label is unchanged, but playback is still
        // cycled. No rate is handed to transportControls here; the choice reaches playback only
        // through the stored value, followed by the pause/play cycle.
        speed_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (speed_one.isChecked()) {
                    localDataManger.putAudioSpeed("0.5");
                    tvChangeSpeed.setText("0.5x");
                } else if (speed_two.isChecked()) {
                    localDataManger.putAudioSpeed("0.75");
                    tvChangeSpeed.setText("0.75x");
                } else if (speed_three.isChecked()) {
                    localDataManger.putAudioSpeed("1");
                    tvChangeSpeed.setText("1x");
                } else if (speed_four.isChecked()) {
                    localDataManger.putAudioSpeed("1.25");
                    tvChangeSpeed.setText("1.25x");
                } else if (speed_five.isChecked()) {
                    localDataManger.putAudioSpeed("1.5");
                    tvChangeSpeed.setText("1.5x");
                } else if (speed_six.isChecked()) {
                    localDataManger.putAudioSpeed("1.75");
                    tvChangeSpeed.setText("1.75x");
                } else if (speed_seven.isChecked()) {
                    tvChangeSpeed.setText("2x");
                    localDataManger.putAudioSpeed("2");
                }

                transportControls.pause();
                transportControls.play();
                speedDialog.dismiss();
            }
        });

        speed_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speedDialog.dismiss();
            }
        });

        speedDialog = new AlertDialog.Builder(this).setView(speedDialogLin).create();

        // Shows the dialog and logs a speed_change event carrying the currently stored speed,
        // which is the value in effect before the user picks a new one.
        tvChangeSpeed.setOnClickListener(v -> {
            speedDialog.show();
            ttsListClick("speed");
            mediaSpeedChange("tts", localDataManger.getAudioSpeed());
        });

        // First run has an empty stored speed, so it defaults to "1" and the label shows "1x".
        if (localDataManger.getAudioSpeed().equals("")) {
            localDataManger.putAudioSpeed("1");
            tvChangeSpeed.setText(localDataManger.getAudioSpeed() + "x");
        } else {
            tvChangeSpeed.setText(localDataManger.getAudioSpeed() + "x");
        }

        // Dragging pauses playback, seeks on each user progress change, and plays again. The
        // target is duration / 100 * progress. For a 180000 ms item at progress 25 that gives 1800
        // * 25 = 45000 ms. When the division is integral, the remainder is dropped before
        // multiplying.
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 確認用戶是否真的在拖動 seekBar
                if (fromUser && isSeeking) {
                    // 根據 progress 計算對應的媒體時間，更新播放器
                    transportControls.seekTo(getMediaDuration() / 100 * progress);
                    // Playback resumes after every seek while dragging, not only when the drag
                    // ends.
                    transportControls.play();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 開始拖動 seekBar，暫停播放
                isSeeking = true;
                // The MusicData seek flag mirrors isSeeking, so code outside this screen can tell
                // that a user seek is in progress.
                MusicData.Companion.setSeekByUser(true);
                transportControls.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 停止拖動 seekBar 後，延遲重設拖動狀態
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isSeeking = false;
                        MusicData.Companion.setSeekByUser(false);
                    }
                }, 500);
            }
        });

        // Opens the feedback questionnaire with the entry position, the article list from the
        // intent and the current id, and logs the entry click with the current title.
        questionnaire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("focusTtsClickPos", focusTtsClickPos);
                bundle.putSerializable("article_list", articles);
                bundle.putString("playingId", playingId);
                Intent i = new Intent(TtsListActivity.this, TtsQuestionnaireActivity.class);
                i.putExtras(bundle);

                FirebaseManager.getInstance(TtsListActivity.this).sendTtsFeedbackEntryClick(playingId, displayTitle);
                startActivity(i);
            }
        });
        // Converts every TTS item into a type "1" Article and opens the article reader, then
        // finishes this screen. The start position is found by matching the header title against
        // the intent's article list. If that lookup throws, for example because articles is null,
        // the same title match runs over the TTS list. If neither matches, position stays 0. The
        // full TTS list is also passed along as JSON.
        iv_article.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Article> a = new ArrayList<Article>();
                List<TtsData> data = viewModel.getTtsDataList().getValue();
                Intent intent;
                int position = 0;
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        Article article = new Article();
                        article.setType("1");
                        article.setId(data.get(i).getId());
                        article.setImageUrl(data.get(i).getImageURL());
                        article.setPublishTime(data.get(i).getPublish_time());
                        article.setAudio_url(data.get(i).getAudioURL());
                        article.setTitle(data.get(i).getTitle());
                        article.setChannel(data.get(i).getChannel());
                        a.add(article);
                    }
                    try{
                        for (int i = 0; i < articles.size(); i++) {
                            if (articles.get(i).getTitle().contentEquals(tvTitle.getText())) {
                                position = i;
                                break;
                            }
                        }
                    }catch (Exception e){
                        try{
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getTitle().contentEquals(tvTitle.getText())) {
                                    position = i;
                                    break;
                                }
                            }
                        }catch (Exception ignored){ }
                    }
                }
                intent = new Intent(TtsListActivity.this, ArticleContentActivity.class);
                intent.putExtra("articles", a);
                // The extra key is spelled "postition" and must match whatever the reader looks
                // up.
                intent.putExtra("postition", position);
                intent.putExtra("article_source", "tts_view");
                intent.putExtra("magazineFrom", "article");
                intent.putExtra("from", from);
                intent.putExtra("tts_data", new Gson().toJson(data));
                startActivity(intent);
                // finish() sets its own close animation; this later overridePendingTransition call
                // replaces it with the bottom-to-top open animation.
                finish();
                overridePendingTransition(R.anim.activity_open_bottom_to_top, R.anim.fake_anim);
            }
        });
        // Sharing starts by fetching the deep-link switch; the actual share happens in its
        // observer.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDeepLinkSwitch();
            }
        });
    }

    /**
     * Binds view-model LiveData to the UI and local fields. Every observer ignores null values.
     * The list observer also ignores empty lists, so an empty result never rebuilds the queue.
     * After registration, a sync runs 500 ms later to pick up a playing item that started before
     * this screen opened.
     */
    private void setupObservers() {
        viewModel.getTtsDataList().observe(this, new Observer<List<TtsData>>() {
            @Override
            public void onChanged(List<TtsData> ttsDataList) {
                if (ttsDataList != null && !ttsDataList.isEmpty()) {
                    ttsData = ttsDataList;
                    setupTtsData();
                }
            }
        });

        viewModel.getIsLoading().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    // The loading flag is unboxed directly, so it drives the progress dialog only
                    // for non-null values.
                    setProgressDialog();
                } else {
                    hideProgressDialog();
                }
            }
        });

        viewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                if (error != null) {
                    Toast.makeText(TtsListActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        viewModel.getTotalDuration().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String duration) {
                if (duration != null) {
                    total_duration.setText(duration);
                }
            }
        });

        viewModel.getDisplayTitle().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String title) {
                if (title != null) {
                    tvTitle.setText(title);
                }
            }
        });

        viewModel.getDisplayChannel().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String channel) {
                if (channel != null) {
                    channel_txt.setText(channel);
                }
            }
        });

        viewModel.getShareUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                if (url != null) {
                    share_url = url;
                }
            }
        });

        viewModel.getShareId().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String id) {
                if (id != null) {
                    share_id = id;
                }
            }
        });

        viewModel.getShareImageUrl().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String imageUrl) {
                // A new share image URL is also shown as the header image. Because of this, the
                // setValue calls in the update-image helpers trigger a second load of the same
                // image.
                if (imageUrl != null) {
                    share_imageurl = imageUrl;
                    loadImage(imageUrl);
                }
            }
        });

        viewModel.getShareTitle().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String shareTitle) {
                if (shareTitle != null) {
                    share_title = shareTitle;
                }
            }
        });

        // Central place where a new playing id reaches the adapter. It copies the id to the field,
        // sets the highlight with the current play state, redraws, and refreshes the header from
        // the cache.
        viewModel.getPlayingId().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String playingId) {
                if (playingId != null) {
                    TtsListActivity.this.playingId = playingId;
                    if (adapter != null) {
                        adapter.setPlayingId(playingId);
                        if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                            adapter.setPlaying(true);
                        } else {
                            adapter.setPlaying(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    updateImageForPlayingId(playingId);
                }
            }
        });

        // Each index change re-evaluates which navigation buttons show as disabled.
        viewModel.getPlayingIndex().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer playingIndex) {
                if (playingIndex != null) {
                    TtsListActivity.this.playingIndex = playingIndex;
                    updateNavigationButtons();
                }
            }
        });
        
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                syncPlayingState();
            }
        }, 500);
    }
    
    /**
     * 根據 playing ID 從本地數據中更新圖片
     */
    private void updateImageForPlayingId(String playingId) {
        if (playingId == null || playingId.isEmpty()) {
            return;
        }
        
        try {
            String savedTtsData = localDataManger.getTTsListData();
            if (savedTtsData != null && !savedTtsData.isEmpty()) {
                Type listType = new TypeToken<List<TtsData>>() {}.getType();
                List<TtsData> ttsDataList = new Gson().fromJson(savedTtsData, listType);
                for (TtsData data : ttsDataList) {
                    if (playingId.equals(data.getId())) {
                        loadImage(data.getImageURL());
                        if (tvTitle != null) {
                            tvTitle.setText(data.getTitle());
                        }
                        if (channel_txt != null) {
                            channel_txt.setText(data.getChannel());
                        }
                        viewModel.getShareImageUrl().setValue(data.getImageURL());
                        viewModel.getShareTitle().setValue(data.getTitle());
                        viewModel.getDisplayChannel().setValue(data.getChannel());
                        Timber.d("TtsListActivity: Updated image for playing ID: " + playingId);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Timber.e("TtsListActivity: Error updating image for playing ID: " + e.getMessage());
        }
    }
    
    /**
     * Pushes the current id and play state into the adapter at once. The id comes from session
     * metadata, then LocalDataManger, then the first episode. isPlaying is read only when metadata
     * was found, so the fallback ids are always shown as not playing. Nothing happens before the
     * adapter exists. The id is also set on the view model, whose observer redraws again and
     * re-reads the play state.
     */
    private void syncPlayingStateImmediately() {
        if (adapter != null) {
            String currentPlayingId = null;
            boolean isPlaying = false;
            try {
                if (musicServiceConnection != null && musicServiceConnection.getNowPlaying() != null) {
                    MediaMetadataCompat metadata = musicServiceConnection.getNowPlaying().getValue();
                    if (metadata != null) {
                        currentPlayingId = MediaMetadataCompatExtensionKt.getId(metadata);
                        isPlaying = PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState());
                        Timber.d("syncPlayingStateImmediately - MediaSession ID: %s, isPlaying: %s", currentPlayingId, isPlaying);
                    }
                }
            } catch (Exception e) {
                Timber.e("syncPlayingStateImmediately - Error getting MediaSession metadata: %s", e.getMessage());
            }
            if (currentPlayingId == null || currentPlayingId.isEmpty()) {
                if (localDataManger != null) {
                    currentPlayingId = localDataManger.getMediaPlayIngId();
                    Timber.d("syncPlayingStateImmediately - LocalDataManger ID: %s", currentPlayingId);
                }
            } if ((currentPlayingId == null || currentPlayingId.isEmpty()) && 
                MusicData.Companion.getEpisodeDatas() != null && !MusicData.Companion.getEpisodeDatas().isEmpty()) {
                currentPlayingId = MusicData.Companion.getEpisodeDatas().get(0).getId();
                Timber.d("syncPlayingStateImmediately - MusicData ID: %s", currentPlayingId);
            } if (currentPlayingId != null && !currentPlayingId.isEmpty()) {
                adapter.setPlayingId(currentPlayingId);
                adapter.setPlaying(isPlaying);
                adapter.notifyDataSetChanged();
                // Setting the LiveData also updates playingIndex-independent UI through the
                // playingId observer.
                viewModel.getPlayingId().setValue(currentPlayingId);
                updateImageForPlayingId(currentPlayingId);
            } else {
                Timber.d("syncPlayingStateImmediately - No current playing ID found");
            }
        }
    }
    
    /**
     * 同步播放狀態到 adapter
     */
    private void syncPlayingState() {
        if (adapter != null) {
            String currentPlayingId = localDataManger.getMediaPlayIngId();
            if (currentPlayingId != null && !currentPlayingId.isEmpty()) {
                adapter.setPlayingId(currentPlayingId);
                if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                    adapter.setPlaying(true);
                } else {
                    adapter.setPlaying(false);
                }
                adapter.notifyDataSetChanged();
                viewModel.getPlayingId().setValue(currentPlayingId);
            }
        }
    }


    /**
     * Rebuilds the playback queue and the list from the view model's current list. It keeps only
     * items with a non-empty audio URL as EpisodeData. If the audio type is still "1", it backs up
     * the audio that was playing. It then clears MusicData, installs the new queue as type "2"
     * with this screen's source and position, fills the share fields from the first item, and
     * starts auto-play. The adapter is recreated on each call, and two delayed syncs at 100 and
     * 500 ms catch state that arrives after the service connects.
     */
    private void setupTtsData() {
        List<TtsData> ttsDataList = viewModel.getTtsDataList().getValue();
        if (ttsDataList != null && ttsDataList.size() > 0) {
            this.ttsData = ttsDataList;
            boolean isShowedGuideTts = localDataManger.getIsShowedGuideTts();
            // Both guide flags are read, but the guide is never shown from here. On the first
            // visit the flags are only marked as shown.
            localDataManger.getIsFromGuideTts();
            if (!isShowedGuideTts) {
                localDataManger.putIsShowedGuideTts(true);
                localDataManger.putIsFromGuideTts(false);
            }
            datList = new ArrayList<>();
            for (TtsData data : ttsDataList) {
                if (data.getAudioURL() != null && !data.getAudioURL().equals("")) {
                    datList.add(new EpisodeData(data.getId(), data.getTitle(), data.getAudioURL(), "", "2", data.getShare_url(), data.getImageURL(), data.getChannel()));
                }
            }
            // After onCreate sets the type to "1", the first call here backs up the current
            // position and state before clear() discards them. This method then sets "2", so a
            // repeat delivery with no other change skips the backup.
            if (MusicData.Companion.getAudioType().equals("1")){
                MusicData.Companion.backupCurrentAudio(this,
                        PlaybackStateCompatExtensionKt.getCurrentPlayBackPosition(getPlaybackState()),
                        getPlaybackState().getState());
            }

            MusicData.Companion.clear();

            MusicData.Companion.setAudioType("2");
            MusicData.Companion.setEpisodeDatas(datList);
            MusicData.Companion.setTtsViewType("playlist");
            MusicData.Companion.setTtsSource(ttsPlaySource);
            MusicData.Companion.setFocusTtsClickPos(focusTtsClickPos);
            if (!ttsDataList.isEmpty()) {
                TtsData firstData = ttsDataList.get(0);
                share_url = firstData.getShare_url();
                share_id = firstData.getId();
                share_imageurl = firstData.getImageURL();
                share_preface = "";
                share_title = firstData.getTitle();
                displayChannel = firstData.getChannel();
                channel_txt.setText(displayChannel);
                loadImage(firstData.getImageURL());
            } for (int i = 0; i < ttsDataList.size(); i++) {
                if (ttsDataList.get(i).getId().equals(localDataManger.getMediaPlayIngId())) {
                    tvTitle.setText(ttsDataList.get(i).getTitle());
                }
            } handleAutoPlay();
            adapter = new TtsListAdapter(TtsListActivity.this, ttsDataList);

            recycle_view.setAdapter(adapter);
            syncPlayingStateImmediately();
            // List taps are accepted only when Utility.canPressed() allows. A tap pauses any
            // current playback, turns off continuous play, tags the source as "play_list", records
            // the tapped position and plays that item by id with "Y". The id comes from the full
            // list, so items without audio are still addressed by their own id.
            adapter.setOnItemClickListener(new TtsListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos, TtsData searchTtsData) {
                    if (Utility.canPressed()) {
                        isShowedSubscription = false;

                        if (PlaybackStateCompatExtensionKt.isPlaying(getPlaybackState())) {
                            transportControls.pause();
                        } focusTtsClickPos = String.valueOf(pos);
                        MusicData.Companion.setContinuous(false);
                        MusicData.Companion.setTtsSource("play_list");
                        focusTtsClickPos = String.valueOf(pos);
                        MusicData.Companion.setFocusTtsClickPos(focusTtsClickPos);
                        playAudio(ttsDataList.get(pos).getId(), "Y");
                        toLogin = false;
                    }
                }
            });
            adapter.notifyDataSetChanged();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncPlayingState();
                }
            }, 100);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncPlayingState();
                }
            }, 500);
        }
    }
    
    /**
     * Chooses what starts playback when the list first loads. If notAutoPlay is set, the first
     * episode is only prepared. If focusTtsClickPos is a position within the episode list,
     * playback waits until the service connection reports true. At that point it either opens the
     * subscription gate or plays the episode at that position. A numeric position at or beyond the
     * list size is passed to playAudio as an id string. With no position, the first episode plays
     * unless the gate applies. A non-numeric position throws NumberFormatException from parseInt.
     */
    private void handleAutoPlay() {
        if (notAutoPlay) {
            Timber.d("TtsListActivity observe test");
            // Reads element 0 directly, so an empty queue throws here. That happens when no item
            // carried an audio URL.
            prepareAudio(MusicData.Companion.getEpisodeDatas().get(0).getId());
        } else if (focusTtsClickPos != null && !focusTtsClickPos.isEmpty()) {
            if (Integer.parseInt(focusTtsClickPos) < MusicData.Companion.getEpisodeDatas().size()) {
                Timber.d("TtsListActivity observe test");
                // The connection observer stays registered for the activity's lifetime. Each later
                // report of true repeats this check and calls playAudio again when the gate does
                // not apply.
                musicServiceConnection.isConnected().observe(this, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isConnected) {
                        if (isConnected) {
                            Timber.d("TtsListActivity observe test onChanged = " + isConnected);
                            if (viewModel.shouldShowSubscription()) {
                                if (!isShowedSubscription) {
                                    isShowedSubscription = true;
                                    Intent i = new Intent(TtsListActivity.this, SubscriptionActivity.class);
                                    i.putExtra("id", MusicData.Companion.getEpisodeDatas().get(playingIndex).getId());
                                    i.putExtra("reference", "");
                                    i.putExtra("channel", displayChannel);
                                    i.putExtra("title", MusicData.Companion.getEpisodeDatas().get(playingIndex).getTitle());
                                    i.putExtra("status", "pay");
                                    i.putExtra("source", "tts");
                                    startActivity(i);
                                }
                            } else {
                                playAudio(MusicData.Companion.getEpisodeDatas().get(Integer.parseInt(focusTtsClickPos)).getId(), "N");
                            }
                        }
                    }
                });
            } else {
                Timber.d("TtsListActivity observe test");
                if (!viewModel.shouldShowSubscription()) {
                    // Here the position string itself is passed as the id argument.
                    playAudio(focusTtsClickPos, "N");
                } else {
                    if (!isShowedSubscription) {
                        isShowedSubscription = true;
                        Intent i = new Intent(this, SubscriptionActivity.class);
                        i.putExtra("id", MusicData.Companion.getEpisodeDatas().get(playingIndex).getId());
                        i.putExtra("reference", "");
                        i.putExtra("channel", displayChannel);
                        i.putExtra("title", MusicData.Companion.getEpisodeDatas().get(playingIndex).getTitle());
                        i.putExtra("status", "pay");
                        i.putExtra("source", "tts");
                        startActivity(i);
                    }
                }
            }
        } else {
            Timber.d("TtsListActivity observe test");
            if (!viewModel.shouldShowSubscription()) {
                playAudio(MusicData.Companion.getEpisodeDatas().get(0).getId(), "N");
            } else {
                if (!isShowedSubscription) {
                    isShowedSubscription = true;
                    Intent i = new Intent(this, SubscriptionActivity.class);
                    i.putExtra("id", MusicData.Companion.getEpisodeDatas().get(playingIndex).getId());
                    i.putExtra("reference", "");
                    i.putExtra("channel", displayChannel);
                    i.putExtra("title", MusicData.Companion.getEpisodeDatas().get(playingIndex).getTitle());
                    i.putExtra("status", "pay");
                    i.putExtra("source", "tts");
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Loads the URL into the header image with center crop, falling back to the default picture on
     * error. A null or empty URL loads the default picture directly.
     */
    private void loadImage(String imageURL) {
        if (imageURL != null && !imageURL.equals("")) {
            Glide.with(this).load(imageURL).centerCrop()
                    .error(R.mipmap.interest_picdefault)
                    .into(img);
        } else {
            Glide.with(this).load(R.mipmap.interest_picdefault).centerCrop().into(img);
        }
    }

    /**
     * Index 0 shows a disabled previous button, and the last index shows a disabled next button.
     * With 5 episodes, index 4 disables next. With a single episode, both appear disabled. The
     * next check is skipped while MusicData has no list.
     */
    private void updateNavigationButtons() {
        if (playingIndex == 0) {
            ivPrevious.setImageDrawable(getDrawable(R.mipmap.btn_player_large_rewind_disable));
        } else {
            ivPrevious.setImageDrawable(getDrawable(R.mipmap.btn_player_large_rewind));
        } if (MusicData.Companion.getEpisodeDatas() != null) {
            if (this.playingIndex == MusicData.Companion.getEpisodeDatas().size() - 1) {
                ivNext.setImageDrawable(getDrawable(R.mipmap.btn_player_large_fast_forward_disable));
            } else {
                ivNext.setImageDrawable(getDrawable(R.mipmap.btn_player_large_fast_forward));
            }
        }
    }

    /**
     * Reloads the list for focus_id when one is set; an empty id makes no request.
     */
    private void getTtsList() {
        if (focus_id != null && !focus_id.isEmpty()) {
            viewModel.loadTtsList(focus_id);
        }
    }







    /**
     * Shows two guide bubbles, both posted 500 ms later: one above the speed label, shifted 36 px
     * left, and one below the next button. Each bounces on its own loop. The caller passes a
     * one-element array so the first dialog can be stored. Dismissing the second bubble then also
     * dismisses the first, through that array slot.
     */
    private void showTtsUserGuide(final BubbleDialog[] dialog) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                BubbleLayout bubbleLayout = new BubbleLayout(TtsListActivity.this);


                bubbleLayout.setBubbleColor(getResources().getColor(R.color.guide_background_grey));
                // A shadow color of 0 removes the visible shadow from the bubble.
                bubbleLayout.setShadowColor(0);
                dialog[0] = new BubbleDialog(TtsListActivity.this);
                dialog[0].addContentView(LayoutInflater.from(TtsListActivity.this).inflate(R.layout.dialog_popupview_text_speed_force, null));
                dialog[0].setClickedView(tvChangeSpeed)
                        .setPosition(BubbleDialog.Position.TOP, BubbleDialog.Position.RIGHT)
                        .setTransParentBackground()
                        .setBubbleLayout(bubbleLayout)
                        .setOffsetX(-36)
                        .calBar(true)
                        .show();
                doUpBounceAnimation(bubbleLayout);
            }
        }, 500);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                BubbleLayout bubbleLayout = new BubbleLayout(TtsListActivity.this);


                bubbleLayout.setBubbleColor(getResources().getColor(R.color.guide_background_grey));
                bubbleLayout.setShadowColor(0);
                final BubbleDialog dialog2 = new BubbleDialog(TtsListActivity.this);
                dialog2.addContentView(LayoutInflater.from(TtsListActivity.this).inflate(R.layout.dialog_popupview_text_next, null));
                dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        dialog[0].dismiss();
                    }
                });
                dialog2.setClickedView(ivNext)
                        .setPosition(BubbleDialog.Position.BOTTOM, BubbleDialog.Position.RIGHT)
                        .setTransParentBackground()
                        .setBubbleLayout(bubbleLayout)
                        .setOffsetY(-6)
                        .calBar(true)
                        .show();
                doBounceAnimation(bubbleLayout);
            }
        }, 500);


    }

    /**
     * Loops translationY 12 → -20 → 12 every 1300 ms after a 300 ms start delay. The squared
     * interpolator spans the whole cycle. At the midpoint of elapsed time the fraction is 0.5² =
     * 0.25, which falls halfway through the first keyframe segment: 12 + 0.5 × (-32) = -4.
     */
    private void doUpBounceAnimation(View target) {
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return getPowIn(input, 2);
            }
        };
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", 12.0f, -20.0f, 12.0f);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(300);
        animator.setDuration(1300);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * Mirror of the upward bounce for a bubble below its anchor: -12 → 20 → -12. At half time the
     * same 0.25 fraction gives -12 + 0.5 × 32 = 4.
     */
    private void doBounceAnimation(View target) {
        Interpolator interpolator = new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return getPowIn(input, 2);
            }
        };
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", -12.0f, 20.0f, -12.0f);
        animator.setInterpolator(interpolator);
        animator.setStartDelay(300);
        animator.setDuration(1300);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /**
     * Raises the animation fraction to the given power, for example 0.5 to the power 2 gives 0.25,
     * which gives a slow start and a fast finish.
     */
    private float getPowIn(float input, double pow) {
        return (float) Math.pow(input, pow);
    }

    /**
     * Requests the deep-link switch and adds a one-shot observer. The observer removes itself on
     * the first non-null response. When the response succeeds, the first item's android field is
     * checked: "1" builds a Branch short link, and any other value shares share_url through
     * Utility.shareTo. An unsuccessful response does nothing further. An empty item list throws at
     * get(0).
     */
    protected void getDeepLinkSwitch() {
        viewModel.fetchDeepLinkSwitch();
        viewModel.getDeepLinkSwitch().observe(this, new Observer<UpdateResponses>() {
            @Override
            public void onChanged(UpdateResponses updateResponses) {
                if (updateResponses != null) {
                    viewModel.getDeepLinkSwitch().removeObserver(this);
                }
                if (updateResponses != null && updateResponses.getSuccess()) {
                    UpdateItemDate data = updateResponses.getItems().get(0);
                    String switchData = data.getAndroid();
                    Log.d("deeplinkswitch", switchData);

                    if (switchData.equals("1")) {
                        getDeepLinkUrl(share_url);
                    } else {
                        Utility.shareTo(TtsListActivity.this, "Example Media", share_url, "\u5206\u4eab\u5230", "article");
                    }
                }
            }
        });
    }


    /**
     * Builds a Branch object from the share fields, with article_id, type "1" and the source URL
     * as metadata. It adds link properties with store fallbacks, forced deep linking and the
     * stored deeplink_free flag, then asks Branch for a short URL asynchronously. On error the
     * callback does nothing, so no share sheet appears.
     */
    private void getDeepLinkUrl(final String url) {
        BranchUniversalObject buo = new BranchUniversalObject();
        buo.setCanonicalIdentifier("CWApp")
                .setTitle(share_title)
                .setContentDescription(share_preface)
                .setContentImageUrl(share_imageurl)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(new ContentMetadata().addCustomMetadata("article_id", share_id).addCustomMetadata("type", "1").addCustomMetadata("share_url", url));
        LinkProperties lp = new LinkProperties()
                .setChannel("CWApp")
                .setFeature("sharing")
                .setCampaign("default")
                .addControlParameter("deeplink_campaign", "appshare")
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$ios_url", "https://itunes.apple.com/tw/app/APP_NAME/idAPP_STORE_ID?mt=8")
                .addControlParameter("$ipad_url", "https://itunes.apple.com/tw/app/APP_NAME/idAPP_STORE_ID?mt=8")
                .addControlParameter("$android_url", "https://play.google.com/store/apps/details?id=APP_PACKAGE_ID")
                .addControlParameter("$android_passive_deepview", "false")
                .addControlParameter("$ios_passive_deepview", "false")
                .addControlParameter("$always_deeplink", "true")
                .addControlParameter("deeplink_free", String.valueOf(LocalDataManger.getInstance(this).getDeeplinkFree()));


        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {


                    String[] arr = url.split("/");
                    Log.d("deeplink", "-----> url = https://links.example/applink/app/" + arr[3]);
                    shareTo("Example Media", "https://links.example/applink/app/" + arr[3], "\u5206\u4eab\u5230", "article");


                    UpdateDeeplinkHelper updateDeeplinkHelper = new UpdateDeeplinkHelper();
                    updateDeeplinkHelper.updateDeeplink(TtsListActivity.this, url, share_url, share_title, "1", share_id, share_preface, share_url);

                }
            }
        });
    }



    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        isFromBack = true;
    }
    @Override
    public boolean getIsOnboarding() {
        return false;
    } 
    /**
     * Logs tts_playlist_view_action with the title and action name. Nothing is logged until
     * onUpdatePlayerUi has set displayTitle for the first time.
     */
    private void ttsListClick(String type) {
        if (displayTitle != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", displayTitle);
            bundle.putString("action", type);
                firebaseEvent("tts_playlist_view_action", bundle);
            }
        }

    /**
     * Logs tts_pause with the saved id, the title, the elapsed time as currently shown in the
     * label and the formatted total time.
     */
    private void ttsPause() {

        Bundle bundle = new Bundle();
        bundle.putString("id", localDataManger.getMediaPlayIngId());
        bundle.putString("title", displayTitle);
        bundle.putString("tts_view_type", "playlist");
        bundle.putString("time", now_time.getText().toString());
        bundle.putString("duration", totalTime);
            firebaseEvent("tts_pause", bundle);

        }

    /**
     * Logs speed_change. Whole-number speeds are normalised to one decimal, so "1" becomes "1.0"
     * and "2" becomes "2.0", while "1.25" and "0.75" are sent as stored. A stored speed that is
     * not a number throws NumberFormatException in parseFloat.
     */
    private void mediaSpeedChange(String replay, String speed) {
        if (localDataManger.getAudioSpeed() != null && displayTitle != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", localDataManger.getMediaPlayIngId());
            bundle.putString("type", replay);
            bundle.putString("title", displayTitle);
            if (Float.parseFloat(speed) % 1.0f == 0.0) {
                DecimalFormat formatter = new DecimalFormat("#.0");
                bundle.putString("speed_type", formatter.format(Float.parseFloat(speed)));
            } else {
                bundle.putString("speed_type", speed);
            }
                firebaseEvent("speed_change", bundle);
        }
    }

    /**
     * Single funnel for analytics events, through the FirebaseManager instance created in
     * onCreate.
     */
    private void firebaseEvent(String eventName, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(eventName, bundle);
    }
    /**
     * Converts milliseconds to minutes and seconds. For example, 125400 ms gives floor(125.4) =
     * 125 s, which is 2 minutes and 5 seconds, formatted by duration_format. Negative values
     * return duration_zero. A null value would fail when unboxed.
     */
    private String timestampToMSS(Context context, Long time){
        int seconds = (int) Math.floor(time / 1000.0);
        int minutes = seconds / 60;
        seconds = seconds - (minutes * 60);
        if (time < 0) {
            return context.getString(R.string.duration_zero);
        }
        return String.format(getString(R.string.duration_format), minutes, seconds);
    }

    /**
     * Shows a non-cancelable subscription prompt unless one is already showing. Choosing subscribe
     * opens SubscriptionActivity for the episode at playingIndex. Any exception there, such as a
     * missing list or an out-of-range index, is swallowed, and cancel does nothing.
     */
    private void showTtsForSubOnly(){

        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()){
            return;
        }
        dialog = CustomerDialog.setCustomerDialog();
        dialog.setTtsForGeneralOnClickListener(new CustomerDialog.TtsForGeneralOnClickListener() {
            @Override
            public void toSub() {
                try{
                    Intent i = new Intent(TtsListActivity.this, SubscriptionActivity.class);
                    i.putExtra("id", MusicData.Companion.getEpisodeDatas().get(playingIndex).getId());
                    i.putExtra("reference", "");
                    i.putExtra("channel", displayChannel);
                    i.putExtra("title", MusicData.Companion.getEpisodeDatas().get(playingIndex).getTitle());
                    i.putExtra("status", "pay");
                    i.putExtra("source", "tts");
                    startActivity(i);
                }catch (Exception ignored){}

            }

            @Override
            public void cancel() {
            }
        });
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialog");

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_top_to_bottom);
    }
    
    // Centralized sharing method for TtsListActivity
    private void shareTo(String title, String content, String intentTitle, String contentType) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
    shareIntent.putExtra(Intent.EXTRA_TEXT, content);
    startActivity(Intent.createChooser(shareIntent, intentTitle));
        
        // Send Firebase analytics
    sendShareClick(contentType);
    }
    
    // Send Firebase analytics for share clicks
    private void sendShareClick(String contentType) {
    Bundle bundle = new Bundle();
        bundle.putString("share_type", "default");
        bundle.putString("content_type", contentType);
    bundle.putString("status", "");
    bundle.putString("id", share_id);
    bundle.putString("channel", "");
    bundle.putString("title", share_title);
    firebaseEvent("share_click", bundle);
    }

}

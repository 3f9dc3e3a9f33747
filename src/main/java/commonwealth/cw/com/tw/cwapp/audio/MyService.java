/*
 * Runs a background player for two kinds of audio, episodes (playType "Audio") and text-to-speech
 * items from a list, which share one MediaPlayer. Start intents handled by onStartCommand set the
 * mode and track fields and call loadAudio. Its onPrepared callback may start playback and always
 * posts a foreground notification with play, previous and next buttons, whose clicks return as
 * broadcasts to the receiver field. Bound clients use the Finder binder to read positions, control
 * playback and read back the episode state saved when a TTS item interrupts an episode. Episode
 * navigation fetches the target episode over HTTP before loading it, while TTS navigation steps
 * through ttsList by the string index ttsPlayPos, with analytics events logged along the way.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.quantumgraph.sdk.QG;
import com.squareup.picasso.Picasso;

import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.EpisodeResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.home.Util.CustomDialog;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * All playback state lives in instance fields, so the binder, the broadcast receiver, the Volley
 * listeners and the MediaPlayer callbacks all read and write the same values on this one service
 * instance.
 */
public class MyService extends Service {

    /**
     * Shared by episode and TTS playback; the navigation and close paths release it and set it to
     * null, and loadAudio creates a new one on the next load.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Used only on Android O and later, where sendNotification creates a notification channel with
     * this id and name.
     */
    private String channelId = "cw_app";
    private String channelName = "音訊播放";

    /**
     * Broadcast actions sent by the notification buttons; the filter registered in
     * sendNotification lists these three, and the receiver switches on them.
     */
    private static final String PLAY = "PLAY";
    private static final String PREVIOUS = "PREVIOUS";
    private static final String NEXT = "NEXT";

    /**
     * Custom notification layout, rebuilt on every sendNotification call; both updateNotification
     * methods change its title, artwork and button images in place.
     */
    private RemoteViews remoteViews;

    /**
     * Read from the start intent; when not null, getEpisode appends its api tag to every episode
     * request.
     */
    private Brand currentBrand;

    private FirebaseManager firebaseManager;
    private LocalDataManger localDataManger;
    /**
     * Fields for the current episode, first set from the start intent and then replaced from each
     * episode response; an empty nextId or previousId means there is no neighbouring episode,
     * which disables that button and makes next/previous do nothing.
     */
    private String audioUrl = "";
    private String nextId = "";
    private String previousId = "";
    private String url = "";
    private String id = "";
    private String album_id = "";
    private String mode = "";
    private String title = "";
    private String imgUrl = "";
    /**
     * Holds the intent value or "small" once a client calls setAudio_view_type_to_small;
     * Finder.closeMedia logs the small-player close events only when it equals "small".
     */
    private String audio_view_type = "";
    private String from = "";
    /**
     * Only the exact string "true" makes onPrepared start an episode; any other value leaves it
     * prepared and paused.
     */
    private String need_auto_play = "";

    private Context context;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private CustomDialog dialog;

    /**
     * Set when an episode completes and cleared when the next one is prepared; clients read it
     * through getIsEnd.
     */
    private boolean isEnd;

    private boolean isPlay;

    /**
     * Reset to true whenever playback starts or an episode is prepared; clients clear it with
     * setPlayNextOrPrevious and read it with getPlayNextOrPrevious.
     */
    private boolean nextOrPrevious = true;

    /**
     * Keeps repeated sendNotification calls from registering the receiver more than once, and
     * tells onDestroy whether to unregister it.
     */
    private boolean receiverRegistered;
    /**
     * Created the first time loadAudio runs and acquired whenever it is not held; onDestroy
     * releases it.
     */
    private WifiManager.WifiLock wifiLock;

    /**
     * Current TTS item, taken from the start intent or from ttsList entries as playback moves
     * through the list.
     */
    private String ttsUrl = "";
    private String ttsId = "";
    private String ttsTitle = "";

    private String playType = "";

    /**
     * Ordered TTS items from the start intent; ttsPlayPos indexes into it, and next, previous and
     * completion handling move that index.
     */
    private ArrayList<TtsData> ttsList;

    /**
     * Position in milliseconds of an episode that was loaded when a TTS item was started; a
     * nonzero value makes the next episode onPrepared seek there. Finder.closeMedia (for episodes)
     * and setTtsOpenAudioCurrentPosition reset it to 0.
     */
    private int ttsOpenAudioCurrentPosition = 0;

    /**
     * Snapshot of the episode fields, copied in onStartCommand when a TTS intent arrives while an
     * episode is loaded, so that clients can read them back through the Finder getters.
     */
    private String ttsOpenAudioPlayId = "";
    private String ttsOpenAudioPlayNextId = "";
    private String ttsOpenAudioPlayPreviousId = "";
    private String ttsOpenAudioPlayUrl = "";
    private String ttsOpenAudioPlayAlbumId = "";
    private String ttsOpenAudioPlayMode = "";
    private String ttsOpenAudioPlayTitle = "";
    private String ttsOpenAudioPlayImgUrl = "";
    private String ttsOpenAudioPlayAudioViewType = "";
    private String ttsOpenAudioPlayFrom = "";

    /**
     * Whether the interrupted episode was playing when the snapshot was taken; cleared as soon as
     * TTS playback starts.
     */
    private boolean ttsOpenAudioPlaying;

    private MediaPlayer ttsMediaPlay;

    /**
     * "Y" makes onPrepared start a TTS item at once; completion handling sets "N" when it reloads
     * the last item so that it stays paused.
     */
    private String autoPlay = "";

    /**
     * Index into ttsList stored as a decimal string and parsed with Integer.parseInt at every use,
     * so it must hold a valid integer before any TTS navigation or TTS notification update.
     */
    private String ttsPlayPos = "";

    /**
     * Starts true; cleared when a TTS item starts or is toggled, set again after the notice sound
     * loads the next item, and set by clients through setTtsIsEnd.
     */
    private boolean isTtsEnd = true;

    /**
     * Starts at 1 and grows by one on each episode completion; audioPlayCount reports it when the
     * media is closed.
     */
    private int playCount = 1;

    /**
     * Starts at 1 and grows by one each time the notice sound finishes and the next TTS item
     * loads; ttsPlayCount reports it on close.
     */
    private int ttsPlayCount = 1;

    /**
     * Notice sound played between TTS items; a new one is created for each transition and released
     * in its own completion callback.
     */
    private MediaPlayer player;


    /**
     * Source label sent with TTS analytics: the intent value, or "next", "previous" or "auto_play"
     * once navigation or completion changes it.
     */
    private String ttsPlaySource = "";

    /**
     * Set to true when a TTS item is prepared and to false on navigation, on completion or when a
     * client calls setScrollToTop.
     */
    private boolean scrollToTop;

    private String tts_view_type = "";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Both managers are singletons fetched once here, and every later method assumes onCreate
        // has already run.
        localDataManger = LocalDataManger.getInstance(context);
        firebaseManager = FirebaseManager.getInstance(context);
    }

    /**
     * Called from onPrepared after every load, so the channel, the layout and the builder are
     * created again each time; startForeground with the same id replaces the existing notification
     * instead of adding another. It then calls updateNotification to fill in the title and button
     * states.
     */
    public void sendNotification() {
        Log.d("Start", " Foreground");

        IntentFilter filter = new IntentFilter();
        filter.addAction(PLAY);
        filter.addAction(PREVIOUS);
        filter.addAction(NEXT);
        if (!receiverRegistered) {
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(this.getPackageName(), R.layout.media_play_notification);
        // One Intent is reused with a new action before each getBroadcast; each PendingIntent
        // captures the intent as it is at that call, and the differing actions keep the three
        // apart even though they share request code 0.
        Intent play_btn_intent = new Intent();
        play_btn_intent.setAction(PLAY);
        PendingIntent play_btn_pending_intent = PendingIntent.getBroadcast(this, 0, play_btn_intent, 0);
        remoteViews.setOnClickPendingIntent(tw.com.cw.commonwealth.cwapp.R.id.iv_play, play_btn_pending_intent);

        play_btn_intent.setAction(PREVIOUS);
        PendingIntent pre_btn_pending_intent = PendingIntent.getBroadcast(this, 0, play_btn_intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.previous, pre_btn_pending_intent);

        play_btn_intent.setAction(NEXT);
        PendingIntent next_btn_pending_intent = PendingIntent.getBroadcast(this, 0, play_btn_intent, 0);
        remoteViews.setOnClickPendingIntent(tw.com.cw.commonwealth.cwapp.R.id.iv_next, next_btn_pending_intent);

        // Channels exist only from Android O on; low importance posts the notification without
        // sound. Older versions use the builder without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setChannelId(channelId)
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);

        } else {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setOngoing(false)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setSmallIcon(R.drawable.ic_notification);
        }

        notificationBuilder.setCustomContentView(remoteViews);
        // Promotes the service to the foreground; the Picasso loads in updateNotification repost
        // under this same id, so their images land in this notification.
        startForeground(111123, notificationBuilder.build());
        updateNotification();
    }

    /**
     * Needs remoteViews, notificationBuilder and mediaPlayer to be non-null, so it must run only
     * after sendNotification and while a player exists. Each Picasso call loads one image into a
     * view of the layout and reposts the notification with it.
     */
    public void updateNotification() {
        if (playType.equals("Audio")) {
            remoteViews.setTextViewText(tw.com.cw.commonwealth.cwapp.R.id.tv_title, title);
            // Episodes show their album artwork only when imgUrl is non-empty; TTS items always
            // show the launcher icon.
            if (imgUrl != null && !imgUrl.isEmpty()) {
                Picasso.get().load(imgUrl).into(remoteViews, tw.com.cw.commonwealth.cwapp.R.id.img, 111123, notificationBuilder.build());
            }
        } else {
            remoteViews.setTextViewText(tw.com.cw.commonwealth.cwapp.R.id.tv_title, ttsTitle);
            Picasso.get().load(R.mipmap.ic_launcher_app).into(remoteViews, tw.com.cw.commonwealth.cwapp.R.id.img, 111123, notificationBuilder.build());
        }

        // When the player is stopped exactly at its end (position equal to duration), neither
        // branch runs and the button keeps its last image.
        if (mediaPlayer.isPlaying()) {
            Picasso.get().load(R.mipmap.btn_player_large_pause).into(remoteViews, tw.com.cw.commonwealth.cwapp.R.id.iv_play, 111123, notificationBuilder.build());
        } else if (mediaPlayer.getCurrentPosition() != mediaPlayer.getDuration()) {
            Picasso.get().load(R.mipmap.btn_player_large_play).into(remoteViews, tw.com.cw.commonwealth.cwapp.R.id.iv_play, 111123, notificationBuilder.build());
        }

        if (playType.equals("Audio")) {
            // For episodes the button states follow the neighbour ids: an empty id shows the
            // disabled image.
            if (previousId.equals("")) {
                Picasso.get().load(R.mipmap.btn_player_large_rewind_disable).into(remoteViews, R.id.previous, 111123, notificationBuilder.build());
            } else {
                Picasso.get().load(R.mipmap.btn_player_large_rewind).into(remoteViews, R.id.previous, 111123, notificationBuilder.build());
            }

            if (nextId.equals("")) {
                Picasso.get().load(R.mipmap.btn_player_large_fast_forward_disable).into(remoteViews, tw.com.cw.commonwealth.cwapp.R.id.iv_next, 111123, notificationBuilder.build());
            } else {
                Picasso.get().load(R.mipmap.btn_player_large_fast_forward).into(remoteViews, tw.com.cw.commonwealth.cwapp.R.id.iv_next, 111123, notificationBuilder.build());
            }
        } else {
            // For TTS the buttons follow the list index: with ttsPlayPos "0" in a 3-item list, 0-1
            // is negative, so rewind is disabled, and 0+1<3, so forward is enabled; at "2",
            // forward is disabled.
            if ((Integer.parseInt(ttsPlayPos) - 1) >= 0) {
                Picasso.get().load(R.mipmap.btn_player_large_rewind).into(remoteViews, R.id.previous, 111123, notificationBuilder.build());
            } else {
                Picasso.get().load(R.mipmap.btn_player_large_rewind_disable).into(remoteViews, R.id.previous, 111123, notificationBuilder.build());
            }

            if ((Integer.parseInt(ttsPlayPos)) + 1 < ttsList.size()) {
                Picasso.get().load(R.mipmap.btn_player_large_fast_forward).into(remoteViews, tw.com.cw.commonwealth.cwapp.R.id.iv_next, 111123, notificationBuilder.build());
            } else {
                Picasso.get().load(R.mipmap.btn_player_large_fast_forward_disable).into(remoteViews, tw.com.cw.commonwealth.cwapp.R.id.iv_next, 111123, notificationBuilder.build());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new Finder, but every instance works on the same service fields.
        return new Finder();
    }

    /**
     * Binder handed to bound clients; its methods read and change the outer service fields
     * directly rather than keeping state of their own.
     */
    public class Finder extends Binder {
        /**
         * Returns 0 while no player exists, for example between a release by next/previous and the
         * next load.
         */
        public int getDuration() {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            } else {
                return 0;
            }
        }

        public int getCurrentPosition() {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            } else {
                return 0;
            }
        }

        public String getAudioId() {
            return id;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public boolean getIsEnd() {
            return isEnd;
        }

        public boolean getTtsIsEnd() {
            return isTtsEnd;
        }

        public void setTtsIsEnd() {
            isTtsEnd = true;
        }

        public int getTtsPlayCount() {
            return ttsPlayCount;
        }

        public String getTitle() {
            return title;
        }

        public MediaPlayer getMediaPlayer() {
            return mediaPlayer;
        }

        /**
         * Toggles the shared player. Pausing logs large- and small-player events only for
         * episodes. Resuming logs an episode play or, for TTS, a tts_play event with the stored
         * source. This differs from the private playOrPause used by the notification button.
         */
        public void playOrPause() {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    updateNotification();
                    isPlay = false;
                    if (playType.equals("Audio")) {
                        mediaPlayControl("pause");
                        episodePause();
                        smallMediaPlayControl("pause");
                    }
                } else {
                    nextOrPrevious = true;
                    mediaPlayer.start();
                    updateNotification();
                    isPlay = true;
                    if (playType.equals("Audio")) {
                        episodePlay();
                        smallMediaPlayControl("play");
                    } else {
                        ttsPlay(ttsPlaySource);
                        ttsOpenAudioPlaying = false;
                    }
                }
            }

        }

        public boolean isPlayIng() {
            return isPlay;
        }

        /**
         * Releases the current player before the episode request, so mediaPlayer stays null until
         * the response arrives and loadAudio builds a new one. from = "next" becomes the source on
         * the next episode_end event.
         */
        public void next() {
            if (!nextId.equals("")) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                isPlay = false;
                from = "next";
                getEpisode(nextId, album_id, mode);
                mediaPlayControl("next");
            }

        }

        /**
         * Mirror of next for the previous episode; does nothing when previousId is empty.
         */
        public void previous() {
            if (!previousId.equals("")) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                isPlay = false;
                from = "previous";
                getEpisode(previousId, album_id, mode);
                mediaPlayControl("previous");
            }


        }

        public void setAudio_view_type_to_small() {
            audio_view_type = "small";
        }

        public boolean getPlayNextOrPrevious() {
            return nextOrPrevious;
        }

        public void setPlayNextOrPrevious() {
            nextOrPrevious = false;
        }

        /**
         * Jumps 15 seconds back here and 30 seconds forward in forWord; both call start
         * afterwards, so a paused player resumes. Both need a loaded player.
         */
        public void reWind() {
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() - 15000);
            mediaPlayer.start();
            mediaPlayControl("rewind");
        }


        public void forWord() {
            mediaPlayer.seekTo(mediaPlayer.getCurrentPosition() + 30000);
            mediaPlayer.start();
            mediaPlayControl("forward");
        }

        /**
         * Clears the stored playing and ended episode ids and leaves the foreground state while
         * keeping the notification; only the episode and null playType branches also reset the
         * saved episode position. The small-player close events are logged before the release
         * because smallMediaplayClose reads the duration from the player. Then it logs the
         * auto-play count for the current mode.
         */
        public void closeMedia() {
            if (playType != null) {
                if (playType.equals("Audio")) {
                    ttsOpenAudioCurrentPosition = 0;
                    localDataManger.putMediaPlayIngId("");
                    localDataManger.putEpisodeEndId("");
                    stopForeground(false);
                } else {
                    localDataManger.putMediaPlayIngId("");
                    localDataManger.putEpisodeEndId("");
                    stopForeground(false);
                }
            } else {
                ttsOpenAudioCurrentPosition = 0;
                localDataManger.putMediaPlayIngId("");
                localDataManger.putEpisodeEndId("");
                stopForeground(false);
            }

            if (audio_view_type.equals("small")) {
                smallMediaPlayControl("close");
                smallMediaplayClose();
            }

            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            Log.d("Audio", "Destroy");
            if (playType.equals("Audio")) {
                audioPlayCount();
            } else {
                ttsPlayCount();
            }
        }

        /**
         * Refreshes only the play/pause image, with the same end-of-track rule as the outer
         * updateNotification; it needs sendNotification to have run.
         */
        public void updateNotification() {
            if (mediaPlayer.isPlaying()) {
                Picasso.get().load(R.mipmap.btn_player_large_pause).into(remoteViews, tw.com.cw.commonwealth.cwapp.R.id.iv_play, 111123, notificationBuilder.build());
            } else if (mediaPlayer.getCurrentPosition() != mediaPlayer.getDuration()) {
                Picasso.get().load(R.mipmap.btn_player_large_play).into(remoteViews, tw.com.cw.commonwealth.cwapp.R.id.iv_play, 111123, notificationBuilder.build());
            }
        }

        /**
         * PlaybackParams exist only from Android M on. Setting a non-zero speed on a paused player
         * starts it, so the branch for a paused player pauses it again right away.
         */
        public void changeplayerSpeed(float value) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(value));

                    if (playType.equals("Audio")) {
                        mediaPlayControl("speed");
                    }
                } else {
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(value));
                    mediaPlayer.pause();
                    if (playType.equals("Audio")) {
                        mediaPlayControl("speed");
                    }
                }

            }
        }

        public String getPlayType() {
            return playType;
        }

        public int getTtsOpenAudioCurrentPosition() {
            return ttsOpenAudioCurrentPosition;
        }

        public void setTtsOpenAudioCurrentPosition() {
            ttsOpenAudioCurrentPosition = 0;
        }

        /**
         * These getters return the episode snapshot taken in onStartCommand; the values stay until
         * the next TTS intent replaces them.
         */
        public String getTtsOpenAudioPlayId() {
            return ttsOpenAudioPlayId;
        }

        public String getTtsOpenAudioPlayNextId() {
            return ttsOpenAudioPlayNextId;
        }

        public String getTtsOpenAudioPlayPreviousId() {
            return ttsOpenAudioPlayPreviousId;
        }

        public String getTtsOpenAudioPlayUrl() {
            return ttsOpenAudioPlayUrl;
        }

        public String getTtsOpenAudioPlayAlbumId() {
            return ttsOpenAudioPlayAlbumId;
        }

        public String getTtsOpenAudioPlayMode() {
            return ttsOpenAudioPlayMode;
        }

        public String getTtsOpenAudioPlayTitle() {
            return ttsOpenAudioPlayTitle;
        }

        public String getTtsOpenAudioPlayImgUrl() {
            return ttsOpenAudioPlayImgUrl;
        }

        public String getTtsOpenAudioPlayAudioViewType() {
            return ttsOpenAudioPlayAudioViewType;
        }

        public String getTtsOpenAudioPlayFrom() {
            return ttsOpenAudioPlayFrom;
        }

        public boolean getTtsOpenAudioPlaying() {
            return ttsOpenAudioPlaying;
        }

        public String getTtsTitle() {
            return ttsTitle;
        }

        public String getTtsId() {
            return ttsId;
        }

        public void setScrollToTop() {
            scrollToTop = false;
        }

        public boolean getScrollToTop() {
            return scrollToTop;
        }

        public String getTtsPlayPos() {
            return ttsPlayPos;
        }
    }

    /**
     * Every path returns START_STICKY, so the system may restart the service with a null intent,
     * which is only logged. A null playType becomes "", "Audio" with a url loads an episode, and
     * any other playType with a ttsUrl loads a TTS item; intents without those extras leave
     * current playback as it is.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("Audio", "onStartCommand");
        if (intent != null) {
            playType = intent.getStringExtra("playType");

            if (playType == null) {
                playType = "";
                return START_STICKY;
            } else {
                if (playType.equals("Audio")) {
                    if (intent.getStringExtra("url") != null) {
                        audioUrl = intent.getStringExtra("url");
                        id = intent.getStringExtra("id");
                        album_id = intent.getStringExtra("album_id");
                        mode = intent.getStringExtra("mode");
                        nextId = intent.getStringExtra("next");
                        previousId = intent.getStringExtra("previous");
                        title = intent.getStringExtra("title");
                        imgUrl = intent.getStringExtra("imgUrl");
                        audio_view_type = intent.getStringExtra("audio_view_type");
                        from = intent.getStringExtra("from");
                        need_auto_play = intent.getStringExtra("need_auto_play");

                        // Deserialized from the intent; when the extra is absent it is null, and
                        // getEpisode then adds no brand parameter.
                        currentBrand = (Brand) intent.getSerializableExtra("brand");

                        loadAudio(audioUrl);
                        Log.d("Audio", "Audio-START_STICKY");
                        return START_STICKY;
                    } else {
                        Log.d("Audio", "AudioIntent-START_STICKY");
                        return START_STICKY;
                    }
                } else {
                    if (intent.getStringExtra("ttsUrl") != null) {
                        ttsUrl = intent.getExtras().getString("ttsUrl");
                        ttsId = intent.getExtras().getString("ttsId");
                        ttsTitle = intent.getExtras().getString("ttsTitle");
                        ttsPlayPos = intent.getExtras().getString("ttsPlayPos");
                        autoPlay = intent.getExtras().getString("autoPlay");
                        ttsPlaySource = intent.getExtras().getString("ttsPlaySource");
                        tts_view_type = intent.getExtras().getString("tts_view_type");

                        ttsList = (ArrayList<TtsData>) intent.getExtras().getSerializable("ttsList");

                        // When a player exists and an episode id is set, the episode's position,
                        // fields and playing state are copied into the ttsOpenAudio fields before
                        // loadAudio resets the shared player for the TTS URL.
                        if (mediaPlayer != null) {
                            if (!id.equals("")) {
                                ttsOpenAudioCurrentPosition = mediaPlayer.getCurrentPosition();

                                ttsOpenAudioPlayId = id;
                                ttsOpenAudioPlayNextId = nextId;
                                ttsOpenAudioPlayPreviousId = previousId;
                                ttsOpenAudioPlayUrl = audioUrl;
                                ttsOpenAudioPlayAlbumId = album_id;
                                ttsOpenAudioPlayMode = mode;
                                ttsOpenAudioPlayTitle = title;
                                ttsOpenAudioPlayImgUrl = imgUrl;
                                ttsOpenAudioPlayAudioViewType = audio_view_type;
                                ttsOpenAudioPlayFrom = from;

                                if (mediaPlayer.isPlaying()) {
                                    ttsOpenAudioPlaying = true;
                                } else {
                                    ttsOpenAudioPlaying = false;
                                }
                            }
                        }
                        // Clears the stored playing and ended episode ids, since the shared player
                        // is about to switch to the TTS item.
                        localDataManger.putMediaPlayIngId("");
                        localDataManger.putEpisodeEndId("");
                        loadAudio(ttsUrl);
                        Log.d("Audio", "tts-START_STICKY");
                        return START_STICKY;

                    } else {
                        Log.d("Audio", "ttsIntentNull-START_STICKY");
                        return START_STICKY;
                    }
                }
            }
        } else {
            Log.d("Audio", "intentNull-START_STICKY");
            return START_STICKY;
        }


    }

    /**
     * Uses the outer closeMedia rather than Finder's, then undoes the receiver registration and
     * the wifi lock that sendNotification and loadAudio set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        closeMedia();
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }

    /**
     * Parses the response with Gson and uses only the first episode entry; an empty list throws
     * before any field changes and only shows the toast. album_id and mode are not in the
     * response, so they carry over to later requests.
     */
    private Response.Listener episode_success_listener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            try {
                Gson gson = new Gson();
                EpisodeResponses response1 = gson.fromJson(response.toString(), EpisodeResponses.class);
                audioUrl = response1.getEpisodeData().get(0).getAudio_url();
                id = response1.getEpisodeData().get(0).getId();
                nextId = response1.getEpisodeData().get(0).getNext_id();
                previousId = response1.getEpisodeData().get(0).getPrevious_id();
                title = response1.getEpisodeData().get(0).getTitle();
                imgUrl = response1.getEpisodeData().get(0).getAlbum_image_url();
                loadAudio(audioUrl);
            } catch (Exception e) {
                Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Response.ErrorListener episode_error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The parameters shadow the fields of the same names, and the local url shadows the url field.
     * Example: id "42", album_id "", mode "m" and no brand give ".../episode?id=42&play_mode=m"; a
     * non-empty album_id adds "&album_id=" before play_mode.
     */
    private void getEpisode(String id, String album_id, String mode) {
        String url = "";
        String api_brand;

        if (currentBrand == null) {
            api_brand = "";
        } else {
            api_brand = "&album_brand=" + currentBrand.getApiTag();
        }

        if (album_id.equals("")) {
            url = "https://api-app.media.example/app/audio/episode" + "?id=" + id + "&play_mode=" + mode + api_brand;
        } else {
            url = "https://api-app.media.example/app/audio/episode" + "?id=" + id + "&album_id=" + album_id + "&play_mode=" + mode + api_brand;
        }

        Timber.d("---> url = " + url);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, episode_success_listener, episode_error_listener);
        // 10 second timeout, 2 retries, default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Resets the existing player if there is one or creates one, sets up the wake and wifi locks,
     * sets the source and prepares it synchronously on the calling thread. The prepared, error and
     * completion listeners are attached again on every load. An IOException is only logged and
     * leaves the player unprepared.
     */
    private void loadAudio(String url) {
        // A local copy, so the host rewrite below never changes the audioUrl field or the snapshot
        // taken from it.
        String audioUrl = url;

        if (url.contains("dev-cdn-www.media.example")) {
            // Drops the leading "https://dev-" so the non-dev host is used
            String subUrl = url.substring(12, url.length());
            Timber.d("Audio subUrl = " + subUrl);
            audioUrl = "https://" + subUrl;
        }

        Timber.d("Audio audioUrl = " + audioUrl);

        if (mediaPlayer != null) {
            mediaPlayer.reset();
            Log.d("Audio", "reset");
        } else {
            mediaPlayer = new MediaPlayer();
            Log.d("Audio", "new MediaPlayer");
        }

        try {
            // 待機中も再生を続ける設定
            mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
            // wifiの設定もする場合
            if (wifiLock == null) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
            }
            if (!wifiLock.isHeld()) {
                wifiLock.acquire();
            }

            // The stream type is set before setDataSource and prepare, which is the order
            // MediaPlayer accepts.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioUrl);
            Log.d("Audio", "setDataSource");
            mediaPlayer.prepare();
            Log.d("Audio", "prepareAsync");
        } catch (IOException e) {
            Log.d("Audio", "setDataSourceError");
            e.printStackTrace();
        }

        // The episode branch applies the stored speed on Android M and later, then pause undoes
        // the start that setting a speed causes; the stored speed must parse as a float. A nonzero
        // saved position resumes an episode interrupted by TTS at that point, and need_auto_play
        // decides whether it starts.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (playType.equals("Audio")) {
                    Log.d("Audio", "onPrepared");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(Float.parseFloat(localDataManger.getAudioSpeed())));
                        mediaPlayer.pause();
                    }

                    if (ttsOpenAudioCurrentPosition != 0) {
                        mp.seekTo(ttsOpenAudioCurrentPosition);
                        if (need_auto_play.equals("true")) {
                            mp.start();
                        }
                    } else {
                        if (need_auto_play.equals("true")) {
                            mp.start();
                            episodePlay();
                        }
                    }

                    sendNotification();
                    isEnd = false;
                    isPlay = true;
                    nextOrPrevious = true;
                } else {
                    // The TTS branch starts playback only when autoPlay is "Y", logs tts_play with
                    // the current source and then applies the stored speed; the notification is
                    // posted in either case.
                    if (autoPlay.equals("Y")) {
                        mp.start();
                        ttsPlay(ttsPlaySource);
                        isTtsEnd = false;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(Float.parseFloat(localDataManger.getAudioSpeed())));
                        }

                        ttsOpenAudioPlaying = false;
                    }
                    sendNotification();
                    scrollToTop = true;
                }
            }
        });

        // Returning true marks the error as handled, so the completion listener is not called for
        // it; the error is only logged.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("Audio", "onErrorwhat="+String.valueOf(what)+"extra="+String.valueOf(extra));
                return true;
            }
        });

        // For episodes, records the finished id, logs the end with the old from value and only
        // then sets from to "auto_play", so the next episode is labelled as auto-played. It then
        // requests nextId.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("Audio", "onCompletion");
                mp.stop();

                if (playType.equals("Audio")) {
                    localDataManger.putEpisodeEndId(id);
                    isEnd = true;
                    mediaPlayControl("next");
                    episodeEnd();
                    from = "auto_play";
                    getEpisode(nextId, album_id, mode);
                    playCount = playCount + 1;
                } else {
                    // The end event uses the old source before it is replaced with "auto_play".
                    ttsEnd(ttsPlaySource);
                    ttsPlaySource = "auto_play";
                    scrollToTop = false;

                    // Finds the finished item by id. With 3 items and the finished one at index 0,
                    // pos becomes "1" and item 1 loads after the notice sound. If no entry matches
                    // ttsId, nothing is loaded.
                    for (int i = 0; i < ttsList.size(); i++) {
                        if (ttsList.get(i).getId().equals(ttsId)) {
                            if ((i + 1) < ttsList.size()) {
                                ttsPlayPos = String.valueOf(i + 1);

                                ttsTitle = ttsList.get(i + 1).getTitle();
                                ttsId = ttsList.get(i + 1).getId();
                                ttsUrl = ttsList.get(i + 1).getAudioURL();
                                autoPlay = "Y";

                                // The notice sound plays first; only its completion callback
                                // releases it, counts the transition and loads the next item, so
                                // the gap between items lasts as long as the sound.
                                player = MediaPlayer.create(context, R.raw.notice);
                                try {
                                    player.prepare();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                player.start();
                                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (player != null) {
                                            player.stop();
                                            player.release();
                                            player = null;
                                        }

                                        ttsPlayCount = ttsPlayCount + 1;

                                        loadAudio(ttsUrl);
                                        isTtsEnd = true;

                                    }
                                });
                                // Needed because ttsId now equals the id at i+1, so continuing the
                                // loop would match again there and skip one more item.
                                break;
                            } else if ((i + 1) == ttsList.size()) {
                                if (!ttsList.get(i).getId().equals(ttsId)) {
                                    ttsPlayPos = String.valueOf(i);

                                    ttsTitle = ttsList.get(i).getTitle();
                                    ttsId = ttsList.get(i).getId();
                                    ttsUrl = ttsList.get(i).getAudioURL();
                                    autoPlay = "Y";

                                    player = MediaPlayer.create(context, R.raw.notice);
                                    try {
                                        player.prepare();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    player.start();
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            if (player != null) {
                                                player.stop();
                                                player.release();
                                                player = null;
                                            }

                                            ttsPlayCount = ttsPlayCount + 1;

                                            loadAudio(ttsUrl);
                                            isTtsEnd = true;

                                        }
                                    });
                                    break;
                                } else {
                                    // Reached for the last item: it is reloaded with autoPlay "N",
                                    // so it is prepared and shown in the notification but not
                                    // started.
                                    ttsPlayPos = String.valueOf(i);

                                    ttsTitle = ttsList.get(i).getTitle();
                                    ttsId = ttsList.get(i).getId();
                                    ttsUrl = ttsList.get(i).getAudioURL();
                                    autoPlay = "N";
                                    loadAudio(ttsUrl);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Logs a large_player_view_action event with the current title and the given action.
     */
    private void mediaPlayControl(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("action", action);
        firebaseEvent("large_player_view_action", bundle);
    }

    public void episodePlay() {
    }

    /**
     * Reads the duration from the player, so the player must exist when this is called.
     */
    private void episodePause() {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("audio_view_type", audio_view_type);
        bundle.putString("duration", Utility.timeParse(mediaPlayer.getDuration()));
        firebaseEvent("episode_pause", bundle);
    }

    /**
     * The Bundle event takes its source from the from field, while the JSON event always sends
     * "auto_play"; a failing put is swallowed, and the event is still logged with whatever fields
     * were added.
     */
    public void episodeEnd() {

        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("audio_view_type", audio_view_type);


        bundle.putString("source", from);

        firebaseEvent("episode_end", bundle);

        CwLog.d("debug_episode_end", "episode_end");

        QG qg = QG.getInstance(getApplicationContext());
        JSONObject productDetails = new JSONObject();

        try {
            productDetails.put("type", "episode");
            productDetails.put("title", title);
            productDetails.put("id", id);
            productDetails.put("audio_view_type", audio_view_type);
            productDetails.put("source", "auto_play");
        } catch (Exception e) {

        }

        qg.logEvent("episode_end", productDetails);
    }

    /**
     * All Bundle-based analytics events in this service go out through this one call.
     */
    private void firebaseEvent(String event, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(event, bundle);
    }

    /**
     * Logs a small_player_view_action event with the current title and the given action.
     */
    private void smallMediaPlayControl(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("action", action);
        firebaseEvent("small_player_view_action", bundle);
    }

    /**
     * Logs only while a player exists, which is why Finder.closeMedia calls it before releasing
     * the player.
     */
    private void smallMediaplayClose() {

        if (mediaPlayer != null) {

            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("title", title);
            bundle.putString("duration", Utility.timeParse(mediaPlayer.getDuration()));
            firebaseEvent("episode_close", bundle);
        }


    }

    /**
     * Handler for the notification play button for episodes: it logs large-player play/pause
     * events, and on pause also an episode_pause event with the current position, but no
     * small-player events.
     */
    private void playOrPause() {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updateNotification();
                mediaPlayControl("pause");
                mediaEpisodePause();
                isPlay = false;
            } else {
                mediaPlayer.start();
                updateNotification();
                mediaPlayControl("play");
                nextOrPrevious = true;
                isPlay = true;
            }
        }

    }

    /**
     * Both times are taken from the player and formatted by Utility.timeParse, so a player must
     * exist.
     */
    private void mediaEpisodePause() {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("audio_view_type", audio_view_type);
        bundle.putString("time", Utility.timeParse(mediaPlayer.getCurrentPosition()));
        bundle.putString("duration", Utility.timeParse(mediaPlayer.getDuration()));
        firebaseEvent("episode_pause", bundle);
    }

    /**
     * The parameter shadows the field; unlike Finder.next, this leaves from and isPlay unchanged.
     */
    private void next(String nextId) {
        if (!nextId.equals("")) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            getEpisode(nextId, album_id, mode);
            mediaPlayControl("next");
        }

    }

    /**
     * Mirror of next(String) for the previous episode; an empty id does nothing.
     */
    private void previous(String previousId) {
        if (!previousId.equals("")) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            getEpisode(previousId, album_id, mode);
            mediaPlayControl("previous");
        }

    }

    /**
     * Each button press must first pass Utility.canPressed. With no player (released and not yet
     * reloaded), it calls notificationManager.cancelAll instead of acting. Otherwise episodes and
     * TTS items go to their own handlers.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case PLAY:
                    if (Utility.canPressed()) {
                        if (mediaPlayer == null) {
                            notificationManager.cancelAll();
                        } else {
                            if (playType.equals("Audio")) {
                                playOrPause();
                            } else {
                                ttsPlayOrPause();
                            }
                        }
                    }
                    break;

                case NEXT:
                    if (Utility.canPressed()) {
                        if (mediaPlayer == null) {
                            notificationManager.cancelAll();
                        } else {
                            if (playType.equals("Audio")) {
                                next(nextId);
                            } else {
                                ttsNext();
                            }
                        }

                    }
                    break;

                case PREVIOUS:
                    if (Utility.canPressed()) {
                        if (mediaPlayer == null) {
                            notificationManager.cancelAll();
                        } else {
                            if (playType.equals("Audio")) {
                                previous(previousId);
                            } else {
                                ttsPrevious();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Toggles TTS playback without logging analytics; resuming sets autoPlay to "Y", and both
     * branches clear isTtsEnd.
     */
    private void ttsPlayOrPause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updateNotification();
                isTtsEnd = false;
            } else {
                mediaPlayer.start();
                updateNotification();
                autoPlay = "Y";
                isTtsEnd = false;
            }
        }

    }

    /**
     * ttsPlayPos moves only after loadAudio is called: with pos "1" in a 4-item list, item 2 loads
     * and pos becomes "2".
     */
    private void ttsNext() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if ((Integer.parseInt(ttsPlayPos)) + 1 < ttsList.size()) {
            scrollToTop = false;
            ttsTitle = ttsList.get(Integer.parseInt(ttsPlayPos) + 1).getTitle();
            ttsId = ttsList.get(Integer.parseInt(ttsPlayPos) + 1).getId();
            ttsUrl = ttsList.get(Integer.parseInt(ttsPlayPos) + 1).getAudioURL();
            autoPlay = "Y";
            ttsPlaySource = "next";
            loadAudio(ttsList.get(Integer.parseInt(ttsPlayPos) + 1).getAudioURL());
            ttsPlayPos = String.valueOf(Integer.parseInt(ttsPlayPos) + 1);
        }
    }

    /**
     * Mirror of ttsNext: with pos "2", item 1 loads and pos becomes "1"; at pos "0" the bounds
     * check fails and no item loads.
     */
    private void ttsPrevious() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if ((Integer.parseInt(ttsPlayPos)) - 1 >= 0) {
            scrollToTop = false;
            ttsTitle = ttsList.get(Integer.parseInt(ttsPlayPos) - 1).getTitle();
            ttsId = ttsList.get(Integer.parseInt(ttsPlayPos) - 1).getId();
            ttsUrl = ttsList.get(Integer.parseInt(ttsPlayPos) - 1).getAudioURL();
            autoPlay = "Y";
            ttsPlaySource = "previous";
            loadAudio(ttsList.get(Integer.parseInt(ttsPlayPos) - 1).getAudioURL());
            ttsPlayPos = String.valueOf(Integer.parseInt(ttsPlayPos) - 1);
        }
    }

    /**
     * Used by onDestroy: releases the player, clears the ended-episode id and leaves the
     * foreground state while keeping the notification; unlike Finder.closeMedia it sends no
     * analytics and leaves the playing id as it is.
     */
    public void closeMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        localDataManger.putEpisodeEndId("");


        stopForeground(false);
    }

    /**
     * Sends the episode auto-play counter at its current value; nothing here resets it.
     */
    public void audioPlayCount() {
        Bundle bundle = new Bundle();
        bundle.putString("count", String.valueOf(playCount));
        firebaseEvent("audio_auto_play_count", bundle);
    }

    /**
     * Speed strings "1" and "2" are reported as "1.0" and "2.0"; any other stored value, such as
     * "1.5", is sent as it is. A failing JSON put is swallowed, and the event still goes out.
     */
    private void ttsPlay(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("id", ttsId);
        bundle.putString("title", ttsTitle);
        bundle.putString("tts_view_type", tts_view_type);
        bundle.putString("source", source);

        if (localDataManger.getAudioSpeed().equals("1")) {
            bundle.putString("speed_type", "1.0");
        } else if (localDataManger.getAudioSpeed().equals("2")) {
            bundle.putString("speed_type", "2.0");
        } else {
            bundle.putString("speed_type", localDataManger.getAudioSpeed());
        }

        firebaseEvent("tts_play", bundle);

        QG qg = QG.getInstance(getApplicationContext());
        JSONObject productDetails = new JSONObject();

        try {
            productDetails.put("id", ttsId);
            productDetails.put("title", ttsTitle);
            productDetails.put("tts_view_type", tts_view_type);
            productDetails.put("source", source);

            if (localDataManger.getAudioSpeed().equals("1")) {
                productDetails.put("speed_type", "1.0");
            } else if (localDataManger.getAudioSpeed().equals("2")) {
                productDetails.put("speed_type", "2.0");
            } else {
                productDetails.put("speed_type", localDataManger.getAudioSpeed());
            }
        } catch (Exception e) {

        }

        qg.logEvent("tts_play", productDetails);
    }

    /**
     * Sends the same id, title, view type and source fields as ttsPlay, but without the speed.
     */
    private void ttsEnd(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("id", ttsId);
        bundle.putString("title", ttsTitle);
        bundle.putString("tts_view_type", tts_view_type);
        bundle.putString("source", source);


        firebaseEvent("tts_end", bundle);

        QG qg = QG.getInstance(getApplicationContext());
        JSONObject productDetails = new JSONObject();

        try {
            productDetails.put("id", ttsId);
            productDetails.put("title", ttsTitle);
            productDetails.put("tts_view_type", tts_view_type);
            productDetails.put("source", source);
        } catch (Exception e) {

        }

        qg.logEvent("tts_end", productDetails);
    }

    /**
     * Sends the TTS auto-play counter at its current value.
     */
    private void ttsPlayCount() {
        Bundle bundle = new Bundle();
        bundle.putString("count", String.valueOf(ttsPlayCount));
        firebaseEvent("tts_auto_play_count", bundle);
    }


}

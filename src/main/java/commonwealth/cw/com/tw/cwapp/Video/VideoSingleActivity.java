/*
 * Shows one video article inside a VideoFragment, with a toolbar for sharing and text size and a
 * small player bar that reopens the current audio or TTS list. The article and source come from
 * intent extras; without an article the screen toasts and finishes before the fragment or toolbar
 * is set up. Sharing first fetches a deeplink switch from the app API through Volley: when its
 * Android flag is "1" a Branch short link is generated and shared, otherwise the article's share
 * URL is shared directly. User actions are logged as Firebase events through firebaseEvent, and
 * the handler's runnable is cancelled on close, stop and destroy.
 */
package commonwealth.cw.com.tw.cwapp.Video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.UpdateItemDate;
import commonwealth.cw.com.tw.cwapp.audio.AudioService;
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.common.UpdateDeeplinkHelper;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Util.EdgeToEdgeUtil;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import timber.log.Timber;

/**
 * Implements the fragment's callback interface, but onCallBack ignores the value it receives.
 */
public class VideoSingleActivity extends BaseActivity implements VideoFragment.CallBackListener {

    /**
     * Set once in onCreate from the "article" extra; sharing, deeplinks and share logging all read
     * it.
     */
    private Article article;
    private String source;
    private LocalDataManger localDataManger;

    private LinearLayout llBottomSheet;
    private ImageView small_close, small_play;
    private ProgressBar small_progress;
    private TextView small_title;

    private boolean firstPlay;
    private AudioService musicService;
    private Intent intent;
    private VideoFragment fragment;

    private FirebaseManager firebaseManager;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both singletons are fetched first because the edge-to-edge call and the click handlers
        // below depend on them.
        firebaseManager = FirebaseManager.getInstance(this);
        localDataManger = LocalDataManger.getInstance(this);
        // Insets are applied before setContentView inflates the layout.
        EdgeToEdgeUtil.applyEdgeToEdgeInsets(this, localDataManger);

        setContentView(R.layout.activity_video_single);

        llBottomSheet = (LinearLayout) findViewById(R.id.small_media);
        small_play = (ImageView) findViewById(R.id.small_play);
        small_title = (TextView) findViewById(R.id.small_title);
        small_close = (ImageView) findViewById(R.id.small_close);
        small_progress = (ProgressBar) findViewById(R.id.small_progress);

        llBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Audio type "2" opens the TTS list with the stored focus id, click position, play
                // source and list data; any other type opens the episode list for the currently
                // playing id.
                if ("2".equals(MusicData.Companion.getAudioType())){
                    Intent intent = new Intent(VideoSingleActivity.this, TtsListActivity.class);
                    intent.putExtra("focus_id", MusicData.Companion.getFocus_id());
                    intent.putExtra("focusTtsClickPos", MusicData.Companion.getFocusTtsClickPos());
                    intent.putExtra("ttsPlaySource", MusicData.Companion.getTtsPlaySource());
                    intent.putExtra("ttsData", localDataManger.getTTsListData());
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_open_bottom_to_top, R.anim.fake_anim);
                }else {
                    Intent intent2 = new Intent(VideoSingleActivity.this, EpisodeListActivity.class);
                    intent2.putExtra("id", localDataManger.getMediaPlayIngId());
                    intent2.putExtra("playMode", "1");
                    intent2.putExtra("album_id", "");
                    intent2.putExtra("need_auto_play", "true");
                    intent2.putExtra("episodeListDatas", localDataManger.getEpisodeListData());
                    startActivity(intent2);
                    overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);

                }


            }
        });
        small_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        small_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored audio record is cleared only in continuous mode, while current and
                // backup audio data are always cleared, the bar hidden, pending runnable posts
                // cancelled and the stored TTS list emptied.
                if (MusicData.Companion.getContinuous()){
                    localDataManger.clearAudioRecord();
                }
                MusicData.Companion.clear();
                MusicData.Companion.clearBackupAudioData();
                llBottomSheet.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);

                localDataManger.putTTsListData("");

            }
        });

        // This local variable shadows the intent field; only the local one is read here.
        final Intent intent = getIntent();
        article = (Article) intent.getSerializableExtra("article");
        source = intent.getStringExtra("source");

        // Returning here skips the fragment transaction and toolbar setup entirely, so the menu
        // handlers never run without an article.
        if (article == null) {
            Timber.tag("VideoSingleActivity").w("article is null, finish. source=%s", source);
            setToast("內容載入失敗，請稍後再試");
            finish();
            return;
        }

        // The transaction is begun here but committed only at the end of onCreate, after the
        // toolbar is configured.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Assigned before the menu listener is registered; the text-size item calls into this
        // fragment.
        fragment = VideoFragment.newInstance(article,source);
        transaction.add(R.id.video_single_container, fragment);

        Toolbar toolbar = findViewById(R.id.video_single_activity_toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.toolbar_item);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int itemId = item.getItemId();
                if (itemId == R.id.action_share) {
                    getDeepLinkSwitch();
                } else if (itemId == R.id.action_size) {
                    // Toggles the fragment's text-size panel and then logs a text_size event.
                    fragment.switchSelectTextLayoutVisible();
                    clickTextSize();
                }
                // Returns false for every item, including the two it handles.
                return false;
            }
        });
        transaction.commit();
    }


    @Override
    public boolean getIsOnboarding() {
        return false;
    }


    @Override
    public void onCallBack(boolean callback) {

    }

    /**
     * 點了分享事件
     */
    private void shareTo(String subject, String body, String title){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, body);

        startActivity(Intent.createChooser(share, title));

        sendShareClick("default");
    }

    private void sendShareClick(String share_type){
        // No event is logged when there is no article.
        if(article==null) return;

        Bundle bundle = new Bundle();
        bundle.putString("share_type", share_type);
        bundle.putString("content_type", "video");

        bundle.putString("status", "");
        bundle.putString("id", article.getId());
        // Channel and content type are fixed values for every share from this screen.
        bundle.putString("channel", "天下Video");
        bundle.putString("title", article.getTitle());
        firebaseEvent("share_click",bundle);
    }

    private void firebaseEvent(String event_name, Bundle bundle){
        firebaseManager.sendFirebaseLogEvent(event_name,bundle);
    }


    protected void getDeepLinkSwitch(){
        // The progress dialog shown here is hidden by both the success and error listeners.
        setProgressDialog();
        String url = CwAppApi.cw_app + "/deeplink";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, success_listener, error_listener);

        // With Volley's DefaultRetryPolicy this allows 2 retries, and a multiplier of 1 doubles
        // each timeout: 10000 ms, then 20000 ms, then 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000,2,1f));
        MySingleton.getInstance(this).addToRequestQueue(request);

    }

    /**
     * Raw listener type, so the JSON response arrives as Object and is re-parsed from its string
     * form by Gson.
     */
    private Response.Listener success_listener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            hideProgressDialog();

            UpdateResponses updateResponses = new Gson().fromJson(response.toString(), UpdateResponses.class);
            // When success is false only the progress dialog is hidden and nothing is shared.
            if (updateResponses.getSuccess()){
                // Only the first item's android flag decides the path: "1" builds a Branch link,
                // anything else shares the article's share URL.
                String android = ((UpdateItemDate) updateResponses.getItems().get(0)).getAndroid();
                Log.d("deeplinkswitch", android);
                if (android.equals("1")){

                    getDeepLinkUrl();
                }else{
                    shareTo("天下雜誌", "分享天下文章給您參考："+article.getShareUrl(), "分享到");

                }
            }
        }
    };



    /**
     * Hides the dialog and shows a message derived from the Volley error; no share happens.
     */
    private Response.ErrorListener error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            setToast(VolleyErrorHelper.getMessage(error, VideoSingleActivity.this));
        }
    };


    private void getDeepLinkUrl(){

        // Branch content carries the article's title, preface and image plus metadata; type "5" is
        // the same value later passed to updateDeeplink.
        BranchUniversalObject buo = new BranchUniversalObject()
                .setCanonicalIdentifier("CWApp")
                .setTitle(article.getTitle())
                .setContentDescription(article.getPreface())
                .setContentImageUrl(article.getImageUrl())
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(new ContentMetadata()
                        .addCustomMetadata("article_id", article.getId())
                        .addCustomMetadata("type", "5")
                        .addCustomMetadata("share_url", article.getShareUrl()));

        // Desktop visitors go to the article's share URL, and deeplink_free is read from local
        // storage at the moment the link is built.
        LinkProperties lp = new LinkProperties()
                .setChannel("CWApp")
                .setFeature("sharing")
                .setCampaign("default")
                .addControlParameter("deeplink_campaign", "appshare")
                .addControlParameter("$desktop_url",article.getShareUrl())
                .addControlParameter("$ios_url","https://itunes.apple.com/tw/app/%E5%A4%A9%E4%B8%8B%E9%9B%9C%E8%AA%8C/id1367378245?mt=8")
                .addControlParameter("$ipad_url","https://itunes.apple.com/tw/app/%E5%A4%A9%E4%B8%8B%E9%9B%9C%E8%AA%8C/id1367378245?mt=8")
                .addControlParameter("$android_url","https://play.google.com/store/apps/details?id=tw.com.cw.commonwealth.cwapp")
                .addControlParameter("$android_passive_deepview","false")
                .addControlParameter("$ios_passive_deepview","false")
                .addControlParameter("$always_deeplink","true")
                .addControlParameter("deeplink_free", String.valueOf(LocalDataManger.getInstance(VideoSingleActivity.this).getDeeplinkFree()));

        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                String[] split = url.split("/");
                shareTo("天下雜誌", "分享天下文章給您參考：https://www.cw.com.tw/applink/cwapp/"+ split[3], "分享到");

                // After the share sheet opens, the generated URL is stored together with the
                // article's share URL, title, type, id, preface and image.
                UpdateDeeplinkHelper update = new UpdateDeeplinkHelper();
                update.updateDeeplink(VideoSingleActivity.this, url, article.getShareUrl(), article.getTitle(), "5", article.getId(), article.getPreface(), article.getImageUrl());
            }
        });
    }

    /**
     * Checks run in a fixed order and the first match wins: not first login gives "unknown", any
     * null read flag gives "", then web-access magazine, web-access, daily-app and magazine
     * membership, then the E or W read flags, else "general_member".
     */
    private String analyzeUserStatus(){
        if (!localDataManger.getFirstLogin()) {
            return "unknown";
        }
        if (localDataManger.getCanReadC() == null){
            return "";
        }
        if (localDataManger.getCanReadW() == null){
            return "";
        }
        if (localDataManger.getCanReadD() == null){
            return "";
        }
        if (localDataManger.getCanReadE() == null){
            return "";
        }
        if (localDataManger.getWebAccessMagazineMember().equals("Y")) {
            // Platform "1" or "2" selects the cwApp label; for example magazine member "Y" with
            // platform "2" returns "cwApp_magazine_member".
            return (localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2")) ? "cwApp_magazine_member" : "webAccess_magazine_member";

        } else if (localDataManger.getWebAccessMember().equals("Y")){
            return (localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2")) ? "cwApp_member" : "webAccess_member";

        } else if (localDataManger.getDailyAppMember().equals("Y")){
            return "dailyApp_member";

        } else if (localDataManger.getMagazineMember().equals("Y")){
            return "magazine_member";
        }else if (localDataManger.getCanReadE().equals("Y") | localDataManger.getCanReadW().equals("Y")){
            return "webAccess_member";
        }else{
            return "general_member";
        }
    }

    public void getMedia(){

    }

    /**
     * Shared by the close button, onStop and onDestroy, each of which removes this runnable's
     * pending posts.
     */
    public Handler handler = new Handler();
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Logs an episode ending during auto play from the small player, taking id and title from
     * musicService.
     */
    private void setEpsiodeEndEvent(){
        Bundle bundle = new Bundle();
        bundle.putString("id", musicService.getAudioId());
        bundle.putString("title", musicService.getTitle());
        bundle.putString("audio_view_type", "small");
        bundle.putString("source", "auto_play");
        firebaseEvent("episode_end",bundle);
    }

    private void mediaEpisodePause(){
        Bundle bundle = new Bundle();
        bundle.putString("id", musicService.getAudioId());
        bundle.putString("title", musicService.getTitle());
        bundle.putString("audio_view_type", "small");
        // Position and duration are formatted by Utility.timeParse before being logged.
        bundle.putString("time", Utility.timeParse(musicService.getCurrentPosition()));
        bundle.putString("duration", Utility.timeParse(musicService.getDuration()));
        firebaseEvent("episode_pause",bundle);
    }

    /**
     * Same fields as the pause event except audio_view_type, which is not sent.
     */
    private void mediaEpisodeClose(){
        Bundle bundle = new Bundle();
        bundle.putString("id", musicService.getAudioId());
        bundle.putString("title", musicService.getTitle());
        bundle.putString("time", Utility.timeParse(musicService.getCurrentPosition()));
        bundle.putString("duration", Utility.timeParse(musicService.getDuration()));
        firebaseEvent("episode_close",bundle);
    }

    private void clickTextSize(){
        Bundle bundle = new Bundle();
        // Source is always "article" for text-size events from this screen.
        bundle.putString("source", "article");
        firebaseEvent("text_size",bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels pending runnable posts once the activity is no longer visible; onDestroy repeats
        // the removal.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);

    }

}

/*
 * Acts as the launch screen: it decides which screen the user sees first and then finishes itself.
 * onCreate prepares settings and counters in LocalDataManger and sends custom-scheme links
 * straight to a screen chosen by their "page" query parameter. onStart asks Branch for link data,
 * stores it in deepLinkString and starts a Remote Config fetch. handleOpenNextPage waits for the
 * version check from BaseActivity and then picks first-install onboarding, an update flow, or
 * launcher. launcher and analyzeIntent read the launch intent, or the later one from onNewIntent,
 * and route to article, audio, web or index screens.
 */
package commonwealth.cw.com.tw.cwapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.NotificationManagerCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.quantumgraph.sdk.QG;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Favorite.FavoriteActivity;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Repository.JsonUtility;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;
import commonwealth.cw.com.tw.cwapp.Responses.Item;
import commonwealth.cw.com.tw.cwapp.Responses.MemberNewsLettersResponse;
import commonwealth.cw.com.tw.cwapp.Responses.MemberSubChannelItem;
import commonwealth.cw.com.tw.cwapp.Responses.MemberSubChannelResponse;
import commonwealth.cw.com.tw.cwapp.Responses.RegistrationStatusResponses;
import commonwealth.cw.com.tw.cwapp.audio.AlbumActivity;
import commonwealth.cw.com.tw.cwapp.audio.AudioService;
import commonwealth.cw.com.tw.cwapp.audio.EpisodeListActivity;
import commonwealth.cw.com.tw.cwapp.common.GsonRequest;
import commonwealth.cw.com.tw.cwapp.common.Utils;
import commonwealth.cw.com.tw.cwapp.home.Base.BaseActivity;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.VolleyErrorHelper;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsAudioService;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;
import commonwealth.cw.com.tw.cwapp.welcome.OnboardingFlowExperiment;
import commonwealth.cw.com.tw.cwapp.welcome.SubChannelsGuideActivity;
import commonwealth.cw.com.tw.cwapp.welcome.SubNewslettersActivity;
import commonwealth.cw.com.tw.cwapp.welcome.WelcomeGifActivity;
import commonwealth.cw.com.tw.cwapp.welcome.v2.OnboardingV2Activity;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Launch activity that routes the user onward and finishes. The field pair isVersionCheckSuccess
 * and openNextPageOnVersionCheck makes sure the Branch link result and the version check both
 * happen before any routing starts.
 */
public class MainActivity extends BaseActivity {
    /**
     * Values put into the "shortCutType" extra for IndexActivity when the launch intent carries
     * one of the shortcut categories checked in launcher's JSONException path.
     */
    public final static int SHORT_CUT_TYPE_ARTICLE = 1;
    public final static int SHORT_CUT_TYPE_MAGAZINE = 2;
    public final static int SHORT_CUT_TYPE_AUDIO = 3;
    private FirebaseAnalytics mFirebaseAnalytics;
    private LocalDataManger localDataManger;
    private QG qg;
    /**
     * Intent received by onNewIntent; analyzeIntent and launcher read it instead of getIntent()
     * once isOpen is true.
     */
    private Intent newIntent;
    /**
     * Becomes true only in onNewIntent, and it is never reset, so every later routing decision
     * reads newIntent.
     */
    private boolean isOpen;
    private String subscribe_setting;
    private String share_event_count;
    private String share_event_switch;
    private String article_popup_wording;
    private String article_free_count;
    private boolean deeplink_free;
    private String subscribe_sales_wording;
    private String subscribe_btn_color;
    /**
     * Value of the "page" query parameter from a custom-scheme launch URI, or "" when there was
     * none; launcher opens IndexActivity on its own only while this is "".
     */
    private String page = "";
    /**
     * Set when an audio link sent a logged-out user to LoginActivity, so the Branch callback in
     * onStart does no routing of its own; cleared at the end of onStart and in looper.
     */
    private boolean inAppAudio;
    private AudioService audioService;
    private FirebaseManager firebaseManager;
    private TtsAudioService ttsAudioService;
    private int appOpenCount;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Branch link data converted to JSON in the onStart callback; stays null when Branch reports
     * an error, which makes analyzeIntent and launcher fall through to their non-link paths.
     */
    private JSONObject deepLinkString;
    //增加程式是否已經檢查好版本號的check
    private volatile boolean isVersionCheckSuccess = false;
    // Set when the link callback's check ran before the version check passed; the version check then opens the next page.
    private boolean openNextPageOnVersionCheck = false;
    /**
     * Parses a spreadsheet-style JSON feed. It reads feed.entry[0], where each cell field is
     * itself a JSON string holding its value under "$t". An empty entry array makes
     * getJSONObject(0) throw a JSONException, which is only printed, so the stored paywall flag
     * keeps its earlier value.
     */
    private Response.Listener paywallIsOpenSuccessListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            hideProgressDialog();
            try {
                JSONObject obj = new JSONObject(response.toString());
                JSONObject jsonDataObj = JsonUtility.getJSONObject(obj, "feed");
                JSONArray jsonArray = JsonUtility.getJSONArray(jsonDataObj, "entry");

                if (jsonArray != null) {
                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                    // Each cell field comes back as a JSON string, so it is parsed a second time
                    // before "$t" is read.
                    String is_paywall = jsonObj.getString("gsx$is-paywall");
                    JSONObject isPaywallObj = new JSONObject(is_paywall);

                    String isActivitiesOpen = isPaywallObj.getString("$t"); //TRUE 購買動線開啟, 其他 關閉購買動線

                    String is_promote = jsonObj.getString("gsx$is-promote");
                    JSONObject isPromoteObj = new JSONObject(is_promote);
                    String isPromoteOpen = isPromoteObj.getString("$t");
                    //購買流程結束時間
                    String endTimeObj = jsonObj.getString("gsx$paywall-event-enddate");
                    JSONObject paywallEndTimeObj = new JSONObject(endTimeObj);
                    String paywallEndTime = paywallEndTimeObj.getString("$t");

                    String promoteEndObj = jsonObj.getString("gsx$promote-event-enddate");
                    JSONObject promoteEndTimeObj = new JSONObject(promoteEndObj);
                    String promoteEndTime = promoteEndTimeObj.getString("$t");

                    CwLog.d("isActivitiesOpen", isActivitiesOpen);
                    CwLog.d("isPromoteOpen", isPromoteOpen);
                    // Only the exact text "TRUE" opens the paywall and stores its end date. The
                    // promote values are read but only logged.
                    if (isActivitiesOpen.equals("TRUE")) {
                        localDataManger.putPaywallIsOpen(true);
                        localDataManger.putPaywallIsOpenEndDate(paywallEndTime);
                    } else {
                        localDataManger.putPaywallIsOpen(false);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Hides the progress dialog and shows a toast built from the Volley error; no stored flag
     * changes, so onCreate's earlier putPaywallIsOpen(false) still stands.
     */
    private Response.ErrorListener paywallIsOpenErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgressDialog();
            String message = VolleyErrorHelper.getMessage(error, MainActivity.this);
            setToast(message);
        }
    };

    /**
     * Restarts the Branch session with the launching URI each time the activity starts. It sends
     * the Firebase user properties, starts the Remote Config fetch, and then clears inAppAudio.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Timber.d("MainActivity onStart");
        Branch.sessionBuilder(this).withCallback(new Branch.BranchUniversalReferralInitListener() {
            @Override
            public void onInitFinished(@Nullable BranchUniversalObject branchUniversalObject, @Nullable LinkProperties linkProperties, @Nullable BranchError error) {
                Timber.d("Branch onInitFinished branchUniversalObject=" + branchUniversalObject + " ,linkProperties=" + linkProperties + " ,error=" + error);
                // When an audio link already sent the user to login in onCreate, the link result
                // is ignored so a second screen is not opened on top.
                if (!inAppAudio) {

                    // Branch's object is converted only when no error is reported; otherwise
                    // deepLinkString keeps its previous value.
                    if (error == null) {
                        deepLinkString = branchUniversalObject.convertToJson();
                    }
                    // The delay is chosen when the task is posted: 0 ms if the version check has
                    // already passed, otherwise 2000 ms. The flag is read again when the task
                    // runs. If the check has still not passed, openNextPageOnVersionCheck is set
                    // and onVersionCheckSuccess opens the next page instead. For example, a check
                    // that finishes at 3 s picks up the task that ran at 2 s.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(() -> {
                                if (isVersionCheckSuccess) {
                                    handleOpenNextPage();
                                } else {
                                    openNextPageOnVersionCheck = true;
                                }
                            },
                            isVersionCheckSuccess ? 0 : 2000);
                }
            }
        }).withData(this.getIntent().getData()).reInit();

        // Firebase user properties are refreshed on every start, so login or notification changes
        // made elsewhere are reported when the user comes back.
        sendUserPropertyIsLogin();
        sendUserPropertyMember();
        sendUserId();
        sendNotificationStatus();


        qg = QG.getInstance(getApplicationContext());
        qg.onStart();

        fetchData();

        inAppAudio = false;
    }

    /**
     * Fetches and activates Remote Config. onCreate set the minimum fetch interval to 0, so every
     * call asks the server. On success it copies wording, switches, free-read counts and the API
     * environment into LocalDataManger. applyOnboardingFlowExperiment runs whether or not the
     * fetch succeeded, so the onboarding value falls back to the active or default config value.
     */
    private void fetchData() {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.d("ABtesting", "SUCCESS");
                            subscribe_setting = mFirebaseRemoteConfig.getString("subscribe_setting");
                            share_event_count = mFirebaseRemoteConfig.getString("share_event_count");
                            share_event_switch = mFirebaseRemoteConfig.getString("share_event_switch");
                            article_popup_wording = mFirebaseRemoteConfig.getString("article_popup_wording");
                            article_free_count = mFirebaseRemoteConfig.getString("article_free_count");
                            deeplink_free = mFirebaseRemoteConfig.getBoolean("deeplink_free");
                            subscribe_sales_wording = mFirebaseRemoteConfig.getString("subscribe_sales_wording");
                            //android 環境設定
                            String strAndroidSetting = mFirebaseRemoteConfig.getString("android_setting");
                            Log.d("MainActivity", "androidSetting=" + strAndroidSetting);
                            String[] versionCode = BuildConfig.VERSION_NAME.split("\\.");
                            if (versionCode.length > 3) {
                                try {
                                    JSONObject jObject = new JSONObject(strAndroidSetting);

                                    // The environment names are stored so that the next onCreate
                                    // can select the same environment before any fetch completes.
                                    localDataManger.putCwApiEnv(jObject.getString("cw_api_env"));
                                    localDataManger.putMemberApiEnv(jObject.getString("member_api_env"));
                                    localDataManger.putCssEnv(jObject.getString("css_env"));

                                    CwAppApi.setCwApp(jObject.getString("cw_api_env"));
                                    CwAppApi.setCwMember(jObject.getString("member_api_env"));

                                } catch (Exception ex) {
                                    localDataManger.putCwApiEnv("");
                                    localDataManger.putMemberApiEnv("");
                                    localDataManger.putCssEnv("");

                                    CwAppApi.setCwApp("prod");
                                    CwAppApi.setCwMember("prod");
                                    Timber.d("MainActivity android_setting error=" + ex.getMessage());
                                }
                            }

                            LocalDataManger.getInstance(MainActivity.this).putDeeplinkFree(deeplink_free);
                            LocalDataManger.getInstance(MainActivity.this).putSubscribeSalesWording(subscribe_sales_wording);
                            // article_free_count is a JSON string whose count fields are strings,
                            // so each is parsed with Integer.parseInt before it is stored.
                            FreeCountData data = new Gson().fromJson(article_free_count, FreeCountData.class);
                            Calendar cNow = Calendar.getInstance(Locale.TAIWAN);
                            Calendar cThen = Calendar.getInstance(Locale.TAIWAN);
                            cThen.setTime(new Date(LocalDataManger.getInstance(MainActivity.this).getLastGetFreeCountDate()));
                            // The free-read and share counts are reset only when
                            // Utils.compareMonth returns true for now against the stored time of
                            // the last reset. That stored time is then moved to now, so the next
                            // reset needs compareMonth to return true again.
                            if (Utils.compareMonth(cNow, cThen)) {
                                //reload免費篇數 分享次數
                                LocalDataManger.getInstance(MainActivity.this).setFreeReadCount(Integer.parseInt(data.getUnknown_free_count()));
                                LocalDataManger.getInstance(MainActivity.this).putGeneralFreeCount(Integer.parseInt(data.getGeneral_free_count()));
                                // The share count is reset from the remote share count stored
                                // earlier. This callback stores the new remote value only further
                                // down, so the reset uses the value from a previous fetch.
                                LocalDataManger.getInstance(MainActivity.this).putShareEventCount(localDataManger.getRemoteShareEventCount());
                                LocalDataManger.getInstance(MainActivity.this).setLastGetFreeCountDate(cNow.getTimeInMillis());
                            }
                            Timber.d("MainActivity local generalFreeCount=" + LocalDataManger.getInstance(MainActivity.this).getGeneralFreeCount() + ", FreeReadCount=" + LocalDataManger.getInstance(MainActivity.this).getFreeReadCount());
                            Timber.d("MainActivity remote generalFreeCount=" + data.getGeneral_free_count() + ",tFreeReadCount=" + data.getUnknown_free_count());
                            localDataManger.putSubscribeGiftSwitch(subscribe_setting);
                            localDataManger.putShareEventSwitch(share_event_switch);
                            // Stores the popup wording when it is non-empty and "" otherwise.
                            if (!article_popup_wording.isEmpty() && article_popup_wording != null) {
                                localDataManger.putArticlePopupWording(article_popup_wording);
                            } else {
                                localDataManger.putArticlePopupWording("");
                            }
                            // The remote share count is recorded only when the switch is exactly
                            // "true". The local count is seeded from it only while the local count
                            // is still "", so a count already in progress is kept.
                            if (share_event_switch.equals("true")) {
                                localDataManger.putRemoteShareEventCount(share_event_count);
                                if (localDataManger.getShareEventCount().equals("")) {
                                    localDataManger.putShareEventCount(localDataManger.getRemoteShareEventCount());
                                }

                            }
                            String purchaseViewWording = mFirebaseRemoteConfig.getString("purchase_view_wording");
                            localDataManger.putPurchaseViewWording(purchaseViewWording);


                        }
                        applyOnboardingFlowExperiment();
                    }
                });
    }

    /**
     * Stores the normalized onboarding experiment value so other screens read it from
     * LocalDataManger rather than from Remote Config. Until this runs, the value stored in
     * onCreate, "v1", is what they see.
     */
    private void applyOnboardingFlowExperiment() {
        String normalizedFlow = OnboardingFlowExperiment.normalize(
                mFirebaseRemoteConfig.getString("onboarding_flow_experiment")
        );
        localDataManger.putOnboardingFlowExperiment(normalizedFlow);
        Timber.d("onboarding_flow_experiment" + "=" + normalizedFlow);
    }


    /**
     * Sets up the status bar, API environment, Remote Config and local counters. It then handles
     * custom-scheme launch links whose host matches the app's own host; each branch starts its
     * target screen, mostly finishing this activity as well.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 處理狀態列文字色。
        Window window = getWindow();
        // In night mode the light-status-bar flag is cleared, giving light icons; otherwise it is
        // set, giving dark icons on the white bar set here.
        window.setStatusBarColor(getResources().getColor(R.color.white, getTheme()));
        View decorView = window.getDecorView();
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // 夜間模式使用淺色狀態列圖示
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // 日間模式使用深色狀態列圖示
            decorView.setSystemUiVisibility(
                    decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_main);
        localDataManger = LocalDataManger.getInstance(this);

        // Selects the API environment from the value stored by the last successful Remote Config
        // fetch, because the fetch for this launch has not finished yet.
        String[] versionCode = BuildConfig.VERSION_NAME.split("\\.");
        if (versionCode.length > 3) {
            Log.d("MainActivity", "BuildConfig.VERSION_NAME length = " + versionCode.length);
            Log.d("MainActivity", "localDataManger.getCwApiEnv() = " + localDataManger.getCwApiEnv());
            if (localDataManger.getCwApiEnv().equals("")) {
                CwAppApi.setCwApp("prod");
                CwAppApi.setCwMember("prod");
            } else {
                //debug mode
                CwAppApi.setCwApp(localDataManger.getCwApiEnv());
                CwAppApi.setCwMember(localDataManger.getMemberApiEnv());
            }
        }


        //播音
        ttsAudioService = TtsAudioService.newInstance();
        if (ttsAudioService != null) {
            ttsAudioService.releaseMedia();
            ttsAudioService = null;
        }
        firebaseManager = FirebaseManager.getInstance(this);
        localDataManger = LocalDataManger.getInstance(this);

        QG.initializeSdk(
                this.getApplication(), //Use Application context
                "YOUR_QG_APP_ID", //Create account in QuantumGraph and get this key
                "YOUR_SENDER_ID");
        //firebase remote config
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of 0 makes every fetchAndActivate call ask the server instead
        // of reusing cached values.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Set default Remote Config parameter values.
        Map<String, Object> remoteConfigDefaults = new HashMap<>();
        remoteConfigDefaults.put("onboarding_flow_experiment", "v1");
        mFirebaseRemoteConfig.setDefaultsAsync(remoteConfigDefaults);
        localDataManger.putOnboardingFlowExperiment("v1");
        printKey();

        // The paywall flag starts false on every launch; only paywallIsOpenSuccessListener can set
        // it to true.
        localDataManger.putPaywallIsOpen(false);

        // Seeds the article popup mode with "free" only the first time, when nothing is stored.
        if (localDataManger.getArticleFreePop().equals(""))
            localDataManger.putArticleFreePop("free");


        //如果已註冊成功 註冊回饋資訊更改成   註冊成功
        if (!localDataManger.getFirstLogin()) {
            if (localDataManger.getRegistrationStatus().equals("2")) {
                localDataManger.putRegistrationPopShow(0);
            } else {
                if (localDataManger.getRegistrationPopShow() == 0) {
                    localDataManger.putRegistrationPopShow(1);
                } else {
                    localDataManger.putRegistrationPopShow(localDataManger.getRegistrationPopShow() + 1);
                }
            }
        }

        //判斷 是否應該打註冊狀態api
        if (!localDataManger.getRegistrationUse()) {
            queryRegistrationStatus();
        }

        // The Firebase instance token is only logged here and is not stored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String newToken = instanceIdResult.getToken();
                        CwLog.e("newToken", newToken);
                    }
                });
        // Counts app launches by adding one to the stored total; for example, a stored 4 becomes
        // 5.
        int appOpen = 1;
        appOpenCount = localDataManger.getAppOpen() + appOpen;
        localDataManger.putAppOpen(appOpenCount);

        //使用者是否有讀取Story的權限
        if (localDataManger.getCanReadE().equals("Y") || localDataManger.getCanReadW().equals("Y") ||
                localDataManger.getFirstLogin()) {
            localDataManger.putNewUserFocus(true);
            localDataManger.putNewUserArticle(true);
        }

        // getAction() is called but its value is not used; only the URI's host and query
        // parameters decide the routing below.
        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();

        if (data != null && data.getHost().equals("news.example")) {
            // A link with no "page" parameter is treated as an article link. The early return
            // stops the page.equals calls further down from running on null.
            page = data.getQueryParameter("page");
            if (page == null) {
                String _type = data.getQueryParameter("type");
                String _article_id = data.getQueryParameter("article_id");
                String _share_url = data.getQueryParameter("share_url");
                String _$og_title = data.getQueryParameter("$og_title");
                String _$og_image_url = data.getQueryParameter("$og_image_url");

                Intent minevelIt = new Intent(this, ArticleContentActivity.class);
                minevelIt.putExtra("article_source", "minevel");
                minevelIt.putExtra("article_id", _article_id);
                minevelIt.putExtra("share_url", _share_url);
                minevelIt.putExtra("$og_title", _$og_title);
                minevelIt.putExtra("$og_image_url", _$og_image_url);
                minevelIt.putExtra("$og_description", "");
                minevelIt.putExtra("type", _type);
                minevelIt.putExtra("magazineFrom", "minevel");
                minevelIt.putExtra("from", "minevel");
                finish();
                startActivity(minevelIt);
                return;
            }
            // Same article launch as above, plus an optional "article_push_type" extra. article,
            // login and subscribe form one if/else chain; the pages after it are tested
            // separately.
            if (page.equals("article")) {
                String _type = data.getQueryParameter("type");
                String _article_id = data.getQueryParameter("article_id");
                String _share_url = data.getQueryParameter("share_url");
                String _$og_title = data.getQueryParameter("$og_title");
                String _$og_image_url = data.getQueryParameter("$og_image_url");

                Intent minevelIt = new Intent(this, ArticleContentActivity.class);

                minevelIt.putExtra("article_source", "minevel");
                minevelIt.putExtra("article_id", _article_id);
                minevelIt.putExtra("share_url", _share_url);
                minevelIt.putExtra("$og_title", _$og_title);
                minevelIt.putExtra("$og_image_url", _$og_image_url);
                minevelIt.putExtra("$og_description", "");
                minevelIt.putExtra("type", _type);
                minevelIt.putExtra("magazineFrom", "minevel");
                minevelIt.putExtra("from", "minevel");

                if (data.getQueryParameter("article_push_type") != null) {
                    minevelIt.putExtra("article_push_type", data.getQueryParameter("article_push_type"));
                }
                finish();
                startActivity(minevelIt);
            } else if (page.equals("login")) {
                Intent minevelIt = new Intent(this, LoginActivity.class);
                minevelIt.putExtra("source", "minevel");
                finish();
                startActivity(minevelIt);
            } else if (page.equals("subscribe")) {
                Intent minevelIt = new Intent(this, SubscriptionActivity.class);
                minevelIt.putExtra("source", "minevel");
                finish();
                startActivity(minevelIt);
            }

            if (page.equals("setting")) {
                Intent minevelIt = new Intent(this, IndexActivity.class);
                minevelIt.putExtra("source", "minevel");
                finish();
                startActivity(minevelIt);
            }

            // Fetches the focus list first; TtsListActivity opens and this activity finishes only
            // when that request succeeds.
            if (page.equals("ttslist")) {
                loadData();
            }

            // Logged-in users go straight to the episode list. Others go to LoginActivity with the
            // episode stored through AudioService.newInstance, and inAppAudio stops the Branch
            // callback from also routing.
            if (page.equals("audio")) {

                if (localDataManger.getFirstLogin()) {
                    Intent minevelIt = new Intent(this, EpisodeListActivity.class);
                    minevelIt.putExtra("id", data.getQueryParameter("episode_id"));
                    minevelIt.putExtra("need_auto_play", data.getQueryParameter("need_auto_play"));
                    minevelIt.putExtra("playMode", "1");
                    minevelIt.putExtra("album_id", "");
                    minevelIt.putExtra("from", "minevel");
                    finish();
                    startActivity(minevelIt);
                    overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);

                } else {
                    Intent minevelIt = new Intent(this, LoginActivity.class);

                    AudioService.newInstance(data.getQueryParameter("episode_id"),
                            data.getQueryParameter("episode_title"));

                    minevelIt.putExtra("source", "minevel");
                    minevelIt.putExtra("register_complete_by_audio", "minevel");
                    minevelIt.putExtra("register_complete_by_audio_id", data.getQueryParameter("episode_id"));
                    minevelIt.putExtra("register_complete_by_audio_title", data.getQueryParameter("episode_title"));
                    minevelIt.putExtra("id", data.getQueryParameter("episode_id"));
                    minevelIt.putExtra("need_auto_play", data.getQueryParameter("need_auto_play"));
                    minevelIt.putExtra("playMode", "1");
                    minevelIt.putExtra("album_id", "");
                    minevelIt.putExtra("from", "minevel");

                    startActivity(minevelIt);
                    finish();
                    inAppAudio = true;
                }

            }

            if (page.equals("podcast")) {
                Intent minevelIt = new Intent(this, IndexActivity.class);
                minevelIt.putExtra("source", "toAudio");
                finish();
                startActivity(minevelIt);
            }

            if (page.equals("album")) {
                String albumID = data.getQueryParameter("album_id");
                Intent minevelIt = new Intent(this, AlbumActivity.class);
                minevelIt.putExtra("id", albumID);
                minevelIt.putExtra("source", "push");
                finish();
                startActivity(minevelIt);
            }

            if (page.equals("savedlist")) {
                Intent intent1 = new Intent(this, FavoriteActivity.class);
                finish();
                startActivity(intent1);
            }

            // Opens the system notification settings for this package. Failures are ignored, and
            // this activity stays open; launcher finishes it later because page is "notification".
            if (page.equals("notification")) {
                try {
                    Intent intent1 = new Intent();
                    intent1.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent1.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());

                    this.startActivity(intent1);
                } catch (Exception e) {

                }
            }


            // Logged-in users get a single-sign-on URL that carries their uuid, access token and
            // the target URL. Others get the target URL as it is. An absent or empty "url" leaves
            // shareUrl as "". This activity is not finished here; launcher finishes it because
            // page is "activity".
            if (page.equals("activity")) {
                String shareUrl = "";
                if (localDataManger.getFirstLogin()) {

                    String uuid = localDataManger.getUserUUid();
                    String accessToken = localDataManger.getUserAccessToken();

                    if (data.getQueryParameter("url") != null && !data.getQueryParameter("url").equals("")) {
                        shareUrl = "https://api.news.example/web" +
                                "/sso?uuid=" + uuid +
                                "&token=" + accessToken +
                                "&app_name=1&browser=2&os=1" +
                                "&url=" + data.getQueryParameter("url");
                    }
                } else {
                    if (data.getQueryParameter("url") != null && !data.getQueryParameter("url").equals("")) {
                        shareUrl = data.getQueryParameter("url");
                    }
                }

                Intent webIntent = new Intent(this, WebViewActivity.class);
                webIntent.putExtra("URL", shareUrl);
                startActivity(webIntent);
            }
            if (page.equals("magazine_list")) {
                Intent magazineList = new Intent(this, IndexActivity.class);
                magazineList.putExtra("source", "magazine_list");
                finish();
                startActivity(magazineList);
            }

            if (page.equals("channel")) {
                Intent channelList = new Intent(this, IndexActivity.class);
                channelList.putExtra("source", "channel");
                finish();
                startActivity(channelList);
            }

            if (page.equals("digest")) {
                Intent digestList = new Intent(this, IndexActivity.class);
                digestList.putExtra("source", "digest");
                finish();
                startActivity(digestList);
            }
        }
    }

    //hashKey embedded code
    private void printKey() {
        try {
            @SuppressLint("PackageManagerGetSignatures") PackageInfo info = getPackageManager().getPackageInfo(
                    "tw.com.cw.commonwealth.cwapp",
                    PackageManager.GET_SIGNATURES
            );

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hashKey", new String(Base64.encodeToString(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when BaseActivity's version check passes. If the Branch callback has already asked
     * for the next page, the pending flag is cleared before opening it, so a repeated call does
     * not open the next page twice.
     */
    @Override
    protected void onVersionCheckSuccess() {
        super.onVersionCheckSuccess();
        Timber.d("MainActivity onVersionCheckSuccess");
        isVersionCheckSuccess = true;
        if (openNextPageOnVersionCheck) {
            openNextPageOnVersionCheck = false;
            handleOpenNextPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Repeats onStart's reporting and Remote Config fetch, but not the Branch session, when
     * checkNetWork returns true. Otherwise it shows the network dialog, whose confirm button calls
     * this method again, so the two keep retrying until it returns true.
     */
    private void looper() {
        boolean netWorkOpen = checkNetWork();
        if (netWorkOpen) {
            sendUserPropertyIsLogin();
            sendUserPropertyMember();
            sendUserId();
            sendNotificationStatus();

            qg = QG.getInstance(getApplicationContext());
            qg.onStart();

            fetchData();

            inAppAudio = false;
        } else {
            showOpenNetWorkDialog();
        }

    }

    /**
     * The dialog cannot be cancelled, so the user has to press confirm, which dismisses it and
     * runs looper again.
     */
    private void showOpenNetWorkDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("請開啟網路")
                .positiveText("確認")
                .cancelable(false)
                .onPositive(
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(
                                    @NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which
                            ) {
                                dialog.dismiss();
                                looper();

                            }
                        }
                ).build();

        dialog.show();
    }

    /**
     * 首次開啟的check
     */
    private void handleOpenNextPage() {
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        final Boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isUpdate = false;
                // The version is recorded on the first check, so only one launch per new version
                // is treated as an update. On a fresh install it is also recorded, so the
                // following launch is not an update either.
                if (!LocalDataManger.getInstance(MainActivity.this).getLastAppVersion().equals("5.14.4")) {
                    LocalDataManger.getInstance(MainActivity.this).putLastAppVersion("5.14.4");
                    isUpdate = true;
                }

                boolean hasReadAccess = new PaymentManager(MainActivity.this).isHaveReadAccess();
                boolean isFirstLogin = LocalDataManger.getInstance(MainActivity.this).getFirstLogin();
                if (isFirstRun) {
                    Timber.d("MainActivity", "111");
                    handleFirstInstall();
                } else if (isUpdate && !isFirstLogin) {
                    Timber.d("MainActivity", "222");
                    handleFirstTimeAction(false, false, false, false);
                } else if (isUpdate && isFirstLogin) {
                    getMemberSubChannels(false, hasReadAccess);
                } else {
                    Timber.d("MainActivity", "333");
                    //直接跳轉畫面
                    launcher();
                }
            }
        }, 1000);
    }

    /**
     * First time installation.
     */
    private void handleFirstInstall() {
        SharedPreferences sharedPreferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isFirstRun", false).commit();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        localDataManger.putFirstOpenDate(simpleDateFormat.format(curDate));
        CwLog.d("FirstOpenDate", simpleDateFormat.format(curDate));
        startOnboardingV2();
    }

    private void startOnboardingV2() {
        Intent intent = new Intent(this, OnboardingV2Activity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows a progress dialog and requests the member's subchannels with the stored access token.
     * It then always chains to getMemberSubNewsletters, which hides the dialog. hasSubChannel is
     * true when any item has at least one subchannel id; a non-"0000" code or a request error
     * passes false.
     */
    private void getMemberSubChannels(boolean isNeedShowGuide, boolean hasReadAccess) {
        setProgressDialog();
        String url = CwAppApi.cw_app + "/member/subchannels";

        // 初始化请求头
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(this).getUserAccessToken());

        // 发起 GET 请求
        GsonRequest<MemberSubChannelResponse> memberSubChannelRequest = new GsonRequest<>(
                Request.Method.GET,
                url,
                MemberSubChannelResponse.class,
                headers,
                new com.android.volley.Response.Listener<MemberSubChannelResponse>() {
                    @Override
                    public void onResponse(MemberSubChannelResponse response) {
                        boolean hasSubChannel = false;
                        if (response.getCode().equals("0000")) {
                            Timber.d("memberSubChannels: " + response.toString());
                            for (MemberSubChannelItem item : response.getItems()) {
                                if (item.getSubchannel_ids().size() > 0) {
                                    hasSubChannel = true;
                                }
                            }
                        } else {
                            setToast(getString(R.string.text_error_msg));
                        }
                        getMemberSubNewsletters(isNeedShowGuide, hasReadAccess, hasSubChannel);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String errorMessage = VolleyErrorHelper.getMessage(error, MainActivity.this);
                        setToast(errorMessage);
                        getMemberSubNewsletters(isNeedShowGuide, hasReadAccess, false);
                    }
                }
        );

        // Each request times out after 10 s and is retried up to 2 times with a backoff multiplier
        // of 1.0, so the timeout stays at 10 s.
        memberSubChannelRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.0f));

        MySingleton.getInstance(this).addToRequestQueue(memberSubChannelRequest);
    }

    /**
     * Requests the member's newsletters, stores them, and passes all the flags on to
     * handleFirstTimeAction; errors show a toast and pass hasSubNewsLetter as false.
     */
    private void getMemberSubNewsletters(boolean isNeedShowGuide, boolean hasReadAccess, boolean hasSubChannel) {
        String url = CwAppApi.cw_app + "/member/newsletters";

        // 初始化请求头
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", "Bearer " + LocalDataManger.getInstance(this).getUserAccessToken());

        // 发起 GET 请求
        GsonRequest<MemberNewsLettersResponse> memberNewsletters = new GsonRequest<>(
                Request.Method.GET,
                url,
                MemberNewsLettersResponse.class,
                headers,
                new com.android.volley.Response.Listener<MemberNewsLettersResponse>() {
                    @Override
                    public void onResponse(MemberNewsLettersResponse response) {
                        hideProgressDialog();

                        Timber.d("memberNewsLetters: " + response.toString());
                        boolean hasSubNewsLetter = false;
                        if (response.getCode().equals("0000")) {
                            // Only the first item's code list is read; an empty items list gives
                            // an empty list. For example, codes ["A","B"] are stored as "A,B" and
                            // set hasSubNewsLetter; an empty list stores "".
                            List<String> codeList = response.getItems().isEmpty() ? new ArrayList<>() : ((Item) response.getItems().get(0)).getCode();
                            if (codeList.size() > 0) {
                                hasSubNewsLetter = true;
                            }
                            String codeListInString = String.join(",", codeList);
                            localDataManger.putMemberNewsLetters(codeListInString);
                        } else {
                            setToast(getString(R.string.text_error_msg));
                        }
                        handleFirstTimeAction(isNeedShowGuide, hasReadAccess, hasSubChannel, hasSubNewsLetter);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        String errorMessage = VolleyErrorHelper.getMessage(error, MainActivity.this);
                        setToast(errorMessage);
                        handleFirstTimeAction(isNeedShowGuide, hasReadAccess, hasSubChannel, false);
                    }
                }
        );

        memberNewsletters.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.0f));

        MySingleton.getInstance(this).addToRequestQueue(memberNewsletters);
    }

    /**
     * Needing the guide, or lacking read access, leads to WelcomeGifActivity with all the flags
     * and the parsed launch target. Otherwise the first missing step is shown: subchannels first,
     * then newsletters, and launcher when both exist. For example, access true, subchannel true
     * and newsletter false opens SubNewslettersActivity.
     */
    private void handleFirstTimeAction(boolean isNeedShowGuide, boolean hasReadAccess, boolean hasSubChannel, boolean hasSubNewsLetter) {
        Timber.d("isNeedShowGuide=" + isNeedShowGuide + ", hasReadAccess=" + hasReadAccess + ", hasSubChannel=" + hasSubChannel + ", hasSubNewsLetter=" + hasSubNewsLetter);
        if (isNeedShowGuide || !hasReadAccess) {
            Intent welcomeIntent = new Intent(this, WelcomeGifActivity.class);
            welcomeIntent.putExtra("intentObject", analyzeIntent());
            welcomeIntent.putExtra("isNeedShowGuide", isNeedShowGuide);
            welcomeIntent.putExtra("hasReadAccess", hasReadAccess);
            welcomeIntent.putExtra("hasSubChannel", hasSubChannel);
            welcomeIntent.putExtra("hasSubNewsLetter", hasSubNewsLetter);
            startActivity(welcomeIntent);
            finish();
        } else {
            //直接跳轉畫面
            if (!hasSubChannel) {
                Intent intent = new Intent(this, SubChannelsGuideActivity.class);
                intent.putExtra("isNeedShowGuide", isNeedShowGuide);
                intent.putExtra("hasSubNewsLetter", hasSubNewsLetter);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            } else if (!hasSubNewsLetter) {
                Intent intent = new Intent(this, SubNewslettersActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            } else {
                launcher();
            }
        }
    }

    /**
     * Opens WelcomeGifActivity with only the parsed launch target and the guide flag, leaving the
     * other welcome extras unset.
     */
    private void handleFirstTimeAction(boolean isNeedShowGuide) {
        Intent welcomeIntent = new Intent(this, WelcomeGifActivity.class);
        welcomeIntent.putExtra("intentObject", analyzeIntent());
        welcomeIntent.putExtra("isNeedShowGuide", isNeedShowGuide);
        startActivity(welcomeIntent);
        finish();
    }

    /**
     * Turns the launch target into a list whose first element is a tag: "article_id" followed by
     * the id, type, share URL, title, image URL, "" and push type; "link" and the link; "audio",
     * the id, "6" and the title; "deepLinkString" with the article fields; "default"; or
     * "JSONException". Intent extras are removed after reading, so one launch target is handled
     * only once.
     */
    private ArrayList<String> analyzeIntent() {
        ArrayList<String> list = new ArrayList<>();
        Intent newIntent;

        // Uses the intent from onNewIntent once one has arrived; otherwise uses the intent that
        // started the activity.
        if (isOpen) {
            newIntent = this.newIntent;
        } else {
            newIntent = getIntent();
        }

        if (newIntent.getStringExtra("article_id") != null) {
            String articleID = newIntent.getStringExtra("article_id");
            String type = newIntent.getStringExtra("type");
            String share_url = newIntent.getStringExtra("share_url");
            String $og_title = newIntent.getStringExtra("$og_title");
            String $og_image_url = newIntent.getStringExtra("$og_image_url");
            String article_push_type = newIntent.getStringExtra("article_push_type");

            list.add("article_id");

            list.add(articleID);

            list.add(type);

            list.add(share_url);

            list.add($og_title);

            list.add($og_image_url);

            list.add("");
            list.add(article_push_type);

            newIntent.removeExtra("article_id");
        } else if (newIntent.getStringExtra("link") != null) {
            String link = newIntent.getStringExtra("link");
            list.add("link");
            list.add(link);
            newIntent.removeExtra("link");
        } else if (deepLinkString != null) {
            Timber.d("deepLinkString=" + deepLinkString.toString());

            try {
                String type = deepLinkString.getString("type");
                // Branch type "6" is audio. An empty "audio_id" gives "default" instead of an
                // audio entry.
                if (type.equals("6")) {
                    String episode_id = deepLinkString.getString("audio_id");
                    String episode_title = deepLinkString.getString("$og_title");
                    if (!episode_id.isEmpty()) {
                        list.add("audio");
                        list.add(episode_id);
                        list.add(type);
                        list.add(episode_title);
                    } else {
                        list.add("default");
                    }
                } else {
                    String articleID = deepLinkString.getString("article_id");
                    String isDeepLink = deepLinkString.getString("+clicked_branch_link");
                    String share_url = deepLinkString.getString("share_url");
                    String $og_title = deepLinkString.getString("$og_title");
                    String $og_image_url = deepLinkString.getString("$og_image_url");

                    // When "+clicked_branch_link" is "false" the result is "default", even if an
                    // article id is present.
                    if (isDeepLink.equals("false")) {
                        list.add("default");
                    } else if (!articleID.isEmpty()) {
                        list.add("deepLinkString");
                        list.add(articleID);
                        list.add(type);
                        list.add(share_url);
                        list.add($og_title);
                        list.add($og_image_url);
                        list.add("");
                    } else {
                        list.add("default");
                    }
                }
            } catch (JSONException e) {
                list.add("JSONException");
            }
        } else {
            list.add("default");
        }
        return list;
    }

    /**
     * Opens the screen for the launch target. A push-style "article_id" extra is checked first,
     * then the Branch link data, then the page value. Audio targets for logged-out users go to
     * LoginActivity without finishing this activity; most other paths finish it.
     */
    public void launcher() {
        Intent newIntent;
        if (isOpen) {
            newIntent = this.newIntent;
        } else {
            newIntent = getIntent();
        }

        if (newIntent.getStringExtra("article_id") != null) {

            String type = newIntent.getStringExtra("type");

            // For push type "6", the "article_id" extra holds the episode id.
            if (type.equals("6")) {
                String episode_id = newIntent.getStringExtra("article_id");
                String episode_title = newIntent.getStringExtra("$og_title");

                // Logged-out users are stored as pending listeners through
                // AudioService.newInstance and sent to login; the early return skips the extra
                // clean-up below.
                if (!localDataManger.getFirstLogin()) {
                    Intent loginIntent = new Intent(this, LoginActivity.class);

                    AudioService.newInstance(episode_id, episode_title);

                    loginIntent.putExtra("source", "push");
                    loginIntent.putExtra("register_complete_by_audio", "push");
                    loginIntent.putExtra("register_complete_by_audio_id", episode_id);
                    loginIntent.putExtra("register_complete_by_audio_title", episode_title);
                    startActivity(loginIntent);
                    return;
                } else {
                    Intent episodeIntent = new Intent(this, EpisodeListActivity.class);
                    episodeIntent.putExtra("id", episode_id);
                    episodeIntent.putExtra("playMode", "1");
                    episodeIntent.putExtra("album_id", "");
                    episodeIntent.putExtra("from", "push");
                    startActivity(episodeIntent);
                    finish();
                    overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                }

                //移除啟動資訊
                if (this.newIntent != null) {
                    this.newIntent.removeExtra("audio_id");
                }
                if (getIntent() != null) {
                    getIntent().removeExtra("audio_id");
                }
            } else {
                String articleID = newIntent.getStringExtra("article_id");
                String share_url = newIntent.getStringExtra("share_url");
                String $og_title = newIntent.getStringExtra("$og_title");
                String $og_image_url = newIntent.getStringExtra("$og_image_url");
                String article_push_type = newIntent.getStringExtra("article_push_type");

                Intent articleIt = new Intent(this, ArticleContentActivity.class);

                articleIt.putExtra("article_source", "push");
                articleIt.putExtra("article_id", articleID);
                articleIt.putExtra("share_url", share_url);
                articleIt.putExtra("$og_title", $og_title);
                articleIt.putExtra("$og_image_url", $og_image_url);
                articleIt.putExtra("$og_description", "");
                articleIt.putExtra("type", type);
                articleIt.putExtra("magazineFrom", "push");
                articleIt.putExtra("from", "push");
                articleIt.putExtra("article_push_type", article_push_type);

                finish();
                startActivity(articleIt);
                // The article id is removed after the article starts, so a later launcher call on
                // the same intent does not reopen it.
                newIntent.removeExtra("article_id");
            }
        } else {
            if (deepLinkString != null) {
                try {
                    String type = deepLinkString.getString("type");

                    // Branch link types are "6" for an episode id, "3" for a URL to open in the
                    // article screen, and any other type for an article id.
                    if (type.equals("6")) {

                        String audio_id = deepLinkString.getString("audio_id");

                        if (localDataManger.getFirstLogin()) {
                            Intent episodeIntent = new Intent(this, EpisodeListActivity.class);
                            episodeIntent.putExtra("id", audio_id);
                            episodeIntent.putExtra("playMode", "1");
                            episodeIntent.putExtra("album_id", "");
                            episodeIntent.putExtra("from", "deeplink");
                            startActivity(episodeIntent);
                            finish();
                            overridePendingTransition(R.anim.bottom_dialog_in, R.anim.bottom_dialog_out);
                        } else {
                            String episode_title = deepLinkString.getString("$og_title");
                            AudioService.newInstance(audio_id, episode_title);

                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("register_complete_by_audio", "deeplink");
                            intent.putExtra("register_complete_by_audio_id", audio_id);
                            intent.putExtra("register_complete_by_audio_title", episode_title);
                            intent.putExtra("source", "deeplink");
                            startActivity(intent);
                        }
                    } else if (type.equals("3")) {
                        String url = deepLinkString.getString("url");
                        if (!url.isEmpty()) {
                            Intent intent1 = new Intent(this, ArticleContentActivity.class);
                            intent1.putExtra("isDeepLink", true);
                            intent1.putExtra("article_id", "");
                            intent1.putExtra("type", type);
                            intent1.putExtra("url", url);
                            intent1.putExtra("magazineFrom", "deeplink");
                            intent1.putExtra("from", "deeplink");

                            //branch 增加"deeplink_campaign"欄位的判斷
                            String deeplinkCampaign = "";
                            try {
                                deeplinkCampaign = deepLinkString.getString("deeplink_campaign");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            if (deeplinkCampaign != null) {
                                if (deeplinkCampaign.isEmpty()) {
                                    intent1.putExtra("deeplink_campaign", "無");
                                } else {
                                    intent1.putExtra("deeplink_campaign", deeplinkCampaign);
                                }
                            }

                            finish();
                            startActivity(intent1);
                        } else {
                            startActivity(new Intent(this, IndexActivity.class));
                            finish();
                        }
                    } else {
                        String articleID = deepLinkString.getString("article_id");
                        String share_url = deepLinkString.getString("share_url");
                        String $og_title = deepLinkString.getString("$og_title");
                        String $og_image_url = deepLinkString.getString("$og_image_url");
                        String event_label = "";
                        String deeplinkCampaign = "";
                        String deeplinkFree = "";
                        //ep. article_001
                        try {
                            event_label = deepLinkString.getString("event_label");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //ep. 派報專案
                        try {
                            deeplinkCampaign = deepLinkString.getString("deeplink_campaign");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //ep.活動送免費文章
                        try {
                            deeplinkFree = deepLinkString.getString("deeplink_free");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        Timber.d("deeplink from deepLinkString = " + deepLinkString.toString());
                        // An empty article id opens IndexActivity instead of the article screen.
                        if (!articleID.isEmpty()) {
                            Intent intent1 = new Intent(this, ArticleContentActivity.class);
                            intent1.putExtra("isDeepLink", true);
                            intent1.putExtra("type", type);
                            intent1.putExtra("article_id", articleID);
                            intent1.putExtra("share_url", share_url);
                            intent1.putExtra("$og_title", $og_title);
                            intent1.putExtra("$og_image_url", $og_image_url);
                            intent1.putExtra("$og_description", "");
                            intent1.putExtra("magazineFrom", "deeplink");
                            intent1.putExtra("from", "deeplink");
                            intent1.putExtra("event_label", event_label);

                            if (deeplinkCampaign != null) {
                                if (deeplinkCampaign.isEmpty()) {
                                    intent1.putExtra("deeplink_campaign", "無");
                                } else {
                                    intent1.putExtra("deeplink_campaign", deeplinkCampaign);
                                }
                            }
                            intent1.putExtra("deeplink_free", deeplinkFree);
                            finish();
                            startActivity(intent1);
                        } else {
                            startActivity(new Intent(this, IndexActivity.class));
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent1 = new Intent(this, IndexActivity.class);
                    try {

                        if (getIntent().getCategories().contains("android.shortcut.article")) {
                            intent1.putExtra("shortCutType", SHORT_CUT_TYPE_ARTICLE);
                        } else if (getIntent().getCategories().contains("android.shortcut.magazine")) {
                            intent1.putExtra("shortCutType", SHORT_CUT_TYPE_MAGAZINE);
                        } else if (getIntent().getCategories().contains("android.shortcut.audio")) {
                            intent1.putExtra("shortCutType", SHORT_CUT_TYPE_AUDIO);
                        }
                    } catch (NullPointerException ex) {
                        Log.e("MainActivity", "shortCutType get error : " + e.getMessage());
                    }
                    // Only opens IndexActivity when no custom-scheme page was given, since those
                    // pages already started their own screen.
                    if (page.equals("")) {
                        startActivity(intent1);
                        finish();
                    }
                }
            } else {
                // With no link data, an empty page opens IndexActivity. The notification and
                // activity pages started their screens without finishing this one, so it is
                // finished here; other pages are left as they are.
                if (page.equals("")) {
                    Intent intent1 = new Intent(this, IndexActivity.class);
                    startActivity(intent1);
                    finish();
                } else {
                    if (page.equals("notification")) {
                        finish();
                    } else {
                        if (page.equals("activity")) {
                            finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Only records the intent; routing reads it later, when launcher or analyzeIntent runs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isOpen = true;
        newIntent = intent;
    }

    /**
     * Always reports true to BaseActivity.
     */
    @Override
    public boolean getIsOnboarding() {
        return true;
    }

    private void sendUserPropertyIsLogin() {
        // Reports the login state as the text "true" or "false".
        firebaseManager.sendUserProperty("login", String.valueOf(localDataManger.getFirstLogin()));
    }

    /**
     * The property is skipped only for an empty status; analyzeUserStatus as written always
     * returns a non-empty value.
     */
    private void sendUserPropertyMember() {
        String status = analyzeUserStatus();
        if (status.equals("")) {
            return;
        }
        Log.e("status", status);
        firebaseManager.sendUserProperty("member", status);
    }

    /**
     * An empty stored id sends null as the user id.
     */
    private void sendUserId() {
        if (!localDataManger.getCwId().equals("")) {
            firebaseManager.sendUserId(localDataManger.getCwId());
        } else {
            firebaseManager.sendUserId(null);
        }
    }

    /**
     * Reports "on" or "off" from the system's notification setting for this app.
     */
    private void sendNotificationStatus() {
        if (NotificationManagerCompat.from(MainActivity.this).areNotificationsEnabled()) {
            firebaseManager.sendUserProperty("notification","on");
        } else {
            firebaseManager.sendUserProperty("notification","off");
        }
    }

    /**
     * Maps stored membership flags to a label, checking them in this order: web-access magazine
     * member, web-access member, daily-app member, magazine member, either read right, then
     * general. For the first two, platform "1" or "2" selects the cwApp label; for example,
     * web-access member "Y" with platform "3" gives "webAccess_member". Logged-out users get
     * "unknown".
     */
    private String analyzeUserStatus() {
        if (!localDataManger.getFirstLogin()) {
            return "unknown";
        } else {
            if (localDataManger.getWebAccessMagazineMember().equals("Y")) {
                if (localDataManger.getPlatForm().equals("1") |
                        localDataManger.getPlatForm().equals("2")) {
                    return "cwApp_magazine_member";
                } else {
                    return "webAccess_magazine_member";
                }
            } else if (localDataManger.getWebAccessMember().equals("Y")) {
                if (localDataManger.getPlatForm().equals("1") |
                        localDataManger.getPlatForm().equals("2")) {
                    return "cwApp_member";
                } else {
                    return "webAccess_member";
                }
            } else if (localDataManger.getDailyAppMember().equals("Y")) {
                return "dailyApp_member";
            } else if (localDataManger.getMagazineMember().equals("Y")) {
                return "magazine_member";
            } else if (localDataManger.getCanReadE().equals("Y") |
                    localDataManger.getCanReadW().equals("Y")) {
                return "webAccess_member";
            } else {
                return "general_member";
            }
        }
    }

    /**
     * Requests the paywall sheet feed; the field listeners above parse the result and store the
     * paywall flag.
     */
    private void paywallIsOpenSuccess() {

        String URL = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/public/values?alt=json";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                URL, null, paywallIsOpenSuccessListener, paywallIsOpenErrorListener);

        MySingleton.getInstance(this).addToRequestQueue(jsonObjReq);

    }

    /**
     * Only a successful response stores status "2"; onCreate then resets the registration popup
     * counter on later launches.
     */
    private Response.Listener successListener = new Response.Listener() {
        @Override
        public void onResponse(Object response) {
            Gson gson = new Gson();
            RegistrationStatusResponses masterResponse = gson.fromJson(response.toString(), RegistrationStatusResponses.class);
            if (masterResponse.isSuccess()) {
                localDataManger.putRegistrationStatus("2");
            }
        }
    };
    /**
     * Errors are ignored, so the stored registration status stays as it was and the query runs
     * again on the next launch.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    /**
     * Sends a plain GET with no headers and leaves the result to successListener and
     * errorListener.
     */
    private void queryRegistrationStatus() {
        String url = CwAppApi.cw_app + "/activity/registration/status";
        Timber.d("MainActivity queryRegistrationStatus url = " + url);
        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                successListener, errorListener);

        MySingleton.getInstance(this).addToRequestQueue(req);
    }

    /**
     * Fetches the focus list for the "ttslist" page. On success it opens TtsListActivity with the
     * first focus id and finishes; on error it shows a toast and keeps this activity open.
     */
    private void loadData() {
        String url = CwAppApi.cw_app + "/focus";

        Response.Listener success_listener = new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                // A false or missing "success" value leaves this activity open without opening any
                // screen.
                if (getSuccessStatus(response) == false) return;
                String focusId = getFocusid(response);
                Intent intent1 = new Intent(MainActivity.this, TtsListActivity.class);
                intent1.putExtra("focus_id", focusId);
                intent1.putExtra("ttsPlaySource", "focus_navbar");
                startActivity(intent1);
                finish();
            }
        };

        Response.ErrorListener error_listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                String message = VolleyErrorHelper.getMessage(error, MainActivity.this);
                setToast(message);
            }
        };

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null, success_listener, error_listener);

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                2,
                1.0f));

        MySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    /**
     * Returns the "focus_id" of the first item. An absent "items" key, an empty array or an absent
     * id is printed and gives "".
     */
    private String getFocusid(Object response) {
        String focusId = "";
        ArrayList<String> items = new ArrayList<>();

        JSONObject jsonObject = (JSONObject) response;
        JSONArray itemsArray;
        try {
            itemsArray = jsonObject.getJSONArray("items");
            JSONObject objects = (JSONObject) itemsArray.get(0);
            focusId = objects.getString("focus_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return focusId;
    }

    /**
     * Returns false when "success" is absent or not a boolean, as well as when it is false.
     */
    private boolean getSuccessStatus(Object response) {

        JSONObject jsonObject = (JSONObject) response;
        boolean isSuccess = false;
        try {
            isSuccess = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }
}

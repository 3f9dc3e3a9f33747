/*
 * Keeps app-wide state for the whole process: on start it applies the saved night mode, sets up
 * the SDKs, records the system UI style and registers itself for activity lifecycle callbacks.
 * Counting started and stopped activities lets it detect when the app comes to the foreground.
 * Each time that happens it refreshes membership data, checks the server for a forced update and
 * may retry acknowledging a Play Billing subscription. Volley requests go through the MySingleton
 * queue, and their listeners write entitlement flags and end dates into LocalDataManger, the state
 * shared by every method. Two request chains exist: the leader-campus lookup calls getUserInfo on
 * success, and a related-info reply with code 0097 fetches a new token and then calls getUserInfo
 * again.
 */
package commonwealth.cw.com.tw.cwapp;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;

import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Responses.MemberNewsLettersResponse;
import commonwealth.cw.com.tw.cwapp.Responses.UpdateResponses;
import commonwealth.cw.com.tw.cwapp.Responses.data.Subscribes;
import commonwealth.cw.com.tw.cwapp.common.GsonRequest;
import commonwealth.cw.com.tw.cwapp.guide.GuideMigration;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.HeaderHashForAPI;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;
import commonwealth.cw.com.tw.cwapp.login.data.AccessTokenData;
import commonwealth.cw.com.tw.cwapp.login.data.LeaderCampusInfoData;
import commonwealth.cw.com.tw.cwapp.login.data.UserInfoData;

import io.branch.referral.Branch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Counts activities that have started but not yet stopped. With mTimestamp it measures one
     * foreground span: the first start stores the clock, and the last stop replaces it with the
     * elapsed time. For example, a start at 1000 ms and the last stop at 4000 ms leave 3000.
     */
    private int mActiveCount = 0;
    private long mTimestamp;
    private boolean isForeground = false;
    /**
     * Static so that other classes can read it through isAppInForeground without holding this
     * instance. It is set only on the foreground and background transitions detected below.
     */
    private static boolean appInForeground = false;
    /**
     * activityReferences and isActivityChangingConfigurations together ignore recreation caused by
     * configuration changes. When an activity stops because of rotation, the flag is true, so
     * reaching zero references does not report background. When the recreated activity starts, it
     * sees one reference with the flag still true, so the foreground refresh is not repeated.
     */
    private int activityReferences = 0;
    private boolean isActivityChangingConfigurations = false;
    /**
     * The last purchase handed to acknowledgePurchase. It is reset to null at the start of each
     * retry round so the first PURCHASED entry is always acknowledged. It is compared by order id
     * to skip a consecutive repeat.
     */
    private Purchase oldPurchase;
    private BillingClient billingClient;
    private NotificationManager notificationManager;

    /**
     * One-shot static flag. suppressNextFocusBounceInactive sets it and
     * consumeSuppressNextFocusBounceInactive clears it.
     */
    private static boolean suppressNextFocusBounceInactive = false;

    private PurchasesUpdatedListener purchasesUpdatedListener;
    private AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;

    private LocalDataManger localDataManger;

    /**
     * These two product ids are the subscriptions queried in querySkuDetails. They are only used
     * on the acknowledge-retry path.
     */
    private final String SUBSCRIBE_SEASON = "tw.com.cw.cwapp.subcription_season";
    private final String SUBSCRIBE_MONTH = "tw.com.cw.commonwealth.cwapp.subcription_300";

    /**
     * Written by parseNetworkResponse of the related-info request from the X-Digital-Signature
     * header, then read by that request's listener. Volley parses before it delivers, so the
     * header value is already stored when the listener compares it. If a response lacks the
     * header, the previous value stays.
     */
    private String x_Digital_Signature = "";

    /**
     * Receives the result of loadVersion. onForceUpdate fires when the server version is newer,
     * onForceUpdateNoNeed otherwise, and onForceUpdateError on a network error. When the server
     * reply reports no success, none of the three is called.
     */
    public interface OnForceUpdateListener {
        void onForceUpdate();
        void onForceUpdateNoNeed();
        void onForceUpdateError(VolleyError error);
    }

    private Response.Listener<JSONObject> success_listener;
    private Response.ErrorListener error_listener;
    private MyApplication.OnForceUpdateListener onForceUpdateListener;
    /**
     * Only one listener is held, and a later call replaces it. While it is null, every
     * force-update result is dropped.
     */
    public void setOnForceUpdateListener(MyApplication.OnForceUpdateListener onForceUpdateListener) {
        this.onForceUpdateListener = onForceUpdateListener;
    }

    private Response.Listener<JSONObject> infoSuccessResponse;
    private Response.ErrorListener infoErrorResponse;

    private Response.Listener<JSONObject> getRegisterTokenListener;
    private Response.ErrorListener getRegisterTokenErrorListener;

    /**
     * Builds the reusable Volley listeners once. They read localDataManger, which is assigned only
     * in onCreate. Requests are sent only from lifecycle callbacks registered at the end of
     * onCreate, so the field is set by the time any listener runs.
     */
    public MyApplication() {
        success_listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                CwLog.d("APP_VERSION",resp.toString());
                Timber.d("APP_VERSION, resp=" + resp.toString());

                Gson gson = new Gson();
                UpdateResponses responses = gson.fromJson(resp.toString(), UpdateResponses.class);

                // Only the first two dot-separated parts of each version are compared as integers.
                // App "3.9.1" against server "4.0" gives 4 > 3, so onForceUpdate. App "4.2"
                // against server "4.1" gives onForceUpdateNoNeed. A difference only in the third
                // part, as in "4.1.0" against "4.1.5", also counts as no need.
                if(responses.getSuccess()){

                    String[] appVersion = Utility.getVersion(MyApplication.this).split("\\.");
                    // Only the first item of the server reply supplies the Android version. This
                    // listener has no try, so a version without two numeric parts throws out of
                    // it.
                    String[] serverVersion = responses.getItems().get(0).getAndroid().split("\\.");

                    int app_svc = Integer.parseInt(appVersion[0]);
                    int app_mvc = Integer.parseInt(appVersion[1]);

                    int server_svc = Integer.parseInt(serverVersion[0]);
                    int server_mvc = Integer.parseInt(serverVersion[1]);

                    if( (server_svc > app_svc) ||
                            (server_svc == app_svc && server_mvc > app_mvc) ){
                        // show dailog for update apk

                        if (onForceUpdateListener != null) {
                            onForceUpdateListener.onForceUpdate();
                        }
                    }
                    else{

                        if (onForceUpdateListener != null) {
                            Timber.d("-------> No need to update");
                            onForceUpdateListener.onForceUpdateNoNeed();
                        }
                    }

                }
            }
        };

        error_listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (onForceUpdateListener != null) {
                    onForceUpdateListener.onForceUpdateError(error);
                }
            }
        };

        // Handles the leader-campus subscription reply. On success it marks first login, stores
        // the campus end date and sets the W and E reading flags from that date, then calls
        // getUserInfo so member data can follow.
        infoSuccessResponse = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LeaderCampusInfoData infoData;

                    Gson gson = new Gson();
                    infoData = gson.fromJson(response.toString(), LeaderCampusInfoData.class);

                    if (infoData.getSuccess()) {
                        localDataManger.putFirstLogin(true);

                        // The server end date is re-rendered for storage. "2030-05-01 13:00:00" is
                        // stored as "2030/05/01".
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat resultFormat = new SimpleDateFormat("yyyy/MM/dd");

                        try {
                            Date date = format.parse(infoData.getItems().get(0).getEnd_date());
                            localDataManger.putLeaderCampusEndDate(resultFormat.format(date));
                        }catch (ParseException e)
                        {
                            e.printStackTrace();
                        }

                        // The W and E blocks test the same end date, so the two flags always end
                        // up equal. On a past date, WebAccessMember is left as it was rather than
                        // set to N.
                        if (Utility.isTodaybiggerLeaderCampusEndDate(infoData.getItems().get(0).getEnd_date()))
                        {
                            localDataManger.putCanReadW("Y");
                            localDataManger.putWebAccessMember("Y");
                            localDataManger.putLeaderCampusHaveAccess("Y");

                        }else{
                            localDataManger.putCanReadW("N");
                            localDataManger.putLeaderCampusHaveAccess("N");
                        }

                        if (Utility.isTodaybiggerLeaderCampusEndDate(infoData.getItems().get(0).getEnd_date()))
                        {
                            localDataManger.putCanReadE("Y");
                            localDataManger.putWebAccessMember("Y");
                            localDataManger.putLeaderCampusHaveAccess("Y");

                        }else{
                            localDataManger.putCanReadE("N");
                            localDataManger.putLeaderCampusHaveAccess("N");
                        }

                        // A null end date stores a fixed fallback string for W and E, and a
                        // parsable one is reformatted as above.
                        if(infoData.getItems().get(0).getEnd_date() == null)
                        {
                            localDataManger.putWEndDate("1911/01/01");
                        }else{
                            try {
                                Date date = format.parse(infoData.getItems().get(0).getEnd_date());
                                localDataManger.putWEndDate(resultFormat.format(date));
                            }catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        if(infoData.getItems().get(0).getEnd_date() == null)
                        {
                            localDataManger.putEEndDate("1911/01/01");
                        }else{
                            try {
                                Date date = format.parse(infoData.getItems().get(0).getEnd_date());
                                localDataManger.putEEndDate(resultFormat.format(date));
                            }catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // Called only on success, so member data is fetched after campus flags are
                        // saved. getUserInfo then skips userInfologic while campus access is Y and
                        // W is Y, which keeps these flags.
                        getUserInfo();

                    }else{
                        // Only code 0004 is acted on: a long toast is shown and all local data is
                        // cleared. Any other failure code changes nothing.
                        if (infoData.getCode().equals("0004"))
                        {
                            Toast.makeText(MyApplication.this,"您的天下會員帳號已與創新學院帳號解除綁定，請重新登入",Toast.LENGTH_LONG).show();
                            localDataManger.clearAll();
                        }
                    }
                    // The first-login flag persists across runs, so the Firebase member property
                    // is sent whenever it is set, not only after a success in this reply.
                    if (localDataManger.getFirstLogin()) {
                        FirebaseManager.getInstance(getApplicationContext()).sendUserPropertyMember();
                    }

                } catch (Exception e) {
                }
            }
        };

        infoErrorResponse = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        // Stores the new token type, expiry, access token and refresh token from the first item,
        // then repeats getUserInfo, which now sends the new bearer token. A reply without success
        // stores nothing and ends the chain.
        getRegisterTokenListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AccessTokenData tokenData;

                Gson gson = new Gson();
                tokenData = gson.fromJson(response.toString(), AccessTokenData.class);
                if (tokenData.isSuccess()) {
                    localDataManger.putTokenType(tokenData.getItems().get(0).getToken_type());
                    localDataManger.putTokenExpires(tokenData.getItems().get(0).getExpires_in());
                    localDataManger.putUserAccessToken(tokenData.getItems().get(0).getAccess_token());
                    localDataManger.putUserRefreshToken(tokenData.getItems().get(0).getRefresh_token());

                    getUserInfo();
                }
            }
        };

        getRegisterTokenErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    public static boolean isAppInForeground() {
        return appInForeground;
    }

    public static void suppressNextFocusBounceInactive() {
        suppressNextFocusBounceInactive = true;
    }

    /**
     * Returns true once per suppress call, then false. For example, suppress, consume gives true,
     * and a second consume gives false.
     */
    public static boolean consumeSuppressNextFocusBounceInactive() {
        if (!suppressNextFocusBounceInactive) {
            return false;
        }
        suppressNextFocusBounceInactive = false;
        return true;
    }

    @Override
    public void onCreate() {
        // localDataManger must be set first, because the migration, the night-mode choice below
        // and every listener read it. The session count rises once per process start, before the
        // migration runs.
        localDataManger = LocalDataManger.getInstance(this);
        localDataManger.setGuideV2SessionCount(localDataManger.getGuideV2SessionCount() + 1);
        GuideMigration.runIfNeeded(localDataManger);

        // Only users with E or W reading rights or registration use get their saved theme.
        // Everyone else is forced to light mode. An empty saved value follows the system, and any
        // value other than "", "YES" or "NO" leaves the default mode untouched. This runs before
        // super.onCreate.
        if (localDataManger.getCanReadE().equals("Y") || localDataManger.getCanReadW().equals("Y") || localDataManger.getRegistrationUse()) {
            if (localDataManger.getDarkModeStatus().equals("")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (localDataManger.getDarkModeStatus().equals("YES")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else if (localDataManger.getDarkModeStatus().equals("NO")) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.onCreate();
        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(this);

        /*
         * branch.io 的 logging 功能
         * 將log打在 logcat, tag: "BranchSDK" or filter "branch"
         * 必須在 Branch.getAutoInstance(); 之前開啟。
         */
        Branch.enableLogging();
        // Masks the night bits out of uiMode, stores the system style for later use and sends one
        // "user_interface_style" event. An undefined night mode is recorded as light, the same as
        // NO.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                Log.d("MyApplication", "YES" + String.valueOf(nightModeFlags));
                localDataManger.putSystemDarkModeStatus("YES");
                Bundle bundle = new Bundle();
                bundle.putString("style", "dark");
                FirebaseManager.getInstance(this).sendFirebaseLogEvent("user_interface_style", bundle);
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                Log.d("MyApplication", "NO" + String.valueOf(nightModeFlags));
                Bundle bundle2 = new Bundle();
                bundle2.putString("style", "light");
                FirebaseManager.getInstance(MyApplication.this).sendFirebaseLogEvent("user_interface_style", bundle2);
                localDataManger.putSystemDarkModeStatus("NO");
                break;

            default:
                Bundle bundle3 = new Bundle();
                bundle3.putString("style", "light");
                FirebaseManager.getInstance(MyApplication.this).sendFirebaseLogEvent("user_interface_style", bundle3);
                localDataManger.putSystemDarkModeStatus("NO");
                break;
        }

        // Branch object initialization
        // always start the session when the application starts
        Branch.getAutoInstance(this);
        // Registered last, so the foreground logic in the callbacks runs only after the SDKs above
        // are set up.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.d("Grahm-onActivityStarted", "onActivityCreated");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (mActiveCount == 0) {
            mTimestamp = System.currentTimeMillis();
        }

        ++mActiveCount;

        activityReferences++;
        // This branch is the foreground transition: the first started activity when no
        // configuration change is in progress. Every refresh below runs once per return to the
        // foreground, not once per activity.
        if (activityReferences == 1 && !isActivityChangingConfigurations) {
            appInForeground = true;
            Timber.d("-------> App enters foreground");

            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).onAppEnterForeground();
            }

            // A stored campus user id routes through the campus lookup, which calls getUserInfo
            // itself on success. Otherwise member info is fetched directly.
            if (!localDataManger.getLeaderCampusUserUUid().equals("")) {
                leaderCampusUserInfo();
            } else {
                getUserInfo();
            }

            // The force-update check and the billing acknowledge retry also run on every
            // foreground entry. The retry does nothing unless a retry flag is stored.
            loadVersion();
            replenishAcknowledge();
        }

        Log.d("onActivityStarted", String.valueOf(mActiveCount));
        Log.d("onActivityStarted", String.valueOf(mTimestamp));
        Log.d("Grahm-onActivityStarted", "onActivityStarted");
    }

    /**
     * Posts the uuid, bu and query_data field list to the related-info endpoint with the stored
     * bearer token. A null or empty uuid sends nothing. On a verified success it saves profile,
     * subscription and end-date data, then loads newsletters.
     */
    private void getUserInfo() {
        if (LocalDataManger.getInstance(this).getUserUUid() == null) {
            return;
        }

        if (!LocalDataManger.getInstance(this).getUserUUid().isEmpty()) {
            Timber.d("-------> getUserInfo +");
            String cw_info_url = CwAppApi.cw_member + "/oauth/member/related-info";

            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("uuid", localDataManger.getUserUUid());
                jsonBody.put("bu", "cw");
                String apimsg = "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO";
                jsonBody.put("query_data", apimsg);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, cw_info_url, jsonBody,
                    response -> {
                        try {
                            // The signature is checked by normalizing the body with
                            // Utility.fullWidthToUnicode, hashing it with HeaderHashForAPI and
                            // Base64-encoding the result. Base64.DEFAULT inserts line breaks, so
                            // the comparison below strips "\n" from the encoded value.
                            String resp = Utility.fullWidthToUnicode(response);
                            byte[] bytes = HeaderHashForAPI.Companion.generateHashWithHmac256(resp).getBytes();
                            String digital = Base64.encodeToString(bytes, Base64.DEFAULT);

                            UserInfoData userinfoResponses;
                            Gson gson = new Gson();
                            userinfoResponses = gson.fromJson(response.toString(), UserInfoData.class);
                            CwLog.d("inforesponses", response.toString());

                            if (userinfoResponses.isSuccess()) {
                                // Nothing is stored unless the name check passes and the computed
                                // signature equals the header value. Otherwise the reply only
                                // reaches the Firebase user property below.
                                if (userinfoResponses.getItems().get(0).getFNAME() != "" && x_Digital_Signature.equals(digital.replace("\n", ""))) {
                                    // The stored W valid date is replaced only when
                                    // Utility.isTodaybiggerEndDate returns false for it.
                                    if (!Utility.isTodaybiggerEndDate(localDataManger.getWvalidDate())) {
                                        localDataManger.putWvalidDate(userinfoResponses.getItems().get(0).getwValidDate());
                                    }
                                    localDataManger.putFirstLogin(true);
                                    localDataManger.putCwId(userinfoResponses.getItems().get(0).getUSERID());
                                    if (userinfoResponses.getItems().get(0).getSUBNO() != null) {
                                        localDataManger.putCwSubno(userinfoResponses.getItems().get(0).getSUBNO());
                                    }

                                    // userInfologic overwrites the W, E and C/D flags and end
                                    // dates. It runs when campus access is N, or when campus
                                    // access is not N but W is N. A campus grant with W set to Y
                                    // therefore keeps the campus values.
                                    if (localDataManger.getLeaderCampusHaveAccess().equals("N")) {
                                        userInfologic(userinfoResponses);
                                    } else {
                                        if (localDataManger.getCanReadW().equals("N")) {
                                            userInfologic(userinfoResponses);
                                        }
                                    }

                                    // A null email or name is stored as an empty string, so later
                                    // reads never see null from these keys.
                                    if (userinfoResponses.getItems().get(0).getEMAIL() == null) {
                                        localDataManger.putFBUserEmail("");
                                    } else {
                                        localDataManger.putFBUserEmail(userinfoResponses.getItems().get(0).getEMAIL());
                                    }

                                    if (userinfoResponses.getItems().get(0).getFNAME() == null) {
                                        localDataManger.putFBUserName("");
                                    } else {
                                        localDataManger.putFBUserName(userinfoResponses.getItems().get(0).getFNAME());
                                    }

                                    localDataManger.putPlatForm(userinfoResponses.getItems().get(0).getSubscribes().getPlatform());

                                    localDataManger.putMagazineMember(userinfoResponses.getItems().get(0).getSubscribes().getMagazine());
                                    localDataManger.putDailyAppMember(userinfoResponses.getItems().get(0).getSubscribes().getDaily_news());
                                    // The web-access magazine flag is only ever set to Y here. A
                                    // member who loses either right keeps any earlier Y.
                                    if (userinfoResponses.getItems().get(0).getSubscribes().getWeb_access().equals("Y") && userinfoResponses.getItems().get(0).getSubscribes().getMagazine().equals("Y"))
                                    {
                                        localDataManger.putWebAccessMagazineMember("Y");
                                    }
                                    localDataManger.putGroupMember(userinfoResponses.getItems().get(0).getSubscribes().getGroup());
                                    localDataManger.putIsmember("Y");
                                    Timber.d("-------> getUserInfo -");
                                    localDataManger.putWebSubscribe(userinfoResponses.getItems().get(0).getSubscribes().getWeb_subscribe());
                                    localDataManger.putDailySubscribe(userinfoResponses.getItems().get(0).getSubscribes().getDaily_subscribe());
                                    // Newsletters are requested only after a verified, successful
                                    // member reply.
                                    getMemberSubNewsletters();
                                }
                            } else {
                                // Code 0097 requests a new token by uuid. That listener calls
                                // getUserInfo again. Other failure codes are logged to Firebase
                                // with the code and the endpoint.
                                if (userinfoResponses.getCode().equals("0097")) {
                                    getRegisterAccessToken();
                                }else
                                {
                                    Bundle log = new Bundle();
                                    log.putString("code",userinfoResponses.getCode());
                                    log.putString("url","MyApplication："+CwAppApi.cw_member + "/oauth/member/related-info");
                                    FirebaseManager.getInstance(getApplicationContext()).sendFirebaseLogEvent("update_member_info_fail",log);
                                }
                            }

                            // Sent for every reply that parsed, whether or not it succeeded. The
                            // catch and the empty error listener drop any exception and any
                            // network error silently.
                            FirebaseManager.getInstance(getApplicationContext()).sendUserPropertyUserid(LocalDataManger.getInstance(getApplicationContext()).getUserUUid());
                            if (localDataManger.getFirstLogin()) {
                                FirebaseManager.getInstance(getApplicationContext()).sendUserPropertyMember();
                            }
                        } catch (Exception ex) {}
                    }, error -> {}
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    params.put("Authorization", "Bearer " + localDataManger.getUserAccessToken());
                    return params;
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    if (response != null && response.headers != null) {
                        String digitalSignature = response.headers.get("X-Digital-Signature");
                        if (digitalSignature != null) {
                            x_Digital_Signature = digitalSignature;
                        }
                    }
                    return super.parseNetworkResponse(response);
                }
            };

            MySingleton.getInstance(this).addToRequestQueue(postRequest);
        }
    }

    protected void loadVersion() {
        String force_update_url = CwAppApi.cw_app + "/force_update";
        // The retry policy allows a 10 s first timeout and 2 retries. A backoff multiplier of 1
        // doubles the timeout each time, so the attempts wait 10 s, 20 s and 40 s.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, force_update_url, null, success_listener, error_listener );
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
        MySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Log.d("Grahm-onActivityStarted", "onActivityResumed");
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.d("Grahm-onActivityStarted", "onActivityPaused");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        --mActiveCount;

        if (mActiveCount == 0) {
            isForeground = false;
            // After the last stop, mTimestamp changes from a start time to a duration until the
            // next first start overwrites it.
            mTimestamp = System.currentTimeMillis() - mTimestamp;
        }

        // Must be read before the decrement, so the zero check below can tell a rotation from
        // leaving the app. The value also carries into the next onActivityStarted.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        --activityReferences;

        if (activityReferences == 0 && !isActivityChangingConfigurations) {
            appInForeground = false;
            Timber.d("-------> App enters background");
        }

        Log.d("onActivityStopped", String.valueOf(mActiveCount));
        Log.d("onActivityStopped", String.valueOf(mTimestamp));
        Log.d("Grahm-onActivityStarted", "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        Log.d("Grahm-onActivityStarted", "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPostResumed(@NonNull Activity activity) {
    }

    /**
     * 初始化補送確認功能
     */
    private void replenishAcknowledge() {
        /*客戶端再次確認訂閱，於此補送認列。
         *條件：
         * 1.是否需要補送確認
         * 2.訂單的訂閱時間與當前時間是否相差三日內
         */
        Boolean isMaybeUseApple = Boolean.valueOf(LocalDataManger.getInstance(this).getIsNeedRetryAcknowledge());
        // Retries only within three days of the stored subscription time, which is 259,200,000 ms.
        // A purchase stored 2 days ago is retried. At 4 days, the flag and the time are cleared
        // and no billing connection is made.
        if (isMaybeUseApple) {
            Long subscriptionTime = LocalDataManger.getInstance(this).getSubscriptionTime();
            Long currentSystemTime = new Date().getTime();
            if (currentSystemTime - subscriptionTime < (1000 * 60 * 60 * 24 * 3)) {
                oldPurchase = null;
                // Order matters here. The client and both listeners must exist before
                // startBillingConnection, whose callback leads to acknowledgePurchase using them.
                initPurchases();
                initAcknowledgeListener();
                startBillingConnection();
            } else {
                LocalDataManger.getInstance(this).putIsNeedRetryAcknowledge(false);
                LocalDataManger.getInstance(this).putSubscriptionTime(0L);
            }
        }
    }

    /**
     * 初始化 PurchasesUpdatedListener
     */
    private void initPurchases() {
        Log.d("sub", "-----> initPurchases");
        // Only logs updates. The acknowledge retry gets purchases from queryPurchasesAsync, not
        // from this listener.
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    Log.d("sub", "-----> BillingResponseCode.OK");

                    for (Purchase purchase : purchases) {
                        Log.d("sub", "-----> purchase = " + purchase.toString());
                    }

                } else {
                    // Handle any other error codes.
                    Log.d("sub", "----->  other error codes = " + billingResult.getResponseCode());
                }
            }
        };

        // A new BillingClient is built on every retry round. Pending one-time purchases are
        // enabled because the builder requires a pending-purchases setting.
        billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    /**
     * 初始化 AcknowledgePurchaseResponseListener
     */

    private void initAcknowledgeListener() {
        // Every acknowledge result is reported to Firebase with its response code. Only OK clears
        // the retry flag and time, so a failure is retried on the next foreground entry within the
        // three-day window.
        acknowledgePurchaseResponseListener = billingResult -> {
            Log.d("sub", "onAcknowledgePurchaseResponse" + String.valueOf(billingResult));
            sendRepeatAcknowledgePurchaseResponses(String.valueOf(billingResult.getResponseCode()));
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LocalDataManger.getInstance(this).putIsNeedRetryAcknowledge(false);
                LocalDataManger.getInstance(this).putSubscriptionTime(0L);
            }
        };
    }

    private void startBillingConnection() {
        Log.d("sub", "-----> startSubService");
        // Only a successful setup continues to the product query. A disconnect is ignored, and the
        // next foreground entry starts a new round if the retry is still pending.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    querySkuDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void querySkuDetails() {
        Log.d("sub", "-----> querySkuDetails");

        // Both ids are queried as subscriptions in one request.
        ImmutableList productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SUBSCRIBE_MONTH)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(SUBSCRIBE_SEASON)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
        );

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        billingClient.queryProductDetailsAsync(
                params,
                (billingResult, productDetailsList) -> {
                    // queryUserPurchasesDetail runs once per returned product. Two products
                    // returned means two purchase queries, and oldPurchase limits repeat
                    // acknowledgements between them. The billing result code is not checked, only
                    // whether the list is empty.
                    if (!productDetailsList.getProductDetailsList().isEmpty()) {
                        try {
                            for (ProductDetails productDetails : productDetailsList.getProductDetailsList()) {
                                Log.d("sub", "-----> SkuDetails = " + productDetails.toString());
                                queryUserPurchasesDetail();
                            }
                        } catch (Exception e){

                        }
                    }
                }
        );

    }

    private void queryUserPurchasesDetail() {

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                        // Only PURCHASED entries are considered. Dedupe compares only with the
                        // last acknowledged order. With A then B, oldPurchase ends as B, so a
                        // later A is passed on again, and acknowledgePurchase skips it only if
                        // that Purchase already reports acknowledged.
                        for (final Purchase purchase : list) {
                            Log.d("sub", "-----> purchase = " + purchase.toString());
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                if (oldPurchase == null) {
                                    acknowledgePurchase(purchase, acknowledgePurchaseResponseListener);
                                    oldPurchase = purchase;
                                } else {
                                    if (!oldPurchase.getOrderId().equals(purchase.getOrderId())) {
                                        acknowledgePurchase(purchase, acknowledgePurchaseResponseListener);
                                        oldPurchase = purchase;
                                    }
                                }
                            }
                        }
                    }
                }
        );


    }

    /**
     * Acknowledge a purchase.
     *
     * @param purchase the purchase to acknowledge if it is not acknowledged yet.
     */
    private void acknowledgePurchase(@NonNull Purchase purchase, AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener) {
        Log.d("sub", "-----> acknowledgePurchase - purchase = " + purchase.toString());
        // Already-acknowledged purchases cause no call, so their listener never fires and the
        // retry flag stays set.
        if (!purchase.isAcknowledged()) {
            Log.d("sub", "-----> acknowledge - purchase = " + purchase.toString());
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * 回報補送確認的回覆Code
     *
     * @param code /BillingClient.BillingResponseCode
     */
    private void sendRepeatAcknowledgePurchaseResponses(String code) {
        // Logs "repeat_acknowledge_purchase_responses" with the stored uuid and the response code
        // as a string, for example "0" for OK.
        Bundle bundle = new Bundle();
        bundle.putString("uuid", LocalDataManger.getInstance(this).getUserUUid());
        bundle.putString("code", code);
        FirebaseManager.getInstance(this).sendFirebaseLogEvent("repeat_acknowledge_purchase_responses", bundle);
    }

    /**
     * Posts uuid and lc_user_id with the bearer token. The reply goes to infoSuccessResponse, and
     * errors go to infoErrorResponse, which does nothing.
     */
    private void leaderCampusUserInfo() {
        String cw_leader_url = CwAppApi.cw_app + "/leadercampus/subscription";

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("uuid", localDataManger.getUserUUid());
            jsonBody.put("lc_user_id", localDataManger.getLeaderCampusUserUUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, cw_leader_url, jsonBody, infoSuccessResponse, infoErrorResponse) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Authorization", "Bearer " + localDataManger.getUserAccessToken());
                return params;
            }
        };

        MySingleton.getInstance(this).addToRequestQueue(postRequest);
    }

    /**
     * Applies member rights from the first related-info item. A missing subscribes object or
     * web_access value becomes "N", and that one value sets W, E and WebAccessMember together.
     */
    private void userInfologic(UserInfoData userinfoResponses)
    {
        Subscribes subscribes = userinfoResponses.getItems().get(0).getSubscribes();
        String webAccess              = "N";
        if (subscribes != null &&
            subscribes.getWeb_access() != null) {
            webAccess = subscribes.getWeb_access();
        }
    
        localDataManger.putCanReadW(webAccess);
        localDataManger.putCanReadE(webAccess);
        localDataManger.putWebAccessMember(webAccess);
        
        // The C and D reading flags come from the end-date checks in Utility. Unlike the campus
        // path, the end dates are stored exactly as received.
        if (Utility.isTodaybiggerEndDate(userinfoResponses.getItems().get(0).getcEndDate()))
    {
      localDataManger.putCanReadC("Y");
    } else {
      localDataManger.putCanReadC("N");
    }

    if (Utility.isTodaybiggerEndDate(userinfoResponses.getItems().get(0).getdEndDate()))
    {
      localDataManger.putCanReadD("Y");
    }else{
      localDataManger.putCanReadD("N");
    }

    // Any null end date is stored as a fixed fallback string. E takes the W end date, so E and W
    // always store the same date here.
    if (userinfoResponses.getItems().get(0).getwEndDate() == null)
    {
      localDataManger.putWEndDate("1911/01/01");
    }else{
      localDataManger.putWEndDate(userinfoResponses.getItems().get(0).getwEndDate());
    }

    if (userinfoResponses.getItems().get(0).getwEndDate() == null)
    {
      localDataManger.putEEndDate("1911/01/01");
    }else{
      localDataManger.putEEndDate(userinfoResponses.getItems().get(0).getwEndDate());
    }

    if (userinfoResponses.getItems().get(0).getcEndDate() == null)
    {
      localDataManger.putCEndDate("1911/01/01");
    }else{
      localDataManger.putCEndDate(userinfoResponses.getItems().get(0).getcEndDate());
    }

    if (userinfoResponses.getItems().get(0).getdEndDate() == null)
    {
      localDataManger.putDEndDate("1911/01/01");
    }else{
      localDataManger.putDEndDate(userinfoResponses.getItems().get(0).getdEndDate());
    }

    // Both values are compared from the literal side, so null values count as not Y. As above,
    // this flag is only ever raised, never cleared.
    if ("Y".equals(webAccess) && subscribes != null && "Y".equals(subscribes.getMagazine()))
    {
      localDataManger.putWebAccessMagazineMember("Y");
    }
  }

  /**
   * Requests a new token by uuid alone, without an Authorization header. Success is handled by
   * getRegisterTokenListener, which repeats getUserInfo, and errors are ignored.
   */
  private void getRegisterAccessToken() {
    String url = CwAppApi.cw_member + "/oauth/uuid/token";
    JSONObject jsonBody = new JSONObject();
    try {
      jsonBody.put("uuid", localDataManger.getUserUUid());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, getRegisterTokenListener, getRegisterTokenErrorListener);

    MySingleton.getInstance(this).addToRequestQueue(postRequest);
  }

  /**
   * Loads the member's newsletter subscriptions through GsonRequest, parsed into
   * MemberNewsLettersResponse. It uses the same 10 s, 20 s, 40 s retry schedule as loadVersion.
   */
  private void getMemberSubNewsletters() {
    String url = CwAppApi.cw_app + "/member/newsletters";

    HashMap<String, String> headers = new HashMap<>();
    headers.put("Content-Type", "application/json");
    headers.put("Authorization", "Bearer " + localDataManger.getUserAccessToken());

    Response.Listener<MemberNewsLettersResponse> listener = new Response.Listener<MemberNewsLettersResponse>() {
      @Override
      public void onResponse(MemberNewsLettersResponse response) {
        // Only code 0000 stores anything. The first item's codes are joined with commas, so
        // ["a","b"] becomes "a,b" and an empty list becomes "". Other codes and network errors
        // leave the stored value unchanged.
        if (response.getCode().equals("0000")) {
          List<String> codeList = response.getItems().get(0).getCode();
          int size = codeList.size();
          String joinString = String.join(",", codeList);
          localDataManger.putMemberNewsLetters(joinString);
        }
      }
    };
    Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
      }
    };
    GsonRequest requests = new GsonRequest(Request.Method.GET, url, MemberNewsLettersResponse.class, headers, listener, errorListener);
    requests.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 1f));
    MySingleton.getInstance(this).addToRequestQueue(requests);
  }

}

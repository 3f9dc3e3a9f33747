/*
 * Central table of backend addresses: environment-dependent base URLs, a LINE channel id and an
 * OAuth authorize URL, plus fixed endpoint paths that callers join to a base. The mutable fields
 * start from BuildConfig.FLAVOR and can be switched at runtime by setCwApp and setCwMember.
 * setCwMember fans the switch out to the purchase base, LINE id and login URL and to
 * HeaderHashForAPI's key, while cw_app changes only through setCwApp. All fields are public
 * statics shared by the whole app, so anything that read a value before a setter ran keeps the
 * value it read.
 */
package commonwealth.cw.com.tw.cwapp.home;

import android.util.Log;

import commonwealth.cw.com.tw.cwapp.BuildConfig;
import commonwealth.cw.com.tw.cwapp.home.Util.HeaderHashForAPI;

public class CwAppApi {

    /**
     * Only the flavor "production" picks production hosts here and any other flavor picks dev,
     * whereas the setters pick dev only for "dev"; a flavor named, say, "staging" starts on dev
     * and moves to production after setCwMember("staging").
     */
    public static String cw_app = BuildConfig.FLAVOR.equals("production") ?"https://api-app.magazine.example/cw-app"  :"https://dev-api-app.magazine.example/cw-app";
    public static String cw_member = BuildConfig.FLAVOR.equals("production")?"https://api-app.magazine.example"
            :"https://dev-api-app.magazine.example";
    public static String cw_app_purchase = BuildConfig.FLAVOR.equals("production")?"https://api-app.magazine.example/app"
            :"https://dev-api-app.magazine.example/app";
    public static String line_channel_id = BuildConfig.FLAVOR.equals("production")? "LINE_CHANNEL_ID"
            :"LINE_CHANNEL_ID_DEV";
    /**
     * Ends with an empty state parameter, so the caller appends its own state value; the encoded
     * redirect and the scope list are fixed per environment.
     */
    public static String leadercampus_login = BuildConfig.FLAVOR.equals("production")? "https://www.academy.example/oauth/v1.0/authorize?client_id=CLIENT_ID&redirect_uri=https%3A%2F%2Fwww.magazine.example%2Flogin%2Foauth%2Fleadercampus%2Fcallback&scope=social subscription&response_type=code&state="
            :"https://dev-www.academy.example/oauth/v1.0/authorize?client_id=CLIENT_ID&redirect_uri=https%3A%2F%2Fdev-www.magazine.example%2Flogin%2Foauth%2Fleadercampus%2Fcallback&scope=social subscription&response_type=code&state=";
    public static final String update_api = "/force_update";
    public static final String getDeepLinkSwitch = "/deeplink";
    public static final String getPaywallIsOpen = "https://spreadsheets.google.com/feeds/list/PAYWALL_SHEET_ID/1/public/values?alt=json";
    public static final String getKeyWord = "/popular-keyword";
    /**
     * Ends with "?", so query parameters are appended directly without adding another separator.
     */
    public static final String search = "/search?";

    /**
     * Affects only cw_app; BuildTYPE must be non-null because equals is called on it, and any
     * value other than exactly "dev" selects production.
     */
    public static void setCwApp(String BuildTYPE) {
        if (BuildTYPE.equals("dev")){
            cw_app = "https://dev-api-app.magazine.example/cw-app";
        }else {
            cw_app = "https://api-app.magazine.example/cw-app";
        }
        Log.d("CwAppApi", "setCwApp: "+cw_app);

    }
    /**
     * Switches every environment-dependent value except cw_app in one call, so a single "dev" call
     * moves the member, purchase, LINE and academy login values and the header-hash key together.
     */
    public static void setCwMember(String BuildTYPE){
        if (BuildTYPE.equals("dev")){
            cw_member = "https://dev-api-app.magazine.example";
        }else {
            cw_member = "https://api-app.magazine.example";
        }
        setCwAppPurchase(BuildTYPE);
        setLineChannelId(BuildTYPE);
        setLeadercampusLogin(BuildTYPE);
        // Passes the same build type string to HeaderHashForAPI, keeping its key on the
        // environment these URLs now point at.
        HeaderHashForAPI.Companion.setKey(BuildTYPE);
    }
    /**
     * Called from setCwMember, and also public for switching the purchase base alone; same rule:
     * only "dev" selects the dev host.
     */
    public static void setCwAppPurchase(String BuildTYPE){
        if (BuildTYPE.equals("dev")){
            cw_app_purchase = "https://dev-api-app.magazine.example/app";
        }else {
            cw_app_purchase = "https://api-app.magazine.example/app";
        }
    }
    /**
     * Same rule as the URL setters: "dev" picks the dev channel id, anything else the production
     * one.
     */
    public static void setLineChannelId(String BuildTYPE){
        if (BuildTYPE.equals("dev")){
            line_channel_id = "LINE_CHANNEL_ID_DEV";
        }else {
            line_channel_id = "LINE_CHANNEL_ID";
        }
    }
    /**
     * Chooses between the two authorize URLs that differ only in host and redirect host, mirroring
     * the field's initial value.
     */
    public static void setLeadercampusLogin(String BuildTYPE){
        if (BuildTYPE.equals("dev")){
            leadercampus_login = "https://dev-www.academy.example/oauth/v1.0/authorize?client_id=CLIENT_ID&redirect_uri=https%3A%2F%2Fdev-www.magazine.example%2Flogin%2Foauth%2Fleadercampus%2Fcallback&scope=social subscription&response_type=code&state=";
        }else {
            leadercampus_login = "https://www.academy.example/oauth/v1.0/authorize?client_id=CLIENT_ID&redirect_uri=https%3A%2F%2Fwww.magazine.example%2Flogin%2Foauth%2Fleadercampus%2Fcallback&scope=social subscription&response_type=code&state=";
        }
    }
    public static final String cancelSub = "/oauth/member/android/cancel-subscribe";
    public static final String firstOpenDate = "/activity/registration/first-open-date";
    public static final String registrationStatus = "/activity/registration/status";
    public static final String registrationRemaining = "/activity/registration/remaining";
    public static final String headers_api = "/channels";
    /**
     * Paths ending in "/" such as this one expect a path segment to be appended directly after the
     * slash.
     */
    public static final String channel_list_api = "/channels/list/";

    public static final String special_list_api = "/digital_special/list/";
    public static final String special_api = "/special/";
    public static final String magazine_content_api = "/magazine/";
    /**
     * A complete address rather than a path, so it is not joined onto any base URL.
     */
    public static final String Css = "https://spreadsheets.google.com/feeds/cells/CSS_SHEET_ID/1/public/values?alt=json";
    public static final String magazine_List_api = "/magazine/list/";
    public static final String magazine_list_api_v2 = "/v2/magazine/";
    public static final String favorite_api = "/v2/member/favorite";
    public static final String purchase_return_api = "/member/android/purchase_write";
    public static final String article_content_api = "/article";
    public static final String add_favorite_api = "/favorite/add/";
    public static final String delete_favorite_api = "/favorite/delete/";
    public static final String getUser_favorite_api = "/favorite/restore/";
    public static final String isFavorite = "/favorite/check";
    public static final String loginCriticalLog = "/debug/APP02/01/log";
    public static final String registerCriticalLog = "/debug/APP02/02/log";
    public static final String focus_api = "/focus";
    public static final String video_api = "/video/";
    public static final String ttsPlayList = "/tts/play/list/";
    //操作API
    public static final String memberRegister = "/oauth/member/register";
    public static final String googleRegister = "/oauth/member/register/google";
    public static final String facebookRegister = "/oauth/member/register/facebook";
    public static final String LINE_REGISTER = "/oauth/member/register/line";
    public static final String uudidGetAccessToken = "/oauth/uuid/token";
    public static final String memberGetAccessToken = "/oauth/user/token";
    public static final String googleGetAccessToken = "/oauth/google/token";
    public static final String facebookGetAccessToken = "/oauth/facebook/token";
    public static final String LINE_GET_ACCESS_TOKEN = "/oauth/line/token";
    public static final String memberLogin = "/oauth/member/login";
    public static final String googleLogin = "/oauth/member/login/google";
    public static final String facebookLogin = "/oauth/member/login/facebook";
    public static final String LINE_LOGIN = "/oauth/member/login/line";
    public static final String getUserInfo = "/oauth/member/related-info";
    public static final String checkEmail = "/oauth/member/email/exist";
    public static final String forgetPassword = "https://account.publisher.example/password/forget/cw";
    public static final String sendTos = "/oauth/member/tos";
    /**
     * Ends with "uuid=", so the caller must append the device's uuid value to form the query.
     */
    public static final String logOut = "/oauth/member/logout?uuid=";
    public static final String sentVerifEmail = "/oauth/member/verification-email/send";
    public static final String SUB_CHANNEL_ARTICLE = "/sub-channels";
    public static final String CW_APP_TOP_ARTICLES = "/top-articles";
    public static final String CW_APP_HIGH_LIGHT = "/highlight";
    public static final String MEMBER_READ =  "/member/article-view";
    public static final String LEADERCAMPUS_READ_ARTICLE="/leadercampus/article-view";
    public static final String LEADERCAMPUS_LOGIN_TIME="/leadercampus/login-at";
    public static final String LEADERCAMPUS_REGISTER ="/oauth/member/register/leadercampus";
    public static final String LEADERCAMPUS_USER_INFO  = "/leadercampus/subscription";
    public static final String LEADERCAMPUS_BIND_WITH_CW = "/leadercampus/set-social-bind";
    public static final String BRANCH_IO_BASE_URL=  "https://api2.branch.io/v1/url";
    public static final String CW_PURCHASE_VERIFY_TOKEN="/outer/purchase/verify";
    public static final String  CW_PURCHASE_WEB = "/outer/purchase";
    public static final String  GIFT_AMOUNT_BALANCE = "/user/article/gift";
    public static final String  GIFT_ARTICLE_TOKEN = "/article/";

    //audio
    public static final String audioBanner = "/audio/banners";
    public static final String audioAlbumList = "/audio/album/list";
    public static final String audioAlbumEpisodeList = "/audio/album/episode/list";
    public static final String audioEpisode = "/audio/episode";
    public static final String audioEpisodeList = "/audio/episode/list";
    public static final String audioAlbumInfo = "/audio/album/info/";
    public static final String VERIFICATION_EMAIL_SEND = "/oauth/member/app/verification-email/send";
    public static final String VERIFICATION_EMAIL_VERIFY = "/oauth/member/app/email/verify";
    public static final String purchaseSource = "/purchaseSource";
    //新增訂閱頻道
    public static final String ADD_MEMBER_SUB_CHANNELS = "/member/subchannels";
    /**
     * These subchannel constants share one path string, so whatever sets them apart lies in how
     * the caller sends the request.
     */
    public static final String GET_MEMBER_SUB_CHANNELS = "/member/subchannels";
    public static final String GET_SUB_CHANNELS = "/personalization/subchannels";
    public static final String UPDATE_MEMBER_SUB_CHANNELS = "/member/subchannels";
    public static final String GET_SUB_CHANNEL_ARTICLE = "/subchannels/";
    public static final String GET_ADVERTISEMENT = "/ad-space/";
    //會員訂閱的專輯和電子報
    public static final String POST_MEMBER_ALBUMS = "/member/albums";
    /**
     * Like the subchannel group, these album constants share one path and differ only in how
     * callers use them.
     */
    public static final String GET_MEMBER_ALBUMS = "/member/albums";
    public static final String DELETE_MEMBER_ALBUMS = "/member/albums";
    public static final String PUT_MEMBER_ALBUMS = "/member/albums";
    public static final String GET_MEMBER_ALBUMS_EPISODE = "/albums/";
    public static final String GET_MEMBER_NEWS_LETTERS = "/member/newsletters";
    /**
     * The member newsletter constants likewise share one path string.
     */
    public static final String POST_MEMBER_NEWS_LETTERS = "/member/newsletters";
    public static final String DELETE_MEMBER_NEWS_LETTERS = "/member/newsletters";
    public static final String GET_NEWS_LETTERS = "/newsletters";//電子報基本資訊

}

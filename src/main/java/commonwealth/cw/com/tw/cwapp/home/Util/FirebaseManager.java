/*
 * Turns app actions such as article reads, paywall views, onboarding steps and focus-page clicks
 * into named analytics events, and it also sets the user id and user properties. Most public
 * methods fill a new Bundle with string or int parameters. They pass it with a fixed event name to
 * sendFirebaseLogEvent, which writes a debug log line and hands both to
 * FirebaseAnalytics.logEvent. The setUserPropertyToMinevel overloads and sendArticleViewedEvent go
 * instead to the QG instance obtained with FacebookSdk's application context. Membership labels
 * come from analyzeUserStatus, which reads flags from the static LocalDataManger that getInstance
 * assigns, so getInstance has to run before any instance method. An article source string is
 * stored and read back through CwPreferences.
 */
package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quantumgraph.sdk.QG;

import commonwealth.cw.com.tw.cwapp.Responses.ArticleContentResponses;
import commonwealth.cw.com.tw.cwapp.Responses.SubChannel;
import commonwealth.cw.com.tw.cwapp.Responses.data.ArticleContentItemData;
import commonwealth.cw.com.tw.cwapp.focus.FocusArticleTracking;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The constructor is private, so getInstance is the only way to get an instance; callers share the
 * one object held in the static field, and with it one FirebaseAnalytics handle and one
 * CwPreferences.
 */
public class FirebaseManager {
    /**
     * Log tag used by sendFirebaseLogEvent, and the prefix of the Timber messages in the focus and
     * digest methods.
     */
    public final static String TAG = "FirebaseManager";
    public static final String CARD_IMAGE_ARTICLE = "card_image_article";
    public static final String CARD_IMAGE_PREVIEW = "card_image_preview";
    public static final String CARD_IMAGE_SWIPE = "card_image_swipe";
    /**
     * Holds the single instance; it stays null until the first getInstance call, and this class
     * never resets it.
     */
    private static volatile FirebaseManager firebaseManager = null;

    private FirebaseAnalytics firebaseAnalytics;
    private CwPreferences cwPreferences;
    /**
     * Static rather than per instance, and assigned only in getInstance right after the
     * constructor, so every method that reads membership or user data depends on getInstance
     * having created the instance.
     */
    private static LocalDataManger localDataManger;

    /**
     * Both handles are built from the given context once; later getInstance calls never reach this
     * constructor, so their context is ignored.
     */
    private FirebaseManager(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        cwPreferences = new CwPreferences(context);
    }

    public static FirebaseManager getInstance(Context context) {
        // Only the first call creates the manager and fetches LocalDataManger; a later call with
        // another context returns the existing object unchanged.
        if (firebaseManager == null) {
            firebaseManager = new FirebaseManager(context);
            // Assigned after the constructor returns, so the constructor itself must not read
            // localDataManger.
            localDataManger = LocalDataManger.getInstance(context);
        }
        return firebaseManager;
    }

    /**
     * Passes the key and value straight to FirebaseAnalytics.setUserProperty with no check;
     * sendUserPropertyUserid and sendUserPropertyMember are fixed-key forms of the same call.
     */
    public void sendUserProperty(String key, String status) {
        firebaseAnalytics.setUserProperty(key, status);
    }

    public void setUserPropertyToMinevel() {
        // The QG instance is looked up with FacebookSdk's application context rather than a
        // context passed in, so that context must be available when this runs.
        QG qgInstance = QG.getInstance(FacebookSdk.getApplicationContext());
        // user_id
        if(!localDataManger.getUserUUid().equals("")) {
            Timber.d("setUserPropertyToMinevel user_id=" + localDataManger.getUserUUid());
            qgInstance.setCustomUserParameter("user_id", localDataManger.getUserUUid());
        }
    }

    /**
     * Pushes user_id, email and phoneNo each only when its value is non-empty, so a user with no
     * stored UUID can still get an email or phone parameter. phoneNo must not be null, since
     * equals is called on it directly.
     */
    public void setUserPropertyToMinevel(String phoneNo) {
        QG qgInstance = QG.getInstance(FacebookSdk.getApplicationContext());
        Log.d("setUserPropertyToMinevel", "setUserPropertyToMinevel phone=" + phoneNo);
        // user_id
        if (!localDataManger.getUserUUid().equals("")) {
            qgInstance.setCustomUserParameter("user_id", localDataManger.getUserUUid());
            Log.d("setUserPropertyToMinevel", "setUserPropertyToMinevel user_id=" + localDataManger.getUserUUid());
        }
        // email
        if (!localDataManger.getCwId().equals("")) {
            qgInstance.setCustomUserParameter("email", localDataManger.getCwId());
            Log.d("setUserPropertyToMinevel", "setUserPropertyToMinevel email=" + localDataManger.getCwId());
        }
        // phoneno
        if (!phoneNo.equals("")) {
            qgInstance.setCustomUserParameter("phoneNo", phoneNo);
            Log.d("setUserPropertyToMinevel", "setUserPropertyToMinevel phoneNo=" + phoneNo);
        }
    }

    public void sendArticleFavoriteEvent(String id, String title, String channel, String source, boolean isClick) {
        Bundle bundle = new Bundle();
        // isClick picks the item value: true gives collect, false gives cancel. The other four
        // keys are copied as given, nulls included.
        if (isClick) {
            bundle.putString("item", "collect");
        } else {
            bundle.putString("item", "cancel");
        }
        bundle.putString("source", source);
        bundle.putString("id", id);
        bundle.putString("channel", channel);
        bundle.putString("title", title);
        Timber.d("sendArticleFavoriteEvent bundle=" + bundle.toString());
        sendFirebaseLogEvent("article_favorited", bundle);
    }

    /**
     * Reads a date written year/month/day with slashes and writes the same fields with hyphens. On
     * a ParseException the stack trace is printed and the empty string set below is returned. Each
     * call builds its own pair of formatters.
     */
    private String dateFormat(String sdate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy-MM-dd");
        String date = "";
        try {
            Date d1 = sdf.parse(sdate);
            date = sdfNew.format(d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Returns the sign of Date.compareTo for two slash-separated dates: negative when date1 is
     * earlier, positive when it is later, zero when they are equal. Any exception while parsing
     * also leaves n at zero, so a failed parse reads the same as equal dates.
     */
    private int comPareDate(String date1, String date2) {
        int n = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        Date d1;
        try {
            d1 = sdf.parse(date1);
            Date d2 = sdf.parse(date2);

            n = d1.compareTo(d2);
            System.out.println(n);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return n;
    }

    public void sendUserId(String id) {
        firebaseAnalytics.setUserId(id);
    }

    /**
     * Sets a user property named userid, separate from the Firebase user id that sendUserId sets,
     * so the two can hold different values.
     */
    public void sendUserPropertyUserid(String uuid) {
        firebaseAnalytics.setUserProperty("userid", uuid);
    }

    /**
     * The member value is computed on each call from the current LocalDataManger flags, so it
     * reflects only the flags at the moment of the call.
     */
    public void sendUserPropertyMember() {
        String status = analyzeUserStatus();
        firebaseAnalytics.setUserProperty("member", status);
    }

    /*
    firebase log event
     */
    public void sendFirebaseLogEvent(String evnetName, Bundle bundle) {
        Log.d(TAG, "sendFirebaseLogEvent: " + evnetName + " " + bundle.toString());
        firebaseAnalytics.logEvent(evnetName, bundle);
    }

    /*
     * for push guide page
     */
    public void sendGuideImpression(String source) {
        // The three guide methods differ only in event name (guide_impression, guide_push_on and
        // guide_push_skip), and each carries the caller's source.
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        sendFirebaseLogEvent("guide_impression", bundle);
    }

    public void sendGuidePushOn(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        sendFirebaseLogEvent("guide_push_on", bundle);
    }

    public void sendGuidePushSkip(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        sendFirebaseLogEvent("guide_push_skip", bundle);
    }

    public void putArticleSource(String source) {
        // Stores the source under CwPreferencesKey.ARTICLESOURCE; getArticleSource reads that same
        // key back as a String, so any holder of the manager can read the last value put.
        cwPreferences.put(CwPreferencesKey.ARTICLESOURCE, source);
    }

    public String getArticleSource() {
        return cwPreferences.get(CwPreferencesKey.ARTICLESOURCE, String.class);
    }

    /**
     * Returns the membership label in the cw_ naming, where some labels join two names with a
     * comma. The branch order sets priority, so the first matching flag wins even when later flags
     * are also Y.
     */
    private String minevelAnalyzeUserStatus() {
        //判別是否為會員
        String status = "";

        // A false first-login flag ends the check with unknown before any CanRead flag is read.
        if (localDataManger.getFirstLogin() == false) {
            status = "unknown";
        } else {
            // A null in any of the four CanRead flags gives the empty string. The flags are
            // checked in the order C, W, D, E, and only null matters here, not their values.
            if (localDataManger.getCanReadC() == null) {
                status = "";
            } else if (localDataManger.getCanReadW() == null) {
                status = "";
            } else if (localDataManger.getCanReadD() == null) {
                status = "";
            } else if (localDataManger.getCanReadE() == null) {
                status = "";
            } else {
                // Example: WebAccessMagazineMember N, WebAccessMember Y and platform 3 skip the
                // first branch and reach cw_webAccess; with platform 1 or 2 the same flags give
                // cw_cwApp.
                if (localDataManger.getWebAccessMagazineMember().equals("Y")) {
                    // The single bar is the non-short-circuit or, so getPlatForm is called twice
                    // even when the first test is true; the boolean result is the same as with ||.
                    if (localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2")) {
                        status = "cw_magazine,cw_cwApp";
                    } else {
                        status = "cw_magazine,cw_webAccess";
                    }
                } else if (localDataManger.getWebAccessMember().equals("Y")) {
                    if (localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2")) {
                        status = "cw_cwApp";
                    } else {
                        status = "cw_webAccess";
                    }
                } else if (localDataManger.getDailyAppMember().equals("Y")) {
                    status = "cw_dailyApp";
                } else if (localDataManger.getMagazineMember().equals("Y")) {
                    status = "cw_magazine";
                } else if ((localDataManger.getCanReadE().equals("Y")) | (localDataManger.getCanReadW().equals("Y"))) {
                    status = "cw_webAccess";
                } else {
                    status = "general_member";
                }
            }
        }

        return status;
    }

    /**
     * Same decision tree as minevelAnalyzeUserStatus, using the labels sent to Firebase. It returns
     * "unknown" when getFirstLogin is false and an empty string when any CanRead flag is null.
     */
    private String analyzeUserStatus() {
        //判別是否為會員
        String status = "";

        if (localDataManger.getFirstLogin() == false) {
            status = "unknown";
        } else {
            if (localDataManger.getCanReadC() == null) {
                status = "";
            } else if (localDataManger.getCanReadW() == null) {
                status = "";
            } else if (localDataManger.getCanReadD() == null) {
                status = "";
            } else if (localDataManger.getCanReadE() == null) {
                status = "";
            } else {
                // Branches are tried in order and the first Y wins: WebAccessMagazineMember,
                // WebAccessMember, DailyAppMember, MagazineMember, then CanReadE or CanReadW.
                // Example: DailyAppMember Y together with MagazineMember Y gives dailyApp_member,
                // because daily app is tested first.
                if (localDataManger.getWebAccessMagazineMember().equals("Y")) {
                    // Platform 1 or 2 selects the cwApp label and any other platform value the
                    // webAccess one; the plain web access branch below splits the same way.
                    if (localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2")) {
                        status = "cwApp_magazine_member";
                    } else {
                        status = "webAccess_magazine_member";
                    }
                } else if (localDataManger.getWebAccessMember().equals("Y")) {
                    if (localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2")) {
                        status = "cwApp_member";
                    } else {
                        status = "webAccess_member";
                    }
                } else if (localDataManger.getDailyAppMember().equals("Y")) {
                    status = "dailyApp_member";
                } else if (localDataManger.getMagazineMember().equals("Y")) {
                    status = "magazine_member";
                } else if ((localDataManger.getCanReadE().equals("Y")) | (localDataManger.getCanReadW().equals("Y"))) {
                    status = "webAccess_member";
                } else {
                    status = "general_member";
                }
            }
        }

        return status;
    }

    /*
    paywall firebase event
     */
    public void sendPayWallShow(String paywallType, String status, String id, String reference, String channel, String title, String source, String deeplinkCampaign) {
        // Nothing is sent when paywallType is null or empty; the other values are copied
        // unchecked. is_my_cw is fixed to the string false, which is what separates this event
        // from sendMyCWPayWallShow under the shared paywall_view name.
        if (paywallType != null && paywallType.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("paywall_type", paywallType);
            bundle.putString("status", status);
            bundle.putString("id", id);
            bundle.putString("reference", reference);
            bundle.putString("channel", channel);
            bundle.putString("title", title);
            bundle.putString("source", source);
            bundle.putString("is_my_cw", "false");
            bundle.putString("deeplink_campaign", deeplinkCampaign);
            Log.e("sendPayWallShow", bundle.toString());
            sendFirebaseLogEvent("paywall_view", bundle);
        }
    }

    /**
     * Identical to sendPayWallShow except that is_my_cw is the string true; both methods also
     * write their error-level log line under the tag sendPayWallShow.
     */
    public void sendMyCWPayWallShow(String paywallType, String status, String id, String reference, String channel, String title, String source, String deeplinkCampaign) {
        if (paywallType != null && paywallType.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("paywall_type", paywallType);
            bundle.putString("status", status);
            bundle.putString("id", id);
            bundle.putString("reference", reference);
            bundle.putString("channel", channel);
            bundle.putString("title", title);
            bundle.putString("source", source);
            bundle.putString("is_my_cw", "true");
            bundle.putString("deeplink_campaign", deeplinkCampaign);
            Log.e("sendPayWallShow", bundle.toString());
            sendFirebaseLogEvent("paywall_view", bundle);
        }
    }

    /*
     * source_id=[文章id] link=[情報名稱]
     */
    public void sendArticleContentLinkEvent(String linkName, String articleId) {
        // Only linkName is checked; a null articleId still sends the event, with a null source_id.
        if ((linkName != null) && !(linkName.equals(""))) {
            Bundle bundle = new Bundle();
            bundle.putString("source_id", articleId);
            bundle.putString("link", linkName);
            sendFirebaseLogEvent("article_content_link_click", bundle);
        }
    }

    /*
    article_read firebase event
     */
    public void sendArticleReadEvent(String id, String status, String reference, String channel, String title, String source, String sourceDetail) {
        // No null check on id here, unlike sendArticleViewEvent, so article_read is sent even for
        // a null id.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("status", status);
        bundle.putString("reference", reference);
        bundle.putString("channel", channel);
        bundle.putString("title", title);
        bundle.putString("source", source);
        Log.e("sendArticleReadEvent", bundle.toString());
        sendFirebaseLogEvent("article_read", bundle);
    }

    /*
    universal_article_read firebase event
    */
    public void sendUniversalArticleRead(ArticleContentResponses response, String source, int percent) {
        // Only the first item of the response is used. getItems must hold at least one entry, and
        // that entry must be an ArticleContentItemData, or get(0) or the cast throws before any
        // check runs.
        ArticleContentItemData item = (ArticleContentItemData) response.getItems().get(0);
        Bundle bundle = new Bundle();

        // A null id returns before any key is put, so no universal_article_read is sent.
        if (item.getId() == null) return;
        bundle.putString("article_author", Utility.getAuthor(item.getAuthor()));
        bundle.putString("article_category", item.getChannel());
        // article_category2 is always sent as an empty string.
        bundle.putString("article_category2", "");
        bundle.putString("article_id", item.getId());
        bundle.putString("article_publish_date", Utility.parsePublishTime(item.getPublishTime()));
        bundle.putString("article_source", item.getArticleReference());
        bundle.putString("article_status", Utility.getStatusString(item.getArticleStatus()));
        bundle.putString("article_title", item.getTitle());

        // magazine_introduction is reported as magazine
        if (source.equals("magazine_introduction")) {
            bundle.putString("source", "magazine");
        } else {
            bundle.putString("source", source);
        }

        // bucket the read percentage
        if (percent == 100) {
            bundle.putString("article_percent", "閱讀到100%");
        } else if (percent >= 75) {
            bundle.putString("article_percent", "閱讀到75%");
        } else if (percent >= 50) {
            bundle.putString("article_percent", "閱讀到50%");
        } else if (percent >= 25) {
            bundle.putString("article_percent", "閱讀到25%");
        } else {
            bundle.putString("article_percent", "進入文章頁");
        }

        Timber.d("sendUniversalArticleRead data=" + bundle.toString());
        sendFirebaseLogEvent("universal_article_read", bundle);
    }

    public void sendArticleViewFinish(ArticleContentResponses response) {
        // Same first-item rule and null-id return as sendUniversalArticleRead. member_status is
        // the analyzeUserStatus label computed at this moment.
        ArticleContentItemData item = (ArticleContentItemData) response.getItems().get(0);
        Bundle bundle = new Bundle();

        if (item.getId() == null) return;
        bundle.putString("article_id", item.getId());
        bundle.putString("article_publish_date", Utility.parsePublishTime(item.getPublishTime()));
        bundle.putString("article_title", item.getTitle());
        bundle.putString("member_status", analyzeUserStatus());

        Timber.d("sendArticleViewFinish data=" + bundle.toString());
        sendFirebaseLogEvent("article_view_finished", bundle);
    }

    /*
    article_view firebase event
     */
    public void sendArticleViewEvent(String id, String status, String reference, String channel, String title, String source, String sourceDetail) {
        Bundle bundle = new Bundle();
        // Returns before sending when id is null; the other values are copied as given.
        if (id == null) return;
        bundle.putString("id", id);
        bundle.putString("status", status);
        bundle.putString("reference", reference);
        bundle.putString("channel", channel);
        bundle.putString("title", title);
        bundle.putString("source", source);

        Log.e("sendArticleViewEvent", bundle.toString());
        sendFirebaseLogEvent("article_view", bundle);
    }

    /**
     * Same keys and null-id return as the overload above, plus source_detail, whose value is taken
     * from featureName.
     */
    public void sendArticleViewEvent(String id, String status, String reference, String channel, String title, String source, String sourceDetail, String featureName) {
        Bundle bundle = new Bundle();
        if (id == null) return;
        bundle.putString("id", id);
        bundle.putString("status", status);
        bundle.putString("reference", reference);
        bundle.putString("channel", channel);
        bundle.putString("title", title);
        bundle.putString("source", source);
        bundle.putString("source_detail", featureName);

        Log.e("sendArticleViewEvent", bundle.toString());
        sendFirebaseLogEvent("article_view", bundle);
    }

    public void sendArticleViewedEvent(String id, String channel, String status, String keyword, String referrer, String lock) {
        // Goes to the QG instance rather than to FirebaseAnalytics, and does not pass through
        // sendFirebaseLogEvent.
        QG qgInstance = QG.getInstance(FacebookSdk.getApplicationContext());

        // If a put throws part way, the keys added so far remain and the empty catch lets the
        // event go out with them.
        JSONObject json = new JSONObject();
        try {
            json.put("article_id", id);
            json.put("channel", channel);
            json.put("keyword", keyword);
            json.put("status", status);
            json.put("lock", lock);
            json.put("referrer", referrer);

        } catch (Exception e) {
        }
        qgInstance.logEvent("article_viewed", json);
        Log.e("sendArticleViewedEvent", json.toString());
    }

    /*
    universal_article_view firebase event
    */
    public void sendUniversalArticleView(ArticleContentResponses response, String source) {
        // Same as sendUniversalArticleRead without the percent bucket: only the first item is
        // used, and nothing is sent for a null id.
        ArticleContentItemData item = (ArticleContentItemData) response.getItems().get(0);
        Bundle bundle = new Bundle();

        if (item.getId() == null) return;
        bundle.putString("article_author", Utility.getAuthor(item.getAuthor()));
        bundle.putString("article_category", item.getChannel());
        bundle.putString("article_category2", "");
        bundle.putString("article_id", item.getId());
        bundle.putString("article_publish_date", Utility.parsePublishTime(item.getPublishTime()));
        bundle.putString("article_source", item.getArticleReference());
        bundle.putString("article_status", Utility.getStatusString(item.getArticleStatus()));
        bundle.putString("article_title", item.getTitle());

        // magazine_introduction is reported as magazine
        if (source.equals("magazine_introduction")) {
            bundle.putString("source", "magazine");
        } else {
            bundle.putString("source", source);
        }

        Timber.d("sendUniversalArticleView data=" + bundle.toString());
        sendFirebaseLogEvent("universal_article_view", bundle);
    }

    public void sendSingleArticleView(String id, String channel, String title, String source, String source_detail, String chapterTag, String campaign) {
        Bundle bundle = new Bundle();
        // A null id sends nothing; chapterTag goes under event_label and campaign under
        // deeplink_campaign.
        if (id == null) return;
        bundle.putString("source", source);
        bundle.putString("id", id);
        bundle.putString("channel", channel);
        bundle.putString("title", title);
        bundle.putString("event_label", chapterTag);
        bundle.putString("deeplink_campaign", campaign);
        Log.e("sendSingleArticleView", bundle.toString());
        sendFirebaseLogEvent("single_article_view", bundle);
    }

    public void sendArticleInterestClick(String SourceId, String id) {
        // Both ids must be non-null for the event to go out; there is no empty-string check.
        if (SourceId != null && id != null) {
            Bundle bundle = new Bundle();
            bundle.putString("source_id", SourceId);
            bundle.putString("id", id);
            sendFirebaseLogEvent("article_interest_click", bundle);
        }
    }

    /*
    share click
     */
    public void sendShareClick(String id, String status, String channel, String title, String shareType) {
        // content_type is always article, whatever shareType holds.
        if (id == null) return;

        Bundle bundle = new Bundle();
        bundle.putString("share_type", shareType);
        bundle.putString("content_type", "article");
        bundle.putString("status", status);
        bundle.putString("id", id);
        bundle.putString("channel", channel);
        bundle.putString("title", title);
        sendFirebaseLogEvent("share_click", bundle);
    }

    /*
    card image view click
     */
    public void sendImageViewClick(String item) {
        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        sendFirebaseLogEvent("article_image_click", bundle);
    }

    /*
    subscribe popup
     */
    public void sendSubPopShow(String member, String source) {
        // The session pair and the article pair below share the same keys and differ only in event
        // name, subscribe_popup_session_* against subscribe_popup_article_*.
        Bundle bundle = new Bundle();
        bundle.putString("member", member);
        bundle.putString("source", source);
        sendFirebaseLogEvent("subscribe_popup_session_show", bundle);
    }

    public void sendSubPopClick(String member, String item, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", member);
        bundle.putString("item", item);
        bundle.putString("source", source);
        sendFirebaseLogEvent("subscribe_popup_session_click", bundle);
    }

    private void sendSubArticlePopShow(String member, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", member);
        bundle.putString("source", source);
        sendFirebaseLogEvent("subscribe_popup_article_show", bundle);
    }

    public void sendSubArticlePopClick(String member, String item, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", member);
        bundle.putString("item", item);
        bundle.putString("source", source);
        sendFirebaseLogEvent("subscribe_popup_article_click", bundle);
    }

    /**
     * time is sent as a string here, unlike the int time of the onboarding view events.
     */
    public void sendCountdownBarShow(String time) {
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        sendFirebaseLogEvent("countdown_bar_show", bundle);
    }

    public void sendPaywallRegisterClick(String isFirstDay, String id, String reference, String channel, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("is_first_day", isFirstDay);
        bundle.putString("id", id);
        bundle.putString("reference", reference);
        bundle.putString("channel", channel);
        bundle.putString("title", title);
        sendFirebaseLogEvent("paywall_register_click", bundle);
    }

    /**
     * source is fixed to article for both the show and the click event of this login popup.
     */
    public void sendFreeForHrPopShow() {
        Bundle bundle = new Bundle();
        bundle.putString("source", "article");
        sendFirebaseLogEvent("login_popup_show", bundle);
    }

    public void sendFreeForHrPopClick(String item) {
        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        bundle.putString("source", "article");

        sendFirebaseLogEvent("login_popup_click", bundle);
    }

    public void sendMemberShareClick(String number, String id, String reference, String channel, String title) {
        Bundle bundle = new Bundle();
        // The number is reversed before sending: 3 becomes 1, 2 stays 2, and 1 becomes 3. Any
        // other value, such as 4 or an empty string, puts no number key at all; number must be
        // non-null.
        if (number.equals("3")) {
            bundle.putString("number", "1");
        } else if (number.equals("2")) {
            bundle.putString("number", "2");
        } else if (number.equals("1")) {
            bundle.putString("number", "3");
        }
        bundle.putString("id", id);
        bundle.putString("reference", reference);
        bundle.putString("channel", channel);
        bundle.putString("title", title);

        sendFirebaseLogEvent("member_share_click", bundle);

    }

    public void sendArticleGiftPopupEvent(String author, String category, String id, String publishDate, String title, String source, String status, String type) {
        Bundle bundle = new Bundle();
        // Returns without sending on a null id. This event and article_gift_share use the keys id,
        // status and title, where the universal article events use article_id, article_status and
        // article_title.
        if (id == null) return;
        bundle.putString("article_author", author);
        bundle.putString("article_category", category);
        bundle.putString("article_category2", "");
        bundle.putString("id", id);
        bundle.putString("article_publish_date", publishDate);
        bundle.putString("article_source", source);
        bundle.putString("status", status);
        bundle.putString("title", title);
        bundle.putString("popup_type", type);

        sendFirebaseLogEvent("article_gift_popup", bundle);
    }

    /**
     * Same keys as article_gift_popup without popup_type, and the same return on a null id.
     */
    public void sendArticleGiftShareEvent(String author, String category, String id, String publishDate, String title, String source, String status) {
        Bundle bundle = new Bundle();
        if (id == null) return;
        bundle.putString("article_author", author);
        bundle.putString("article_category", category);
        bundle.putString("article_category2", "");
        bundle.putString("id", id);
        bundle.putString("article_publish_date", publishDate);
        bundle.putString("article_source", source);
        bundle.putString("status", status);
        bundle.putString("title", title);
        sendFirebaseLogEvent("article_gift_share", bundle);
    }

    /**
     * Sent with an empty Bundle, so the event name alone carries the information.
     */
    public void sendArticleGiftMoreEvent() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("article_gift_more", bundle);
    }

    public void sendStoryLineView(String label, String category, String author, String articleCategory1, String articleCategory2, String articleId, String publishDate, String source, String status, String title) {
        Bundle bundle = new Bundle();
        // Every value is copied as given with no null check, and the Timber line is written after
        // the event has been handed on.
        bundle.putString("event_label", label);
        bundle.putString("event_category", category);
        bundle.putString("article_author", author);
        bundle.putString("article_category", articleCategory1);
        bundle.putString("article_category2", articleCategory2);
        bundle.putString("article_id", articleId);
        bundle.putString("article_publish_date", publishDate);
        bundle.putString("article_source", source);
        bundle.putString("article_status", status);
        bundle.putString("article_title", title);
        sendFirebaseLogEvent("storyline_view", bundle);
        Timber.d("storyline_view bundle: %s", bundle.toString());
    }

    /**
     * Same keys as storyline_view, plus link_text and link_url.
     */
    public void sendStoryLineClick(String label, String category, String linkText, String linkUrl, String author, String articleCategory1, String articleCategory2, String articleId, String publishDate, String source, String status, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("event_label", label);
        bundle.putString("event_category", category);
        bundle.putString("link_text", linkText);
        bundle.putString("link_url", linkUrl);
        bundle.putString("article_author", author);
        bundle.putString("article_category", articleCategory1);
        bundle.putString("article_category2", articleCategory2);
        bundle.putString("article_id", articleId);
        bundle.putString("article_publish_date", publishDate);
        bundle.putString("article_source", source);
        bundle.putString("article_status", status);
        bundle.putString("article_title", title);
        sendFirebaseLogEvent("storyline_click", bundle);
        Timber.d("storyline_click bundle: %s", bundle.toString());
    }

    // tts_feedback firebase log event
    public void sendTtsFeedbackEntryClick(String id, String title) {
        // In the tts_feedback group, the entry and selector-entry events send id and title. The
        // selected event adds the chosen article's id and title, the send event adds category, the
        // error event sends only error_message, and the success event sends an empty bundle.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        sendFirebaseLogEvent("tts_feedback_entry_click", bundle);
        Timber.d("tts_feedback_entry_click bundle: %s", bundle.toString());
    }

    public void sendTtsFeedbackSelectorEntryClick(String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        sendFirebaseLogEvent("tts_feedback_selector_entry_click", bundle);
        Timber.d("tts_feedback_selector_entry_click bundle: %s", bundle.toString());
    }

    public void sendTtsFeedbackArticleSelected(String id, String title, String selectedId, String selectedTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("selected_id", selectedId);
        bundle.putString("selected_title", selectedTitle);
        sendFirebaseLogEvent("tts_feedback_selected", bundle);
        Timber.d("tts_feedback_selected bundle: %s", bundle.toString());
    }

    public void sendTtsFeedbackSend(String id, String title, String category) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        bundle.putString("category", category);
        sendFirebaseLogEvent("tts_feedback_send", bundle);
        Timber.d("tts_feedback_send bundle: %s", bundle.toString());
    }

    public void sendTtsFeedbackError(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("error_message", msg);
        sendFirebaseLogEvent("tts_feedback_error", bundle);
        Timber.d("tts_feedback_error bundle: %s", bundle.toString());
    }

    public void sendTtsFeedbackSuccessClick() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("tts_feedback_success_click", bundle);
        Timber.d("tts_feedback_success_click bundle: %s", bundle.toString());
    }

    /**
     * In the feedback form events, entry, send and success carry no keys. The error event uses the
     * key message rather than the error_message key of tts_feedback_error.
     */
    public void sendFeedbackFormEntryClick() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("feedback_form_entry_click", bundle);
        Timber.d("feedback_form_entry_click bundle: %s", bundle.toString());
    }

    public void sendFeedbackFromSend() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("feedback_form_send", bundle);
        Timber.d("feedback_form_send bundle: %s", bundle.toString());
    }

    public void sendFeedbackFromError(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        sendFirebaseLogEvent("feedback_form_error", bundle);
        Timber.d("feedback_form_error bundle: %s", bundle.toString());
    }

    public void sendFeedbackFromSuccessClick() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("feedback_form_success_click", bundle);
        Timber.d("feedback_form_success_click bundle: %s", bundle.toString());
    }

    public void sendContactUsClick(String channel) {
        Bundle bundle = new Bundle();
        bundle.putString("contact_channel", channel);
        sendFirebaseLogEvent("contact_us_click", bundle);
        Timber.d("contact_us_click bundle: %s", bundle.toString());
    }

    /*
     * focus firebase log event
     */

    public void sendFocusView(String id) {
        // id is not checked, so a null id still sends focus_view.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        sendFirebaseLogEvent("focus_view", bundle);
        Timber.d(TAG + " focus event - sendFocusView focusId=" + id);
    }

    /**
     * The bounce and digest events carry no parameters; only their names tell them apart.
     */
    public void sendFocusBounceInactive() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("focus_bounce_inactive", bundle);
        Timber.d(TAG + " event - focus_bounce_inactive");
    }

    public void sendDigestClick() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("digest_click", bundle);
        Timber.d(TAG + " event - digest_click");
    }

    public void sendDigestScroll() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("digest_scroll", bundle);
        Timber.d(TAG + " event - digest_scroll");
    }

    public void sendDigestFinished() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("digest_finished", bundle);
        Timber.d(TAG + " event - digest_finished");
    }

    public void sendDigestClose() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("digest_close", bundle);
        Timber.d(TAG + " event - digest_close");
    }

    public void sendDigestView() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("digest_view", bundle);
        Timber.d(TAG + " event - digest_view");
    }

    public void sendFocusArticleViewEvent(String id, String article_index, String blockType) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("article_index", article_index);
        // block_layout is not blockType itself but the label FocusArticleTracking.blockLayoutType
        // returns for it.
        bundle.putString("block_layout", getBlockLayoutType(blockType));
        sendFirebaseLogEvent("focus_article_view", bundle);
        Timber.d(TAG + " event - focus_article_view id=" + id + ", article_index=" + article_index + ", block_layout=" + getBlockLayoutType(blockType));
    }

    private String getBlockLayoutType(String type) {
        return FocusArticleTracking.blockLayoutType(type);
    }

    public void sendFocusArticleClickEvent(String id, String article_index, String block_layout, String contentType, String content_layout, String actionType, String targetId, String channel, String title, String link) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("article_index", article_index);
        bundle.putString("block_layout", getBlockLayoutType(block_layout));
        // content_type is the name handleType maps from the numeric code, so contentType must be
        // non-null; content_layout, by contrast, is sent as given.
        bundle.putString("content_type", handleType(contentType));
        bundle.putString("content_layout", content_layout);
        bundle.putString("action_type", actionType);
        bundle.putString("target_id", targetId);
        bundle.putString("channel", channel);
        bundle.putString("title", title);
        bundle.putString("link", link);
        sendFirebaseLogEvent("focus_article_click", bundle);
        Timber.d(TAG + " event - focus_article_click id=" + id + ", article_index=" + article_index + ", block_layout=" + getBlockLayoutType(block_layout)
                + ", content_type=" + handleType(contentType) + ", content_layout=" + content_layout + ", action_type=" + actionType + ", target_id=" + targetId
                + ", channel=" + channel + ", title=" + title + ", link=" + link);
    }

    // Like focus_article_click, but the block and the item are given by their 1-based positions.
    public void sendFocusCurationClickEvent(String id, String block_index, String block_layout, String article_index, String contentType, String content_layout, String actionType, String targetId, String channel, String title, String link) {
        // Differs from sendFocusArticleClickEvent by the extra block_index key, by the event name
        // focus_curation_click, and by writing no Timber line.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("block_index", block_index);
        bundle.putString("block_layout", getBlockLayoutType(block_layout));
        bundle.putString("article_index", article_index);
        bundle.putString("content_type", handleType(contentType));
        bundle.putString("content_layout", content_layout);
        bundle.putString("action_type", actionType);
        bundle.putString("target_id", targetId);
        bundle.putString("channel", channel);
        bundle.putString("title", title);
        bundle.putString("link", link);
        sendFirebaseLogEvent("focus_curation_click", bundle);
    }

    // maps the content type code to its event name
    private String handleType(String type) {
        // Example: 4 maps to magazine and 6 to audio, while 0, 7 or any other string falls through
        // to the empty string. type must be non-null.
        if (type.equals("1")) {
            return "article";
        } else if (type.equals("2")) {
            return "special";
        } else if (type.equals("3")) {
            return "digital";
        } else if (type.equals("4")) {
            return "magazine";
        } else if (type.equals("5")) {
            return "video";
        } else if (type.equals("6")) {
            return "audio";
        }
        return "";
    }

    public void sendFocusRecommendationView(String date, String recommendationType) {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("type", recommendationType);
        sendFirebaseLogEvent("focus_recommendation_view", bundle);
        Timber.d(TAG + " event - focus_recommendation_view date=" + date + ", type=" + recommendationType);
    }

    /**
     * Category clicks and item clicks share the focus_recommendation_click name. A category click
     * is told apart by its fixed header_title, an item click by content_index, target_id and
     * title.
     */
    public void sendFocusRecommendationCategoryClick(String date, String recommendationType) {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("type", recommendationType);
        bundle.putString("header_title", "推薦區塊");
        sendFirebaseLogEvent("focus_recommendation_click", bundle);
        Timber.d(TAG + " event - focus_recommendation_click date=" + date + ", type=" + recommendationType + ", header_title=" + "推薦區塊");
    }

    public void sendFocusRecommendationItemClick(String date, String recommendationType, String content_index, String target_id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        bundle.putString("type", recommendationType);
        bundle.putString("content_index", content_index);
        bundle.putString("target_id", target_id);
        bundle.putString("title", title);
        sendFirebaseLogEvent("focus_recommendation_click", bundle);
        Timber.d(TAG + " event - focus_recommendation_click date=" + date + ", type=" + recommendationType + ", content_index=" + content_index + ", target_id=" + target_id + ", title=" + title);
    }

    public void sendFocusBottomView() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("focus_bottom_view", bundle);
        Timber.d(TAG + " event - focus_bottom_view");
    }

    public void sendSubscribeEntryImpression(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        sendFirebaseLogEvent("subscribe_entry_impression", bundle);
        Timber.d(TAG + " event - subscribe_entry_impression source=" + source);
    }

    public void sendFocusBottomClick() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("focus_bottom_click", bundle);
        Timber.d(TAG + " event - focus_bottom_click");
    }

    /**
     * Sends the same login_view event as sendLoginViewEvent, with source fixed to focus.
     */
    public void sendFocusToLoginViewEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("source", "focus");
        sendFirebaseLogEvent("login_view", bundle);
    }

    //article share
    public void sendArticleShareItemClick(String articleId, String articleReference, String articleChannel, String articleTitle, String context, String contextType) {
        Bundle bundle = new Bundle();
        // Checked before the substring, so a null articleId returns even when context is null.
        if (articleId == null) return;
        // The context text is cut to at most its first 100 chars: a 250-char context sends chars 0
        // to 99, and a 40-char one is sent whole. context must be non-null, and the cut counts
        // UTF-16 units.
        String contextSubStr = context.substring(0, Math.min(context.length(), 100));
        bundle.putString("id", articleId);
        bundle.putString("reference", articleReference);
        bundle.putString("channel", articleChannel);
        bundle.putString("title", articleTitle);
        bundle.putString("context", contextSubStr);
        bundle.putString("context_type", contextType);
        sendFirebaseLogEvent("article_share_item_click", bundle);
    }

    public void sendArticleShareType(String articleId, String articleReference, String articleChannel, String articleTitle, String context, String contextType, String item) {
        Bundle bundle = new Bundle();
        if (articleId == null) return;
        // Same null-id return and the same 100-char trimming and keys as
        // sendArticleShareItemClick, plus type, which carries item.
        String contextSubStr = context.substring(0, Math.min(context.length(), 100));
        bundle.putString("id", articleId);
        bundle.putString("reference", articleReference);
        bundle.putString("channel", articleChannel);
        bundle.putString("title", articleTitle);
        bundle.putString("context", contextSubStr);
        bundle.putString("context_type", contextType);
        bundle.putString("type", item);
        sendFirebaseLogEvent("article_share_type", bundle);
    }

    //Onboarding Event
    public void sendOnboardingWelcomeClick(String item) {
        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        sendFirebaseLogEvent("onboarding_welcome_click", bundle);
    }

    /**
     * time is stored with putInt, so it reaches logEvent as a number, unlike the string parameters
     * elsewhere.
     */
    public void sendOnboardingWelcomeViewInstall(int time) {
        Bundle bundle = new Bundle();
        bundle.putInt("time", time);
        sendFirebaseLogEvent("onboarding_welcome_view_install", bundle);
    }

    /**
     * The no-argument form sends time 1; sendOnboardingNotificationViewInstall has the same pair
     * of overloads.
     */
    public void sendOnboardingWelcomeViewInstall() {
        sendOnboardingWelcomeViewInstall(1);
    }

    public void sendOnboardingWelcomeClickInstall(String item) {
        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        sendFirebaseLogEvent("onboarding_welcome_click_install", bundle);
    }

    public void sendOnboardingNotificationViewInstall(int time) {
        Bundle bundle = new Bundle();
        bundle.putInt("time", time);
        sendFirebaseLogEvent("onboarding_notification_view_install", bundle);
    }

    public void sendOnboardingNotificationViewInstall() {
        sendOnboardingNotificationViewInstall(1);
    }

    public void sendOnboardingNotificationClickInstall(String item) {
        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        sendFirebaseLogEvent("onboarding_notification_click_install", bundle);
    }

    public void sendOnboardingIntroViewInstall(int time) {
        Bundle bundle = new Bundle();
        bundle.putInt("time", time);
        sendFirebaseLogEvent("onboarding_intro_view_install", bundle);
    }

    public void sendOnboardingIntroClickInstall(String item) {
        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        sendFirebaseLogEvent("onboarding_intro_click_install", bundle);
    }

    public void sendOnboardingTransactionViewInstall(int time) {
        Bundle bundle = new Bundle();
        bundle.putInt("time", time);
        sendFirebaseLogEvent("onboarding_transaction_view_install", bundle);
    }

    public void sendOnboardingTransactionClickInstall(String item) {
        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        sendFirebaseLogEvent("onboarding_transaction_click_install", bundle);
    }

    public void sendOnboardingPushViewInstall(int time) {
        Bundle bundle = new Bundle();
        bundle.putInt("time", time);
        sendFirebaseLogEvent("onboarding_push_view_install", bundle);
    }

    public void sendOnboardingPushClickInstall(String item) {
        Bundle bundle = new Bundle();
        bundle.putString("item", item);
        sendFirebaseLogEvent("onboarding_push_click_install", bundle);
    }

    public void sendOnboardingSubChannelClick(String action, String selectChannelList) {
        Bundle bundle = new Bundle();
        bundle.putString("item", action);
        // selectChannelList must be non-null, because isEmpty is called on it directly. An empty
        // string omits the subchannel key while item is still sent.
        if (!selectChannelList.isEmpty()) {
            bundle.putString("subchannel", selectChannelList);
        }

        sendFirebaseLogEvent("onboarding_subchannel_click", bundle);
    }

    public void sendOnboardingNotificationClick(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("item", action);

        Timber.d("sendOnboardingNotificationClick action = " + action);
        sendFirebaseLogEvent("onboarding_notification_click", bundle);
    }

    public void sendOnboardingNewsletterClick(String action, String selectChannelList) {
        Bundle bundle = new Bundle();
        bundle.putString("item", action);
        // Unlike the subchannel version, a null list is allowed here and leaves out the newsletter
        // key, just as an empty one does.
        if (selectChannelList != null && !selectChannelList.isEmpty()) {
            bundle.putString("newsletter", selectChannelList);
        }
        sendFirebaseLogEvent("onboarding_newsletter_click", bundle);
    }

    public void sendLoginViewEvent(String source) {
        Bundle bundle = new Bundle();
        // The caller's source fills source; sendFocusToLoginViewEvent is the fixed-source form of
        // this event.
        bundle.putString("source", source);
        sendFirebaseLogEvent("login_view", bundle);
    }

    public void sendOnboardingSkipLoginPopupClick(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("item", action);

        sendFirebaseLogEvent("onboarding_skip_login_popup_click", bundle);
    }

    public void sendChannelListClick(String channel) {
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);

        sendFirebaseLogEvent("channel_list_click", bundle);
    }

    public void sendMyCwSubchannelGuideClick(String channel) {
        Bundle bundle = new Bundle();
        // The channel value is sent under the subchannel key.
        bundle.putString("subchannel", channel);

        sendFirebaseLogEvent("my_cw_subchannel_guide_click", bundle);
    }

    public void sendMyCwSubchannelPopupView() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("my_cw_subchannel_popup_view", bundle);
    }

    public void sendMyCwSubchannelPopupClick(String action, String channel, String album) {
        Bundle bundle = new Bundle();
        bundle.putString("item", action);
        // subchannel and album are each added only when non-null and non-empty; the Timber line
        // still prints the nulls as they came in.
        if (channel != null && !channel.isEmpty()) {
            bundle.putString("subchannel", channel);
        }
        if (album != null && !album.isEmpty()) {
            bundle.putString("album", album);
        }

        Timber.d("sendMyCwSubchannelPopupClick action = " + action + ", subchannel = " + channel + ", album = " + album);
        sendFirebaseLogEvent("my_cw_subchannel_popup_click", bundle);
    }

    public void sendNewsletterView() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("newsletter_view", bundle);
    }

    public void sendNewsletterSwitch(String action, String item) {
        Bundle bundle = new Bundle();
        // action goes under switch and item under newsletter; neither is checked.
        bundle.putString("switch", action);
        bundle.putString("newsletter", item);

        sendFirebaseLogEvent("newsletter_switch", bundle);
    }

    public void sendFocusChannelClick() {
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("focus_channel_click", bundle);
    }

    public void sendBackFocusCLick(String source) {
        Bundle bundle = new Bundle();
        // The source is sent under source_channel, not source.
        bundle.putString("source_channel", source);
        sendFirebaseLogEvent("back_focus_click", bundle);
    }

    public void sendArticleSubchannelClick(String action, List<SubChannel> list) {
        Bundle bundle = new Bundle();
        bundle.putString("item", action);
        // action must be non-null. The subchannel key is added only for the follow action with a
        // non-empty list; any other action, or a null or empty list, sends item alone.
        if (action.equals("follow") && list != null && list.size() > 0) {
            StringBuilder sbSub = new StringBuilder();
            // comma-separated titles of the followed subchannels
            for (int index = 0; index < list.size(); index++) {
                // The comma goes before every title except the first, so titles A, B and C give
                // A,B,C with no trailing comma.
                if (index != 0) {
                    sbSub.append(",");
                }
                sbSub.append(list.get(index).getTitle());
            }
            bundle.putString("subchannel", sbSub.toString());
        }
        sendFirebaseLogEvent("article_subchannel_click", bundle);
    }

    public void sendMyCwSubchannelMoreClick(String subchannel) {
        Bundle bundle = new Bundle();
        bundle.putString("subchannel", subchannel);
        sendFirebaseLogEvent("my_cw_subchannel_more_click", bundle);
    }

    public void sendMyCwSubchannelBack(String subchannel, String album) {
        Bundle bundle = new Bundle();
        bundle.putString("subchannel", subchannel);
        bundle.putString("album", album);
        sendFirebaseLogEvent("my_cw_subchannel_back", bundle);
    }

    public void sendMyCwEpisodeClick(String judgeData, String albumTitle, String episodeTitle, String episodeID) {
        Bundle bundle = new Bundle();
        // has_episode takes judgeData as given; the other three keys carry the album title and the
        // episode title and id.
        bundle.putString("has_episode", judgeData);
        bundle.putString("album", albumTitle);
        bundle.putString("episode_title", episodeTitle);
        bundle.putString("episode_id", episodeID);

        sendFirebaseLogEvent("my_cw_episode_click", bundle);
    }

    public void sendMyCwAdClick(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);

        sendFirebaseLogEvent("my_cw_ad_click", bundle);
    }

    public void sendAlbumFollowClick(String brandTitle, String albumTitle, String albumID, String action) {
        Bundle bundle = new Bundle();
        // brandTitle goes under brand, albumTitle under title and albumID under id, with action as
        // item.
        bundle.putString("brand", brandTitle);
        bundle.putString("title", albumTitle);
        bundle.putString("id", albumID);
        bundle.putString("item", action);

        sendFirebaseLogEvent("album_follow_click", bundle);
    }

    public void sendEconomicForecastEn() {
        // Sent with no parameters; sendEconomicForecastPo below carries its action string under
        // action.
        Bundle bundle = new Bundle();
        sendFirebaseLogEvent("economic_forecast_entry_click", bundle);
    }

    public void sendEconomicForecastPo(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        sendFirebaseLogEvent("economic_forecast_popup_click", bundle);
    }
}

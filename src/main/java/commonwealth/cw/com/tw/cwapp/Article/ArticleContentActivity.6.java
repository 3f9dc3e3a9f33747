/*
 * Handles analytics, sharing and subscription prompts for an article screen built on
 * AudioActivity. The analytics helpers fill a Bundle and send it through firebaseEvent to the
 * FirebaseManager. getDeepLinkUrl describes the current article, from the type, title, preface,
 * imageurl, id_2 and share_type fields, as a Branch object. It then creates a short link
 * asynchronously and passes share text built from that link to shareTo. popLogic and
 * leftRightPopLogic advance read counters stored in LocalDataManger, then either show the
 * promotion dialog or flag a registration prompt. analyzeUserStatus classifies the reader for
 * event bundles.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import commonwealth.cw.com.tw.cwapp.Video.VideoFragment;
import commonwealth.cw.com.tw.cwapp.home.Base.audio.AudioActivity;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentViewModel;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;
import java.util.List;

import timber.log.Timber;

public class ArticleContentActivity extends AudioActivity implements VideoFragment.CallBackListener,
        ArticleContentFragment.SmallTtsPlayListener {

    private final String TAG = ArticleContentActivity.class.getSimpleName();
    private ArticleContentViewModel viewModel;
    private PopupDialog popupDialog;
    private FirebaseManager firebaseManager;
    private LocalDataManger localDataManger;
    private AnimationDrawable animationDrawable;
    /**
     * Compared with "3" in getDeepLinkUrl to choose which metadata the share link carries, so it
     * must be non-null before sharing.
     */
    private String type;
    private String share_type;
    private String title;
    private String preface;
    private String imageurl;
    private String id_2;
    /**
     * Entry source of the article. The pop logic compares it with "push" and "deeplink", and the
     * promotion dialog reports it as the event source, so it must be set before those run.
     */
    private String from;

    /**
     * Logs that the subscription pop-up was shown on an article, tagged with sort order, member
     * status and source.
     */
    private void sendSubArticlePopShow(String sort, String userStatus, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        bundle.putString("member", userStatus);
        bundle.putString("source", source);
        firebaseEvent("subscribe_popup_article_show", bundle);
        CwLog.d("sendSubPopShow", userStatus+source);
    }

    /**
     * The click event is sent only when the source is not "deeplink"; clicks from that source are
     * dropped silently.
     */
    private void sendSubArticlePopClick(String sort, String userStatus, String item, String deepLinkSource) {
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        bundle.putString("member", userStatus);
        bundle.putString("item", item);
        bundle.putString("source", deepLinkSource);
        if(!deepLinkSource.equals("deeplink")){
        firebaseEvent("subscribe_popup_article_click", bundle);}
    }

    private void sendSubSecondPopClick(String userStatus, String item, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", userStatus);
        bundle.putString("item", item);
        bundle.putString("source", source);
        firebaseEvent("subscribe_popup_second_click", bundle);
        CwLog.d("sendSubSecondPopClick",userStatus+source);

    }

    /**
     * Every analytics helper in this class routes through here, so firebaseManager must be
     * assigned before any of them is called.
     */
    private void firebaseEvent(String event, Bundle bundle) {
        firebaseManager.sendFirebaseLogEvent(event, bundle);
    }

    /**
     * Shows the progress dialog first, then asks the view model for the deep-link switch; the
     * answer is delivered outside this method.
     */
    protected void getDeepLinkSwitch() {
        setProgressDialog();
        viewModel.getDeepLinkSwitch();
    }
    // get deep link url
    private void getDeepLinkUrl(String url) {
        BranchUniversalObject buo = new BranchUniversalObject();
        // Type "3" carries the raw url as metadata. Every other type carries the article id plus
        // the url under "share_url", so a receiver can tell the two kinds apart.
        if (type.equals("3")) {
            buo.setCanonicalIdentifier("CWApp")
                    .setTitle(title)
                    .setContentDescription(preface)
                    .setContentImageUrl(imageurl)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setContentMetadata(new ContentMetadata()
                            .addCustomMetadata("url", url)
                            .addCustomMetadata("type", type));
        } else {
            buo.setCanonicalIdentifier("CWApp")
                    .setTitle(title)
                    .setContentDescription(preface)
                    .setContentImageUrl(imageurl)
                    .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                    .setContentMetadata(new ContentMetadata()
                            .addCustomMetadata("article_id", id_2)
                            .addCustomMetadata("type", type)
                            .addCustomMetadata("share_url", url));
        }
        // The desktop fallback is the page url passed in. deeplink_free copies the stored
        // free-read flag into the link at creation time, so later changes to the flag do not
        // affect links already made.
        final LinkProperties lp = new LinkProperties()
                .setChannel("CWApp")
                .setFeature("sharing")
                .setCampaign("default")
                .addControlParameter("deeplink_campaign", "appshare")
                .addControlParameter("$desktop_url", url)
                .addControlParameter("$ios_url", "https://itunes.apple.com/tw/app/example-app/idYOUR_APP_STORE_ID?mt=8")
                .addControlParameter("$ipad_url", "https://itunes.apple.com/tw/app/example-app/idYOUR_APP_STORE_ID?mt=8")
                .addControlParameter("$android_url", "https://play.google.com/store/apps/details?id=YOUR_ANDROID_PACKAGE")
                .addControlParameter("$android_passive_deepview", "true")
                .addControlParameter("$ios_passive_deepview", "false")
                .addControlParameter("$always_deeplink", "true")
                .addControlParameter("deeplink_free", String.valueOf(LocalDataManger.getInstance(this).getDeeplinkFree()));
        // Link creation is asynchronous. The callback's url parameter shadows the method argument
        // and holds the generated short link, not the page url.
        buo.generateShortUrl(this, lp, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                // A failed or empty result is only logged; nothing is shared and the user gets no
                // share sheet.
                if (error != null || url == null) {
                    Timber.tag(TAG).e("deeplink link create failed: %s", error != null ? error.getMessage() : "null url");
                    return;
                }
                Timber.tag(TAG).d("deeplink link_url=%s", url);
                Timber.tag(TAG).d("deeplink link free=%s", LocalDataManger.getInstance(ArticleContentActivity.this).getDeeplinkFree());
                String[] deeplink = url.split("/");
                Timber.tag(TAG).d("deeplink -----> url = https://www.publisher.example/applink/app/" + deeplink[3]);
                shareTo("\u7bc4\u4f8b\u520a\u7269", "\u5206\u4eab\u7bc4\u4f8b\u6587\u7ae0\u7d66\u60a8\u53c3\u8003\uff1ahttps://share.example/" + deeplink[3],
                        "\u5206\u4eab\u5230", share_type);
            }
        });
    }

    /**
     * Checks run in a fixed order and the first match wins. A reader who is not first-logged-in
     * gets "unknown". If any of the four can-read values is null, the result is "". Magazine-web
     * and web members are then split by platform "1" or "2" into cwApp or webAccess labels.
     */
    private String analyzeUserStatus(){
        String member = "";
        if (!localDataManger.getFirstLogin()) {
            member = "unknown";
        } else {
            if (localDataManger.getCanReadC() == null) {
                member = "";
            } else if (localDataManger.getCanReadW() == null) {
                member = "";
            } else if (localDataManger.getCanReadD() == null) {
                member = "";
            } else if (localDataManger.getCanReadE() == null) {
                member = "";
            } else if (localDataManger.getWebAccessMagazineMember().equals("Y")) {
                // The non-short-circuit "|" evaluates both platform comparisons. For example, web
                // magazine member "Y" with platform "2" gives "cwApp_magazine_member", while
                // platform "3" gives "webAccess_magazine_member".
                member = localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2") ? "cwApp_magazine_member" : "webAccess_magazine_member";
            } else if (localDataManger.getWebAccessMember().equals("Y")) {
                member = localDataManger.getPlatForm().equals("1") | localDataManger.getPlatForm().equals("2") ? "cwApp_member" : "webAccess_member";
            } else if (localDataManger.getDailyAppMember().equals("Y")) {
                member = "dailyApp_member";
            } else if (localDataManger.getMagazineMember().equals("Y")) {
                member = "magazine_member";
            } else {
                // Fallback for readers without any membership flag. A "Y" in either can-read E or
                // W still labels them "webAccess_member"; otherwise they are "general_member".
                member = localDataManger.getCanReadE().equals("Y") | localDataManger.getCanReadW().equals("Y") ? "webAccess_member" : "general_member";
            }
        }
        return member;
    }

    /**
     * Each call advances persistent counters in LocalDataManger, so the pop-up cadence spans
     * article opens rather than one screen.
     */
    private void popLogic(){
        if(localDataManger.getPromoteIsOpen()){
            int promoteOpen = localDataManger.getAppReadOpen();
            // With promotion on, the read counter is incremented before the test. For example, a
            // stored 2 becomes 3, and 3 % 3 == 0 shows the dialog for readers lacking W and E
            // access.
            localDataManger.putAppReadOpen(++promoteOpen);
            if (localDataManger.getAppReadOpen() % 3 == 0 &&
                    !localDataManger.getCanReadW().equals("Y") &&
                    !localDataManger.getCanReadE().equals("Y")) {
                popupPromoteDialog();
                localDataManger.putPushDeepOpenApp(0);
                // Both counters are reset to 0 after the promotion shows, so the next dialog needs
                // three more opens.
                localDataManger.putAppReadOpen(0);
                return;
            }
        }else if(!localDataManger.getCanReadW().equals("Y") && !localDataManger.getCanReadE().equals("Y")) {
            if (localDataManger.getFirstLogin()) {
                if (!localDataManger.getRegistrationUse()) {
                    // For logged-in readers arriving by push or deep link, every second such
                    // arrival sets the read counter to 1, which the increment below turns into 2.
                    if (from.equals("push") || from.equals("deeplink")) {
                        int pushDeepOpen = localDataManger.getPushDeepOpenApp();
                        localDataManger.putPushDeepOpenApp(++pushDeepOpen);
                        if (localDataManger.getPushDeepOpenApp() % 2 == 0) {
                            localDataManger.putAppReadOpen(1);
                        }
                    } else {
                        // For normal opens, the push/deep-link counter is cleared when the read
                        // counter sits on a multiple of 5, before this open's increment.
                        if (localDataManger.getAppReadOpen() % 5 == 0) {
                            localDataManger.putPushDeepOpenApp(0);
                        }
                    }
                    int appOpen = localDataManger.getAppReadOpen();
                    localDataManger.putAppReadOpen(++appOpen);
                }
            } else {
                int notLogin = localDataManger.getAppReadOpen();
                // Readers who are not logged in still advance the read counter. On each fifth
                // open, if they have neither used nor completed registration, the registration pop
                // value is set to 3.
                localDataManger.putAppReadOpen(++notLogin);
                if (!localDataManger.getRegistrationUse()) {
                    if (!localDataManger.getIsRegistration()){
                        if (localDataManger.getAppReadOpen() % 5 == 0) {
                            localDataManger.putRegistrationPopShow(3);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same counter rules as popLogic to the same stored counters, so opens counted by
     * either method advance one shared cycle.
     */
    private void leftRightPopLogic(){
        if(localDataManger.getPromoteIsOpen()){
            int promoteOpen = localDataManger.getAppReadOpen();
            localDataManger.putAppReadOpen(++promoteOpen);
            if (localDataManger.getAppReadOpen() % 3 == 0 &&
                    !localDataManger.getCanReadW().equals("Y") &&
                    !localDataManger.getCanReadE().equals("Y")) {
                popupPromoteDialog();
                localDataManger.putPushDeepOpenApp(0);
                localDataManger.putAppReadOpen(0);
                return;
            }
        }else if(!localDataManger.getCanReadW().equals("Y") && !localDataManger.getCanReadE().equals("Y")) {
            if (localDataManger.getFirstLogin()) {
                if (!localDataManger.getRegistrationUse()) {
                    if (from.equals("push") || from.equals("deeplink")) {
                        int pushDeepOpen = localDataManger.getPushDeepOpenApp();
                        localDataManger.putPushDeepOpenApp(++pushDeepOpen);
                        if (localDataManger.getPushDeepOpenApp() % 2 == 0) {
                            localDataManger.putAppReadOpen(1);
                        }
                    } else {
                        if (localDataManger.getAppReadOpen() % 5 == 0) {
                            localDataManger.putPushDeepOpenApp(0);
                        }
                    }
                    int appOpen = localDataManger.getAppReadOpen();
                    localDataManger.putAppReadOpen(++appOpen);
                }
            } else {
                int notLogin = localDataManger.getAppReadOpen();
                localDataManger.putAppReadOpen(++notLogin);
                if (!localDataManger.getRegistrationUse()) {
                    if (!localDataManger.getIsRegistration()){
                        if (localDataManger.getAppReadOpen() % 5 == 0) {
                            localDataManger.putRegistrationPopShow(3);
                        }
                    }
                }
            }
        }
    }

    /**
     * A dialog that is already showing is dismissed first, so at most one promotion dialog is
     * tracked in popupDialog at a time.
     */
    private void popupPromoteDialog(){
        final String appPopFrom = "forPromotePop";
        if(popupDialog!=null&&popupDialog.getDialog()!=null&&popupDialog.getDialog().isShowing()){
            popupDialog.dismiss();
            popupDialog = null;
        }
        popupDialog = PopupDialog.newInstanceDialog(appPopFrom);
        // Purchase opens SubscriptionActivity with the promotion origin and a fixed source, then
        // dismisses the dialog. Skip only dismisses it. Both report the click with the "from"
        // field as the source.
        popupDialog.setForPromoteListener(new PopupDialog.ForPromoteOnClickListener() {
            @Override
            public void forPromoteSub() {
                Intent forPromotePopIntent = new Intent(ArticleContentActivity.this, SubscriptionActivity.class);
                forPromotePopIntent.putExtra("from", appPopFrom);
                forPromotePopIntent.putExtra("source", "subscribe_popup_watch");
                startActivity(forPromotePopIntent);
                if(popupDialog!=null&&popupDialog.getDialog()!=null&&popupDialog.getDialog().isShowing()){
                    popupDialog.dismiss();
                    popupDialog = null;
                }
                CwLog.d("from",from);
                sendPromoteDialogClick("purchase",from);
            }

            @Override
            public void forPromoteSkip() {
                sendPromoteDialogClick("next",from);
                if(popupDialog!=null&&popupDialog.getDialog()!=null&&popupDialog.getDialog().isShowing()){
                    popupDialog.dismiss();
                    popupDialog = null;
                }
                CwLog.d("from",from);
            }

        });
        popupDialog.show(getSupportFragmentManager(), PopupDialog.TAG);
        sendPromoteDialogShow(from);
    }
    /**
     * Builds a bundle of member status and source for the promotion dialog's show event.
     */
    private void sendPromoteDialogShow(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", analyzeUserStatus());
        bundle.putString("source", source);
    }

    private void sendPromoteDialogClick(String item, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("member", analyzeUserStatus());
        bundle.putString("item", item);
        bundle.putString("source", source);
    }

    /**
     * Fills the given intent in place with article details and returns that same object. Authors
     * are joined with commas: ["A", "B"] gives "A,B", and an empty list gives "".
     */
    private Intent prepareIntent(String id, String reference, String channel, String title,
                                 String status, List<String> authors, Intent intent, String source) {
        intent.putExtra("source", source);
        intent.putExtra("id", id);
        intent.putExtra("reference", reference);
        intent.putExtra("channel", channel);
        intent.putExtra("title", title);
        intent.putExtra("status", status);
        String author = "";
        for (int i = 0; i < authors.size(); i++) {
            // The separator is chosen by whether the text built so far is empty, not by the index.
            // A leading empty name therefore adds no comma: ["", "B"] gives "B".
            if (author.equals("")) {
                author += authors.get(i);
            } else {
                author += "," + authors.get(i);
            }
        }
        intent.putExtra("author", author);
        return intent;
    }

    /**
     * Records a text-size action with the source fixed to "article".
     */
    private void clickTextSize() {
        Bundle bundle = new Bundle();
        bundle.putString("source", "article");
        firebaseEvent("text_size", bundle);
    }
}

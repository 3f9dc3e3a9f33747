/*
 * Drives the more tab of IndexActivity and the member screens it leads to under Robolectric, for a
 * guest and for a reader logged in through LoggedIn. Small helpers open a screen and idle, wait
 * for a given request path to be answered, or tap a view and return only the intent that tap
 * started, so each check sees the screen it caused. Outcomes are read from view texts, started
 * intents, the latest dialog or toast, the LocalDataManger state kept in setUp, and what
 * ApiStandIn recorded for the cancel and form requests.
 */
package commonwealth.cw.com.tw.cwapp.home.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import commonwealth.cw.com.tw.cwapp.ApiStandIn;
import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Favorite.FavoriteActivity;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.NewsLettersItem;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.UploadFileWebActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.welcome.SubNewslettersAdapter;


/** The "more" tab, member info and log out, subscription info, newsletters, questionnaire, chatbot upload page. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
    private LocalDataManger data;

    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void setUp() {
        // Each test keeps the LocalDataManger that Home.begin() returns, for setting and checking
        // state.
        data = Home.begin();
    }

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        // The intent names the screen explicitly and copies the given extras. The 100 ms idle lets
        // posted start-up work run before the test reads views.
        T a = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup().get();
        AppTest.idleFor(100);
        return a;
    }

    /** Opens a screen and idles until the app's requests to this path that the start sent (MyApplication's foreground member refresh, the screen's own) have been answered. */
    private static <T extends Activity> T openAnswered(Class<T> type, String path) {
        // AppTest.answered waits on the requests to this path, so views filled from that answer
        // are ready when the screen is returned.
        return AppTest.answered(path, () -> open(type, new Intent()));
    }

    private static IndexActivity moreTab() {
        IndexActivity a = open(IndexActivity.class, new Intent());
        ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_more);
        // Selecting the item switches tabs as a tap would, and 300 ms lets the tab's content
        // appear.
        AppTest.idleFor(300);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent click(Activity a, int id) {
        // Idles so start-up work settles, then drains every intent already recorded. The returned
        // intent is therefore the one this click started, or null if it started none.
        AppTest.idleFor(400);
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps the view and opens the screen it started, which must be of this type. */
    private static <T extends Activity> T next(Activity a, int id, Class<T> type) {
        Intent intent = click(a, id);
        // If the tap started nothing, this line throws a NullPointerException rather than failing
        // the assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Texts are joined with "|". When no dialog is showing the result is "", so contains
        // checks simply fail.
        return d == null || !d.isShowing() ? "" : String.join("|", AppTest.texts(d.getWindow().getDecorView()));
    }

    @Test
    public void theMoreTabShowsTheLoggedInMemberAndItsUnpaidState() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        IndexActivity a = moreTab();
        // The member's name arrives with the asynchronous member info, so the test waits for it
        // before reading the rest of the tab.
        AppTest.idleUntil("member name", () -> text(a, R.id.setting_member_name).startsWith("林讀者"));
        assertEquals("林讀者，您好\n一般會員", text(a, R.id.setting_member_name));
        assertEquals("會員資訊", text(a, R.id.setting_Login));
        assertEquals("reader@example.com", text(a, R.id.setting_Login_memberInFor));
        assertEquals("訂閱範例全閱讀", text(a, R.id.setting_sub));
        assertEquals(MemberInforActivity.class.getName(), click(a, R.id.setting_Login).getComponent().getClassName());
        assertEquals(UpdateNewsLettersActivity.class.getName(), click(a, R.id.layout_sub_news_letters_title).getComponent().getClassName());
    }

    @Test
    public void theMoreTabAsAGuestLeadsToLoginAndItsLinks() {
        IndexActivity a = moreTab();
        assertEquals("訪客，您好", text(a, R.id.setting_member_name));
        assertEquals("登入會員", text(a, R.id.setting_Login));
        Intent login = click(a, R.id.setting_Login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A guest must reach login with source "Setting", and the newsletter row must carry source
        // "newsletter_view".
        assertEquals("Setting", login.getStringExtra("source"));
        assertEquals("newsletter_view", click(a, R.id.layout_sub_news_letters_title).getStringExtra("source"));
        assertEquals(FavoriteActivity.class.getName(), click(a, R.id.collection).getComponent().getClassName());
        assertEquals(ServiceQuestionnaireActivity.class.getName(), click(a, R.id.service_questionnaire).getComponent().getClassName());
        Intent chatbot = click(a, R.id.service_call2);
        assertEquals(UploadFileWebActivity.class.getName(), chatbot.getComponent().getClassName());
        assertEquals("https://member.newsapp.example/chatbot?source=cw_app", chatbot.getStringExtra("URL"));
    }

    @Test
    public void darkModeIsOfferedOnlyToThoseTheCodeAllows() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        IndexActivity a = moreTab();
        click(a, R.id.dark_mode_lin);
        AppTest.idleFor(100);
        // As a logged-in member without registration use, the dark mode row must offer a
        // subscription instead of the setting.
        assertTrue(dialogText().contains("現在立即訂閱"));
        ShadowDialog.getLatestDialog().dismiss();
        // After putRegistrationUse(true), the same tap must show the dialog holding the dark mode
        // choices.
        data.putRegistrationUse(true);
        click(a, R.id.dark_mode_lin);
        AppTest.idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dark_mode_group) != null);
    }

    @Test
    public void memberInfoShowsTheMemberAndLogOutClearsTheState() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        MemberInforActivity a = openAnswered(MemberInforActivity.class, "/oauth/member/related-info");
        assertEquals("reader@example.com", text(a, R.id.account_number));
        assertEquals("林讀者", text(a, R.id.name));
        assertEquals("一般會員", text(a, R.id.member_level));
        a.findViewById(R.id.log_out).performClick();
        AppTest.idleFor(100);
        // Logging out must clear first login, the member id and the access token, start
        // IndexActivity and finish this screen.
        assertFalse(data.getFirstLogin());
        assertEquals("", data.getCwId());
        assertEquals("", data.getUserAccessToken());
        assertEquals(IndexActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void subscriptionInfoShowsTheEndDateAndTheStore() {
        data.putFirstLogin(true);
        data.putCanReadW("Y");
        data.putWEndDate("2099/12/31");
        data.putEEndDate("2099/06/30");
        // Both end dates are set, but only the W date must be shown. Platform "2" is expected to
        // read as the Google Play label.
        data.putPlatForm("2");
        MemberSubInfoActivity a = open(MemberSubInfoActivity.class, new Intent());
        assertEquals("2099/12/31到期", text(a, R.id.subInformation_expiryTime));
        assertEquals("Google Play訂閱", text(a, R.id.sub_from));
        a.findViewById(R.id.subQuestion).performClick();
        assertEquals("http://topic.publisher.example/app/faq/", shadowOf(a).getNextStartedActivity().getStringExtra("URL"));
    }

    /** Read rights from the web purchase page's result (test-only, as the subscription tests reach them); then the member cancels. */
    @Test
    public void aSubscriberCancelsFromTheSubscriptionInfoWithTheReasonsTicked() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        // Waits for the member refresh before buying, as the subscription tests do, so a late
        // answer cannot rewrite the read rights granted below.
        IndexActivity home = AppTest.answered("/oauth/member/related-info", MemberJobsTest::moreTab);
        SubscriptionActivity shop = next(home, R.id.setting_sub_lin, SubscriptionActivity.class);
        shop.findViewById(R.id.layout_purchase_more).performClick();
        Intent web = shadowOf(shop).getNextStartedActivityForResult().intent;
        shadowOf(shop).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("uuid", data.getUserUUid()));

        // Now that the reader has read rights, the same row must open MemberSubInfoActivity
        // instead of the shop.
        MemberSubInfoActivity info = next(home, R.id.setting_sub_lin, MemberSubInfoActivity.class);
        assertEquals(View.VISIBLE, info.findViewById(R.id.cancel_sub).getVisibility());
        CancelWayActivity way = next(info, R.id.cancel_sub, CancelWayActivity.class);
        assertTrue(AppTest.shows(way, "您的訂閱不是在應用程式商店購買，請依下列步驟取消："));
        CancelSubResultActivity reasons = next(way, R.id.cancel_way_skip, CancelSubResultActivity.class);
        reasons.findViewById(R.id.cancel_sub_check1).performClick();
        reasons.findViewById(R.id.cancel_sub_check3).performClick();
        String token = data.getUserAccessToken();
        // The stale token makes the first cancel fail with the invalid-token toast. The real token
        // is put back before retrying on the same screen.
        data.putUserAccessToken("stale");
        AppTest.answered("/cancel-subscribe", () -> reasons.findViewById(R.id.cancel_sub_yes).performClick());
        assertEquals("存取權杖無效或已過期", ShadowToast.getTextOfLatestToast());
        data.putUserAccessToken(token);
        AppTest.answered("/cancel-subscribe", () -> reasons.findViewById(R.id.cancel_sub_yes).performClick());
        assertEquals("已收到您的取消訂閱申請", ShadowToast.getTextOfLatestToast());
        // The stored remark must join a bracketed channel label with the reasons from checks 1 and
        // 3.
        assertEquals("[其他管道訂閱] 價格太高、內容不符合需求", ApiStandIn.lastCancelRemark("reader@example.com"));
    }

    private static UpdateNewsLettersActivity newsletters() {
        UpdateNewsLettersActivity a = openAnswered(UpdateNewsLettersActivity.class, "/member/newsletters");
        // The list is ready only once the progress view is GONE; AppTest.answered alone covers
        // just the network reply.
        AppTest.idleUntil("newsletters", () -> a.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
        return a;
    }

    private static NewsLettersItem first(UpdateNewsLettersActivity a) {
        // Reads the adapter's own list, so selection changes made by clicks are seen without
        // reading row views.
        return ((SubNewslettersAdapter) ((RecyclerView) a.findViewById(R.id.rv_sub_news_letters_guide)).getAdapter()).getNewsLetters().get(0);
    }

    @Test
    public void changingANewsletterIsKept() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        UpdateNewsLettersActivity a = newsletters();
        RecyclerView list = a.findViewById(R.id.rv_sub_news_letters_guide);
        assertEquals(4, list.getAdapter().getItemCount());
        boolean was = first(a).getSelected();
        list.getChildAt(0).performClick();
        AppTest.idleUntil("newsletter changed", () -> first(a).getSelected() != was);
        // The stored member newsletters must hold this code exactly when it is now selected.
        assertEquals(!was, data.getMemberNewsLetters().contains(first(a).getCode()));
        UpdateNewsLettersActivity again = newsletters();
        // A freshly opened screen must show the changed selection, so the change outlives the
        // first screen.
        assertEquals(!was, first(again).getSelected());
    }

    @Test
    public void theQuestionnaireNeedsAMessageAndReportsTheFormsAnswer() {
        ServiceQuestionnaireActivity a = open(ServiceQuestionnaireActivity.class, new Intent());
        // An empty message must not be sent: the warning shows, and typing text hides it again
        // before any second submit.
        a.findViewById(R.id.bt_questionnaire_submit).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_error_warning).getVisibility());
        ((EditText) a.findViewById(R.id.ed_questionnaire_message)).setText("深色模式下圖說看不清楚");
        assertEquals(View.GONE, a.findViewById(R.id.layout_error_warning).getVisibility());
        a.findViewById(R.id.bt_questionnaire_submit).performClick();
        AppTest.idleUntil("form answer", () -> dialogText().contains(a.getString(R.string.text_dialog_tts_questionnaire_message)));
        // The form id is the fourth path segment, index 3, of FORM_URL; get(3) throws if the path
        // is shorter.
        String formId = Uri.parse(ServiceQuestionnaireActivity.FORM_URL).getPathSegments().get(3);
        assertEquals("深色模式下圖說看不清楚", ApiStandIn.lastForm(formId).get(ServiceQuestionnaireActivity.FORM_API_KEY_MESSAGE));
    }

    @Test
    public void theChatbotPageLoadsInTheUploadWebView() {
        String url = "https://member.newsapp.example/chatbot?source=cw_app";
        UploadFileWebActivity a = open(UploadFileWebActivity.class, new Intent().putExtra("URL", url));
        // The URL must be loaded exactly as given, query string included.
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}

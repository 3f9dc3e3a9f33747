/*
 * Drives the subscription flows under Robolectric and reads each outcome from the stored
 * LocalDataManger flags and from the intents, dialogs and results Robolectric records. Where a
 * Play purchase must arrive, two tests put PaidBilling into the activity's private billingClient
 * field and call its private purchasesUpdatedListener themselves. One of them also routes the
 * app's Volley queue through a lambda that answers the write-back. Web purchases are checked from
 * both ends: the result SubscriptionActivity receives and the redirect the purchase page handles.
 * The rest cover the terms dialog, the interstitial shown once, the scroll paywall bar and the
 * acknowledge retry window.
 */
package commonwealth.cw.com.tw.cwapp.home.Subscription;

import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.article;
import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.listIntent;
import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.android.billingclient.api.PurchasesUpdatedListener;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.home.Base.SubscriptionWebActivity;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.TermsDialogFragment;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;

import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import commonwealth.cw.com.tw.cwapp.MySingleton;
import commonwealth.cw.com.tw.cwapp.Repository.PaymentManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The subscription screen, web purchase, the weekly interstitial and the scroll paywall bar. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest {
    @Rule
    public final TestRule player = Player.bound();

    /** The extras ArticleContentFragment passes from an article's paywall. */
    private static SubscriptionActivity fromArticlePaywall() {
        // Builds the same extras an article paywall sends. Source "article_free" is also the value
        // the scroll paywall test expects on its subscription intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class);
        intent.putExtra("source", "article_free");
        intent.putExtra("id", "105");
        intent.putExtra("title", "退休金該怎麼存？從 30 歲開始的資產配置");
        intent.putExtra("status", "2");
        // setup() drives the activity through create, start and resume, so its start-up work has
        // already run when the test gets it.
        return Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields "" rather than null when no dialog was shown or the latest one was dismissed, so
        // idleUntil predicates using contains keep polling instead of throwing.
        return dialog == null || !dialog.isShowing() ? "" : String.join("\n", AppTest.texts(dialog.getWindow().getDecorView()));
    }

    @Test
    public void buyingWithNoStoreLeavesTheReaderUnpaid() {
        LocalDataManger data = ArticleTestSupport.signIn("reader@example.com", "Reader1234");
        SubscriptionActivity activity = fromArticlePaywall();

        // No billing double is installed here, so this tap uses the client the screen built
        // itself. After a one-second idle, nothing may be granted, the screen must stay open and
        // no screen may be started.
        activity.findViewById(R.id.layout_purchase_month).performClick();
        AppTest.idleFor(1000);

        assertEquals("N", data.getCanReadW());
        assertEquals("N", data.getCanReadE());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPaidBillingAnswerIsAcknowledgedAndWrittenBackButTheStandInCannotConfirmIt() throws Exception {
        LocalDataManger data = ArticleTestSupport.signIn("reader@example.com", "Reader1234");
        SubscriptionActivity activity = fromArticlePaywall();
        PaidBilling billing = new PaidBilling();
        // Swapped in after setup, so it replaces the client the screen built. The later check on
        // billing.acknowledged expects the acknowledgement to go through this field.
        ReflectionHelpers.setField(activity, "billingClient", billing);

        ((PurchasesUpdatedListener) ReflectionHelpers.getField(activity, "purchasesUpdatedListener")).onPurchasesUpdated(PaidBilling.ok(),
                Collections.singletonList(PaidBilling.purchase("tw.com.cw.cwapp.subcription_season", "token-paid-1")));
        // The private listener is called directly because PaidBilling's launchBillingFlow never
        // delivers an update. The wait ends on the dialog that follows a refused write-back; by
        // then the token must already be acknowledged, while no product token or read flag is
        // stored.
        AppTest.idleUntil("write-back answer", () -> dialogText().contains("請檢查Google Play訂閱狀態"));

        assertEquals(Collections.singletonList("token-paid-1"), billing.acknowledged);
        assertEquals("", data.getProductToken());
        assertEquals("N", data.getCanReadE());
        assertEquals("N", data.getCanReadW());
    }

    @Test
    public void aConfirmedWriteBackGrantsWhatTheCodeGrantsWithoutThePlayReceiptCheck() throws Exception {
        LocalDataManger data = ArticleTestSupport.signIn("reader@example.com", "Reader1234");
        // Setting "N" first means the wait below can only end when this purchase's write-back
        // answer stores "Y".
        data.putPurchaseReturn("N");
        // The app's foreground refresh rewrites the read flags from the stand-in; it must land before the purchase, not after.
        SubscriptionActivity activity = AppTest.answered("/oauth/member/related-info", SubscriptionJobsTest::fromArticlePaywall);
        ReflectionHelpers.setField(activity, "billingClient", new PaidBilling());
        List<String> written = new ArrayList<>();
        // Keeps the queue that was in place so the finally block can put it back.
        RequestQueue standIn = confirmPurchaseWrites(written);
        // The finally block runs even if the wait throws, so a failing test still leaves
        // MySingleton with its previous queue.
        try {
            ((PurchasesUpdatedListener) ReflectionHelpers.getField(activity, "purchasesUpdatedListener")).onPurchasesUpdated(PaidBilling.ok(),
                    Collections.singletonList(PaidBilling.purchase("tw.com.cw.cwapp.subcription_season", "token-paid-2")));
            AppTest.idleUntil("write-back answer", () -> "Y".equals(data.getPurchaseReturn()));
        } finally {
            ((RequestQueue) ReflectionHelpers.getField(MySingleton.getInstance(activity), "requestQueue")).stop();
            // The intercepting queue is stopped first, while the field still points at it, and
            // only then replaced. In the other order the stop would hit the restored queue.
            ReflectionHelpers.setField(MySingleton.getInstance(activity), "requestQueue", standIn);
        }
        // The first captured write body must carry the purchase token. get(0) throws if no write
        // reached the queue.
        assertTrue(written.get(0).contains("\"token\":\"token-paid-2\""));
        // For the season product only the E flag is expected to change, and PaymentManager must
        // still report no read access.
        assertEquals("Y", data.getCanReadE());
        assertEquals("N", data.getCanReadW());
        assertFalse(new PaymentManager(activity).isHaveReadAccess());
    }

    /** Test-only: the purchase write-back is confirmed ("0000") as a server that could ask Play would; all else reaches the stand-in. */
    private static RequestQueue confirmPurchaseWrites(List<String> written) {
        // Reaches Volley's private fields by reflection: the app's current queue and the Network
        // it sends through, which keeps serving every other URL.
        MySingleton app = MySingleton.getInstance(RuntimeEnvironment.getApplication());
        RequestQueue standIn = ReflectionHelpers.getField(app, "requestQueue");
        Network network = ReflectionHelpers.getField(standIn, "mNetwork");
        // The new queue uses NoCache, so every request reaches the lambda. Network's single
        // performRequest method is what the lambda supplies.
        RequestQueue queue = new RequestQueue(new NoCache(), request -> {
            // Any URL not ending in the write-back path goes on through the previous network
            // unchanged.
            if (!request.getUrl().endsWith("/member/android/purchase_write")) return network.performRequest(request);
            written.add(new String(request.getBody(), StandardCharsets.UTF_8));
            // A NetworkResponse built from a body alone defaults to HTTP 200 with no headers.
            return new NetworkResponse("{\"code\":\"0000\",\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8));
        });
        // Without start() the queue has no dispatcher threads, and the app's requests would never
        // be answered.
        queue.start();
        // From here every request the app queues through MySingleton goes through this queue until
        // the caller restores the previous one.
        ReflectionHelpers.setField(app, "requestQueue", queue);
        return standIn;
    }

    @Test
    public void webPurchaseOpensThePurchasePageAndItsResultGrantsReadAccess() {
        LocalDataManger data = ArticleTestSupport.signIn("reader@example.com", "Reader1234");
        SubscriptionActivity activity = fromArticlePaywall();

        activity.findViewById(R.id.layout_purchase_more).performClick();
        // The purchase page must be started for a result, since the grant arrives through the
        // result delivered by receiveResult below.
        Intent web = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SubscriptionWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("URL").startsWith(CwAppApi.cw_member + "/outer/purchase?uuid="));

        // Delivers RESULT_OK with the signed-in reader's uuid. The screen is then expected to set
        // the W flag to "Y" and store platform "5".
        shadowOf(activity).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("uuid", data.getUserUUid()));
        assertEquals("Y", data.getCanReadW());
        assertEquals("5", data.getPlatForm());
    }

    @Test
    public void theWebPurchasePageVerifiesAPaymentAndReportsTheRefusal() {
        LocalDataManger data = ArticleTestSupport.signIn("reader@example.com", "Reader1234");
        // The page URL carries both the uuid and the access token as query parameters.
        String url = CwAppApi.cw_member + "/outer/purchase?uuid=" + data.getUserUUid() + "&token=" + data.getUserAccessToken();
        SubscriptionWebActivity activity = Robolectric.buildActivity(SubscriptionWebActivity.class,
                new Intent().putExtra("URL", url)).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Uri redirect = Uri.parse("https://www.publisher.example/payment/app?result=success&token=pay-1");
        // Feeds the page's client a main-frame redirect to the payment return URL, as if the page
        // had navigated there. request() below builds that request.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request(redirect));
        // The verification is expected to be refused: the wait ends on the refusal dialog, the
        // result stays RESULT_CANCELED and no read flag is granted.
        AppTest.idleUntil("verify answer", () -> dialogText().contains("訂閱驗證失敗（0006），請聯絡客服。"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals("N", data.getCanReadW());
    }

    @Test
    public void theTermsOpenFromTheSubscriptionScreen() {
        ArticleTestSupport.unpaidReader();
        SubscriptionActivity activity = fromArticlePaywall();

        activity.findViewById(R.id.tv_membership_terms).performClick();
        // The short idle lets the fragment transaction commit before findFragmentByTag. If the
        // dialog never opened, the lookup yields null and getView throws.
        AppTest.idleFor(100);
        TermsDialogFragment terms = (TermsDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TermsDialogFragment.TAG);
        assertTrue(AppTest.texts(terms.getView()).contains("範例雜誌群會員服務條款"));
    }

    @Test
    public void anUnpaidReaderMeetsTheWeeklyInterstitialOnceAndItAsksForALoginBeforeBuying() {
        LocalDataManger data = ArticleTestSupport.unpaidReader();
        // Clears the remembered interstitial date. The first article open must then start
        // SubscribeAnimActivity, and the second in the same run must start nothing, because the
        // showing is remembered.
        data.putShowedSubscribeAnimDate("");
        Intent article = listIntent(article("112", "1", "1", "東南亞製造新重鎮：越南與印尼的競合"));

        ArticleContentActivity first = Robolectric.buildActivity(ArticleContentActivity.class, article).setup().get();
        Intent anim = shadowOf(first).getNextStartedActivity();
        assertEquals(SubscribeAnimActivity.class.getName(), anim.getComponent().getClassName());
        ArticleContentActivity second = Robolectric.buildActivity(ArticleContentActivity.class, article).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());

        SubscribeAnimActivity interstitial = Robolectric.buildActivity(SubscribeAnimActivity.class, anim).setup().get();
        // A reader who is not logged in and taps a price must be sent to login rather than to a
        // purchase.
        interstitial.findViewById(R.id.tv_price_season).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(interstitial).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingPastHalfAnArticleShowsThePaywallBarThatLeadsToSubscription() {
        LocalDataManger data = ArticleTestSupport.unpaidReader();
        // The scroll paywall is expected under onboarding experiment value "v2".
        data.putOnboardingFlowExperiment("v2");
        String title = "歐盟碳邊境稅上路：出口商該準備什麼？";
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class,
                listIntent(article("114", "1", "1", title))).setup().get();
        shownPage(activity, title);

        // Calls the screen's scroll callback directly rather than scrolling the view. The 500 ms
        // idle gives the bar time to appear before isShown is checked.
        activity.onScrollPaywallScrolled(1200, 3000, 1000, 40, activity.findViewById(R.id.article_scroll));
        AppTest.idleFor(500);
        assertTrue(activity.findViewById(R.id.layout_scroll_paywall).isShown());

        activity.findViewById(R.id.layout_scroll_paywall).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("article_free", next.getStringExtra("source"));
    }

    @Test
    public void anUnacknowledgedPurchaseIsRetriedOnlyWithinThreeDays() {
        LocalDataManger data = ArticleTestSupport.unpaidReader();
        data.putIsNeedRetryAcknowledge(true);
        // One day is 24 × 60 × 60 × 1000 = 86,400,000 ms, and the L keeps it in long arithmetic.
        // One day ago is inside the window, so a full create-to-stop cycle must keep the flag.
        data.putSubscriptionTime(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        Robolectric.buildActivity(SubscriptionActivity.class).setup().pause().stop();
        assertTrue(data.getIsNeedRetryAcknowledge());

        // Four days ago, 345,600,000 ms, is outside the window: setup alone must clear the flag
        // and reset the stored time to 0.
        data.putSubscriptionTime(System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        Robolectric.buildActivity(SubscriptionActivity.class).setup();
        assertFalse(data.getIsNeedRetryAcknowledge());
        assertEquals(Long.valueOf(0L), data.getSubscriptionTime());
    }

    private static WebResourceRequest request(Uri url) {
        // Only getUrl carries data. The request claims to be a main-frame GET redirect with no
        // user gesture and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return url; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}

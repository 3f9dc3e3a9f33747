/*
 * Robolectric tests that walk OnboardingV2Activity from the intro page through the push page to
 * the trial offer and check the screen each final tap starts. open builds and sets up the activity
 * and idles so the intro shows; click taps a button, then waits for the next page's text, which
 * keeps each later tap aimed at the new page, since bt_skip serves both the push and the offer
 * pages. Storage is wiped before and after each test, so only a flag a test writes, such as read
 * access, changes the route. The login test keeps the controller to drive the activity's
 * lifecycle.
 */
package commonwealth.cw.com.tw.cwapp.welcome.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.StartJobsTest;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;

/** Onboarding v2 as MainActivity starts it on a first install (intro → push → trial offer). */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {
    private LocalDataManger data;

    @Before
    public void setUp() {
        data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        data.clearAll();
    }

    @After
    public void tearDown() {
        data.clearAll();
    }

    private static ActivityController<OnboardingV2Activity> open() {
        ActivityController<OnboardingV2Activity> c = Robolectric.buildActivity(OnboardingV2Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), OnboardingV2Activity.class)).setup();
        // A fixed 500 ms idle lets the intro page draw before a test looks for its text.
        AppTest.idleFor(500);
        return c;
    }

    private static void click(OnboardingV2Activity a, int id, String page) {
        a.findViewById(id).performClick();
        AppTest.idleUntil(page, () -> AppTest.shows(a, page));
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void introThenPushThenTheTrialOfferOpensSubscription() {
        OnboardingV2Activity a = open().get();
        assertTrue(AppTest.shows(a, "歡迎使用範例雜誌"));
        click(a, R.id.bt_start, "開啟推播通知");
        // On the push page, bt_skip leads on to the trial offer page.
        click(a, R.id.bt_skip, "免費試閱訂戶內容");
        a.findViewById(R.id.bt_trial).performClick();
        Intent offer = StartJobsTest.nextScreen(a);
        assertEquals(SubscriptionActivity.class.getName(), screen(offer));
        assertEquals("transaction", offer.getStringExtra("source"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void skippingTheOfferGoesHome() {
        OnboardingV2Activity a = open().get();
        click(a, R.id.bt_start, "開啟推播通知");
        // The same id is tapped twice: first on the push page, then, once the offer page shows
        // this text, on the offer page, where it goes home.
        click(a, R.id.bt_skip, "先不用，直接閱讀");
        a.findViewById(R.id.bt_skip).performClick();
        assertEquals(IndexActivity.class.getName(), screen(StartJobsTest.nextScreen(a)));
    }

    @Test
    public void aReaderWithReadAccessSkipsTheOffer() {
        // Written before open() so the activity sees read access from its start; one skip from the
        // push page then goes straight home with no offer page.
        data.putCanReadW("Y");
        OnboardingV2Activity a = open().get();
        click(a, R.id.bt_start, "開啟推播通知");
        a.findViewById(R.id.bt_skip).performClick();
        assertEquals(IndexActivity.class.getName(), screen(StartJobsTest.nextScreen(a)));
    }

    @Test
    public void logInFromTheIntroComesBackToThePushPage() {
        // The controller is kept, not just the activity, so the test can pause and resume it
        // later.
        ActivityController<OnboardingV2Activity> c = open();
        c.get().findViewById(R.id.bt_login).performClick();
        Intent login = StartJobsTest.nextScreen(c.get());
        assertEquals(LoginActivity.class.getName(), screen(login));
        assertEquals("onboarding_v2_intro", login.getStringExtra("source"));
        // Pausing and resuming takes the activity back to the foreground, as on returning from
        // LoginActivity; it must then show the push page.
        c.pause().resume();
        AppTest.idleUntil("push page", () -> AppTest.shows(c.get(), "開啟推播通知"));
    }
}

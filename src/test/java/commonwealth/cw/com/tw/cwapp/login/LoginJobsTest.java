/*
 * Exercises LoginActivity and LeaderCampusLoginActivity under Robolectric, with ApiStandIn
 * answering their requests. Each test opens a fresh screen through the static helpers, drives it
 * by setting field text and clicking views, and waits with AppTest.idleUntil or idleFor. It then
 * checks toasts, dialogs, started intents and what the shared LocalDataManger stored. setUp
 * empties that store first, so getFirstLogin is false until a login in the current test saves a
 * member. The helpers are static and package-visible, so other classes in this package can call
 * them.
 */
package commonwealth.cw.com.tw.cwapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import commonwealth.cw.com.tw.cwapp.ApiStandIn;
import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;
import commonwealth.cw.com.tw.cwapp.home.Util.HeaderHashForAPI;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.ui.SendVerificationMailActivity;
import commonwealth.cw.com.tw.cwapp.welcome.SubNewslettersActivity;

/** LoginActivity (EnterFragment, plain layout login_enter_fragment; RegistFragment) and the academy login, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The app's own singleton store; a test reads it to see whether a login was saved.
     */
    private LocalDataManger data;

    @Before
    public void setUp() {
        // Started before any activity opens, so that requests sent during setup get answers.
        ApiStandIn.ensureStarted();
        data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        // The store is a singleton that outlives a test, so without this a member saved by an
        // earlier test would still count as logged in.
        data.clearAll();
    }

    static LoginActivity openLogin(Intent extras) {
        // The caller's extras are copied onto an explicit intent for LoginActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtras(extras);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Lets work that the activity posts during setup run before callers look up its views.
        AppTest.idleFor(100);
        return activity;
    }

    static LoginActivity openLogin() {
        // "Setting" is the default entry used here;
        // forgotPasswordAcademyAndRegisterOpenTheirScreens sees it passed on as RegisterActivity's
        // "from" extra.
        return openLogin(new Intent().putExtra("source", "Setting"));
    }

    static void logInOn(Activity a, String email, String password) {
        ((EditText) a.findViewById(R.id.login_enter_edit_account)).setText(email);
        ((EditText) a.findViewById(R.id.login_enter_edit_password)).setText(password);
        // The click runs the screen's own login path, so input goes through the same checks as a
        // tap would.
        a.findViewById(R.id.login_enter_login_btn).performClick();
    }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" when no dialog exists or the latest one is no longer showing, so callers can
        // poll with contains() without a null check; otherwise it joins the dialog's texts with
        // "|".
        return d == null || !d.isShowing() ? "" : String.join("|", AppTest.texts(d.getWindow().getDecorView()));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneStoresTheMember() {
        LoginActivity a = openLogin();
        logInOn(a, "reader@example.com", "Wrong9999");
        // A refused password gives only a toast, so the wait polls until a toast text exists.
        AppTest.idleUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("帳號密碼錯誤", ShadowToast.getTextOfLatestToast());
        assertFalse(data.getFirstLogin());
        // The same activity takes a second attempt after a refusal.
        logInOn(a, "reader@example.com", "Reader1234");
        // getFirstLogin turns true only once the app has stored the member, so it is the signal to
        // wait for.
        AppTest.idleUntil("member stored", () -> data.getFirstLogin());
        assertEquals("reader@example.com", data.getCwId());
        assertEquals("林讀者", data.getFBUserName());
        assertEquals("N", data.getCanReadW());
        // Only checks that the token is non-empty, since its value comes from ApiStandIn.
        assertTrue(data.getUserAccessToken().length() > 0);
    }

    @Test
    public void anUnverifiedMembersLoginGoesToTheVerificationMail() {
        LoginActivity a = openLogin();
        logInOn(a, "newbie@example.com", "Newbie1234");
        // peek leaves the intent queued, so the next line can still pop it and check its class.
        AppTest.idleUntil("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SendVerificationMailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The unverified member is stored with verify status 4; after a correct mailed code,
        // aWrongCodeIsRefusedAndTheMailedCodeVerifies expects 3.
        assertEquals(4, data.getVerifyStatus());
    }

    /** The welcome pages' login hands EnterFragment the followed-state flags; "暫不登入" in the pop-up goes where they lead. */
    @Test
    public void skippingLoginFromTheWelcomePagesFollowsTheFollowedStateFlags() {
        // With a channel followed but no newsletter, skipping leads to SubNewslettersActivity;
        // with both followed it leads to IndexActivity.
        assertEquals(SubNewslettersActivity.class.getName(), skipLoginFromWelcome(true, false));
        assertEquals(IndexActivity.class.getName(), skipLoginFromWelcome(true, true));
    }

    private static String skipLoginFromWelcome(boolean hasSubChannel, boolean hasSubNewsLetter) {
        // These extras reproduce what the welcome pages pass; only the two followed-state flags
        // differ between the calls.
        LoginActivity a = openLogin(new Intent().putExtra("source", "onboarding_welcome").putExtra("from", "onboarding_welcome")
                .putExtra("isNeedShowGuide", false).putExtra("hasSubChannel", hasSubChannel).putExtra("hasSubNewsLetter", hasSubNewsLetter));
        // The close button opens the PopupDialog, and the 100 ms idle lets its fragment be added
        // before findFragmentByTag looks it up.
        a.findViewById(R.id.close).performClick();
        AppTest.idleFor(100);
        // The skip control is tv_to_rule inside onboarding_login_cancel_pop; requireView throws if
        // the dialog fragment has no view yet.
        a.getSupportFragmentManager().findFragmentByTag(PopupDialog.TAG).requireView().findViewById(R.id.onboarding_login_cancel_pop)
                .findViewById(R.id.tv_to_rule).performClick();
        // Pops the intent that the skip started; a NullPointerException here means nothing was
        // started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void emptyFieldsSendNothing() {
        LoginActivity a = openLogin();
        // With both fields empty, the click must set an error on each TextInputLayout and send no
        // request.
        a.findViewById(R.id.login_enter_login_btn).performClick();
        // A fixed wait is used because nothing observable arrives when no request is sent.
        AppTest.idleFor(300);
        assertEquals("請輸入Email", String.valueOf(((TextInputLayout) a.findViewById(R.id.login_enter_account)).getError()));
        assertEquals("密碼不可空白", String.valueOf(((TextInputLayout) a.findViewById(R.id.login_enter_password)).getError()));
        // An empty token shows that no login reached the store.
        assertEquals("", data.getUserAccessToken());
    }

    @Test
    public void aMemberInfoWhoseSignatureDoesNotMatchIsRefused() {
        LoginActivity a = openLogin();
        // Switching HeaderHashForAPI to the "production" key makes the signature check reject the
        // member info that ApiStandIn returns; the finally block restores "dev" so later tests in
        // the same run are not refused.
        HeaderHashForAPI.Companion.setKey("production");
        try {
            logInOn(a, "reader@example.com", "Reader1234");
            AppTest.idleUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            HeaderHashForAPI.Companion.setKey("dev");
        }
        assertEquals("系統錯誤，請稍後再試", ShadowToast.getTextOfLatestToast());
        assertFalse(data.getFirstLogin());
        // An empty UUID shows that nothing from the refused member info was stored.
        assertEquals("", data.getUserUUid());
    }

    @Test
    public void forgotPasswordAcademyAndRegisterOpenTheirScreens() {
        LoginActivity a = openLogin();
        // Each of these clicks starts its activity at once, so the intent is popped without an
        // idle wait.
        a.findViewById(R.id.login_enter_forget_passwort_text).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://account.publisher.example/password/forget/app", web.getStringExtra("URL"));
        a.findViewById(R.id.leadercampus_login_btn).performClick();
        assertEquals(LeaderCampusLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.register).performClick();
        Intent register = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("Setting", register.getStringExtra("from"));
        // Opening registration also finishes the login screen, unlike the forgot-password and
        // academy buttons.
        assertTrue(a.isFinishing());
    }

    @Test
    public void facebookGoogleAndLineStartTheirSdkAndTakeTheFailureBranch() {
        LoginActivity a = openLogin();
        // Each sign-in button only starts its SDK's activity; answering RESULT_CANCELED drives the
        // failure branch with no real sign-in.
        a.findViewById(R.id.login_enter_facebook_btn).performClick();
        Intent facebook = shadowOf(a).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        shadowOf(a).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        a.findViewById(R.id.login_enter_google_btn).performClick();
        Intent google = shadowOf(a).getNextStartedActivity();
        assertTrue(google.getComponent().getClassName().startsWith("com.google.android.gms.auth.api.signin"));
        shadowOf(a).receiveResult(google, Activity.RESULT_CANCELED, null);
        a.findViewById(R.id.line_login_btn).performClick();
        Intent line = shadowOf(a).getNextStartedActivity();
        assertEquals(LineLoginApi.ACTION_LOGIN, line.getAction());
        // The LINE result carries an "error" extra, and the app reports it in a dialog whose text
        // includes "(L0004)" while the screen stays open.
        shadowOf(a).receiveResult(line, Activity.RESULT_CANCELED, new Intent().putExtra("error", "internal"));
        AppTest.idleFor(200);
        assertTrue(dialogText().contains("(L0004)"));
        assertFalse(a.isFinishing());
        assertFalse(data.getFirstLogin());
    }

    @Test
    public void aRecreatedLoginScreenHoldsOneFormThatTakesTheSignInResult() {
        // recreate() destroys and rebuilds the activity; the count of exactly one EnterFragment
        // shows the restored fragment is not joined by a second one.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("source", "Setting")).setup().recreate().get();
        AppTest.idleFor(100);
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EnterFragment).count());
        a.findViewById(R.id.login_enter_facebook_btn).performClick();
        // The result is delivered to the recreated activity; the form must receive it without any
        // member being stored.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(data.getFirstLogin());
    }

    @Test
    public void completingALineRegistrationIsRefusedByTheServer() {
        // With loginType "line" and its token, the screen shows the ed_* registration form and
        // bt_commit, which is filled in on the next lines.
        LoginActivity a = openLogin(new Intent().putExtra("loginType", "line").putExtra("lineAccessToken", "line-token")
                .putExtra("email", "line-user@example.com").putExtra("name", "Line User").putExtra("phone", ""));
        ((EditText) a.findViewById(R.id.ed_account)).setText("line-user@example.com");
        ((EditText) a.findViewById(R.id.ed_name)).setText("Line User");
        ((EditText) a.findViewById(R.id.ed_phone)).setText("0912345678");
        ((android.widget.CheckBox) a.findViewById(R.id.cb_privcy)).setChecked(true);
        a.findViewById(R.id.bt_commit).performClick();
        // ApiStandIn refuses this registration, and the app's dialog shows "(0008)"; nothing is
        // stored.
        AppTest.idleUntil("refusal", () -> dialogText().contains("(0008)"));
        assertFalse(data.getFirstLogin());
        assertEquals("", data.getUserUUid());
    }

    @Test
    public void theAcademyLoginOpensTheAcademyPageAndIgnoresAFailedCallback() {
        LeaderCampusLoginActivity a = Robolectric.buildActivity(LeaderCampusLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LeaderCampusLoginActivity.class)).setup().get();
        WebView web = a.findViewById(R.id.leader_campus_login_webview);
        // The academy screen loads a URL that begins with CwAppApi.leadercampus_login as soon as
        // it is set up.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(CwAppApi.leadercampus_login));
        String callback = "https://dev-www.magazine.example/login/oauth/leadercampus/done?result=fail&uuid=x";
        // A true return means the WebViewClient handles the callback itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        AppTest.idleFor(100);
        // With result=fail, neither UUID is stored and the screen stays open.
        assertEquals("", data.getUserUUid());
        assertEquals("", data.getLeaderCampusUserUUid());
        assertFalse(a.isFinishing());
    }
}

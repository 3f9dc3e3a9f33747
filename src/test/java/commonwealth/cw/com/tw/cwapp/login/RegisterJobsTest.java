/*
 * Exercises registration by e-mail, the verification-mail and code screens, and the registration
 * success page under Robolectric with ApiStandIn. setUp empties the shared store and sets the
 * paywall flag to false. newEmail supplies an address no earlier registration used, fill types
 * every field and ticks the terms box, and registerNew commits and waits for the PopupDialog.
 * Because a successful registration logs the new member in, the verification tests start from
 * registerNew. popup and dialogText return null or "" while nothing is showing, so tests can poll
 * them.
 */
package commonwealth.cw.com.tw.cwapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import commonwealth.cw.com.tw.cwapp.ApiStandIn;
import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;
import commonwealth.cw.com.tw.cwapp.ui.EmailVerificationActivity;
import commonwealth.cw.com.tw.cwapp.ui.SendVerificationMailActivity;

/** Register with e-mail, send and enter the verification code, the registration success page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    /**
     * A static counter shared by every test in the class; each newEmail call increments it, so two
     * calls in the same millisecond still give different addresses.
     */
    private static int count;
    private LocalDataManger data;

    @Before
    public void setUp() {
        ApiStandIn.ensureStarted();
        data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        data.clearAll();
        data.putPaywallIsOpen(false);
    }

    private static String newEmail() {
        return "login-" + System.currentTimeMillis() + "-" + (++count) + "@example.com";
    }

    private static RegisterActivity openRegister() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("from", "Setting");
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        AppTest.idleFor(100);
        return a;
    }

    private static void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        // Lets work posted after a text change run before the next field is typed; tests read
        // field errors right after typing.
        AppTest.idleFor(100);
    }

    private static void fill(RegisterActivity a, String email, String password) {
        type(a, R.id.register_email, email);
        type(a, R.id.register_name, "新讀者");
        type(a, R.id.register_mobile, "0912345678");
        type(a, R.id.register_password, password);
        type(a, R.id.register_again_password, password);
        ((CheckBox) a.findViewById(R.id.service_text_check)).setChecked(true);
    }

    private static View popup(RegisterActivity a) {
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(PopupDialog.TAG);
        // Returns the showing dialog's decor view, or null when the PopupDialog fragment is
        // absent, has no dialog, or its dialog is not showing.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog().getWindow().getDecorView();
    }

    /** Registers a new member through RegisterActivity and returns its e-mail (the member is then logged in). */
    static String registerNew(RegisterActivity a) {
        String email = newEmail();
        fill(a, email, "abcd1234");
        a.findViewById(R.id.bt_commit).performClick();
        // The success pop-up appears only after ApiStandIn accepts the registration.
        AppTest.idleUntil("registration success pop-up", () -> popup(a) != null);
        return email;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : String.join("|", AppTest.texts(d.getWindow().getDecorView()));
    }

    @Test
    public void aTooShortPasswordIsRefusedThenTheRegistrationLogsTheNewMemberIn() {
        RegisterActivity a = openRegister();
        String email = newEmail();
        // "ab12" has 4 characters, below the 8 to 20 range, so the error is already set while
        // typing.
        fill(a, email, "ab12");
        assertEquals("8~20碼，英數混合", String.valueOf(((TextInputLayout) a.findViewById(R.id.register_password_inputType)).getError()));
        a.findViewById(R.id.bt_commit).performClick();
        // A fixed wait is used because a refused commit produces nothing to wait for.
        AppTest.idleFor(500);
        assertNull(popup(a));
        assertEquals("", data.getUserUUid());
        // The same address is reused, since the refused commit registered nothing.
        type(a, R.id.register_password, "abcd1234");
        type(a, R.id.register_again_password, "abcd1234");
        a.findViewById(R.id.bt_commit).performClick();
        AppTest.idleUntil("registration success pop-up", () -> popup(a) != null);
        // Registration logs the member in: firstLogin is set, the e-mail is stored as the cwId and
        // the typed name as the user name.
        assertTrue(data.getFirstLogin());
        assertEquals(email, data.getCwId());
        assertEquals("新讀者", data.getFBUserName());
        // The pop-up's button starts SendVerificationMailActivity with source "register" and
        // finishes the registration screen.
        popup(a).findViewById(R.id.register_success).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SendVerificationMailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("register", next.getStringExtra("source"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anEmailAlreadyRegisteredIsMarkedAndOtherFieldsAreChecked() {
        RegisterActivity a = openRegister();
        type(a, R.id.register_email, "reader@example.com");
        // Moving focus away from the e-mail field triggers its check; the answer arrives later, so
        // the wait polls for a non-empty error.
        a.findViewById(R.id.register_name).requestFocus();
        AppTest.idleUntil("email check", () -> ((TextInputLayout) a.findViewById(R.id.register_email_inputType)).getError() != null
                && ((TextInputLayout) a.findViewById(R.id.register_email_inputType)).getError().length() > 0);
        assertEquals("Email已重複，請重新輸入", String.valueOf(((TextInputLayout) a.findViewById(R.id.register_email_inputType)).getError()));
        // "12345" is refused as a mobile number; only the start of the error message is checked.
        type(a, R.id.register_mobile, "12345");
        assertTrue(String.valueOf(((TextInputLayout) a.findViewById(R.id.register_mobile_inputType)).getError()).startsWith("台灣讀者"));
        type(a, R.id.register_password, "abcd1234");
        type(a, R.id.register_again_password, "abcd9999");
        assertEquals("密碼輸入錯誤", String.valueOf(((TextInputLayout) a.findViewById(R.id.register_again_password_inputType)).getError()));
        a.findViewById(R.id.bt_commit).performClick();
        // Nothing was ticked, so the commit shows the terms error instead of sending a request.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_privcy_error).getVisibility());
    }

    @Test
    public void aPasswordChangedAfterItsConfirmationIsNotRegistered() {
        RegisterActivity a = openRegister();
        fill(a, newEmail(), "abcd1234");
        // Changing the password after its confirmation leaves the two fields different.
        type(a, R.id.register_password, "abcd5678");
        a.findViewById(R.id.bt_commit).performClick();
        // Gives any registration answer a full second to arrive before checking that none came.
        long second = System.currentTimeMillis() + 1000;
        AppTest.idleUntil("a second for a registration's answer", () -> System.currentTimeMillis() > second);
        assertNull(popup(a));
        assertEquals("", data.getUserUUid());
    }

    @Test
    public void sendingTheVerificationMailOpensTheCodeScreen() {
        String email = registerNew(openRegister());
        // Opened on its own after registerNew; it shows the logged-in member's e-mail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendVerificationMailActivity.class).putExtra("source", "register");
        SendVerificationMailActivity a = Robolectric.buildActivity(SendVerificationMailActivity.class, intent).setup().get();
        assertTrue(AppTest.shows(a, email));
        a.findViewById(R.id.bt_verification_now).performClick();
        AppTest.idleUntil("code screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(EmailVerificationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // ApiStandIn keeps the code it mailed to each address; non-null shows the mail request was
        // sent.
        assertNotNull(ApiStandIn.lastMailCode(email));
        a.findViewById(R.id.bt_verification_later).performClick();
        assertEquals(RegisterSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void enter(EmailVerificationActivity a, String code) {
        // One character goes into each of the four boxes, so the code needs at least four
        // characters, and any beyond four are ignored.
        int[] ids = {R.id.ed_text_1, R.id.ed_text_2, R.id.ed_text_3, R.id.ed_text_4};
        for (int i = 0; i < 4; i++) {
            ((EditText) a.findViewById(ids[i])).setText(code.substring(i, i + 1));
        }
        a.findViewById(R.id.bt_verification).performClick();
    }

    @Test
    public void aWrongCodeIsRefusedAndTheMailedCodeVerifies() {
        String email = registerNew(openRegister());
        String code = ApiStandIn.lastMailCode(email);
        EmailVerificationActivity a = Robolectric.buildActivity(EmailVerificationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmailVerificationActivity.class)).setup().get();
        // Changes only the first digit to make a wrong code: "5123" becomes "6123", and "9123"
        // wraps to "0123" so it stays one digit.
        enter(a, code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
        AppTest.idleUntil("refusal", () -> dialogText().contains("驗證碼錯誤"));
        enter(a, code);
        AppTest.idleUntil("verified", () -> dialogText().contains("信箱驗證成功"));
        // A correctly verified member is stored with verify status 3.
        assertEquals(3, data.getVerifyStatus());
        AppTest.idleUntil("closes", a::isFinishing);
    }

    @Test
    public void closingTheSuccessPageAcceptsTheTermsAndCloses() {
        // The success page needs a logged-in member for its terms call.
        LoggedIn.logIn("reader@example.com", "Reader1234");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterSuccessActivity.class).putExtra("source", "register");
        RegisterSuccessActivity a = Robolectric.buildActivity(RegisterSuccessActivity.class, intent).setup().get();
        AppTest.idleFor(200);
        // The page stays open until close is clicked; it finishes only after the terms call is
        // answered, so the final wait polls isFinishing.
        assertFalse(a.isFinishing());
        a.findViewById(R.id.close).performClick();
        AppTest.idleUntil("closes after the terms call", a::isFinishing);
    }
}

/*
 * Starts MainActivity under Robolectric from chosen saved states and intents, and checks which
 * screen it opens next; it also checks MyApplication's version-check listener and the refresh of
 * an expired token. setUp clears LocalDataManger, so by default a start looks like a first run.
 * returning() writes the preferences of a later start, installedVersion() rewrites the package's
 * versionName, and launcher() and link() build the intents. nextScreen polls the activity's
 * started-intent queue through AppTest.idleUntil, so network answers and posted delays can finish
 * before it returns.
 */
package commonwealth.cw.com.tw.cwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Favorite.FavoriteActivity;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;
import commonwealth.cw.com.tw.cwapp.welcome.SubChannelsGuideViewModel;
import commonwealth.cw.com.tw.cwapp.welcome.WelcomeGifActivity;
import commonwealth.cw.com.tw.cwapp.welcome.v2.OnboardingV2Activity;

/** MainActivity's routing, MyApplication's foreground refresh and the /force_update gate. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private Application app;
    private LocalDataManger data;

    @Before
    public void setUp() {
        ApiStandIn.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        data = LocalDataManger.getInstance(app);
        // clearAll and the last-version reset run for every test; tests that need a later start
        // overwrite the version through returning().
        data.clearAll();
        data.putLastAppVersion("");
    }

    /** A start after an earlier one: not the first run, last run on the given version. */
    private void returning(String lastVersion) {
        // commit writes the flag synchronously, before start() builds the activity that reads it.
        app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        data.putLastAppVersion(lastVersion);
    }

    private void installedVersion(String version) {
        // Rewrites the versionName that Robolectric's package manager reports for this app, which
        // is the installed version that the update rule compares.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    private static Intent link(String query) {
        // Only the query differs between link tests; the explicit class name sends the VIEW intent
        // straight to MainActivity without intent resolution.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/?" + query))
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
    }

    private static ActivityController<MainActivity> start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The next screen of the app the activity starts, waiting for the stand-in and the app's delays. */
    public static Intent nextScreen(Activity activity) {
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand out the intent it finds.
        Intent[] found = new Intent[1];
        AppTest.idleUntil("a screen started by " + activity.getClass().getSimpleName(), () -> {
            Intent i;
            // Drains the queue: intents without a component are consumed and skipped, and the
            // first intent with a component ends the wait; returning false lets idleUntil idle
            // further and ask again.
            while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void aFirstStartOpensOnboardingAndTheNextStartGoesHome() {
        ActivityController<MainActivity> first = start(launcher());
        assertEquals(OnboardingV2Activity.class.getName(), screen(nextScreen(first.get())));
        // The first activity is torn down before the second start, which must then see the state
        // the first start saved and go home.
        first.pause().stop().destroy();
        assertEquals(IndexActivity.class.getName(), screen(nextScreen(start(launcher()).get())));
    }

    @Test
    public void aVersionCheckAnsweredAfterTheLinkCallbackStillOpensTheNextScreen() {
        // MySingleton's Volley queue is reached by reflection and stopped, so the version request
        // is queued but not sent.
        RequestQueue queue = ReflectionHelpers.getField(MySingleton.getInstance(app), "requestQueue");
        queue.stop();
        MainActivity main = start(launcher()).get();
        // Four seconds of wall-clock idling with the queue held; no screen may start while the
        // version answer is missing.
        long later = System.currentTimeMillis() + 4000;
        AppTest.idleUntil("the link callback's check, on a slow network", () -> System.currentTimeMillis() > later);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Restarting the queue delivers the held answer, and routing must still happen, to
        // onboarding, because setUp left a first run.
        queue.start();
        assertEquals(OnboardingV2Activity.class.getName(), screen(nextScreen(main)));
    }

    @Test
    public void anUpdatedAppShowsALoggedOutReaderTheWelcomePages() {
        // A stored last version of 5.13.0 against the installed 5.14.4 makes this start count as
        // an update.
        returning("5.13.0");
        Intent welcome = nextScreen(start(launcher()).get());
        assertEquals(WelcomeGifActivity.class.getName(), screen(welcome));
        // A logged-out reader with no picks gets the single entry "default", and hasReadAccess is
        // false.
        assertEquals(Arrays.asList("default"), welcome.getStringArrayListExtra("intentObject"));
        assertFalse(welcome.getBooleanExtra("hasReadAccess", true));
        // The start overwrites the stored last version with the installed one.
        assertEquals("5.14.4", data.getLastAppVersion());
    }

    @Test
    public void anUpdatedAppReadsTheMembersPicksFromTheStandIn() {
        LoggedIn.logIn("returning@example.com", "Return1234");
        List<Boolean> saved = new ArrayList<>();
        // The reader's sub-channel 31 is saved first; success is recorded when the response code
        // is "0000", and a failure adds false.
        new SubChannelsGuideViewModel().updateMemberSubChannels(app, new ArrayList<>(Arrays.asList("31")),
                r -> saved.add("0000".equals(r.getCode())), e -> saved.add(false));
        AppTest.idleUntil("sub-channels saved", () -> !saved.isEmpty());
        returning("5.13.0");
        Intent welcome = nextScreen(start(launcher()).get());
        assertEquals(WelcomeGifActivity.class.getName(), screen(welcome));
        assertTrue(welcome.getBooleanExtra("hasSubChannel", false));
        assertFalse(welcome.getBooleanExtra("hasSubNewsLetter", true));
    }

    @Test
    public void aSavedlistLinkOpensFavourites() {
        // Last version equal to the installed one, so no welcome pages intervene and the link
        // alone picks the screen.
        returning("5.14.4");
        assertEquals(FavoriteActivity.class.getName(), screen(nextScreen(start(link("page=savedlist")).get())));
    }

    @Test
    public void aTtslistLinkOpensTheFocusListenListFromTheStandIn() {
        returning("5.14.4");
        Intent tts = nextScreen(start(link("page=ttslist")).get());
        assertEquals(TtsListActivity.class.getName(), screen(tts));
        // The link carries only page=ttslist, so focus_id comes from the network answer.
        assertEquals("20250601", tts.getStringExtra("focus_id"));
    }

    @Test
    public void aPushForAnArticleOpensIt() {
        returning("5.14.4");
        // A push carries article_id and type; type "1" opens the article and tags its source as
        // "push".
        Intent article = nextScreen(start(launcher().putExtra("article_id", "101").putExtra("type", "1")).get());
        assertEquals(ArticleContentActivity.class.getName(), screen(article));
        assertEquals("101", article.getStringExtra("article_id"));
        assertEquals("push", article.getStringExtra("article_source"));
    }

    @Test
    public void aPushForAnEpisodeAsksALoggedOutReaderToLogIn() {
        returning("5.14.4");
        // Type "6" with no login sends the reader to LoginActivity, carrying the id on so it can
        // be resumed after registering.
        Intent login = nextScreen(start(launcher().putExtra("article_id", "9001").putExtra("type", "6")).get());
        assertEquals(LoginActivity.class.getName(), screen(login));
        assertEquals("9001", login.getStringExtra("register_complete_by_audio_id"));
    }

    @Test
    public void anOlderInstalledVersionGetsTheBlockingUpdateDialog() {
        returning("5.14.4");
        // An installed 5.13.2 is below the server's major.minor, which triggers the dialog.
        installedVersion("5.13.2");
        MainActivity main = start(launcher()).get();
        AppTest.idleUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("版本更新", dialog.getTitleView().getText().toString());
        // After four more seconds still no screen has started: the dialog holds the routing until
        // it is answered.
        AppTest.idleFor(4000);
        assertNull(shadowOf(main).getNextStartedActivity());
        // The positive button sends a VIEW intent to the Play Store details page.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details"));
    }

    @Test
    public void theUpdateRuleComparesMajorThenMinorWithTheServersVersion() {
        MyApplication application = (MyApplication) app;
        // Only major and minor count: 5.13.9 needs an update despite its patch 9, 4.20.0 needs one
        // though its minor 20 exceeds 14, while 5.14.0 through 6.0.0 carry on.
        for (String version : new String[] {"5.13.9", "4.20.0", "5.14.0", "5.14.9", "5.15.0", "6.0.0"}) {
            installedVersion(version);
            List<String> said = new ArrayList<>();
            // A fresh listener and list for each version, so said.get(0) is this version's first
            // answer.
            application.setOnForceUpdateListener(new MyApplication.OnForceUpdateListener() {
                public void onForceUpdate() { said.add("update"); }
                public void onForceUpdateNoNeed() { said.add("carry on"); }
                public void onForceUpdateError(VolleyError error) { said.add("error"); }
            });
            application.loadVersion();
            AppTest.idleUntil("version check of " + version, () -> !said.isEmpty());
            boolean older = version.startsWith("5.13") || version.startsWith("4.");
            // The version is the assertion message, so a failure names the version that broke the
            // rule.
            assertEquals(version, older ? "update" : "carry on", said.get(0));
        }
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheSignedMemberInfoStored() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        // A token of "expired" and an emptied name make the start refresh the member; the name
        // appearing again marks the refresh as done.
        data.putUserAccessToken("expired");
        data.putFBUserName("");
        returning("5.14.4");
        start(launcher());
        AppTest.idleUntil("member refreshed", () -> "林讀者".equals(data.getFBUserName()));
        assertFalse("expired".equals(data.getUserAccessToken()));
        // The refreshed member info is stored, including a W read flag of "N" for this reader.
        assertEquals("N", data.getCanReadW());
    }
}

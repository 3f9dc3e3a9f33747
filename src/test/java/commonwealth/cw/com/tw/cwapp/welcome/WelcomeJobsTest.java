/*
 * Robolectric tests that open the welcome-flow activities directly with the extras their callers
 * pass and check which screen each tap starts next. setUp makes sure the API server runs and wipes
 * the LocalDataManger, and tearDown wipes it again, so logins and picks from one test never reach
 * another. welcome builds WelcomeGifActivity's intent, screen reduces a started intent to its
 * class name, and row finds a list row by title, while StartJobsTest.nextScreen supplies the
 * intent a tap started. The two saving tests open their picker twice, and the second instance's
 * state shows what the first one stored.
 */
package commonwealth.cw.com.tw.cwapp.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import commonwealth.cw.com.tw.cwapp.ApiStandIn;
import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.StartJobsTest;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;

/** The welcome page after an update, the push hint, and the sub-channel and newsletter pickers. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobsTest {
    private LocalDataManger data;

    @Before
    public void setUp() {
        // Must run before any activity opens, because the pickers load their rows from the API.
        ApiStandIn.ensureStarted();
        data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        // Starts from empty storage; tests that need a login or a flag write it after this line.
        data.clearAll();
    }

    @After
    public void tearDown() {
        data.clearAll();
    }

    /** WelcomeGifActivity with the extras MainActivity.handleFirstTimeAction passes. */
    private static WelcomeGifActivity welcome(List<String> intentObject, boolean guide, boolean hasSubChannel, boolean hasSubNewsLetter) {
        // intentObject is copied into an ArrayList because putStringArrayListExtra accepts only
        // that type; hasReadAccess is false in every case built here.
        return Home.open(WelcomeGifActivity.class, new Intent().putStringArrayListExtra("intentObject", new ArrayList<>(intentObject))
                .putExtra("isNeedShowGuide", guide).putExtra("hasReadAccess", false)
                .putExtra("hasSubChannel", hasSubChannel).putExtra("hasSubNewsLetter", hasSubNewsLetter));
    }

    private static String screen(Intent intent) {
        // Needs an explicit intent: getComponent() is null for one started by action alone.
        return intent.getComponent().getClassName();
    }

    private static View row(Activity a, int list, String title) {
        return Home.row(a.findViewById(list), title);
    }

    @Test
    public void theWelcomePageLeadsALoggedOutReaderToTheSubChannelPicker() {
        // A list holding only "default" with every flag false is the logged-out, nothing-picked
        // case.
        WelcomeGifActivity a = welcome(Arrays.asList("default"), false, false, false);
        assertTrue(AppTest.shows(a, "深度報導"));
        assertTrue(AppTest.shows(a, "已是會員？登入"));
        // Leaving by the cancel button, not start, must still lead on to the sub-channel picker.
        a.findViewById(R.id.iv_cancel).performClick();
        Intent next = StartJobsTest.nextScreen(a);
        assertEquals(SubChannelsGuideActivity.class.getName(), screen(next));
        assertTrue(a.isFinishing());
    }

    @Test
    public void theWelcomeStartGoesToTheGuideThenChannelsThenNewslettersThenHome() {
        // Set once before the loop and never reset, so all four cases run as a first login.
        data.putFirstLogin(true);
        // Each row is {isNeedShowGuide, hasSubChannel, hasSubNewsLetter, expected screen}, read as
        // a priority: the guide flag wins (row 1, PushHintActivity); without it a missing
        // sub-channel leads to the channel picker even when a newsletter exists (row 2); a
        // sub-channel without a newsletter leads to the newsletter picker (row 3); with both, home
        // (row 4).
        Object[][] cases = {
                {true, false, false, PushHintActivity.class},
                {false, false, true, SubChannelsGuideActivity.class},
                {false, true, false, SubNewslettersActivity.class},
                {false, true, true, IndexActivity.class}};
        for (Object[] c : cases) {
            WelcomeGifActivity a = welcome(Arrays.asList("default"), (Boolean) c[0], (Boolean) c[1], (Boolean) c[2]);
            a.findViewById(R.id.startBtn).performClick();
            assertEquals(((Class<?>) c[3]).getName(), screen(StartJobsTest.nextScreen(a)));
        }
    }

    @Test
    public void aPushedArticleOpensFromTheWelcomePage() {
        // Only the second element, "101", is checked: it must come out as the article_id extra;
        // the list also holds empty strings and a trailing null.
        WelcomeGifActivity a = welcome(Arrays.asList("article_id", "101", "1", "https://share.example/101", "t", "", "", null), false, false, false);
        a.findViewById(R.id.iv_cancel).performClick();
        Intent article = StartJobsTest.nextScreen(a);
        assertEquals(ArticleContentActivity.class.getName(), screen(article));
        assertEquals("101", article.getStringExtra("article_id"));
    }

    @Test
    public void thePushHintInTheGuideOpensHomeOnceNotificationsAreAllowed() {
        // Granted before opening, so the open_push tap can go straight to home.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Starting from an empty date means the last assertion passes only if the tap stores
        // today's date as yyyy-MM-dd in the default locale.
        data.putShowedSubscribeAnimDate("");
        PushHintActivity a = Home.open(PushHintActivity.class, new Intent().putExtra("isNeedShowGuide", true));
        assertTrue(AppTest.shows(a, "開啟通知，不錯過重要新聞"));
        a.findViewById(R.id.open_push).performClick();
        assertEquals(IndexActivity.class.getName(), screen(StartJobsTest.nextScreen(a)));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()), data.getShowedSubscribeAnimDate());
    }

    @Test
    public void pickedSubChannelsAreSavedForTheMember() {
        // Logging in makes the picks belong to a member, so they are saved and come back on the
        // second open.
        LoggedIn.logIn("starter@example.com", "Starter1234");
        // The same extras serve both opens; with both flags false, confirming leads to the
        // newsletter picker.
        Intent extras = new Intent().putExtra("isNeedShowGuide", false).putExtra("hasSubNewsLetter", false);
        SubChannelsGuideActivity a = Home.open(SubChannelsGuideActivity.class, extras);
        RecyclerView list = a.findViewById(R.id.rv_sub_channels_guide);
        // Rows arrive from the API after the activity opens, so the test waits for all 11 and for
        // the row it taps.
        AppTest.idleUntil("sub-channels", () -> list.getAdapter().getItemCount() == 11 && AppTest.shows(a, "能源"));
        row(a, R.id.rv_sub_channels_guide, "能源").performClick();
        row(a, R.id.rv_sub_channels_guide, "氣候").performClick();
        a.findViewById(R.id.bt_confirm).performClick();
        assertEquals(SubNewslettersActivity.class.getName(), screen(StartJobsTest.nextScreen(a)));

        // A new instance keeps nothing in memory from the first, so its selected rows can only
        // come from what the confirm saved.
        SubChannelsGuideActivity again = Home.open(SubChannelsGuideActivity.class, extras);
        SubChannelsAdapter adapter = (SubChannelsAdapter) ((RecyclerView) again.findViewById(R.id.rv_sub_channels_guide)).getAdapter();
        // An enabled confirm button is the signal that the saved picks have reached the adapter.
        AppTest.idleUntil("the member's picks", () -> again.findViewById(R.id.bt_confirm).isEnabled());
        // Selected ids are read in adapter order; "32" and "62" are the ids the data gives the two
        // tapped titles.
        assertEquals(Arrays.asList("32", "62"), adapter.getSubChannels().stream().filter(s -> s.getSelected())
                .map(s -> s.getSubchannel_id()).collect(Collectors.toList()));
    }

    @Test
    public void aLoggedOutReadersPicksTravelToTheNewsletterPicker() {
        // Without a login the picks are not saved for a member; they travel in the next intent
        // instead.
        SubChannelsGuideActivity a = Home.open(SubChannelsGuideActivity.class, new Intent().putExtra("isNeedShowGuide", false));
        AppTest.idleUntil("sub-channels", () -> AppTest.shows(a, "職場"));
        row(a, R.id.rv_sub_channels_guide, "職場").performClick();
        a.findViewById(R.id.bt_confirm).performClick();
        Intent next = StartJobsTest.nextScreen(a);
        assertEquals(SubNewslettersActivity.class.getName(), screen(next));
        assertEquals(Arrays.asList("51"), next.getStringArrayListExtra("selectedSubChannelIds"));
    }

    @Test
    public void pickedNewslettersAreSavedForTheMember() {
        LoggedIn.logIn("starter@example.com", "Starter1234");
        SubNewslettersActivity a = Home.open(SubNewslettersActivity.class, new Intent());
        AppTest.idleUntil("newsletters", () -> AppTest.shows(a, "科技產業週報") && AppTest.shows(a, "職場管理學"));
        row(a, R.id.rv_sub_news_letters_guide, "科技產業週報").performClick();
        a.findViewById(R.id.bt_confirm).performClick();
        Intent home = StartJobsTest.nextScreen(a);
        assertEquals(IndexActivity.class.getName(), screen(home));
        assertEquals("onboarding", home.getStringExtra("source"));

        SubNewslettersActivity again = Home.open(SubNewslettersActivity.class, new Intent());
        // Waiting on the enabled button gives the reopened picker time to load before the stored
        // value is read.
        AppTest.idleUntil("the member's newsletters", () -> again.findViewById(R.id.bt_confirm).isEnabled());
        // The one tapped newsletter is stored for the member as the code string "EP002".
        assertEquals("EP002", data.getMemberNewsLetters());
    }
}

/*
 * Exercises the home activity for an unpaid reader. It covers the focus feed, the bottom
 * navigation tabs, picking a channel from the drawer, the subscription pop-up on a given app open,
 * source extras that choose a tab or start login, and the mini player. Each test starts from
 * Home.begin, which clears local data and returns it, so the only stored state is the app-open
 * counts and registration flags that a test sets itself. Tabs are found by fragment tag and
 * checked with isVisible. Started screens are read through Home.started, which drops intents of
 * other types as it goes.
 */
package commonwealth.cw.com.tw.cwapp.Index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.MiniPlayerJobsTest;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.audio.SessionRoute;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;

/** The home shell (tabs, channel drawer, subscribe entry, pop-ups, source extras, mini player) for an unpaid reader; SearchJobsTest drives its search button. */
@RunWith(RobolectricTestRunner.class)
public class IndexJobsTest {
    /**
     * The local data from Home.begin, used to preset the app-open count and to read it back.
     */
    private LocalDataManger data;

    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void setUp() {
        data = Home.begin();
    }

    /**
     * Looks up a tab fragment by the tag the home activity gives it; an unknown tag yields null,
     * and the callers' isVisible would then throw.
     */
    private static Fragment tab(IndexActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void opensOnFocusWithTheHighlightsAndTopArticles() {
        IndexActivity a = Home.home();
        AppTest.idleUntil("highlights", () -> AppTest.shows(a, "極端高溫來襲：城市如何降溫？"));
        assertTrue(tab(a, "focusFragment").isVisible());
        assertFalse(tab(a, "memberSettingFragment").isVisible());
        // The most-read pager is searched on its own, so the title has to be inside it and not
        // elsewhere on the home screen.
        View hot = a.findViewById(R.id.recommend_hot_view_pager);
        AppTest.idleUntil("most read", () -> AppTest.texts(hot).contains("生成式 AI 走進辦公室：工作流程的全面改寫"));
        // Tapping the newest button brings up the newest pager, whose texts the next line waits
        // for.
        a.findViewById(R.id.bt_recommend_news).performClick();
        AppTest.idleUntil("newest", () -> AppTest.texts(a.findViewById(R.id.recommend_news_view_pager)).contains("快訊｜台股收盤創今年新高，電子股領漲"));
    }

    @Test
    public void eachBottomTabShowsItsFragment() {
        IndexActivity a = Home.home();
        // Each pair holds a fragment tag and its menu item id, stored as a string so both fit in
        // one array; focus comes last, so the loop ends on the tab the app opens with.
        String[][] tabs = {{"channelFragment", "" + R.id.navigation_channel}, {"audioFragment", "" + R.id.navigation_audio},
                {"magazineIntroductionFragment", "" + R.id.navigation_magazine}, {"memberSettingFragment", "" + R.id.navigation_more},
                {"focusFragment", "" + R.id.navigation_focus}};
        for (String[] t : tabs) {
            a.findViewById(Integer.parseInt(t[1])).performClick();
            AppTest.idleFor(200);
            assertEquals(Integer.parseInt(t[1]), ((BottomNavigationView) a.findViewById(R.id.bottom_navigation)).getSelectedItemId());
            // After each tap, exactly one of the five fragments is visible, the one whose tag
            // matches; for example, after the audio item only "audioFragment" is visible.
            for (String other : new String[] {"focusFragment", "channelFragment", "audioFragment", "magazineIntroductionFragment", "memberSettingFragment"}) {
                assertEquals(t[0] + " / " + other, other.equals(t[0]), tab(a, other).isVisible());
            }
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_toolbar).getVisibility());
    }

    @Test
    public void pickingAChannelReloadsTheFeedAndOffersTheSubscription() {
        IndexActivity a = Home.home();
        NavigationView drawer = a.findViewById(R.id.layout_drawer_left);
        // The drawer items appear only after the channels load, so the test waits for item id 2
        // before reading its title.
        AppTest.idleUntil("channels in the drawer", () -> drawer.getMenu().findItem(2) != null);
        assertEquals("財經", drawer.getMenu().findItem(2).getTitle().toString());
        // performIdentifierAction runs the drawer's handler for the item as a tap would, without
        // opening the drawer.
        drawer.getMenu().performIdentifierAction(2, 0);
        AppTest.idleUntil("the channel's articles", () -> AppTest.texts(a.findViewById(R.id.rv_channel_list)).contains("高股息 ETF 熱潮退燒了嗎？三個指標看清楚"));
        assertEquals("財經", ((TextView) a.findViewById(R.id.tv_channel_name)).getText().toString());
        // A picked channel hides the focus list, and a focus title must be missing from the
        // channel list.
        assertEquals(View.GONE, a.findViewById(R.id.rv_focus).getVisibility());
        assertFalse(AppTest.texts(a.findViewById(R.id.rv_channel_list)).contains("半導體新賽局：台灣供應鏈的下一個十年"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_subscribe_paywall).getVisibility());
        // Draining the intents started so far leaves the next Home.started call with only what the
        // subscribe card starts.
        Home.startedNames(a);
        a.findViewById(R.id.cv_subscribe).performClick();
        assertEquals("channel", Home.started(a, SubscriptionActivity.class).getStringExtra("source"));
    }

    @Test
    public void theSecondOpenOffersAnUnpaidReaderTheSubscriptionOnce() {
        // The stored count is set to 2 before the home opens; this open is expected to raise it to
        // 3 and to start the pop-up with source "subscribe_popup_session".
        data.putAppOpen(2);
        IndexActivity first = Home.home();
        assertEquals("subscribe_popup_session", Home.started(first, SubscriptionActivity.class).getStringExtra("source"));
        assertEquals(3, data.getAppOpen());
        // A further open, with the count now at 3, is expected to start no subscription screen.
        IndexActivity again = Home.home();
        assertNull(Home.started(again, SubscriptionActivity.class));
    }

    @Test
    public void sourceExtrasOpenTheirTabOrLoginFirst() {
        // Source "toAudio" is expected to open on the audio tab instead of focus.
        IndexActivity audio = Home.open(IndexActivity.class, new Intent().putExtra("source", "toAudio"));
        assertTrue(tab(audio, "audioFragment").isVisible());
        assertFalse(tab(audio, "focusFragment").isVisible());
        // Source "onboarding" is expected to start the login screen with the same source while the
        // home stays on focus.
        IndexActivity onboarding = Home.open(IndexActivity.class, new Intent().putExtra("source", "onboarding"));
        assertEquals("onboarding", Home.started(onboarding, LoginActivity.class).getStringExtra("source"));
        assertTrue(tab(onboarding, "focusFragment").isVisible());
    }

    @Test
    public void aLoggedInReaderWhoseRegistrationWindowHasEndedIsOfferedTheSubscriptionOnTheSecondOpen() {
        LocalDataManger reader = LoggedIn.logIn("reader@example.com", "Reader1234");
        // The registration-use flag is set to true, and the first home open is expected to clear
        // it; the wait polls the stored flag.
        reader.putRegistrationUse(true);
        Home.home();
        AppTest.idleUntil("the registration window's remaining time", () -> !reader.getRegistrationUse());
        // With the flag cleared, presetting the count to 2 is expected to give the same
        // second-open pop-up that a guest gets.
        reader.putAppOpen(2);
        IndexActivity second = Home.home();
        assertEquals("subscribe_popup_session", Home.started(second, SubscriptionActivity.class).getStringExtra("source"));
    }

    @Test
    @Config(shadows = {SessionRoute.Session.class, SessionRoute.Controller.class, SessionRoute.Controls.class})
    public void theMiniPlayerShowsThePlayingEpisodeAndOpensItsEpisodeList() {
        // These steps are shared with MiniPlayerJobsTest: the first plays and pauses an episode,
        // and the second checks that the home's small panel shows that episode and opens its
        // episode list.
        MiniPlayerJobsTest.anEpisodePlayedAndPaused();
        MiniPlayerJobsTest.miniPlayerOpensTheEpisode(Home.home(), R.id.layout_audio_small_panel);
    }
}

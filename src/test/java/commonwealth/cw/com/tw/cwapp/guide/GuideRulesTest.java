/*
 * Each test presets a counter in the LocalDataManger that Home.begin returns, opens the home
 * screen and idles a second. It then checks that the guide appeared and that its record was
 * written. Finally it opens home again and checks that the guide stays away. Player.bound wraps
 * every test.
 */
package commonwealth.cw.com.tw.cwapp.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

/** GuideScheduler shows the Focus TTS spotlight once a reader has entered Focus twice, and the push sheet once from the third session with notifications off (counts the tests set), and neither again. */
@RunWith(RobolectricTestRunner.class)
public class GuideRulesTest {
    private static final String TTS_GUIDE = "今日文章「一鍵」朗讀";
    private LocalDataManger data;

    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void setUp() {
        data = Home.begin();
    }

    @Test
    public void theFocusTtsSpotlightShowsOnlyOnce() {
        // An enter count of 2 is preset so this first opening of Home is where the spotlight must
        // appear.
        data.setGuideV2FocusEnterCount(2);
        IndexActivity first = Home.home();
        AppTest.idleFor(1000);
        assertTrue(AppTest.shows(first, TTS_GUIDE));
        assertTrue(data.getGuideV2ShownFocusTts());
        // The shown flag checked above must be what keeps the spotlight off this second opening.
        IndexActivity again = Home.home();
        AppTest.idleFor(1000);
        assertFalse(AppTest.shows(again, TTS_GUIDE));
    }

    @Test
    public void theFocusPushSheetShowsOnceWhenNotificationsAreOff() {
        // Notifications are turned off through the NotificationManager shadow, and a session count
        // of 3 is preset.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        data.setGuideV2SessionCount(3);
        IndexActivity first = Home.home();
        AppTest.idleFor(1000);
        assertTrue(((GuidePushSheetFragment) first.getSupportFragmentManager().findFragmentByTag(GuidePushSheetFragment.TAG)).getDialog().isShowing());
        // Round 1 records the one showing; after it, the second opening must add no sheet fragment
        // at all.
        assertEquals(1, data.getGuideV2FocusPushRound());
        IndexActivity again = Home.home();
        AppTest.idleFor(1000);
        assertNull(again.getSupportFragmentManager().findFragmentByTag(GuidePushSheetFragment.TAG));
    }
}

package commonwealth.cw.com.tw.cwapp.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

/** Job 6: GuideScheduler shows the Focus TTS spotlight once a reader has entered Focus twice (a count the test sets), and never again. */
@RunWith(RobolectricTestRunner.class)
public class GuideRulesTest {
    private static final String TTS_GUIDE = "今日文章「一鍵」朗讀";
    private LocalDataManger data;

    @Before
    public void setUp() {
        data = Home.begin();
    }

    @After
    public void tearDown() {
        Home.end();
    }

    @Test
    public void theFocusTtsSpotlightShowsOnlyOnce() {
        data.setGuideV2FocusEnterCount(2);
        IndexActivity first = Home.home();
        AppTest.idleFor(1000);
        assertTrue(AppTest.shows(first, TTS_GUIDE));
        assertTrue(data.getGuideV2ShownFocusTts());
        IndexActivity again = Home.home();
        AppTest.idleFor(1000);
        assertFalse(AppTest.shows(again, TTS_GUIDE));
    }
}

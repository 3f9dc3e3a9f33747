package commonwealth.cw.com.tw.cwapp.audio;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Favorite.FavoriteActivity;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.search.SearchActivity;

/** Once an episode plays, search and favourites show it in a mini player strip that opens the episode list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionRoute.Session.class, SessionRoute.Controller.class, SessionRoute.Controls.class})
public class MiniPlayerJobsTest {
    private static final String EPISODE = "夏天怎麼過才涼";

    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void setUp() {
        anEpisodePlayedAndPaused();
    }

    /** A logged-in reader played an album's episode from its episode list, then paused it. */
    public static void anEpisodePlayedAndPaused() {
        AudioJobsTest.connection(AudioJobsTest.playing("612", Brand.BRAND_CW_SECOND, "永續小日子", EPISODE)).getTransportControls().pause();
        AppTest.idleFor(300);
    }

    /** The screen's strip shows the episode and opens its episode list. */
    public static void miniPlayerOpensTheEpisode(Activity screen, int strip) {
        View mini = screen.findViewById(strip);
        AppTest.idleUntil("mini player", () -> mini.getVisibility() == View.VISIBLE && AppTest.shows(screen, EPISODE));
        Home.startedNames(screen);
        mini.performClick();
        assertTrue(Home.started(screen, EpisodeListActivity.class).getStringExtra("id").startsWith("720"));
    }

    @Test
    public void searchShowsThePlayingEpisodeAndItsStripOpensTheEpisodeList() {
        miniPlayerOpensTheEpisode(Home.open(SearchActivity.class, new Intent()), R.id.small_media);
    }

    @Test
    public void favouritesShowThePlayingEpisodeAndItsStripOpensTheEpisodeList() {
        miniPlayerOpensTheEpisode(Home.open(FavoriteActivity.class, new Intent()), R.id.small_media);
    }
}

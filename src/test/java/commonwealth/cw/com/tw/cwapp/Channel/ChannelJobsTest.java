/*
 * Tests the channel tab's followed-sub-channel feed end to end. It covers picking sub-channels as
 * a guest (who is sent to login with the picks), following two as a member and seeing only their
 * articles, and saving follows on the update screen, seeing them marked again and unfollowing one.
 * Reader state and tap helpers come from ReaderSteps. The tab and update screens are built as
 * Robolectric activities, and the test waits until server data shows on them.
 */
package commonwealth.cw.com.tw.cwapp.Channel;

import static commonwealth.cw.com.tw.cwapp.AppTest.idleUntil;
import static commonwealth.cw.com.tw.cwapp.AppTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;

/** The channel tab's "My" feed: sub-channels to follow, login first, followed sub-channels' articles, and changing the follows. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    /**
     * Titles of articles in the two sub-channels the tests follow.
     */
    private static final String WORK_ARTICLE = "混合辦公第三年：團隊默契怎麼重建？";
    private static final String CLIMATE_ARTICLE = "極端高溫來襲：城市如何降溫？";

    @Rule
    public final TestRule player = Player.bound();

    /**
     * IndexActivity opens on the channel tab when its source extra is "channel".
     */
    private static ActivityController<IndexActivity> channelTab() {
        return Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("source", "channel")).setup();
    }

    /**
     * The feed is the view of the fragment tagged "channelFragment".
     */
    private static View myFeed(IndexActivity index) {
        return index.getSupportFragmentManager().findFragmentByTag("channelFragment").getView();
    }

    @Test
    public void theChannelTabOffersSubChannelsAndSendsAGuestToLogInWithTheChoice() {
        ReaderSteps.loggedOut();
        IndexActivity index = channelTab().get();
        View tab = myFeed(index);
        // The sub-channel chips come from the server, so the test waits for one of them before
        // tapping.
        idleUntil("the sub-channels to follow", () -> ReaderSteps.showsExactly(tab, "氣候"));
        assertTrue(ReaderSteps.showsExactly(tab, "投資理財"));
        ReaderSteps.tapText(tab, "職場");
        ReaderSteps.tapText(tab, "氣候");
        tab.findViewById(R.id.bt_confirm).performClick();

        // A guest cannot follow yet, so confirming starts login instead.
        Intent login = ReaderSteps.started(LoginActivity.class);
        assertNotNull(login);
        assertEquals("my_cw", login.getStringExtra("source"));
        // Login receives the ids of the two chosen sub-channels in this order, and the "my_cw"
        // source, so the follow can finish after login.
        assertEquals(Arrays.asList("51", "62"), login.getStringArrayListExtra("selectedSubChannelIds"));
    }

    @Test
    public void aReaderFollowsTwoSubChannelsOnTheTabAndSeesTheirArticles() {
        ReaderSteps.logIn("follower@example.com", "Follower1234");
        IndexActivity index = channelTab().get();
        View tab = myFeed(index);
        idleUntil("the sub-channels to follow", () -> ReaderSteps.showsExactly(tab, "氣候"));
        ReaderSteps.tapText(tab, "職場");
        ReaderSteps.tapText(tab, "氣候");
        tab.findViewById(R.id.bt_confirm).performClick();

        idleUntil("the followed sub-channels' articles", () -> shows(index, WORK_ARTICLE) && shows(index, CLIMATE_ARTICLE));
        // An article from a sub-channel that was not followed must stay out of the feed.
        assertFalse(shows(index, "先進封裝產能爭奪戰，誰是最大贏家？"));
        // The options icon, which opens the follow editor, is shown once the reader has follows.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_sub_channel_options).getVisibility());
    }

    @Test
    public void followsAreSavedShownAgainAndAnUnfollowedSubChannelLeavesTheFeed() {
        ReaderSteps.logIn("mycw@example.com", "MyCw12345");
        ActivityController<UpdateSubChannelActivity> follow = Robolectric.buildActivity(UpdateSubChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UpdateSubChannelActivity.class)).setup();
        View screen = follow.get().getWindow().getDecorView();
        idleUntil("the sub-channels", () -> ReaderSteps.showsExactly(screen, "氣候"));
        ReaderSteps.tapText(screen, "職場");
        ReaderSteps.tapText(screen, "氣候");
        follow.get().findViewById(R.id.tv_update).performClick();
        // The update screen finishes after the follows are saved, so finishing marks a completed
        // save.
        idleUntil("the follows saved", () -> follow.get().isFinishing());

        ActivityController<IndexActivity> tabScreen = channelTab();
        IndexActivity index = tabScreen.get();
        idleUntil("the followed sub-channels' articles", () -> shows(index, WORK_ARTICLE) && shows(index, CLIMATE_ARTICLE));

        myFeed(index).findViewById(R.id.iv_sub_channel_options).performClick();
        Intent again = ReaderSteps.started(UpdateSubChannelActivity.class);
        assertNotNull(again);
        // The tab is paused and stopped as the update screen covers it, so resuming it later
        // reloads the feed.
        tabScreen.pause().stop();
        UpdateSubChannelActivity update = Robolectric.buildActivity(UpdateSubChannelActivity.class, again).setup().get();
        View updateScreen = update.getWindow().getDecorView();
        int selected = update.getResources().getColor(R.color.color_frame_sub_channel_selected);
        // The saved follows load asynchronously, so the test waits until the chip is shown and
        // coloured as selected.
        idleUntil("the saved follows shown again", () -> ReaderSteps.showsExactly(updateScreen, "氣候") && colour(updateScreen, "氣候") == selected);
        assertEquals(selected, colour(updateScreen, "職場"));
        // A sub-channel that was never followed keeps a colour other than the selected one.
        assertTrue(colour(updateScreen, "領導") != selected);
        // Tapping a followed chip again clears it, so saving now unfollows that sub-channel.
        ReaderSteps.tapText(updateScreen, "氣候");
        update.findViewById(R.id.tv_update).performClick();
        idleUntil("the unfollow saved", update::isFinishing);

        // Coming back to the tab makes it fetch the feed again without the unfollowed
        // sub-channel's articles.
        tabScreen.restart().start().resume();
        idleUntil("the unfollowed sub-channel gone", () -> shows(index, WORK_ARTICLE) && !shows(index, CLIMATE_ARTICLE));
    }

    /**
     * A chip's selected state is read from its label's current text colour.
     */
    private static int colour(View root, String chip) {
        return ReaderSteps.label(root, chip).getCurrentTextColor();
    }
}

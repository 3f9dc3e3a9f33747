/*
 * Drives the channel list fragment, the sub-channel list screen and the topics fragment under
 * Robolectric for a logged-out reader. Each test shows a screen, then waits until the list adapter
 * reaches an expected row count before it asserts anything. Paging is checked by counts: a channel
 * grows from 10 to 13 rows after a scroll, and a sub-channel grows from 10 to 11. The intent for
 * an opened article is read through ReaderSteps.started, which returns the next started
 * ArticleContentActivity and skips any other screens started before it. The favourite test logs in
 * first and shows the same channel twice, to see the saved mark come back.
 */
package commonwealth.cw.com.tw.cwapp.Channel.List;

import static commonwealth.cw.com.tw.cwapp.AppTest.idleFor;
import static commonwealth.cw.com.tw.cwapp.AppTest.idleUntil;
import static commonwealth.cw.com.tw.cwapp.AppTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Channel.ReaderSteps;
import commonwealth.cw.com.tw.cwapp.Channel.Topics.TopicsFragment;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.Model.ChannelHeader;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;

/** A channel's and a sub-channel's article lists (paging on scroll, opening an article) and the topics list. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListJobsTest {
    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void guest() {
        // loggedOut clears all local data, so each test starts with no member login; the favourite
        // test logs in after this reset.
        ReaderSteps.loggedOut();
    }

    @Test
    public void aChannelListPagesOnScrollAndOpensAnArticle() {
        // ReaderSteps.host adds the fragment to android.R.id.content of a plain FragmentActivity
        // and commits it at once, so the list view can be found as soon as host returns.
        FragmentActivity host = ReaderSteps.host(ChannelListFragment.newInstance(new ChannelHeader("管理", "5", "1")));
        RecyclerView list = host.findViewById(R.id.channel_list_fragment_recycle);
        // The adapter may not be set until the first page arrives, so the wait checks for null
        // before it reads the count; 10 is the first page size the test expects.
        idleUntil("the channel's first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertTrue(shows(host, "混合辦公第三年：團隊默契怎麼重建？"));
        // Scrolling 400 pixels down is meant to reach the end of the list and ask for the next
        // page; the count then goes from 10 to 13, so the second page adds 3 rows.
        list.scrollBy(0, 400);
        idleUntil("the channel's second page", () -> list.getAdapter().getItemCount() == 13);

        list.scrollToPosition(0);
        // Row 0 must be laid out again before its view holder can be found; without this idle,
        // findViewHolderForAdapterPosition could return null.
        idleFor(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // ReaderSteps.started returns null when no ArticleContentActivity was started, and the
        // next assertion checks for that.
        Intent open = ReaderSteps.started(ArticleContentActivity.class);
        assertNotNull(open);
        // The pager receives the whole loaded list, all 13 rows from both pages, and not only the
        // tapped article.
        assertEquals(13, ((List<?>) open.getSerializableExtra("articles")).size());
        // The extra is spelled "postition", as the screens spell it; with its default of -1 a
        // missing extra would make get throw. The tapped first row's article is expected to have
        // id "116".
        assertEquals("116", ((Article) ((List<?>) open.getSerializableExtra("articles")).get(open.getIntExtra("postition", -1))).getId());
    }

    @Test
    public void aMembersFavouriteFromAChannelListIsSavedAndMarkedAgain() {
        // ReaderSteps.logIn clears local data, logs in, idles 200 ms and then drains any screens
        // the login started.
        ReaderSteps.logIn("follower@example.com", "Follower1234");
        FragmentActivity host = ReaderSteps.host(ChannelListFragment.newInstance(new ChannelHeader("環境", "6", "1")));
        RecyclerView list = host.findViewById(R.id.channel_list_fragment_recycle);
        idleUntil("the channel's articles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        ChannelListAdapter rows = (ChannelListAdapter) list.getAdapter();
        // The first row's id is kept so the test can check, after showing the channel again, that
        // the same article is still first.
        String first = rows.getArticles().get(0).getId();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.channel_list_favorite).performClick();
        // The save is confirmed only through the latest toast's text; waiting for it makes sure
        // the request has finished before the list is shown again.
        idleUntil("the favourite saved", () -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

        // A new fragment in a new host loads the channel again, so the mark checked below does not
        // come from the first adapter's rows.
        FragmentActivity again = ReaderSteps.host(ChannelListFragment.newInstance(new ChannelHeader("環境", "6", "1")));
        RecyclerView listAgain = again.findViewById(R.id.channel_list_fragment_recycle);
        idleUntil("the channel's articles again", () -> listAgain.getAdapter() != null && listAgain.getAdapter().getItemCount() > 0);
        ChannelListAdapter rowsAgain = (ChannelListAdapter) listAgain.getAdapter();
        // The rows mark a favourite with the string "1" in getIsFavorite; the wait lets that mark
        // appear after the rows themselves have loaded.
        idleUntil("the favourite marked again", () -> "1".equals(rowsAgain.getArticles().get(0).getIsFavorite()));
        assertEquals(first, rowsAgain.getArticles().get(0).getId());
    }

    @Test
    public void aSubChannelListPagesOnScrollToItsEnd() {
        // The sub-channel list is a full activity built from channelId and title extras; the title
        // extra is expected to appear on screen, as checked below.
        ChannelListActivity screen = Robolectric.buildActivity(ChannelListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelListActivity.class).putExtra("channelId", "51").putExtra("title", "職場")).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_channel_list);
        idleUntil("the sub-channel's first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertTrue(shows(screen, "職場"));
        assertTrue(shows(screen, "混合辦公第三年：團隊默契怎麼重建？"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Jumping to the last row and then scrolling a further 50 pixels produces a scroll at the
        // end of the list, which asks for the next page; the count then grows from 10 to 11.
        list.scrollBy(0, 50);
        idleUntil("the sub-channel's second page", () -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void theTopicsTabListsTheTopicArticles() {
        FragmentActivity host = ReaderSteps.host(TopicsFragment.newInstance(new ChannelHeader("專題", "1", "1")));
        // The topic articles load after the fragment is shown, so the test waits for one known
        // title before it checks for another.
        idleUntil("the topic articles", () -> shows(host, "半導體新賽局：台灣供應鏈的下一個十年"));
        assertTrue(shows(host, "AI 需求帶動先進製程與封裝訂單，台灣廠商如何守住領先地位？"));
    }
}

/*
 * Checks the magazine issue list in the home activity's magazine tab, and one issue's own page in
 * the article pager, both for a guest. The list test pages from 10 to 11 issues and expects the
 * eleventh, older issue to raise a log-in dialog for guests. It also checks that scrolling past
 * the end adds nothing, then opens the first issue. The issue page test builds the pager directly
 * with one article of type "4" and magazine extras, then taps an article title and reads the
 * intent this starts through ReaderSteps.started.
 */
package commonwealth.cw.com.tw.cwapp.Magazine;

import static commonwealth.cw.com.tw.cwapp.AppTest.idleFor;
import static commonwealth.cw.com.tw.cwapp.AppTest.idleUntil;
import static commonwealth.cw.com.tw.cwapp.AppTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Channel.ReaderSteps;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;

/** The magazine tab (issue list, paging, the guests' year limit) and an issue's page in the article pager. */
@RunWith(RobolectricTestRunner.class)
public class MagazineJobsTest {
    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void guest() {
        ReaderSteps.loggedOut();
    }

    @Test
    public void theMagazineTabListsTheIssuesPagesOnScrollAndOpensAnIssue() {
        // Source "magazine_list" opens the home on the magazine tab, whose fragment the next line
        // finds by tag.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("source", "magazine_list")).setup().get();
        View tab = index.getSupportFragmentManager().findFragmentByTag("magazineIntroductionFragment").getView();
        RecyclerView issues = tab.findViewById(R.id.recyclerView);
        // The adapter may be set late, so the wait checks for null before it reads the first
        // page's 10 issues.
        idleUntil("the first page of issues", () -> issues.getAdapter() != null && issues.getAdapter().getItemCount() == 10);
        assertTrue(AppTest.texts(tab).contains("半導體新賽局"));

        // Smooth-scrolling to the last loaded row, index 9, asks for the next page; the count then
        // becomes 11, so the second page adds one issue.
        issues.smoothScrollToPosition(9);
        idleUntil("the second page of issues", () -> issues.getAdapter().getItemCount() == 11);
        // The eleventh issue, index 10, is scrolled into view and laid out before its title is
        // checked.
        issues.scrollToPosition(10);
        idleFor(100);
        assertTrue(AppTest.texts(issues).contains("新年展望"));
        // Showing that older issue is expected to open a dialog for guests; the latest dialog must
        // be showing and must contain the log-in text.
        Dialog loginFirst = ShadowDialog.getLatestDialog();
        assertTrue("older issues ask guests to log in", loginFirst != null && loginFirst.isShowing() && AppTest.texts(loginFirst.getWindow().getDecorView()).contains("即可查看歷年雜誌"));
        // Dismissing the dialog keeps it out of the way of the scroll and row checks that follow.
        loginFirst.dismiss();
        issues.smoothScrollToPosition(10);
        // The long idle gives any further page request time to finish, so an unchanged count of 11
        // shows the list stopped at its last page.
        idleFor(2500);
        assertEquals("past the last page nothing is added", 11, issues.getAdapter().getItemCount());

        issues.scrollToPosition(0);
        idleFor(100);
        // Clicking row 0 is expected to open the pager, with issue 401 of type "4" first in its
        // list.
        issues.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = ReaderSteps.started(ArticleContentActivity.class);
        assertNotNull(open);
        Article issue = (Article) ((List<?>) open.getSerializableExtra("articles")).get(0);
        assertEquals("401", issue.getId());
        assertEquals("4", issue.getType());
    }

    @Test
    public void anIssuePageListsItsArticlesUnderThePaywallBarAndOpensOne() {
        // The issue is built with only an id, type "4" and a magazine period, and the page loads
        // the issue's articles from that.
        Article issue = new Article();
        issue.setId("401");
        issue.setType("4");
        issue.setMagazinePeriod("822");
        ArrayList<Article> articles = new ArrayList<>();
        articles.add(issue);
        // The extras copy what a list screen passes, including the "postition" spelling and
        // magazineFrom "magazine".
        ArticleContentActivity page = Robolectric.buildActivity(ArticleContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleContentActivity.class).putExtra("articles", articles)
                        .putExtra("postition", 0).putExtra("article_view", "magazine_introduction").putExtra("magazineFrom", "magazine")).setup().get();
        idleUntil("the issue's articles", () -> shows(page, "高股息 ETF 熱潮退燒了嗎？三個指標看清楚"));
        assertTrue(shows(page, "先進封裝產能爭奪戰，誰是最大贏家？"));
        // For a guest, the issue page shows the subscribe paywall bar above its articles.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_subscribe_paywall).getVisibility());

        // tapText climbs from the matching text view to the nearest ancestor that has a click
        // listener and clicks that ancestor, so the tap reaches the row and not just the label.
        ReaderSteps.tapText(page.getWindow().getDecorView(), "高股息 ETF 熱潮退燒了嗎？三個指標看清楚");
        Intent open = ReaderSteps.started(ArticleContentActivity.class);
        assertNotNull(open);
        List<?> issueArticles = (List<?>) open.getSerializableExtra("articles");
        // The pager receives all five of the issue's articles, and the position extra points at
        // the tapped one, id "104" of type "1".
        assertEquals(5, issueArticles.size());
        Article tapped = (Article) issueArticles.get(open.getIntExtra("postition", -1));
        assertEquals("104", tapped.getId());
        assertEquals("1", tapped.getType());
    }
}

/*
 * Checks the free-read rules on the article page for an unpaid reader: a status "2" article uses
 * one free read, a status "3" article stays closed, and the CanReadW flag opens status "2"
 * articles. Each test sets the free-read count on the shared LocalDataManger, opens the article,
 * waits for the page, and then checks both the body and the stored count.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.article;
import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.body;
import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.listIntent;
import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The free-read rules the article page applies for an unpaid reader. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRulesTest {

    @Rule
    public final TestRule player = Player.bound();

    @Test
    public void aPaidArticleSpendsOneFreeReadOnceAndShowsWhatIsLeft() {
        LocalDataManger data = ArticleTestSupport.unpaidReader();
        // With two free reads, the first opening should leave exactly one.
        data.setFreeReadCount(2);
        String title = "電動車軟體化：車廠變成科技公司";

        ArticleContentActivity first = Robolectric.buildActivity(ArticleContentActivity.class,
                listIntent(article("109", "1", "2", title))).setup().get();
        assertNotNull(body(shownPage(first, title)));
        // Opening spends one free read: 2 becomes 1.
        assertEquals(1, data.getFreeReadCount());
        // The page shows the reader how many free reads are left after spending one.
        assertTrue(AppTest.texts(first).contains("本月免費閱讀剩餘 1 篇"));

        // Opening the same article id again shows the body but spends nothing, so the count stays
        // at 1.
        ArticleContentActivity again = Robolectric.buildActivity(ArticleContentActivity.class,
                listIntent(article("109", "1", "2", title))).setup().get();
        assertNotNull(body(shownPage(again, title)));
        assertEquals(1, data.getFreeReadCount());
    }

    @Test
    public void aSubscriberOnlyArticleStaysClosedEvenWithFreeReadsLeft() {
        LocalDataManger data = ArticleTestSupport.unpaidReader();
        // Three free reads are left, yet status "3" must still show the paywall.
        data.setFreeReadCount(3);
        String title = "晶片人才荒：大學與企業的合作新模式";

        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class,
                listIntent(article("103", "1", "3", title))).setup().get();
        View page = shownPage(activity, title);
        assertNull(body(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.article_paywall).getVisibility());
        // A blocked article spends no free read, so the count stays at 3.
        assertEquals(3, data.getFreeReadCount());
    }

    @Test
    public void aReaderWithReadAccessReadsAPaidArticleWithoutSpendingFreeReads() {
        LocalDataManger data = ArticleTestSupport.unpaidReader();
        // With CanReadW set to "Y", the status "2" body opens and the single free read stays
        // unspent.
        data.putCanReadW("Y");
        data.setFreeReadCount(1);
        String title = "先進封裝產能爭奪戰，誰是最大贏家？";

        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class,
                listIntent(article("102", "1", "2", title))).setup().get();
        assertTrue(body(shownPage(activity, title)).contains("先進封裝過去被視為製程的最後一哩路"));
        assertEquals(1, data.getFreeReadCount());
    }
}

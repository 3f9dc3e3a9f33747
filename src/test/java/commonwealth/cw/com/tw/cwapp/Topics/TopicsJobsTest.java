/*
 * Opens an article of type 2 in ArticleContentActivity as a logged-out reader through ReaderSteps,
 * under the Player.bound() rule. It waits until the topic's area heading is shown, checks the
 * topic's description, then taps one listed title. The started intent must carry every article of
 * the topic, with the index of the tapped one.
 */
package commonwealth.cw.com.tw.cwapp.Topics;

import static commonwealth.cw.com.tw.cwapp.AppTest.idleUntil;
import static commonwealth.cw.com.tw.cwapp.AppTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Channel.ReaderSteps;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.audio.Player;

/** A special topic (type 2) in the article pager: its areas and articles from /special/{id}. */
@RunWith(RobolectricTestRunner.class)
public class TopicsJobsTest {
    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void guest() {
        ReaderSteps.loggedOut();
    }

    @Test
    public void aSpecialTopicShowsItsAreasAndOpensAnArticleAmongAllOfThem() {
        // Type "2" in ReaderSteps.article is what makes the pager show this item as a special
        // topic.
        ArticleContentActivity page = ReaderSteps.openInPager("focus", ReaderSteps.article("201", "2", "AI 世代的工作革命"));
        idleUntil("the topic's areas", () -> shows(page, "企業怎麼用"));
        assertTrue(shows(page, "生成式 AI 正在重塑產業與職場，我們從企業、人才與政策三個面向觀察。"));

        ReaderSteps.tapText(page.getWindow().getDecorView(), "混合辦公第三年：團隊默契怎麼重建？");
        Intent open = ReaderSteps.started(ArticleContentActivity.class);
        assertNotNull(open);
        List<?> all = (List<?>) open.getSerializableExtra("articles");
        // The intent carries all four articles across the areas, not just the area tapped, and
        // postition indexes the tapped one, which is id 116.
        assertEquals(4, all.size());
        assertEquals("116", ((Article) all.get(open.getIntExtra("postition", -1))).getId());
    }
}

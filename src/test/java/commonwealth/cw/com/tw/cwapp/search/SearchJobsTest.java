/*
 * Tests SearchActivity as reached from home's search button, under Robolectric. setUp calls
 * Home.begin, and the Player.bound() rule wraps each test. fromHome clicks the button, builds
 * SearchActivity from the intent the click started, and waits until the popular keywords include
 * "碳費". type submits a word through the editor's search action. Results are read from the result
 * RecyclerView's adapter and the empty-state view.
 */
package commonwealth.cw.com.tw.cwapp.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;

/** Search from home's search button — popular keywords, results, paging, the empty-word and no-result branches, opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void setUp() {
        Home.begin();
    }

    static SearchActivity fromHome() {
        IndexActivity home = Home.home();
        Home.startedNames(home);
        home.findViewById(R.id.iv_search).performClick();
        Intent intent = Home.started(home, SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // Waits for the keyword list to load, so tests can click a keyword that is already shown.
        AppTest.idleUntil("popular keywords", () -> AppTest.texts(search.findViewById(R.id.search_hot)).contains("碳費"));
        return search;
    }

    static void type(SearchActivity s, String word) {
        EditText query = s.findViewById(R.id.search_query);
        query.setText(word);
        // Runs the field's editor action with IME_ACTION_SEARCH, as pressing the keyboard's search
        // key does.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static RecyclerView results(SearchActivity s) {
        return s.findViewById(R.id.search_result_detail);
    }

    @Test
    public void aKeywordShowsItsArticlesAndAWordNoneHoldShowsTheEmptyState() {
        SearchActivity s = fromHome();
        Home.text(s.findViewById(R.id.search_hot), "碳費").performClick();
        AppTest.idleUntil("results", () -> AppTest.shows(s, "碳費開徵倒數：中小企業的減碳第一步"));
        assertTrue(AppTest.shows(s, "歐盟碳邊境稅上路：出口商該準備什麼？"));
        // The keyword "碳費" yields exactly these two articles.
        assertEquals(2, results(s).getAdapter().getItemCount());
        type(s, "火星移民");
        // A word with no matches shows search_nothing and hides the result list.
        AppTest.idleUntil("empty state", () -> s.findViewById(R.id.search_nothing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results(s).getVisibility());
    }

    @Test
    public void anEmptyWordSearchesNothing() {
        SearchActivity s = fromHome();
        type(s, "");
        // A fixed wait is used because an empty word sends nothing, so there is no answer to wait
        // for.
        AppTest.idleFor(500);
        assertFalse(results(s).getVisibility() == View.VISIBLE);
        assertEquals(0, results(s).getAdapter().getItemCount());
        // With no search run, the popular keywords stay visible.
        assertEquals(View.VISIBLE, s.findViewById(R.id.search_hot).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        SearchActivity s = fromHome();
        // This word matches enough articles to page: the first page holds 10 rows.
        type(s, "的");
        AppTest.idleUntil("first page", () -> results(s).getAdapter().getItemCount() == 10);
        // Index 9 is the last of the ten rows; reaching it loads another 10, for 20 in all.
        results(s).smoothScrollToPosition(9);
        AppTest.idleUntil("second page", () -> results(s).getAdapter().getItemCount() == 20);
    }

    @Test
    public void tappingAResultOpensTheArticle() {
        SearchActivity s = fromHome();
        type(s, "電動車");
        AppTest.idleUntil("results", () -> AppTest.shows(s, "電動車軟體化：車廠變成科技公司"));
        Home.row(results(s), "電動車軟體化：車廠變成科技公司").performClick();
        Intent intent = Home.started(s, ArticleContentActivity.class);
        @SuppressWarnings("unchecked")
        List<Article> articles = (List<Article>) intent.getSerializableExtra("articles");
        assertEquals("109", articles.get(0).getId());
        // The article screen is told the article came from a search result.
        assertEquals("search_result", intent.getStringExtra("article_source"));
    }
}

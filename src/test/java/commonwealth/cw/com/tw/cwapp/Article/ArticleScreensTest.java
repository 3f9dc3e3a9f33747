/*
 * Covers the single-article screen opened from a digest link, the image viewer's read-more button,
 * sharing selected article text as an image through the chooser, and the in-app browser. Each test
 * builds the screen from the extras its caller would pass. The asynchronous steps are then driven
 * through AppTest: waiting for a page, a view-model value or posted work, and reading started
 * intents from the Robolectric shadow.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.body;
import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.ui.ImageViewer;
import commonwealth.cw.com.tw.cwapp.viewModel.ArticleContentSingleViewModel;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The single article, the image viewer, share-as-image and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class ArticleScreensTest {

    /**
     * Each test runs inside the rule that Player.bound returns.
     */
    @Rule
    public final TestRule player = Player.bound();

    /** The single article as a digest link opens it. */
    private static ArticleContentSingleActivity openFromDigest(String id) {
        // Only the id is set, so the title the test waits for must come from the server's answer.
        Article article = new Article();
        article.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleContentSingleActivity.class);
        // The "digest" source and the Article extra are the extras a digest link passes.
        intent.putExtra("article_source", "digest");
        intent.putExtra("article", article);
        return Robolectric.buildActivity(ArticleContentSingleActivity.class, intent).setup().get();
    }

    @Test
    public void aDigestLinkOpensTheSingleArticleWithItsText() {
        ArticleTestSupport.unpaidReader();
        ArticleContentSingleActivity activity = openFromDigest("118");
        View page = shownPage(activity, "接班不只是交棒：家族企業的治理課");
        // A "<p>" in the loaded data shows that the article's HTML body reached the web view.
        assertTrue(body(page).contains("<p>"));
    }

    @Test
    public void aLoggedInReaderFavouritesTheSingleArticle() {
        ArticleTestSupport.signIn("reader@example.com", "Reader1234");
        ArticleContentSingleActivity activity = openFromDigest("118");
        shownPage(activity, "接班不只是交棒：家族企業的治理課");
        ArticleContentSingleViewModel viewModel = ReflectionHelpers.getField(activity, "viewModel");
        // The test waits for a definite FALSE, not for null, so the tap below starts from a known
        // non-favourite state.
        AppTest.idleUntil("the page's favourite state", () -> Boolean.FALSE.equals(viewModel.isCollection.getValue()));

        ((Toolbar) activity.findViewById(R.id.article_content_single_toolbar)).getMenu().performIdentifierAction(R.id.action_collection, 0);
        // TRUE appears only once the add request has been answered and the view model has updated.
        AppTest.idleUntil("the favourite added", () -> Boolean.TRUE.equals(viewModel.isCollection.getValue()));
    }

    @Test
    public void readMoreInTheImageViewerOpensItsArticle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewer.class);
        intent.putExtra("imgSrc", "https://cdn.publisher.example/images/120.jpg");
        // These extras mark the image as opened from a carousel and carry the article the
        // read-more button should open.
        intent.putExtra("fromCarousel", true);
        intent.putExtra("articleId", "120");
        intent.putExtra("articleType", "1");
        intent.putExtra("articleTitle", "ESG 報告書不再是公關稿：揭露準則全面升級");
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();

        viewer.findViewById(R.id.btn_read_more).performClick();
        Intent next = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ArticleContentActivity.class.getName(), next.getComponent().getClassName());
        // The article screen receives a one-item "articles" list whose first entry has the
        // viewer's article id.
        assertEquals("120", ((Article) ((ArrayList<?>) next.getSerializableExtra("articles")).get(0)).getId());
        // The viewer finishes itself after handing off to the article.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void selectedArticleTextIsSharedAsAnImageThroughTheChooser() throws Exception {
        ArticleTestSupport.unpaidReader();
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class, ArticleTestSupport.listIntent(
                ArticleTestSupport.article("122", "1", "1", "極端高溫來襲：城市如何降溫？"))).setup().get();
        View page = shownPage(activity, "極端高溫來襲：城市如何降溫？");
        // The shadow web view returns the object the page registered under "cwSelection", which is
        // how the page's script reports selected text.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.article_web)).getJavascriptInterface("cwSelection");
        Method onSelection = bridge.getClass().getMethod("onSelection", String.class, String.class);
        // setAccessible lets the reflective call go through even when the bridge's class is not
        // public.
        onSelection.setAccessible(true);
        // The arguments are the plain selected text and its HTML, as the page script would send
        // them.
        onSelection.invoke(bridge, "城市如何降溫", "<p>城市如何降溫</p>");
        // The bridge's work is posted to the main looper, so it is run before the share button is
        // used.
        AppTest.idleFor(100);

        page.findViewById(R.id.article_share_selection).performClick();
        AppTest.idleFor(200);
        // The share dialog is added through a fragment's child manager, so each top-level
        // fragment's child manager is searched by tag.
        ShareDialogFragment dialog = (ShareDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .map(f -> f.getChildFragmentManager().findFragmentByTag("ShareDialogFragment")).filter(f -> f != null)
                .findFirst().orElse(null);
        dialog.getView().findViewById(R.id.share_go).performClick();
        AppTest.idleFor(100);
        // Pressing share_go starts a chooser whose inner send intent carries the article's link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.magazine.example/article/122"));
    }

    @Test
    public void theInAppBrowserLoadsItsPageAndReturnsHomeWhenOpenedFromWelcome() {
        ArticleTestSupport.unpaidReader();
        String url = "https://web.newsapp.example/app/faq";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("URL", url);
        // The "welcome" source changes what back does: it opens home instead of only closing the
        // browser.
        intent.putExtra("source", "welcome");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        AppTest.idleFor(100);
        // The shadow records the last URL loaded, which must be the URL extra.
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());

        activity.onBackPressed();
        // Back from a browser opened by welcome starts IndexActivity.
        assertEquals(IndexActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

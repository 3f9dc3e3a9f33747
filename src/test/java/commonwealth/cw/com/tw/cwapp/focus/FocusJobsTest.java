/*
 * Checks the home screen's today feed through real taps: each test waits until the feed shows the
 * heat article, taps a row, button, carousel image or digest link, then reads which activity
 * Home.started reports and with what extras. Player.bound wraps every test and Home.begin runs
 * before each. Two recursive helpers find the first clickable image and the first text view
 * holding a clickable span.
 */
package commonwealth.cw.com.tw.cwapp.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Favorite.FavoriteActivity;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.home.WebViewActivity;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.tts.TtsListActivity;
import commonwealth.cw.com.tw.cwapp.ui.ImageViewer;

/** The today feed (favourites, articles, TTS, image viewer) and the digest sheet and its links. */
@RunWith(RobolectricTestRunner.class)
public class FocusJobsTest {
    /**
     * Title of the feed row the tests wait for and tap; tapping the row opens article 122.
     */
    private static final String HEAT = "極端高溫來襲：城市如何降溫？";

    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void setUp() {
        Home.begin();
    }

    /**
     * Waits until the feed shows HEAT, then calls Home.startedNames before any tap, ahead of each
     * test's Home.started check.
     */
    private static IndexActivity homeWithFeed() {
        IndexActivity a = Home.home();
        AppTest.idleUntil("highlights", () -> AppTest.shows(a, HEAT));
        Home.startedNames(a);
        return a;
    }

    @Test
    public void aLoggedOutReadersFavouriteTapAsksForLoginFirst() {
        IndexActivity a = homeWithFeed();
        // Without a login the heart icon in HEAT's row raises a dialog, and its positive button
        // opens LoginActivity with source focus.
        Home.row(a.findViewById(R.id.rv_focus), HEAT).findViewById(R.id.iv_icon_favorite).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("請先登入/註冊會員", dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("focus", Home.started(a, LoginActivity.class).getStringExtra("source"));
    }

    @Test
    public void aLoggedInReadersFavouriteIsKeptInTheirFavourites() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        IndexActivity a = homeWithFeed();
        Home.row(a.findViewById(R.id.rv_focus), HEAT).findViewById(R.id.iv_icon_favorite).performClick();
        // The favourite counts as stored once the latest toast reads 已收藏; a freshly opened
        // favourites screen must then list the same article.
        AppTest.idleUntil("favourite stored", () -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        FavoriteActivity favorites = Home.open(FavoriteActivity.class, new Intent());
        AppTest.idleUntil("favourites list", () -> AppTest.shows(favorites, HEAT));
    }

    @Test
    public void tappingAHighlightOpensItInTheArticlePager() {
        IndexActivity a = homeWithFeed();
        Home.row(a.findViewById(R.id.rv_focus), HEAT).performClick();
        Intent intent = Home.started(a, ArticleContentActivity.class);
        // The pager gets the whole list plus an index under the extra key postition; the entry at
        // that index must be article 122.
        @SuppressWarnings("unchecked")
        List<Article> articles = (List<Article>) intent.getSerializableExtra("articles");
        assertEquals("122", articles.get(intent.getIntExtra("postition", -1)).getId());
        assertEquals("focus", intent.getStringExtra("article_source"));
    }

    @Test
    public void theTtsButtonOpensTodaysPlaylist() {
        IndexActivity a = homeWithFeed();
        // The TTS button hands TtsListActivity the feed's focus id, 20250601 here.
        a.findViewById(R.id.iv_tts).performClick();
        assertEquals("20250601", Home.started(a, TtsListActivity.class).getStringExtra("focus_id"));
    }

    @Test
    public void aCarouselImageOpensTheImageViewer() {
        IndexActivity a = homeWithFeed();
        View carousel = a.findViewById(R.id.vp_carousel);
        // Carousel pages appear after the feed, so the test waits until a clickable image exists
        // before tapping it.
        AppTest.idleUntil("carousel pages", () -> firstImage(carousel) != null);
        firstImage(carousel).performClick();
        assertEquals("101", Home.started(a, ImageViewer.class).getStringExtra("articleId"));
    }

    @Test
    public void theDigestBarOpensTheSheetWhoseLinkOpensTheWebPage() {
        IndexActivity a = homeWithFeed();
        View bar = a.findViewById(R.id.layout_digest_entry);
        AppTest.idleUntil("digest bar", () -> bar.getVisibility() == View.VISIBLE);
        bar.performClick();
        // Idling 500 ms lets the sheet settle before its visibility is read.
        AppTest.idleFor(500);
        View sheet = a.findViewById(R.id.layout_digest_sheet);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        assertTrue(AppTest.texts(sheet).contains("今日重點"));
        TextView body = findLinked(sheet);
        assertTrue(body.getText().toString().contains("台股收盤創今年新高"));
        ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class)[0].onClick(body);
        assertEquals("https://www.news.example/topic/101", Home.started(a, WebViewActivity.class).getStringExtra("URL"));
        AppTest.idleFor(500);
        assertEquals(View.GONE, sheet.getVisibility());
    }

    /**
     * Depth-first, children in order: returns the first ImageView with a click listener, or null
     * while the carousel has none.
     */
    private static ImageView firstImage(View root) {
        if (root instanceof ImageView && root.hasOnClickListeners()) {
            return (ImageView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Same walk as firstImage, matching the first TextView whose text is Spanned and holds at
     * least one ClickableSpan; null if none.
     */
    private static TextView findLinked(View root) {
        if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned
                && ((Spanned) ((TextView) root).getText()).getSpans(0, ((TextView) root).length(), ClickableSpan.class).length > 0) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findLinked(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

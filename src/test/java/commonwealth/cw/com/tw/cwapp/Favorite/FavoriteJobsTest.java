/*
 * Covers the favourites screen for a logged-out reader and for a logged-in one, using the Home
 * helpers to open screens, find list rows by title and read started intents. The logged-in test
 * saves two articles from search results and confirms each save through the latest toast. It then
 * opens the favourites list, deletes one article in edit mode through the confirmation dialog, and
 * opens the other. Home.begin clears local data before every test, so the first test sees the
 * not-logged-in state and the second test logs in on its own.
 */
package commonwealth.cw.com.tw.cwapp.Favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.search.SearchActivity;

/** The favourites list — login first when logged out; favourite two from search, open the list, delete one, open the other. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteJobsTest {
    /**
     * Both titles are results for the search text passed below, and Home.text matches them
     * exactly.
     */
    private static final String EU = "歐盟碳邊境稅上路：出口商該準備什麼？";
    private static final String SME = "碳費開徵倒數：中小企業的減碳第一步";

    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void setUp() {
        Home.begin();
    }

    @Test
    public void aLoggedOutReaderIsAskedToLogInFirst() {
        FavoriteActivity a = Home.open(FavoriteActivity.class, new Intent());
        // Without a login, the favourites screen shows its not-logged-in panel.
        assertEquals(View.VISIBLE, a.findViewById(R.id.favoriteDidntLogin).getVisibility());
        a.findViewById(R.id.favorite_login_button).performClick();
        // Home.started returns null if no login screen was started, so a missing start fails here
        // with a NullPointerException instead of a clean assertion.
        assertEquals("favorite", Home.started(a, LoginActivity.class).getStringExtra("source"));
    }

    @Test
    public void twoFavouritesFromSearchThenDeletingOneLeavesTheOther() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        SearchActivity search = Home.open(SearchActivity.class, new Intent().putExtra("content", "碳費"));
        RecyclerView results = search.findViewById(R.id.search_result_detail);
        AppTest.idleUntil("results", () -> AppTest.shows(search, SME) && AppTest.shows(search, EU));
        for (String title : new String[] {EU, SME}) {
            // Resetting the toasts first means the wait below can only be met by this row's own
            // toast, not by the previous row's toast, which has the same text.
            ShadowToast.reset();
            Home.row(results, title).findViewById(R.id.search_result_favorite).performClick();
            AppTest.idleUntil("favourite " + title, () -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        }

        // The favourites screen is built after both saves, so its first load should already
        // include them.
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.favorite_recycleView);
        AppTest.idleUntil("both favourites", () -> AppTest.shows(a, EU) && AppTest.shows(a, SME));
        // The count is read before the delete, so the wait below does not depend on how many
        // favourites the account already held.
        int before = list.getAdapter().getItemCount();
        // Edit mode must be on before the row click, so that the click selects EU for deletion
        // instead of opening it; delete then asks for confirmation.
        a.findViewById(R.id.favorite_edit_button).performClick();
        Home.row(list, EU).performClick();
        a.findViewById(R.id.delete_button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppTest.idleUntil("one deleted", () -> list.getAdapter().getItemCount() == before - 1);
        // This extra idle lets the list redraw after the count drops, so the text checks below see
        // the remaining rows.
        AppTest.idleFor(200);
        assertFalse(AppTest.shows(a, EU));
        assertTrue(AppTest.shows(a, SME));

        // Outside edit mode, a row click opens the article, and its intent must carry source
        // "favorite".
        Home.row(list, SME).performClick();
        Intent intent = Home.started(a, ArticleContentActivity.class);
        assertEquals("favorite", intent.getStringExtra("article_source"));
    }
}

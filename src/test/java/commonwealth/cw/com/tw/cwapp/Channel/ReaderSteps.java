package commonwealth.cw.com.tw.cwapp.Channel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;

/** Steps the channel, magazine and video job tests share: logging in through the login screen, taps, started screens. */
public final class ReaderSteps {
    private ReaderSteps() {
    }

    public static LocalDataManger data() {
        return LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A reader who is not logged in (the app's own log-out clearing). */
    public static void loggedOut() {
        data().clearAll();
    }

    /** Logs in through the app's own e-mail login (the login tests' way). */
    public static void logIn(String email, String password) {
        loggedOut();
        LoggedIn.logIn(email, password);
        AppTest.idleFor(200);
        drainStarted();
    }

    /** Forgets the screens started so far. */
    public static void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            AppTest.idleFor(1);
        }
    }

    /** The next started screen of that class (others started before it are skipped), or null. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Taps the view that handles taps on the visible text view showing exactly that text. */
    public static void tapText(View root, String text) {
        TextView label = label(root, text);
        if (label == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + AppTest.texts(root));
        }
        View v = label;
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    public static boolean showsExactly(View root, String text) {
        return label(root, text) != null;
    }

    /** The visible text view showing exactly that text, or null. */
    public static TextView label(View view, String text) {
        return Home.text(view, text);
    }

    /** Opens the article pager on these pages, with the extras a list screen passes. */
    public static ArticleContentActivity openInPager(String from, Article... pages) {
        ArrayList<Article> articles = new ArrayList<>(Arrays.asList(pages));
        return Robolectric.buildActivity(ArticleContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleContentActivity.class).putExtra("articles", articles)
                        .putExtra("postition", 0).putExtra("magazineFrom", "").putExtra("from", from).putExtra("article_source", from))
                .setup().get();
    }

    public static Article article(String id, String type, String title) {
        Article article = new Article();
        article.setId(id);
        article.setType(type);
        article.setTitle(title);
        return article;
    }

    /** Shows a page the way its pager or tab host creates it, in a plain host screen. */
    public static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }
}

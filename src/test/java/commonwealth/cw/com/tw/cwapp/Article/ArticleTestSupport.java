package commonwealth.cw.com.tw.cwapp.Article;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;



import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the article and subscription job tests: reader state, caller extras, the shown page. */
public final class ArticleTestSupport {
    private ArticleTestSupport() {
    }

    /** An unpaid reader who never logged in (no stored member, so the background refresh leaves it so), with no free reads left, past this week's subscribe interstitial. */
    public static LocalDataManger unpaidReader() {
        LocalDataManger data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        data.putFirstLogin(false);
        data.putUserUUid("");
        data.putUserAccessToken("");
        data.putCanReadW("N");
        data.putCanReadE("N");
        data.setFreeReadCount(0);
        data.putGeneralFreeCount(0);
        data.putFreeCountArticleID("[]");
        data.putShowedSubscribeAnimDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        return data;
    }

    /** Logs the member in through the app's own e-mail login (login.LoggedIn), past this week's subscribe interstitial. */
    public static LocalDataManger signIn(String email, String password) {
        LocalDataManger data = LoggedIn.logIn(email, password);
        data.putShowedSubscribeAnimDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
        return data;
    }

    /** A list item as the list screens pass it ("articles"); ids, types and statuses from the stand-in's data. */
    public static Article article(String id, String type, String status, String title) {
        Article article = new Article();
        article.setId(id);
        article.setType(type);
        article.setArticle_status(status);
        article.setTitle(title);
        article.setChannel("1");
        return article;
    }

    /** The extras ChannelListFragment passes when an item of a channel list is tapped. */
    public static Intent listIntent(Article... articles) {
        ArrayList<Article> list = new ArrayList<>();
        for (Article a : articles) list.add(a);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleContentActivity.class);
        intent.putExtra("articles", list);
        intent.putExtra("postition", 0);
        intent.putExtra("magazineFrom", "");
        intent.putExtra("from", "channel");
        intent.putExtra("article_source", "channel");
        return intent;
    }

    /** The view of the shown ArticleContentFragment once its article has arrived from the stand-in. */
    public static View shownPage(FragmentActivity activity, String title) {
        AtomicReference<View> page = new AtomicReference<>();
        AppTest.idleUntil("article " + title, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ArticleContentFragment && f.getView() != null && f.getUserVisibleHint()
                        && AppTest.texts(f.getView()).contains(title)) {
                    page.set(f.getView());
                    return true;
                }
            }
            return false;
        });
        return page.get();
    }

    /** The HTML the page loaded into its body WebView, or null when nothing was loaded. */
    public static String body(View page) {
        WebView web = page.findViewById(R.id.article_web);
        return web.getVisibility() == View.VISIBLE && shadowOf(web).getLastLoadDataWithBaseURL() != null
                ? shadowOf(web).getLastLoadDataWithBaseURL().data : null;
    }
}

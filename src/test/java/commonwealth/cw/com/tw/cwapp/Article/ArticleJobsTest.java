/*
 * Drives the article pager through whole reader jobs, each starting from reader state set up by
 * ArticleTestSupport. The jobs are opening an article from home, swiping to the next one, changing
 * the text size, meeting the paywall, saving a favourite, sharing, and the gift pop-up. Each test
 * builds the activity from list extras, or from the intent another screen captured. It then waits
 * with shownPage until the visible page holds the fetched title, and only after that acts on the
 * toolbar menu or the page's views.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.article;
import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.body;
import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.listIntent;
import static commonwealth.cw.com.tw.cwapp.Article.ArticleTestSupport.shownPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Favorite.FavoriteActivity;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Repository.SharedPreference;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.PopupDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Reading articles in the pager as a new reader would, with its paywall and PopupDialog gift pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    /**
     * Each test runs inside the rule that Player.bound returns.
     */
    @Rule
    public final TestRule player = Player.bound();

    @Test
    public void opensAnArticleFromHomeAndShowsItsText() {
        // The reader has no free reads, so only articles that need none can show their body.
        ArticleTestSupport.unpaidReader();
        String title = "極端高溫來襲：城市如何降溫？";
        IndexActivity home = Home.home();
        // Home data arrives asynchronously, so the looper is driven until the highlight title
        // appears before its row is tapped.
        AppTest.idleUntil("highlights", () -> AppTest.shows(home, title));

        Home.row(home.findViewById(R.id.rv_focus), title).performClick();
        // Robolectric records a started activity without launching it, so the captured intent is
        // used to build the article screen by hand.
        Intent opened = Home.started(home, ArticleContentActivity.class);
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class, opened).setup().get();

        View page = shownPage(activity, title);
        assertTrue(body(page).contains("夏季高溫屢創新高，都市熱島效應讓夜間溫度居高不下"));
        // The paywall stays hidden because this article opens without a free read, which this
        // reader lacks.
        assertEquals(View.GONE, page.findViewById(R.id.article_paywall).getVisibility());
    }

    @Test
    public void swipingShowsTheNextArticleOfTheList() {
        ArticleTestSupport.unpaidReader();
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class, listIntent(
                article("104", "1", "1", "高股息 ETF 熱潮退燒了嗎？三個指標看清楚"),
                article("106", "1", "1", "央行利率決策前瞻：通膨降溫的真相"))).setup().get();
        // The test waits for the first page to load before moving the pager, so the second page is
        // checked on its own.
        shownPage(activity, "高股息 ETF 熱潮退燒了嗎？三個指標看清楚");

        ((ViewPager) activity.findViewById(R.id.article_content_pager)).setCurrentItem(1);

        // shownPage matches only a fragment whose user-visible hint is set, so this passes only
        // once the pager has made the second article current.
        View page = shownPage(activity, "央行利率決策前瞻：通膨降溫的真相");
        assertTrue(body(page).contains("最新消費者物價指數年增率回落"));
    }

    @Test
    public void theTextSizeMenuSetsALargerBodyText() {
        ArticleTestSupport.unpaidReader();
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class,
                listIntent(article("101", "1", "1", "半導體新賽局：台灣供應鏈的下一個十年"))).setup().get();
        View page = shownPage(activity, "半導體新賽局：台灣供應鏈的下一個十年");
        Toolbar toolbar = activity.findViewById(R.id.article_content_activity_toolbar);

        // performIdentifierAction runs the activity's menu handler directly, as a tap on the size
        // item would.
        toolbar.getMenu().performIdentifierAction(R.id.action_size, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.article_font_select).getVisibility());
        ((SeekBar) page.findViewById(R.id.article_font_select_seekbar)).setProgress(100);
        assertEquals("3", SharedPreference.getTextSize(activity));
        assertTrue(body(page).startsWith(activity.getString(R.string.css_big)));
    }

    @Test
    public void anUnpaidReaderWithNoFreeReadsMeetsThePaywallAndReachesSubscription() {
        ArticleTestSupport.unpaidReader();
        // Status "2" with zero free reads left means the body must not be loaded.
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class,
                listIntent(article("105", "1", "2", "退休金該怎麼存？從 30 歲開始的資產配置"))).setup().get();

        View page = shownPage(activity, "退休金該怎麼存？從 30 歲開始的資產配置");
        // body returns null here: the web view is either hidden or was never given data.
        assertNull(body(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.article_paywall).getVisibility());
        page.findViewById(R.id.article_paywall_subscribe).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        // The subscription screen receives the article id, which ties the subscription to the
        // article that was blocked.
        assertEquals("105", next.getStringExtra("id"));
    }

    @Test
    public void aLoggedInReaderFavouritesAnArticleAndFindsItInFavourites() {
        ArticleTestSupport.signIn("reader@example.com", "Reader1234");
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class,
                listIntent(article("110", "1", "1", "離岸風電第三階段：國產化的挑戰與機會"))).setup().get();
        shownPage(activity, "離岸風電第三階段：國產化的挑戰與機會");
        Toolbar toolbar = activity.findViewById(R.id.article_content_activity_toolbar);
        // The favourite action is tapped only after the activity's isCollectionBtnEnable field,
        // read by reflection, turns true.
        AppTest.idleUntil("the page's favourite state", () -> ReflectionHelpers.<Boolean>getField(activity, "isCollectionBtnEnable"));

        // answered waits until the favourite request has been answered, so the server holds the
        // favourite before the favourites screen asks for it.
        AppTest.answered("/v2/member/favorite", () -> toolbar.getMenu().performIdentifierAction(R.id.action_collection, 0));

        // A new favourites screen loads its list from the server, so finding the title there shows
        // that the save reached it.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        AppTest.idleUntil("favourites list", () -> AppTest.shows(favorites, "離岸風電第三階段：國產化的挑戰與機會"));
    }

    @Test
    public void sharingAnArticleOffersTheChooser() {
        ArticleTestSupport.unpaidReader();
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class,
                listIntent(article("108", "1", "1", "生成式 AI 走進辦公室：工作流程的全面改寫"))).setup().get();
        shownPage(activity, "生成式 AI 走進辦公室：工作流程的全面改寫");
        Toolbar toolbar = activity.findViewById(R.id.article_content_activity_toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        // The chooser can start after asynchronous work, so the intent is peeked without being
        // consumed until it appears.
        AppTest.idleUntil("chooser", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && Intent.ACTION_CHOOSER.equals(next.getAction());
        });
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that inner intent carries
        // the article link in its text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.magazine.example/article/108"));
    }

    @Test
    public void anUnpaidMembersGiftTapOffersASubscription() {
        // A signed-in member without a subscription, for whom the gift action offers a
        // subscription instead of a gift.
        ArticleTestSupport.signIn("newbie@example.com", "Newbie1234");
        ArticleContentActivity activity = Robolectric.buildActivity(ArticleContentActivity.class,
                listIntent(article("116", "1", "1", "混合辦公第三年：團隊默契怎麼重建？"))).setup().get();
        shownPage(activity, "混合辦公第三年：團隊默契怎麼重建？");
        Toolbar toolbar = activity.findViewById(R.id.article_content_activity_toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.share_for_subscription, 0);
        // The pop-up is a dialog fragment found by PopupDialog.TAG once it has been added.
        AppTest.idleUntil("gift pop-up", () -> activity.getSupportFragmentManager().findFragmentByTag(PopupDialog.TAG) != null);
        View pop = activity.getSupportFragmentManager().findFragmentByTag(PopupDialog.TAG).getView();
        // The texts are joined because the sentence may span several text views.
        assertTrue(String.join("", AppTest.texts(pop)).contains("全閱讀訂戶每月可贈送"));
        pop.findViewById(R.id.to_sub).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        // The source extra "article_gift" tells the subscription screen where the reader came
        // from.
        assertEquals("article_gift", next.getStringExtra("source"));
    }
}

/*
 * Opens a single web-type article in the article pager through ReaderSteps.openInPager, then reads
 * the URL that the page's web view last loaded, using the Robolectric WebView shadow. For a guest,
 * a type 7 article loads its share URL unchanged. For a logged-in member, a type 3 article loads a
 * member-site SSO address that carries the stored access token and the article's url as query
 * parameters. Each test idles 200 ms after opening the page so that the load has been issued
 * before the shadow is read.
 */
package commonwealth.cw.com.tw.cwapp.DigitalTopics;

import static commonwealth.cw.com.tw.cwapp.AppTest.idleFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Channel.ReaderSteps;
import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.home.CwAppApi;

/** Web pages in the article pager (types 3 and 7): the page itself, or wrapped in the member SSO for the publisher's own hosts. */
@RunWith(RobolectricTestRunner.class)
public class DigitalTopicsJobsTest {
    @Rule
    public final TestRule player = Player.bound();

    @Test
    public void aType7ArticleOpensItsWebPage() {
        ReaderSteps.loggedOut();
        Article interactive = ReaderSteps.article("127", "7", "互動圖表：全球晶圓廠地圖");
        // For type 7 the share URL is the address the web view is expected to load, unchanged.
        interactive.setShareUrl("https://www.magazine.example/interactive/fab-map");
        ArticleContentActivity page = ReaderSteps.openInPager("focus", interactive);
        idleFor(200);
        WebView web = page.findViewById(R.id.digital_article_web);
        assertEquals("https://www.magazine.example/interactive/fab-map", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLoggedInReaderGetsAPublisherPageThroughTheMemberSso() {
        // The expected address below reads back whatever access token this login left in local
        // data, so the test does not fix the token's value.
        ReaderSteps.logIn("follower@example.com", "Follower1234");
        Article digital = ReaderSteps.article("303", "3", "數位專題：老屋新生");
        digital.setUrl("https://topic.publisher.example/project/old-house");
        ArticleContentActivity page = ReaderSteps.openInPager("channel", digital);
        idleFor(200);
        WebView web = page.findViewById(R.id.digital_article_web);
        // The expected string is spelled out in full, including the order of the parameters, so
        // renaming or reordering any SSO query parameter fails this comparison; the target url
        // goes at the end without encoding.
        assertEquals(CwAppApi.cw_member + "/web/sso?uuid=5f1c2a6e-0000-4000-8000-000000000051&token=" + ReaderSteps.data().getUserAccessToken()
                + "&app_name=1&browser=1&os=1&url=https://topic.publisher.example/project/old-house", shadowOf(web).getLastLoadedUrl());
    }
}

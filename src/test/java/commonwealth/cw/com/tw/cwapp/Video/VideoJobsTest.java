/*
 * Opens a type 5 item in ArticleContentActivity as a logged-out reader and follows its two exits:
 * the picture starts YouTubeActivity with the embed id, and a related row starts
 * VideoSingleActivity, which is then built and checked. The second test drives YouTubeActivity
 * directly. It fires every network callback the activity registered, then calls the
 * YouTubePlayerBridge that the WebView exposes to JavaScript, and checks that the last URL the
 * WebView loaded is the loadVideo call for the embed id.
 */
package commonwealth.cw.com.tw.cwapp.Video;

import static commonwealth.cw.com.tw.cwapp.AppTest.idleFor;
import static commonwealth.cw.com.tw.cwapp.AppTest.idleUntil;
import static commonwealth.cw.com.tw.cwapp.AppTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Channel.ReaderSteps;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;

/** A video (type 5) in the article pager, its related videos and the YouTube player screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    @Rule
    public final TestRule player = Player.bound();

    @Before
    public void guest() {
        ReaderSteps.loggedOut();
    }

    @Test
    public void aVideoShowsItsDetailPlaysOnYouTubeAndOpensARelatedVideo() {
        ArticleContentActivity page = ReaderSteps.openInPager("focus", ReaderSteps.article("501", "5", "三分鐘看懂先進封裝"));
        // Waits for a related title, which only appears after both the video detail and its
        // related list have arrived.
        idleUntil("the video and its related videos", () -> shows(page, "專訪：離岸風電工程師的一天"));
        assertTrue(shows(page, "三分鐘看懂先進封裝"));

        page.findViewById(R.id.video_fragment_picture).performClick();
        Intent play = ReaderSteps.started(YouTubeActivity.class);
        assertNotNull(play);
        // The embed id comes from the video's detail, not from the article id passed to the pager.
        assertEquals("stubVideo501", play.getStringExtra("embed"));

        ReaderSteps.tapText(page.findViewById(R.id.video_fragment_interest_recycle), "專訪：離岸風電工程師的一天");
        Intent related = ReaderSteps.started(VideoSingleActivity.class);
        assertNotNull(related);
        VideoSingleActivity single = Robolectric.buildActivity(VideoSingleActivity.class, related).setup().get();
        // Either the related video's description or the original's title ends the wait; the next
        // check then requires the related title.
        idleUntil("the related video's page", () -> shows(single, "跟著工程師出海，看風機如何安裝與維護。") || shows(single, "三分鐘看懂先進封裝"));
        assertTrue(shows(single, "專訪：離岸風電工程師的一天"));
    }

    @Test
    public void theYouTubeScreenLoadsTheVideoOnceThePlayerIsReady() {
        YouTubeActivity player = Robolectric.buildActivity(YouTubeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YouTubeActivity.class).putExtra("embed", "stubVideo501")).setup().get();
        idleFor(100);
        ConnectivityManager network = player.getSystemService(ConnectivityManager.class);
        // Each registered network callback gets onAvailable with the active network, as a real
        // connection would report.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks()) {
            callback.onAvailable(network.getActiveNetwork());
        }
        idleFor(100);
        WebView web = findWebView(player.findViewById(R.id.player));
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // IFrame API ready comes before player ready, matching the order the player page reports
        // them; the video load is expected only after both.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        idleFor(100);
        // The last loaded URL is the message, so a failure shows which script ran instead.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("loadVideo('stubVideo501'"));
    }

    /**
     * Depth-first, pre-order search: returns the first WebView met, or null if the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

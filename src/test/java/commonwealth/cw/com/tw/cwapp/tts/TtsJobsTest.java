/*
 * Robolectric tests that drive the TTS list, the feedback questionnaire and its article chooser,
 * each as a member logged in by setUp. todaysList is the shared entry: it opens TtsListActivity
 * with Focus-tab extras, waits for a headline, then hands the activity's musicServiceConnection to
 * Player, so each test sees a list with data and a connected service. The LocalDataManger kept in
 * data is written before todaysList runs (the read-article list) and read afterwards (the member's
 * tokens), so those writes must come before the list opens. Robolectric records the activities the
 * code starts rather than launching them, so each next activity is built by hand from the intent
 * Home.started returns.
 */
package commonwealth.cw.com.tw.cwapp.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import commonwealth.cw.com.tw.cwapp.ApiStandIn;
import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.audio.SessionRoute;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscriptionActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;

/** Today's articles read aloud (with the trial for unpaid readers) and the feedback questionnaire. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionRoute.Session.class, SessionRoute.Controller.class, SessionRoute.Controls.class})
public class TtsJobsTest {
    // JUnit applies only public @Rule fields; this one wraps every test here.
    @Rule
    public final TestRule player = Player.bound();

    private LocalDataManger data;

    @Before
    public void setUp() {
        data = LoggedIn.logIn("reader@example.com", "Reader1234");
    }

    /** Opens today's list as the Focus tab's TTS button does, once MusicService is bound. */
    static TtsListActivity todaysList() {
        TtsListActivity list = Home.open(TtsListActivity.class, new Intent().putExtra("focus_id", "20250601")
                .putExtra("ttsPlaySource", "focus_navbar").putExtra("focusTtsClickPos", "0"));
        // Waits for the headline so the rows have loaded before the service connection arrives and
        // before any caller counts or taps them.
        AppTest.idleUntil("today's list", () -> AppTest.shows(list, "半導體新賽局：台灣供應鏈的下一個十年"));
        Player.connected(list.musicServiceConnection);
        // A fixed 200 ms idle lets work queued by the connection run before the caller looks at
        // the screen or at started intents.
        AppTest.idleFor(200);
        return list;
    }

    @Test
    public void todaysListShowsTheArticlesThatHaveAudio() {
        TtsListActivity list = todaysList();
        assertEquals(7, ((RecyclerView) list.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }

    @Test
    public void anUnpaidReaderPastThreeArticlesIsSentToTheSubscriptionInsteadOfPlaying() {
        // Four comma-separated ids put the reader past the three articles of the test's name, so
        // opening the list is expected to start SubscriptionActivity rather than play.
        data.putTtsListRead("108,114,116,122");
        Intent subscription = Home.started(todaysList(), SubscriptionActivity.class);
        assertEquals("tts", subscription.getStringExtra("source"));
    }

    @Test
    public void theQuestionnaireTakesAnotherArticleAndSendsTheForm() {
        TtsListActivity list = todaysList();
        Home.startedNames(list);
        list.findViewById(R.id.iv_questionnaire).performClick();
        Intent intent = Home.started(list, TtsQuestionnaireActivity.class);
        // setup() takes the form built from the captured intent through create, start and resume.
        TtsQuestionnaireActivity form = Robolectric.buildActivity(TtsQuestionnaireActivity.class, intent).setup().get();
        AppTest.idleFor(200);
        TextView chosen = form.findViewById(R.id.tv_questionnaire_article_selector);
        // The preselected title is kept so the loop below picks a different article and the change
        // can be seen.
        String before = chosen.getText().toString();
        form.findViewById(R.id.layout_questionnaire_article_selector).performClick();
        Intent request = Home.started(form, TtsQuestionnaireArticleSelectorActivity.class);
        TtsQuestionnaireArticleSelectorActivity chooser = Robolectric.buildActivity(TtsQuestionnaireArticleSelectorActivity.class, request).setup().get();
        RecyclerView articles = chooser.findViewById(R.id.rv_questionnaire_article_selector);
        assertEquals(8, articles.getAdapter().getItemCount());
        String other = null;
        // Starts at child 1, so child 0 is never chosen, and stops at the first child whose joined
        // texts differ from before; if child 1 reads the same as before, child 2 is clicked.
        // getChildCount counts only laid-out children, which can be fewer than the eight items.
        for (int i = 1; i < articles.getChildCount() && other == null; i++) {
            String title = String.join("", AppTest.texts(articles.getChildAt(i)));
            if (!title.equals(before)) {
                other = title;
                articles.getChildAt(i).performClick();
            }
        }
        assertTrue(chooser.isFinishing());
        // The two activities were built separately, so nothing carries the result back;
        // receiveResult delivers the chooser's result code and intent to the form as the answer to
        // request.
        shadowOf(form).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(other, chosen.getText().toString());
        ((RecyclerView) form.findViewById(R.id.rv_questionnaire_category)).getChildAt(0).performClick();
        ((EditText) form.findViewById(R.id.ed_questionnaire_message)).setText("第三段的「重」念錯了");
        form.findViewById(R.id.bt_questionnaire_submit).performClick();
        String sent = form.getString(R.string.text_dialog_tts_questionnaire_title);
        AppTest.idleUntil("the sent dialog", () -> ShadowDialog.getLatestDialog() != null
                && AppTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(sent));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_questionnaire_commit).performClick();
        assertTrue(form.isFinishing());
        // The form id is path segment 3 of FORM_URL: a path /forms/d/e/<id>/formResponse splits
        // into forms, d, e, <id>, formResponse, so index 3 is <id>, the group the formResponse
        // route files submissions under.
        Map<String, String> answers = ApiStandIn.lastForm(Uri.parse(TtsQuestionnaireActivity.FORM_URL).getPathSegments().get(3));
        // The sent article id must be the playingId the chooser returned, so the re-chosen
        // article, not the preselected one, was submitted.
        assertEquals(shadowOf(chooser).getResultIntent().getStringExtra("playingId"), answers.get(TtsQuestionnaireActivity.FORM_API_KEY_ID));
        assertEquals("破音字", answers.get(TtsQuestionnaireActivity.FORM_API_KEY_CATEGORY));
        assertEquals("第三段的「重」念錯了", answers.get(TtsQuestionnaireActivity.FORM_API_KEY_MESSAGE));
        // Every submitted value is checked, so neither token may appear in any field of the form.
        for (String answer : answers.values()) {
            assertFalse(answer.contains(data.getUserAccessToken()) || answer.contains(data.getUserRefreshToken()));
        }
    }

    @Test
    public void theArticleTappedOnTheFocusTabPlaysInTheList() {
        // An empty read list keeps the reader under the three-article limit, so the tapped article
        // is expected to play.
        data.putTtsListRead("");
        Player.playing(todaysList().musicServiceConnection);
    }
}

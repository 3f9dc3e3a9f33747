/*
 * Runs the podcast screens under Robolectric, with SessionRoute's shadows standing in for the
 * media session, controller and transport controls, and with Player.bound() as a rule. Tests reach
 * IndexActivity's audio tab, AlbumActivity, EpisodeContentActivity, EpisodeListActivity and
 * BannerEpisodeActivity through Home helpers and row taps found by text. They then assert on the
 * intents started, on LocalDataManger values, and on MusicServiceConnection's now-playing metadata
 * and playback state. playing() is the shared path from an album row to a full player whose
 * episode MusicService reports as playing.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Article.ArticleContentSingleActivity;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicService;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicServiceConnection;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;
import commonwealth.cw.com.tw.cwapp.Model.Article;

/** The podcast tab, an album (and its two-minute preview rule), the full players, an episode's show notes, the play-after-login holder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionRoute.Session.class, SessionRoute.Controller.class, SessionRoute.Controls.class})
public class AudioJobsTest {
    @Rule
    public final TestRule player = Player.bound();

    // Home.home() supplies the index screen, and the bottom-navigation click switches it to the
    // audio tab.
    static IndexActivity podcastTab() {
        IndexActivity home = Home.home();
        home.findViewById(R.id.navigation_audio).performClick();
        return home;
    }

    @Test
    public void thePodcastTabListsTheAlbumsAndOpensOne() {
        // Cleared stores, so earlier login or playback state cannot change what the tab lists.
        LocalDataManger.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        IndexActivity home = podcastTab();
        home.findViewById(R.id.album_btn).performClick();
        RecyclerView albums = home.findViewById(R.id.album_recycle_view);
        AppTest.idleUntil("albums", () -> AppTest.texts(albums).contains("科技產業深度聊"));
        assertTrue(AppTest.texts(albums).contains("早安財經觀點"));
        Home.startedNames(home);
        Home.row(albums, "科技產業深度聊").performClick();
        // The album row passes its id, 602, to AlbumActivity.
        assertEquals("602", Home.started(home, AlbumActivity.class).getStringExtra("id"));
    }

    @Test
    public void aLoggedOutReaderTappingAnEpisodeLogsInFirstAndTheEpisodeIsHeld() {
        LocalDataManger data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        data.clearAll();
        data.putCurrentDate("");
        IndexActivity home = podcastTab();
        RecyclerView episodes = home.findViewById(R.id.episode_recycle_view);
        AppTest.idleUntil("latest episodes", () -> AppTest.texts(episodes).contains("台股創新高，接下來怎麼看？"));
        Home.startedNames(home);
        Home.row(episodes, "台股創新高，接下來怎麼看？").performClick();
        // The logged-out tap goes to login with the episode id, and AudioService's holder keeps
        // that same id, so newInstance() here returns an object carrying the value the tap set.
        assertEquals("7001", Home.started(home, LoginActivity.class).getStringExtra("register_complete_by_audio_id"));
        assertEquals("7001", AudioService.newInstance().getAudioId());
    }

    @Test
    public void anAlbumShowsItsInfoAndEpisodes() {
        LocalDataManger data = LoggedIn.logIn("reader@example.com", "Reader1234");
        // Left by an episode tap that was sent to log in: the first resume opens that episode.
        data.putLargeAutoOpen(true);
        data.putLargeAutoOpenId("7201");
        AlbumActivity album = Home.open(AlbumActivity.class, new Intent().putExtra("id", "612").putExtra("source", "album_list").putExtra("brand", Brand.BRAND_CW_SECOND));
        // setup() resumes the album, and that resume starts EpisodeListActivity for 7201 and
        // resets the flag, so a later resume does not reopen it.
        assertEquals("7201", Home.started(album, EpisodeListActivity.class).getStringExtra("id"));
        assertFalse(data.getLargeAutoOpen());
        AppTest.idleUntil("album info and episodes", () -> AppTest.shows(album, "永續小日子") && AppTest.shows(album, "夏天怎麼過才涼"));
        // getOriginAdapter skips SwipeRecyclerView's wrapping adapter, so the count is the two
        // episodes alone, without header or footer rows.
        assertEquals(2, ((SwipeRecyclerView) album.findViewById(R.id.recycle_view)).getOriginAdapter().getItemCount());
    }

    @Test
    public void anAlbumWhoseInfoFailsSaysSo() {
        Home.open(AlbumActivity.class, new Intent().putExtra("id", "699").putExtra("source", "push"));
        // Album 699's info request fails; the test only needs some toast text to appear.
        AppTest.idleUntil("the error shown", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void showNotesListTheEpisodesLinksAndRelatedArticles() {
        EpisodeContentActivity notes = Home.open(EpisodeContentActivity.class, new Intent().putExtra("id", "7001"));
        AppTest.idleUntil("show notes", () -> AppTest.shows(notes, "解析外資動向與電子權值股的表現。"));
        RecyclerView related = notes.findViewById(R.id.audio_content_interest_recycle);
        // Two related articles, and the contact list joined into one string gives the programme
        // site line.
        assertEquals(2, related.getAdapter().getItemCount());
        assertEquals("節目官網：www.magazine.example/podcast/601", String.join("", AppTest.texts(notes.findViewById(R.id.rv_contact))));
        // The first related row opens ArticleContentSingleActivity with the whole Article, id 124,
        // as a serializable extra.
        related.getChildAt(0).performClick();
        Intent article = Home.started(notes, ArticleContentSingleActivity.class);
        assertEquals("124", ((Article) article.getSerializableExtra("article")).getId());
    }

    @Test
    public void playingAnEpisodeOfAnAlbumPreparesItsAudioInMusicServiceAndReportsPlaying() {
        // No brand, as the push link and the podcast tab's banner open an album.
        EpisodeListActivity player = playing("612", null, "永續小日子", "夏天怎麼過才涼");
        // The playing episode's id, 7201, is saved in LocalDataManger.
        assertEquals("7201", LocalDataManger.getInstance(player).getMediaPlayIngId());
    }

    /** The full player an album's episode opens (as the album screen opens it), once MusicService plays it. */
    static EpisodeListActivity playing(String albumId, Brand brand, String albumTitle, String episode) {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        AlbumActivity album = Home.open(AlbumActivity.class, new Intent().putExtra("id", albumId).putExtra("source", "album_list").putExtra("brand", brand));
        AppTest.idleUntil("album episodes", () -> AppTest.shows(album, albumTitle) && AppTest.shows(album, episode));
        Home.startedNames(album);
        Home.row(album.findViewById(R.id.recycle_view), episode).performClick();
        EpisodeListActivity player = Robolectric.buildActivity(EpisodeListActivity.class, Home.started(album, EpisodeListActivity.class)).setup().get();
        Player.playing(connection(player));
        return player;
    }

    static MusicServiceConnection connection(Context context) {
        // Each call names MusicService's component; the tests read state through connections built
        // on different screens, so getInstance must hand back one shared connection.
        return MusicServiceConnection.Companion.getInstance(context, new ComponentName(context, MusicService.class));
    }

    private static String nowPlaying(MusicServiceConnection connection) {
        MediaMetadataCompat now = connection.getNowPlaying().getValue();
        // Null until the session has published metadata.
        return now == null ? null : now.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
    }

    private static boolean followed(EpisodeListActivity player) {
        // Follow state is read from the label colour: it counts as followed only when it equals
        // the selected sub-channel colour.
        int selected = ContextCompat.getColor(player, R.color.color_frame_sub_channel_selected);
        return ((TextView) player.findViewById(R.id.tv_sub_channel)).getCurrentTextColor() == selected;
    }

    private static void tap(EpisodeListActivity player, int id) {
        // Idles 300 ms first, letting work posted by the previous step run before the click.
        AppTest.idleFor(300);
        player.findViewById(id).performClick();
    }

    @Test
    public void theFullPlayerSkipsToTheNeighbouringEpisodesChangesSpeedAndFollowsTheAlbum() {
        EpisodeListActivity player = playing("611", Brand.BRAND_CW_SECOND, "職場下班後", "回辦公室的第一週");
        MusicServiceConnection connection = connection(player);
        LocalDataManger data = LocalDataManger.getInstance(player);
        tap(player, R.id.iv_next);
        // Next moves from 7101 to 7102; the wait needs both the session's media id and the new
        // title on screen, and the saved id follows.
        AppTest.idleUntil("next episode", () -> "7102".equals(nowPlaying(connection)) && AppTest.shows(player, "年輕人為什麼不想當主管"));
        assertEquals("7102", data.getMediaPlayIngId());
        tap(player, R.id.tv_previous);
        AppTest.idleUntil("previous episode", () -> "7101".equals(nowPlaying(connection)) && AppTest.shows(player, "回辦公室的第一週"));
        tap(player, R.id.tv_change_speed);
        // The speed dialog applies only after its confirm button; choosing speed_five stores "1.5"
        // and relabels the button "1.5x".
        AlertDialog speed = ShadowAlertDialog.getLatestAlertDialog();
        speed.findViewById(R.id.speed_five).performClick();
        speed.findViewById(R.id.yes).performClick();
        assertEquals("1.5", data.getAudioSpeed());
        assertEquals("1.5x", ((TextView) player.findViewById(R.id.tv_change_speed)).getText().toString());
        tap(player, R.id.layout_sub_channel);
        AppTest.idleUntil("album followed", () -> followed(player));
    }

    @Test
    public void tappingAFollowedAlbumAgainUnfollowsIt() {
        EpisodeListActivity player = playing("612", Brand.BRAND_CW_SECOND, "永續小日子", "夏天怎麼過才涼");
        // The same control toggles the follow state: one tap follows the album and a second
        // unfollows it.
        tap(player, R.id.layout_sub_channel);
        AppTest.idleUntil("album followed", () -> followed(player));
        tap(player, R.id.layout_sub_channel);
        AppTest.idleUntil("album unfollowed", () -> !followed(player));
    }

    @Test
    public void theBannerOnThePodcastTabOpensItsEpisodeInTheFullPlayerAndPlaysIt() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        IndexActivity home = podcastTab();
        ViewGroup pager = home.findViewById(R.id.viewPager);
        // Waits for the pager to show a banner image, then taps it; the banner opens episode 7001.
        AppTest.idleUntil("banner", () -> Home.shown(pager, view -> view.getId() == R.id.banner_img) != null);
        Home.startedNames(home);
        Home.shown(pager, view -> view.getId() == R.id.banner_img).performClick();
        Intent intent = Home.started(home, BannerEpisodeActivity.class);
        assertEquals("7001", intent.getStringExtra("id"));
        BannerEpisodeActivity banner = Robolectric.buildActivity(BannerEpisodeActivity.class, intent).setup().get();
        AppTest.idleUntil("episode info", () -> AppTest.shows(banner, "台股創新高，接下來怎麼看？") && AppTest.shows(banner, "解析外資動向與電子權值股的表現。"));
        // Two related articles as laid-out children of the banner screen's list.
        assertEquals(2, ((RecyclerView) banner.findViewById(R.id.audio_content_interest_recycle)).getChildCount());
        Player.playing(connection(banner));
        // Playback from the banner screen puts 7001 in the session's now-playing metadata.
        assertEquals("7001", nowPlaying(connection(banner)));
    }

    @Test
    public void anUnpaidReaderPastTwoMinutesOfASubscribeOnlyEpisodeIsPausedAndAskedToSubscribe() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        // The controller is kept, not only the activity, so the album can be paused and stopped
        // once the episode screen is open.
        ActivityController<AlbumActivity> albumScreen = Robolectric.buildActivity(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("id", "602").putExtra("source", "album_list").putExtra("brand", Brand.BRAND_CW)).setup();
        AlbumActivity album = albumScreen.get();
        AppTest.idleUntil("album info and episodes", () -> AppTest.shows(album, "科技產業深度聊") && AppTest.shows(album, "先進封裝的下一步"));
        Home.startedNames(album);
        Home.row(album.findViewById(R.id.recycle_view), "訂戶限定｜先進封裝的下一步").performClick();
        EpisodeListActivity episode = Robolectric.buildActivity(EpisodeListActivity.class, Home.started(album, EpisodeListActivity.class)).setup().get();
        // The album leaves the foreground, so the episode screen is the one still resumed when the
        // subscribe dialog appears.
        albumScreen.pause().stop();
        MusicServiceConnection connection = connection(album);
        Player.playing(connection);
        // Five taps on forward_30sec, 400 ms apart, move 150 seconds, past the two-minute preview
        // a subscribe-only episode allows an unpaid reader.
        for (int i = 0; i < 5; i++) {
            episode.findViewById(R.id.forward_30sec).performClick();
            AppTest.idleFor(400);
        }
        // Reaching the limit pauses playback in the session.
        AppTest.idleUntil("paused", () -> connection.getPlaybackState().getValue().getState() == PlaybackStateCompat.STATE_PAUSED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.sub_only_to_sub) != null);
        // The dialog is built on the episode screen, not on the album screen that started
        // playback.
        assertSame(episode, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }
}

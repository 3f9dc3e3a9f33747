package commonwealth.cw.com.tw.cwapp.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import commonwealth.cw.com.tw.cwapp.ApiStandIn;
import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Index.Home;
import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicService;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicServiceConnection;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.login.LoggedIn;
import commonwealth.cw.com.tw.cwapp.login.LoginActivity;

/** Jobs 23, 24, 27, 30: the podcast tab, an album, an episode's show notes, the play-after-login holder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SessionRoute.Session.class, SessionRoute.Controller.class, SessionRoute.Controls.class})
public class AudioJobsTest {
    @Before
    public void setUp() {
        ApiStandIn.ensureStarted();
        Player.freshProcess();
    }

    @After
    public void tearDown() {
        Player.end();
    }

    static IndexActivity podcastTab() {
        IndexActivity home = Home.home();
        home.findViewById(R.id.navigation_audio).performClick();
        return home;
    }

    @Test
    public void thePodcastTabListsTheAlbumsAndOpensOne() {
        LocalDataManger.getInstance(RuntimeEnvironment.getApplication()).clearAll();
        IndexActivity home = podcastTab();
        home.findViewById(R.id.album_btn).performClick();
        RecyclerView albums = home.findViewById(R.id.album_recycle_view);
        AppTest.idleUntil("albums", () -> AppTest.texts(albums).contains("科技產業深度聊"));
        assertTrue(AppTest.texts(albums).contains("早安財經觀點"));
        Home.startedNames(home);
        Home.row(albums, "科技產業深度聊").performClick();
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
        assertEquals("7001", Home.started(home, LoginActivity.class).getStringExtra("register_complete_by_audio_id"));
        assertEquals("7001", AudioService.newInstance().getAudioId());
    }

    @Test
    public void anAlbumShowsItsInfoAndEpisodes() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        AlbumActivity album = Home.open(AlbumActivity.class, new Intent().putExtra("id", "612").putExtra("source", "album_list").putExtra("brand", Brand.BRAND_CW_SECOND));
        AppTest.idleUntil("album info and episodes", () -> AppTest.shows(album, "永續小日子") && AppTest.shows(album, "夏天怎麼過才涼"));
        assertEquals(2, ((SwipeRecyclerView) album.findViewById(R.id.recycle_view)).getOriginAdapter().getItemCount());
    }

    @Test
    public void showNotesListTheEpisodesLinksAndRelatedArticles() {
        EpisodeContentActivity notes = Home.open(EpisodeContentActivity.class, new Intent().putExtra("id", "7001"));
        AppTest.idleUntil("show notes", () -> AppTest.shows(notes, "解析外資動向與電子權值股的表現。"));
        assertEquals(1, ((RecyclerView) notes.findViewById(R.id.rv_contact)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) notes.findViewById(R.id.audio_content_interest_recycle)).getAdapter().getItemCount());
    }

    @Test
    public void playingAnEpisodeOfAnAlbumPreparesItsAudioInMusicServiceAndReportsPlaying() {
        LoggedIn.logIn("reader@example.com", "Reader1234");
        AlbumActivity album = Home.open(AlbumActivity.class, new Intent().putExtra("id", "612").putExtra("source", "album_list").putExtra("brand", Brand.BRAND_CW_SECOND));
        AppTest.idleUntil("album info and episodes", () -> AppTest.shows(album, "永續小日子") && AppTest.shows(album, "夏天怎麼過才涼"));
        Home.startedNames(album);
        Home.row(album.findViewById(R.id.recycle_view), "夏天怎麼過才涼").performClick();
        Robolectric.buildActivity(EpisodeListActivity.class, Home.started(album, EpisodeListActivity.class)).setup();
        MusicServiceConnection connection = MusicServiceConnection.Companion.getInstance(album, new ComponentName(album, MusicService.class));
        Player.playing(connection);
        assertEquals("7201", LocalDataManger.getInstance(album).getMediaPlayIngId());
    }
}

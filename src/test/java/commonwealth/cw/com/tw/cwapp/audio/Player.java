package commonwealth.cw.com.tw.cwapp.audio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import commonwealth.cw.com.tw.cwapp.ApiStandIn;
import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicServiceConnection;

/** For the screens with a player: MusicService bound for real (as the system binds it), with a fresh connection per test. */
public final class Player {
    private Player() {
    }

    /** Robolectric then binds the manifest's MusicService itself; the process-wide connection starts anew. */
    public static void freshProcess() {
        System.setProperty("robolectric.bindRealServices", "true");
        ReflectionHelpers.setStaticField(MusicServiceConnection.class, "instance", null);
    }

    /** For each test: the API stand-in up and MusicService bound as the system binds it ({@link #freshProcess()}); at its end, {@link #end()}. */
    public static TestRule bound() {
        return new ExternalResource() {
            @Override
            protected void before() {
                ApiStandIn.ensureStarted();
                freshProcess();
            }

            @Override
            protected void after() {
                end();
            }
        };
    }

    /** The process ends with the test: what MusicService plays stops, so no sound runs on into the next test. */
    public static void end() {
        System.clearProperty("robolectric.bindRealServices");
        MusicServiceConnection connection = ReflectionHelpers.getStaticField(MusicServiceConnection.class, "instance");
        if (connection != null && Boolean.TRUE.equals(connection.isConnected().getValue())) {
            connection.getTransportControls().stop();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the screens' browser connection to MusicService is up. */
    public static void connected(MusicServiceConnection connection) {
        AppTest.idleUntil("MusicService connected", () -> Boolean.TRUE.equals(connection.isConnected().getValue()));
    }

    /** Runs the main looper and the clock until MusicService reports playing (ExoPlayer needs time to pass; a short sound may end between polls, so every reported state counts). */
    public static void playing(MusicServiceConnection connection) {
        connected(connection);
        boolean[] played = {false};
        MediaControllerCompat.Callback callback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                played[0] |= state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
            }
        };
        connection.getMediaController().registerCallback(callback);
        callback.onPlaybackStateChanged(connection.getMediaController().getPlaybackState());
        for (int i = 0; i < 1000 && !played[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        connection.getMediaController().unregisterCallback(callback);
        if (!played[0]) {
            throw new AssertionError("MusicService never reported playing");
        }
    }
}

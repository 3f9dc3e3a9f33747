package commonwealth.cw.com.tw.cwapp.audio;

import java.lang.reflect.Field;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicServiceConnection;

/** For the screens with a player: MusicService bound for real (as the system binds it), with a fresh connection per test. */
public final class Player {
    private Player() {
    }

    /** Robolectric then binds the manifest's MusicService itself; the process-wide connection starts anew. */
    public static void freshProcess() {
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            Field f = MusicServiceConnection.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void end() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Waits until the screens' browser connection to MusicService is up. */
    public static void connected(MusicServiceConnection connection) {
        AppTest.idleUntil("MusicService connected", () -> Boolean.TRUE.equals(connection.isConnected().getValue()));
    }
}

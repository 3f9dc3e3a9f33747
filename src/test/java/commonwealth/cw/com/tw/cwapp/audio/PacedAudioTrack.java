package commonwealth.cw.com.tw.cwapp.audio;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Host glue for the device's sound output: Robolectric's AudioTrack counts every frame it is given as played at once, so an
 * 18-minute episode ends within a second or two of the test clock, before a test can pause it. This one plays at the track's
 * sample rate on that clock: its playback head moves only while the track plays, and never past what it was given.
 * Every test uses it (src/test/resources/robolectric.properties).
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long playedFrames;
    private long sampledAt = -1;

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = SystemClock.uptimeMillis();
        boolean playing = track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
        if (playing && sampledAt >= 0) {
            playedFrames += (now - sampledAt) * track.getSampleRate() / 1000;
        }
        sampledAt = playing ? now : -1;
        playedFrames = Math.min(playedFrames, super.getPlaybackHeadPosition());
        return (int) playedFrames;
    }
}

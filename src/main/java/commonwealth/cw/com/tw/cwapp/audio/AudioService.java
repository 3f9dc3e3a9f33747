/*
 * Wraps Android's MediaPlayer as one shared player kept in the static mediaPlayer field. The
 * current track's id, title, neighbour ids and image URL sit in static fields that every getter
 * reads. The seven-argument newInstance loads a new source and increments play_count, while the
 * other overloads only create the player lazily. releaseMedia frees the player and clears the
 * field, so the next newInstance builds a fresh one.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioService extends MediaPlayer {
    public static String audioId = "";
    public static String audioTitle = "";
    public static String audioNextId = "";
    public static String audioPrevious = "";
    public static String audioImgUrl = "";
    public static AudioService mediaPlayer;
    public static int play_count = 0;
    public static OnFinishListener onFinishListener;

    public interface OnFinishListener {
        void onException();
    }

    public static AudioService newInstance(
            Context applicationContext,
            String id,
            String url,
            String title,
            String nextId,
            String previousId,
            String imgUrl) {
        if (mediaPlayer == null) {
            mediaPlayer = new AudioService();
        }
        audioTitle = title;
        audioNextId = nextId;
        audioId = id;
        audioPrevious = previousId;
        audioImgUrl = imgUrl;
        // reset returns the player to the Idle state, which setDataSource requires after any
        // earlier playback.
        mediaPlayer.reset();
        ++play_count;

        try {
            // setDataSource does not prepare, so the caller must prepare and start the returned
            // player; a failure here is only printed.
            mediaPlayer.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    /**
     * Updates only the id and title; the data source, neighbour ids and play_count stay as they
     * were.
     */
    public static AudioService newInstance(String id, String name) {
        audioId = id;
        audioTitle = name;
        if (mediaPlayer == null) {
            mediaPlayer = new AudioService();
        }

        return mediaPlayer;
    }

    public static AudioService newInstance() {
        if (mediaPlayer == null) {
            mediaPlayer = new AudioService();
        }

        return mediaPlayer;
    }

    public void releaseMedia() {
        if (mediaPlayer != null) {
            // stop throws IllegalStateException in states such as Idle, so the exception is caught
            // to let reset and release still run.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            // Clearing the static reference lets newInstance create a new player, since a released
            // MediaPlayer cannot be reused.
            mediaPlayer = null;
        }
    }

    public String getTitle() {
        return audioTitle;
    }

    public String getAudioId() {
        return audioId;
    }

    public String getNextId() {
        return audioNextId;
    }

    public String getProviousId() {
        return audioPrevious;
    }

    public int getPlay_count() {
        return play_count;
    }

    public String getImgUrl() {
        return audioImgUrl;
    }

    public void changeplayerSpeed(float speed) {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            } else {
                // 設定速度會開始播放，未播放時需再暫停
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
                mediaPlayer.pause();
            }
        }
    }
}

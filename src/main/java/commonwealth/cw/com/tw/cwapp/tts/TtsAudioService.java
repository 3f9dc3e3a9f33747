/*
 * MediaPlayer subclass used as a single shared player held in a static field. newInstance resets
 * and reuses that player, or creates it, then sets wake mode, stream type and the URL. Preparing
 * and starting are left to the caller. The static title and id record what was loaded last, and
 * releaseMedia frees the player so the next newInstance builds a fresh one.
 */
package commonwealth.cw.com.tw.cwapp.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;

public class TtsAudioService extends MediaPlayer {

    private static TtsAudioService mediaPlayer = null;

    public static String audioTitle = "";
    public static String audioId = "";

    /**
     * If setDataSource throws, the stack trace is printed and the player is still returned with no
     * source, so a later prepare fails.
     */
    public static TtsAudioService newInstance(Context context, String url, String id, String mtitle) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        } else {
            mediaPlayer = new TtsAudioService();
        }
        audioTitle = mtitle;
        audioId = id;
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaPlayer;
    }

    /**
     * Returns the shared player without creating one, so it is null before the first load or after
     * releaseMedia.
     */
    public static TtsAudioService newInstance() {
        return mediaPlayer;
    }

    public void releaseMedia(){
        if (mediaPlayer != null){
            try {
                // stop throws IllegalStateException from states such as idle, so that case is
                // caught and reset/release still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public String getTitle(){
        return audioTitle;
    }

    public String getAudioId() {
        return audioId;
    }

    /**
     * Setting a nonzero speed on a player that is not playing can start playback, so pause()
     * follows to keep it paused. Calling this after releaseMedia throws NullPointerException.
     */
    public void changeplayerSpeed(float speed){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }else {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
            mediaPlayer.pause();
        }
    }
}

/*
 * Listens for broadcast intents and compares their action string with the PLAY, FORWARD and REWIND
 * constants, after calling getInstance on IndexActivity and EpisodeListActivity for every
 * broadcast.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import commonwealth.cw.com.tw.cwapp.Index.IndexActivity;

public class AlbumAudioPlayerBroadcastReceiver extends BroadcastReceiver {
    /**
     * Action strings are compared with equals, so the case must match exactly.
     */
    private static final String PLAY = "PLAY";
    private static final String FORWARD = "FORWARD";
    private static final String REWIND = "REWIND";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        IndexActivity.getInstance();
        EpisodeListActivity.getInstance();
        if (action.equals(PLAY)) {

        } else if (action.equals(FORWARD)) {

        } else if (action.equals(REWIND)) {

        }

    }


}

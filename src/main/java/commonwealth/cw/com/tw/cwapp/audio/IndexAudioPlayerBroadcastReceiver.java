/*
 * Broadcast receiver with a public no-argument constructor, which the platform needs in order to
 * create the receiver itself, plus three private action-name strings.
 */
package commonwealth.cw.com.tw.cwapp.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IndexAudioPlayerBroadcastReceiver extends BroadcastReceiver {

    private static final String PLAY = "PLAY";
    private static final String FORWARD = "FORWARD";
    private static final String REWIND = "REWIND";

    public IndexAudioPlayerBroadcastReceiver() {

    }


    @Override
    public void onReceive(Context context, Intent intent) {

    }
}

/*
 * Broadcast receiver whose onReceive returns without acting on any intent it is given.
 */
package commonwealth.cw.com.tw.cwapp.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TtsBroadcastReceiver extends BroadcastReceiver {

    private static final String PLAY = "PLAY";
    private static final String REWIND = "REWIND";
    private static final String FORWARD = "FORWARD";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

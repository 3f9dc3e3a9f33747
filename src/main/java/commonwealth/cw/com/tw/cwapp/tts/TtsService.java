/*
 * An Android Service that, when created, gets the LocalDataManger and FirebaseManager singletons
 * and registers a broadcast receiver for three control actions: PLAY, PREVIOUS and NEXT. The
 * receiver switches on the incoming action string against those same constants. The notification
 * fields, channel settings, track url, title, id and MediaPlayer are fields only; none of the
 * methods shown here reads or writes them. Binding is not supported, because onBind throws.
 */
package commonwealth.cw.com.tw.cwapp.tts;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

public class TtsService extends Service {

    private Context context;
    private LocalDataManger localDataManger;
    private FirebaseManager firebaseManager;

    private RemoteViews remoteViews;
    private static final String PLAY = "PLAY";
    private static final String PREVIOUS = "PREVIOUS";
    private static final String NEXT = "NEXT";

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Channel id and display name, held for building notifications on this service's channel.
     */
    private String channelId = "cw_app";
    private String channelName = "範例頻道";

    private String ttsUrl;
    private String ttsTitle;
    private String ttsId;
    private MediaPlayer ttsMediaPlay;

    public TtsService() {
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cases match by string equality, so broadcast actions must be exactly "PLAY",
            // "PREVIOUS" or "NEXT", the same strings the filter registers.
            switch (intent.getAction()) {
                case PLAY:
                    break;
                case PREVIOUS:
                    break;
                case NEXT:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        localDataManger = LocalDataManger.getInstance(context);
        firebaseManager = FirebaseManager.getInstance(context);

        Log.d("Start", " Foreground");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PLAY);
        intentFilter.addAction(PREVIOUS);
        intentFilter.addAction(NEXT);
        // Registered in onCreate, so these broadcasts only reach the service after it has been
        // created.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}

package commonwealth.cw.com.tw.cwapp.home.Util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the share chooser's callback (the PendingIntent handed to Intent.createChooser), which
 * carries the picked target in Intent.EXTRA_CHOSEN_COMPONENT next to the extras the sharing
 * screen put in.
 *
 * <p>A "select_text" share (the quote card of ShareDialogFragment) is logged as the article's
 * share type, naming the picked app's package. Every callback is then relayed in-app as the
 * local broadcast ACTION, with the same extras, which the article screen listens for.
 */
public class IntentChooserBroadcastReceiver extends BroadcastReceiver {

    /** The local broadcast action ArticleContentActivity registers for. */
    public static final String ACTION = "IntentChooserBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        String target = chosen != null ? chosen.getPackageName() : "";
        String shareType = intent.getStringExtra("share_type");

        if ("select_text".equals(shareType)) {
            FirebaseManager.getInstance(context).sendArticleShareType(
                    intent.getStringExtra("id"),
                    intent.getStringExtra("reference"),
                    intent.getStringExtra("channel"),
                    intent.getStringExtra("title"),
                    intent.getStringExtra("context"),
                    intent.getStringExtra("context_type"),
                    target);
        }

        Intent relay = new Intent(ACTION);
        relay.putExtras(intent);
        // The image share sends no share_type, and the listener reads it with equals, so it
        // always gets one.
        relay.putExtra("share_type", shareType != null ? shareType : "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(relay);
    }
}

package commonwealth.cw.com.tw.cwapp.guide;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

/**
 * Notification permission for the push guide.
 */
public class PushPermissionHelper {

    private PushPermissionHelper() {
    }

    /** True when the app may show notifications. */
    public static boolean isNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The system asks only once: on Android 13 and later, while the permission is not granted
     * and no system request is recorded yet, the request goes through the launcher and is
     * recorded. Otherwise (older Android, already asked, or granted but switched off) the app's
     * notification settings open.
     */
    public static void requestOrOpenSettings(Context context, ActivityResultLauncher<String> launcher, LocalDataManger ldm) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
                && !ldm.getGuideV2PushSysRequested()) {
            ldm.setGuideV2PushSysRequested(true);
            launcher.launch(Manifest.permission.POST_NOTIFICATIONS);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

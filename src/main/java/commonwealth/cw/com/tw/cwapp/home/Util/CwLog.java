package commonwealth.cw.com.tw.cwapp.home.Util;

import android.util.Log;

/**
 * The app's logcat wrapper. A null message is logged as "null" instead of failing.
 */
public class CwLog {

    private CwLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

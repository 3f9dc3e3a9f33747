package commonwealth.cw.com.tw.cwapp.home.Util;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Edge-to-edge for the app's screens: the window draws behind transparent system bars and the
 * content view is padded by the bars' insets (and by the keyboard's, which edge-to-edge no longer
 * resizes for), so nothing sits under the status bar or the gesture bar.
 */
public class EdgeToEdgeUtil {

    private EdgeToEdgeUtil() {
    }

    private static final int BARS = WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout();

    /**
     * Works before or after setContentView. The bar icons are dark on a light screen and light
     * on a dark one; the stored dark-mode choice in localDataManger has already been applied to
     * the configuration by MyApplication through AppCompatDelegate, so the configuration is read.
     */
    public static void applyEdgeToEdgeInsets(Activity activity, LocalDataManger localDataManger) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        boolean night = (activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(!night);
        controller.setAppearanceLightNavigationBars(!night);

        View content = activity.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets bars = insets.getInsets(BARS);
            int ime = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            v.setPadding(bars.left, bars.top, bars.right, Math.max(bars.bottom, ime));
            return WindowInsetsCompat.CONSUMED;
        });
        ViewCompat.requestApplyInsets(content);
    }

    /**
     * For a screen with a bottom bar (call after applyEdgeToEdgeInsets and setContentView): the
     * content keeps the top and side insets, but the bottom one goes to the bar as extra bottom
     * padding, so the bar's background reaches under the gesture bar.
     */
    public static void delegateBottomSystemBarInsetToBottomBar(Activity activity, View bottomBar) {
        View content = activity.findViewById(android.R.id.content);
        int barPaddingBottom = bottomBar.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets bars = insets.getInsets(BARS);
            v.setPadding(bars.left, bars.top, bars.right, 0);
            bottomBar.setPadding(bottomBar.getPaddingLeft(), bottomBar.getPaddingTop(),
                    bottomBar.getPaddingRight(), barPaddingBottom + bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
        ViewCompat.requestApplyInsets(content);
    }
}

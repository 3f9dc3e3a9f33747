/*
 * Walks the app screen by screen under Robolectric, starting from the launcher intent the package
 * manager reports for the app. Each screen is built from the intent the previous one started, run
 * through setup, given about four seconds of looper time, and then its visible texts are printed.
 * The walk stops when no in-app activity was started or after MAX_SCREENS screens.
 */
package commonwealth.cw.com.tw.cwapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashSet;

import commonwealth.cw.com.tw.cwapp.ApiStandIn;
import commonwealth.cw.com.tw.cwapp.AppTest;

/**
 * Launches the manifest's launcher activity, lets it work against the API stand-in, follows the activities
 * it starts and prints each screen's visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class HostSession {
    /**
     * Caps the walk so that screens which keep starting each other still end; with 6, at most six
     * screens are printed.
     */
    private static final int MAX_SCREENS = 6;

    @Test
    public void run() throws Exception {
        // Must run before the launch so that calls made while the first screen is set up get
        // answers.
        ApiStandIn.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the package has no launcher activity, and then the loop body never
        // runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; screen <= MAX_SCREENS && intent != null; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            System.out.println("=== screen " + screen + ": " + type.getSimpleName());
            // The LinkedHashSet drops repeated texts but keeps their first-seen order.
            for (String text : new LinkedHashSet<>(AppTest.texts(activity))) {
                // Trimming and replacing newlines keeps each text on one printed line.
                System.out.println("  " + text.trim().replace('\n', ' '));
            }
            // This pops the first intent the screen started, so later ones in the queue are not
            // followed.
            intent = shadowOf(activity).getNextStartedActivity();
            // An intent without a component names no class for Class.forName, so it is printed and
            // the next queued intent is taken instead.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("  (starts outside the app: " + intent + ")");
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    /** Lets the main looper run the app's posted work and the stand-in's answers for a few seconds. */
    private static void settle() {
        // Calls AppTest.idleFor(50) repeatedly until 4000 ms of wall-clock time have passed, which
        // is roughly 80 calls.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            AppTest.idleFor(50);
        }
    }
}

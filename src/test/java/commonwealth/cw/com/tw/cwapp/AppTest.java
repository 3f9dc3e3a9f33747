package commonwealth.cw.com.tw.cwapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** What the job tests share: the paused main looper driven until the app's answer is there, and screen texts. */
public final class AppTest {
    private AppTest() {
    }

    /** Runs the main looper (and so Volley's answers from the API stand-in) until the condition holds. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for: " + what);
            }
            idleFor(20);
        }
    }

    /** Runs the action, then the main looper until every request to this path that the app queued meanwhile on its shared queue (MySingleton) has been answered. */
    public static <T> T answered(String path, Supplier<T> action) {
        RequestQueue queue = ReflectionHelpers.getField(MySingleton.getInstance(RuntimeEnvironment.getApplication()), "requestQueue");
        Set<Request<?>> sent = ConcurrentHashMap.newKeySet();
        Set<Request<?>> done = ConcurrentHashMap.newKeySet();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith(path)) {
                sent.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && sent.contains(request)) {
                done.add(request);
            }
        };
        queue.addRequestEventListener(listener);
        try {
            T result = action.get();
            idleUntil("answers to " + path, () -> !sent.isEmpty() && done.containsAll(sent));
            return result;
        } finally {
            queue.removeRequestEventListener(listener);
        }
    }

    /** Lets the app's posted work and the stand-in's answers run for about that long. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(Math.min(millis, 20));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}

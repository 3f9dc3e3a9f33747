package commonwealth.cw.com.tw.cwapp.Index;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.audio.Player;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

/** What the home, search and favourites tests share: open a screen, find rows by title, read the screens it started. */
public final class Home {
    private Home() {
    }

    /** Before each test (after {@link Player#bound()}): a logged-out reader. */
    public static LocalDataManger begin() {
        LocalDataManger data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        data.clearAll();
        return data;
    }

    public static <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTest.idleFor(100);
        return activity;
    }

    public static IndexActivity home() {
        return open(IndexActivity.class, new Intent());
    }

    /** The visible text view showing exactly this text, or null. */
    public static TextView text(View root, String text) {
        return (TextView) shown(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()));
    }

    /** The first visible view under root (itself included) that matches, or null. */
    public static View shown(View root, Predicate<View> match) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (direct child of a RecyclerView) that shows this title. */
    public static View row(View root, String title) {
        View view = text(root, title);
        if (view == null) {
            throw new AssertionError("no row shows " + title);
        }
        ViewParent parent = view.getParent();
        while (!(parent instanceof RecyclerView)) {
            view = (View) parent;
            parent = view.getParent();
        }
        return view;
    }

    /** The intent of the first screen of this type the activity started since the last call (others are dropped). */
    public static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    public static List<String> startedNames(Activity activity) {
        List<String> out = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            out.add(intent.getComponent() == null ? String.valueOf(intent.getAction()) : intent.getComponent().getShortClassName());
        }
        return out;
    }
}

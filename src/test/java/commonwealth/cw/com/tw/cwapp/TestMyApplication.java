package commonwealth.cw.com.tw.cwapp;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.android.volley.RequestQueue;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import commonwealth.cw.com.tw.cwapp.guide.GuideScheduler;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Host glue, not app code: Robolectric uses this class in place of the manifest's MyApplication. It does
 * what Android's ActivityThread does before Application.onCreate and Robolectric does not: it creates the
 * manifest's content providers (Firebase's and WorkManager's initialisers), by initOrder. Fresco's native
 * loader runs in its test mode on the JVM. Each test is a new process: the app's singletons that hold the
 * previous test's context and preferences start anew.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        stopRequestQueue();
        clearStatics(LocalDataManger.class, "localDataManger", "context");
        clearStatics(FirebaseManager.class, "firebaseManager", "localDataManger");
        clearStatics(GuideScheduler.class, "sInstance");
        firstTapPasses();
        installProviders();
        super.onCreate();
    }

    /** The previous test's Volley queues stop and their requests are cancelled, so their answers can't land in this test. */
    private static void stopRequestQueue() {
        MySingleton singleton = ReflectionHelpers.getStaticField(MySingleton.class, "instance");
        if (singleton != null) {
            for (String queue : new String[] {"requestQueue", "customStackQueue"}) {
                RequestQueue previous = ReflectionHelpers.getField(singleton, queue);
                if (previous != null) {
                    previous.cancelAll(request -> true);
                    previous.stop();
                }
            }
            ReflectionHelpers.setStaticField(MySingleton.class, "instance", null);
        }
    }

    /** A device's clock has run long since boot when a process starts, so its first tap passes Utility.canPressed; the host's clock starts near zero in each test. */
    private static void firstTapPasses() {
        ReflectionHelpers.setStaticField(Utility.class, "mLastClickTime", Long.MIN_VALUE / 2);
    }

    private static void clearStatics(Class<?> type, String... names) {
        for (String name : names) {
            ReflectionHelpers.setStaticField(type, name, null);
        }
    }

    @SuppressWarnings("unchecked")
    private void installProviders() {
        try {
            ProviderInfo[] declared = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            List<ProviderInfo> providers = new ArrayList<>(Arrays.asList(declared == null ? new ProviderInfo[0] : declared));
            providers.sort((a, b) -> Integer.compare(b.initOrder, a.initOrder));
            for (ProviderInfo info : providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot install the manifest's providers", e);
        }
    }
}

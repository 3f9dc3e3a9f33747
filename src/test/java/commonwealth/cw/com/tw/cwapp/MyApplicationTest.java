/*
 * Checks that the application object Robolectric builds is a MyApplication and that, by the time a
 * test body runs, Firebase has registered exactly one app, the Facebook SDK and Fresco report
 * themselves initialised, and Branch hands back an instance.
 */
package commonwealth.cw.com.tw.cwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.branch.referral.Branch;

/** MyApplication starts the SDKs it names as the program starts it (manifest providers first). */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startsWithItsSdksInitialised() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // getApps counts registered FirebaseApp instances, so zero means Firebase never started
        // and two would mean it was initialised twice.
        assertEquals(1, FirebaseApp.getApps(RuntimeEnvironment.getApplication()).size());
        assertTrue(FacebookSdk.isInitialized());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(Branch.getInstance() != null);
    }
}

/*
 * Creates FavoriteActivity against a cleared LocalDataManger and looks among the activities it
 * starts for SubscribeAnimActivity, while varying the stored last-shown date and the read-access
 * flag. Each pop-up writes today's date, which the next check in the same test starts from. setUp
 * clears the store and tearDown resets the date.
 */
package commonwealth.cw.com.tw.cwapp.home.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import commonwealth.cw.com.tw.cwapp.AppTest;
import commonwealth.cw.com.tw.cwapp.Favorite.FavoriteActivity;
import commonwealth.cw.com.tw.cwapp.home.Subscription.SubscribeAnimActivity;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

/** BaseActivity's weekly subscribe pop-up for a reader without read access, on a screen outside onboarding. */
@RunWith(RobolectricTestRunner.class)
public class SubscribePopUpTest {
    private LocalDataManger data;

    @Before
    public void setUp() {
        data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        data.clearAll();
    }

    @After
    public void tearDown() {
        data.putShowedSubscribeAnimDate("");
    }

    /**
     * The date the given number of days before today, as yyyy-MM-dd in the default locale, the
     * form compared with the stored date; daysAgo(0) is today.
     */
    private static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    /** The pop-up FavoriteActivity opens on creation, or null. */
    private static Intent popUp() {
        // Only onCreate runs, which is where the pop-up must start. Each getNextStartedActivity
        // call consumes one intent, so other started screens are skipped and the queue is drained;
        // null means SubscribeAnimActivity was not among them.
        FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).create().get();
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(SubscribeAnimActivity.class.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void thePopUpOpensOnceAWeekAndShowsTheOffer() {
        data.putShowedSubscribeAnimDate("");
        Intent first = popUp();
        assertEquals(daysAgo(0), data.getShowedSubscribeAnimDate());
        // The pop-up's own intent builds the offer screen, which must show 恢復購買.
        SubscribeAnimActivity anim = Robolectric.buildActivity(SubscribeAnimActivity.class, first).setup().get();
        AppTest.idleFor(200);
        assertTrue(AppTest.shows(anim, "恢復購買"));

        // Six days since the last showing is too soon; eight days shows it again and moves the
        // stored date to today.
        data.putShowedSubscribeAnimDate(daysAgo(6));
        assertNull(popUp());
        data.putShowedSubscribeAnimDate(daysAgo(8));
        assertEquals(SubscribeAnimActivity.class.getName(), popUp().getComponent().getClassName());
        assertEquals(daysAgo(0), data.getShowedSubscribeAnimDate());
    }

    @Test
    public void aReaderWithReadAccessGetsNoPopUp() {
        data.putShowedSubscribeAnimDate("");
        // With read access Y no pop-up starts; the flag is put back to N afterwards.
        data.putCanReadW("Y");
        assertNull(popUp());
        data.putCanReadW("N");
    }
}

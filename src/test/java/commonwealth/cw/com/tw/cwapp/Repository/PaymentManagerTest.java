/*
 * Exercises PaymentManager through the LocalDataManger singleton of the Robolectric application:
 * setUp stores both read flags as "N" and zero free reads, and each test then flips stored values
 * and checks PaymentManager's answers. The manager is built before those changes, yet the
 * assertions expect the new values to count, so each query reads the stores at call time.
 */
package commonwealth.cw.com.tw.cwapp.Repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PaymentManager's read-access, expiry, free-read and paywall rules. */
@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {
    private LocalDataManger data;
    private PaymentManager payment;

    @Before
    public void setUp() {
        // The same application is handed to PaymentManager below, so the values written here are
        // the ones its queries read.
        data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        data.putCanReadW("N");
        data.putCanReadE("N");
        data.setFreeReadCount(0);
        payment = new PaymentManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void onlyWebReadRightsGiveReadAccess() {
        // The E flag alone at Y still gives no access; only the W flag changes the answer.
        data.putCanReadE("Y");
        assertFalse(payment.isHaveReadAccess());
        data.putCanReadW("Y");
        assertTrue(payment.isHaveReadAccess());
    }

    @Test
    public void shouldShowPaywallAnswersByAccessAndArticleStatus() {
        // With no rights and no free reads, status "1" maps to "1", "2" to "4", "3" to "2", and an
        // unlisted status such as "9" falls to "4".
        assertEquals("1", payment.shouldShowPaywall("1"));
        assertEquals("4", payment.shouldShowPaywall("2"));
        assertEquals("2", payment.shouldShowPaywall("3"));
        assertEquals("4", payment.shouldShowPaywall("9"));
        // One free read moves status "2" from "4" to "3"; status "3" stays "2" until the W flag is
        // set, and then it becomes "1".
        data.setFreeReadCount(1);
        assertTrue(payment.isHaveFreeReadCount());
        assertEquals("3", payment.shouldShowPaywall("2"));
        data.putCanReadW("Y");
        assertEquals("1", payment.shouldShowPaywall("3"));
    }

    @Test
    public void aSubscriptionExpiresOnlyAfterItsLastDay() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // Android's clock at today's date, as on a device
        assertTrue(payment.isExpired(""));
        // The date passed in is compared by day: yesterday is expired, while today and tomorrow
        // are not, so the last day itself still grants access.
        assertTrue(payment.isExpired(day(-1)));
        assertFalse(payment.isExpired(day(0)));
        assertFalse(payment.isExpired(day(1)));
    }

    /**
     * Builds today plus offset days in the yyyy/MM/dd pattern the expiry check reads; Calendar.add
     * rolls months and years, so an offset of -1 on the first of a month gives the previous
     * month's last day.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy/MM/dd").format(calendar.getTime());
    }
}

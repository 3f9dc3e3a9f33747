/*
 * Checks Utility's date rules against the current clock. A yyyy/MM/dd end date counts through that
 * whole day, a yyyy-MM-dd HH:mm:ss campus end counts to the moment, and publish times are cut to
 * their date.
 */
package commonwealth.cw.com.tw.cwapp.home.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The date rules that decide whether a subscription's end date still grants reading. */
public class UtilityTest {
    /**
     * 86,400,000 ms, computed in long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String day(long offsetDays) {
        // Formats now plus the offset in the default time zone, so day(0) is today's date whatever
        // the hour.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() + offsetDays * DAY));
    }

    @Test
    public void aSubscriptionLastsThroughItsWholeEndDay() {
        assertTrue(Utility.isTodaybiggerEndDate(day(0)));
        assertTrue(Utility.isTodaybiggerEndDate(day(30)));
        assertFalse(Utility.isTodaybiggerEndDate(day(-1)));
        // An empty end date must give false rather than throw.
        assertFalse(Utility.isTodaybiggerEndDate(""));
    }

    @Test
    public void anAcademyAccessEndsAtItsEndMoment() {
        SimpleDateFormat seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertTrue(Utility.isTodaybiggerLeaderCampusEndDate(seconds.format(new Date(System.currentTimeMillis() + 60_000))));
        // One minute on either side of now is enough, since this check works to the second.
        assertFalse(Utility.isTodaybiggerLeaderCampusEndDate(seconds.format(new Date(System.currentTimeMillis() - 60_000))));
    }

    @Test
    public void publishTimesShowOnlyTheirDate() {
        assertEquals("2024-05-01", Utility.parsePublishTime("2024-05-01 08:30:00"));
        // null input must give an empty string rather than throw.
        assertEquals("", Utility.parsePublishTime(null));
    }
}

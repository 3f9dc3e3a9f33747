/*
 * Checks how LocalDataManger spends free reads between the monthly free count and the general
 * count, depending on the first-login flag.
 */
package commonwealth.cw.com.tw.cwapp.home.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The free-read rule the article page rests on, over the app's preferences, under the app's manifest. */
@RunWith(RobolectricTestRunner.class)
public class LocalDataMangerTest {
    private LocalDataManger data;

    @Before
    public void setUp() {
        // setUp clears first login and zeroes both counts in preferences, so each test starts from
        // the same stored state.
        data = LocalDataManger.getInstance(RuntimeEnvironment.getApplication());
        data.putFirstLogin(false);
        data.putGeneralFreeCount(0);
        data.setFreeReadCount(0);
    }

    @Test
    public void aReaderWhoNeverLoggedInReadsOnlyTheMonthlyFreeArticles() {
        data.setFreeReadCount(2);
        data.putGeneralFreeCount(5);

        // Without first login only the free read count counts: the total is 2, not 7. Three
        // consumes stop at 0 and leave the general count at 5.
        assertEquals(2, data.getTotalFreeCount());
        data.consumeFreeCount();
        data.consumeFreeCount();
        data.consumeFreeCount();
        assertEquals(0, data.getFreeReadCount());
        assertEquals(5, data.getGeneralFreeCount());
    }

    @Test
    public void aLoggedInReaderSpendsTheMemberFreeArticlesFirst() {
        data.putFirstLogin(true);
        data.setFreeReadCount(1);
        data.putGeneralFreeCount(1);

        // With first login the total is 1 + 1 = 2, and the general count is spent first: after one
        // consume it is 0 while the free read count is still 1.
        assertEquals(2, data.getTotalFreeCount());
        data.consumeFreeCount();
        assertEquals(0, data.getGeneralFreeCount());
        assertEquals(1, data.getFreeReadCount());
        data.consumeFreeCount();
        assertEquals(0, data.getTotalFreeCount());
    }
}

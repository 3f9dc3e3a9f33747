package commonwealth.cw.com.tw.cwapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    @Test
    public void loadsTheAppsManifest() {
        assertEquals("commonwealth.cw.com.tw.cwapp", RuntimeEnvironment.getApplication().getPackageName());
    }
}

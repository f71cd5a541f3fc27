package app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppInfoTest {
    @Test
    public void versionJoinsNameAndCode() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1.0.1", AppInfo.getVersion(context));
        assertNull(AppInfo.getVersion(null));
    }
}

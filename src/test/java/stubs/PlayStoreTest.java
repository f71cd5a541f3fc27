package stubs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayStoreTest {
    @Test
    public void referrerClientReachesTheStoreService() throws Exception {
        GetInstallReferrerService.setReferrer("utm_source=partner&utm_medium=banner");
        PlayStore.install(RuntimeEnvironment.getApplication());
        InstallReferrerClient client = InstallReferrerClient.newBuilder(RuntimeEnvironment.getApplication()).build();
        final int[] response = {-99};
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                response[0] = responseCode;
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(InstallReferrerClient.InstallReferrerResponse.OK, response[0]);
        assertEquals("utm_source=partner&utm_medium=banner", client.getInstallReferrer().getInstallReferrer());
    }
}

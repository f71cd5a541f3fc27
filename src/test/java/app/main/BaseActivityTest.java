/*
 * Runs the settings screen as an example of BaseActivity, to check what every screen inherits from
 * it. The locale comes from the region and language stored in preferences, an offline bar is
 * driven by connectivity broadcasts, and that receiver is released when the screen is destroyed. A
 * dp-to-px check on an hdpi screen is included as well. Tests that change JVM-wide state put it
 * back afterwards, namely the default locale and NetworkUtils' static display metrics.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.SearchApp;
import com.yahoo.onesearch.setting.SettingActivity;

import app.launch.NetworkUtils;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The screens' base, as each screen of the app (here the settings screen) runs it. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * The activity changes the JVM default locale, as the test at 644 shows, so it is saved here
     * and restored after each test.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void storedRegionAndLanguageSetTheScreenLocale() {
        ((SearchApp) RuntimeEnvironment.getApplication()).sharedPrefs.edit()
                .putString("region", "FR").putString("language", "fr").commit();

        // commit writes synchronously, so the stored values are in place before the screen is
        // created. create() alone is enough to apply the locale.
        BaseActivity activity = Robolectric.buildActivity(SettingActivity.class).create().get();

        assertEquals(new Locale("fr", "FR"), activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals(new Locale("fr", "FR"), Locale.getDefault());
        assertNotNull(activity.getLogger());
    }

    @Test
    public void lostConnectionShowsTheOfflineBar() {
        BaseActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View offlineBar = activity.findViewById(R.id.network_error);
        // The bar is hidden first, so finding it VISIBLE afterwards proves the broadcast changed
        // it.
        offlineBar.setVisibility(View.GONE);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered through the main looper, so the looper is idled before the
        // bar is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, offlineBar.getVisibility());
    }

    @Test
    public void closedScreenNoLongerListensForConnectivity() {
        // After destroy the receiver must no longer be among those registered for connectivity
        // changes.
        BaseActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().destroy().get();

        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).contains(activity.networkReceiver));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void hdpiScreenScalesDpByOneAndAHalf() {
        // NetworkUtils keeps the metrics of the screen of its first use in the JVM: here, this one
        DisplayMetrics earlier = new DisplayMetrics();
        // The previous metrics are copied out and restored in the finally block, so later tests
        // see the same static state they would have seen otherwise.
        earlier.setTo(NetworkUtils.displayMetrics);
        NetworkUtils.displayMetrics.setTo(Resources.getSystem().getDisplayMetrics());
        try {
            // hdpi has a density of 1.5, so 10 dp becomes 15 px.
            assertEquals(15f, NetworkUtils.dpToPx(10f), 0f);
        } finally {
            NetworkUtils.displayMetrics.setTo(earlier);
        }
    }
}

package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.yahoo.onesearch.R;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainActivity2Test.InjectingApp.class)
public class MainActivity2Test {
    /** Hands each activity its preferences, as the app's graph does. */
    public static class InjectingApp extends Application implements HasAndroidInjector {
        @Override
        public AndroidInjector<Object> androidInjector() {
            return instance -> ((MainActivity2) instance).sharedPrefs =
                    getSharedPreferences("privacy_app_shared_prefs", 0);
        }
    }

    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void storedRegionAndLanguageSetTheScreenLocale() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("privacy_app_shared_prefs", 0).edit()
                .putString("region", "FR").putString("language", "fr").commit();

        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).create().get();

        assertEquals(new Locale("fr", "FR"), activity.getResources().getConfiguration().getLocales().get(0));
        assertEquals(new Locale("fr", "FR"), Locale.getDefault());
        assertNotNull(activity.getLogger());
    }

    @Test
    public void lostConnectionShowsTheOfflineBar() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).create().get();
        activity.setContentView(R.layout.activity_search);
        View offlineBar = activity.findViewById(R.id.network_error);
        offlineBar.setVisibility(View.GONE);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, offlineBar.getVisibility());
    }
}

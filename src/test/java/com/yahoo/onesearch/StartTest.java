/*
 * Follows the app's entry points on a first install: the launcher screen's routing to onboarding
 * or search, the install-referrer read, and the home-screen widget. launch builds and sets up a
 * screen, drains the main looper so posted work runs, and returns the next activity that screen
 * started. The app's shared preferences carry state from step to step within a test. The
 * replacement server collects the analytics batches that collector returns.
 */
package com.yahoo.onesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Await.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;
import com.yahoo.onesearch.home.MainActivity;
import com.yahoo.onesearch.onboarding.OnboardingActivity;
import com.yahoo.onesearch.search.SearchActivity;
import com.yahoo.onesearch.widget.SearchWidget;

import androidx.lifecycle.LiveData;

import app.tabs.Tab;
import app.referrer.ReferrerSetup;
import e.a.a.referral.PartnerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import stubs.PlayStore;
import stubs.server.ReplacementServer;
import testing.Served;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private SearchApp app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.ensureStarted();
        app = (SearchApp) RuntimeEnvironment.getApplication();
        prefs = app.sharedPrefs;
    }

    /**
     * Returns the intent of the activity the screen started, or null if it started none.
     */
    private Intent launch(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Draining the main looper lets work posted during setup run, so a start made from a
        // posted task is recorded too.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensOnboardingAndLogsInstall() throws Exception {
        // Fresh preferences mean first use, so the launcher hands over to onboarding.
        assertEquals(OnboardingActivity.class.getName(), launch(MainActivity.class).getComponent().getClassName());
        // The install event is sent asynchronously, so its batch is awaited in the collector.
        await(() -> collector().contains("\"_E\":\"app_install\""));
    }

    @Test
    public void leavingOnboardingGoesThroughLauncherToSearch() throws Exception {
        // Sets up the process lifecycle initializer, so ProcessLifecycleOwner is in place before
        // any screen starts.
        Robolectric.setupContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class);
        Activity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // Cancelling onboarding returns to the launcher screen.
        onboarding.findViewById(R.id.cancel_button).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        // Cancelling onboarding marks first use as done. The default of true means the assertion
        // fails if the key was never written.
        assertFalse(prefs.getBoolean("first_time_use_app", true));
        // With first_time_use_app now false, the launcher routes to search.
        Intent search = launch(MainActivity.class);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        // The search screen makes its first tab asynchronously, so the list is observed and
        // awaited, and must hold exactly one tab.
        LiveData<List<Tab>> tabs = searchActivity.tabRepository.getAllTabs();
        tabs.observeForever(all -> { });
        await(() -> tabs.getValue() != null && !tabs.getValue().isEmpty());
        assertEquals(1, tabs.getValue().size());
    }

    @Test
    public void referrerIsStoredOnceAndGivesPartner() {
        // Makes the stubbed store available, so the referrer service can be bound.
        PlayStore.install(app);
        GetInstallReferrerService.setReferrer("utm_source=Partner&utm_medium=Banner");
        // Each setup run reads the referrer and posts work to the main looper, so the looper is
        // drained after each.
        new ReferrerSetup(app).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        // A different referrer offered on a second run must not replace the one already stored.
        GetInstallReferrerService.setReferrer("utm_source=other&utm_medium=x");
        new ReferrerSetup(app).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        // The first referrer is kept, and the checked flag is set.
        assertEquals("utm_source=Partner&utm_medium=Banner", prefs.getString("INSTALL_REFERRER_DATA", null));
        assertTrue(prefs.getBoolean(app.CHECKED_INSTALL_REFERRER, false));
        // The partner name follows from the stored referrer: utm_source=Partner and
        // utm_medium=Banner give partner_banner.
        assertEquals("partner_banner", PartnerManager.Companion.getInstance().getReferrer(app));
    }

    @Test
    public void widgetClickOpensSearch() {
        // The shadow widget manager inflates the widget's layout into a real View, so its
        // container can be clicked.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SearchWidget.class, R.layout.search_widget);
        View widget = widgets.getViewFor(id);
        // The click starts an activity through the application, so the started intent is read from
        // the application's shadow, not from an activity.
        widget.findViewById(R.id.widgetContainer).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), opened.getComponent().getClassName());
        // The extra tells the search screen that the start came from the widget.
        assertTrue(opened.getBooleanExtra("WIDGET_SEARCH_EXTRA", false));
    }

    /** The event batches the collector has decoded, one a line. */
    private static String collector() throws Exception {
        return Served.lines("https://www.search.example/api/i13n/events");
    }
}

package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import e.a.startup.AppStartupTracker;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsLoggerTest {
    private AnalyticsLogger logger;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.ensureStarted();
        logger = new AnalyticsLogger(RuntimeEnvironment.getApplication(), "1197000001", "www.search.example/api/i13n");
    }

    @Test
    public void loggedEventReachesCollector() throws Exception {
        logger.logEvent("rating_shown", EventCategory.UNCATEGORIZED, Collections.singletonMap("sec", "settings"));
        logger.executor.shutdown();
        logger.executor.awaitTermination(20, TimeUnit.SECONDS);

        JSONObject batch = received("rating_shown");
        JSONObject event = batch.getJSONArray("r").getJSONObject(0);
        assertEquals("1197000001", event.getString("s"));
        assertEquals("standard", event.getString("t"));
        assertEquals("uncategorized", event.getJSONObject("pp").getString("etrg"));
        assertEquals("settings", event.getJSONObject("pp").getString("sec"));
        assertEquals(1, batch.getJSONObject("bp").getInt("_evcnt"));
    }

    @Test
    public void screenViewCarriesNewPageViewId() throws Exception {
        String before = AnalyticsState.pageViewId;
        logger.logScreenView("home_view", ScreenViewCategory.SCREEN_VIEW, EventCategory.SCREEN_VIEW, null);
        logger.executor.shutdown();
        logger.executor.awaitTermination(20, TimeUnit.SECONDS);

        JSONObject event = received("home_view").getJSONArray("r").getJSONObject(0);
        assertFalse(AnalyticsState.pageViewId.equals(before));
        assertEquals(AnalyticsState.pageViewId, event.getJSONObject("pp").getString("_I"));
        assertEquals("screen_view", event.getString("t"));
    }

    @Test
    public void serverErrorBeaconIsSent() throws Exception {
        // As WebNavigator.reportServerError sends it.
        ErrorReporter reporter = new ErrorReporterImpl(RuntimeEnvironment.getApplication(), "1197000001", "Search", "1.0", "www.search.example/api/i13n");
        if (reporter.isEnabled()) {
            reporter.executor.execute(new EventSendTask(reporter, "standard", "uncategorized", "server_error",
                    Collections.singletonMap("error", "503"), 1700000123, 456));
        }

        JSONObject event = received("server_error").getJSONArray("r").getJSONObject(0);
        assertEquals("503", event.getJSONObject("pp").getString("error"));
        assertEquals(1700000123, event.getInt("_ts"));
    }

    @Test
    public void coldStartTimingIsLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStartupTracker.init(app, "1.0", "flurry", Activity.class);
        AppStartupTracker.activityCreateTime = SystemClock.elapsedRealtime();
        Robolectric.buildActivity(Activity.class).setup();
        AppStartupTracker.logColdStartDisplay(logger, SystemClock.elapsedRealtime(), "home");

        JSONObject params = received("tel").getJSONArray("r").getJSONObject(0).getJSONObject("pp");
        assertEquals("cold_start_display", params.getString("T_name"));
        JSONObject timing = new JSONObject(params.getString("T_c_data"));
        assertEquals("Activity", timing.getString("activity"));
        assertEquals("home", timing.getString("triggers"));
    }

    /** The last batch the collector decoded whose event has the name given, waiting up to 20 s. */
    private static JSONObject received(String eventName) throws Exception {
        for (int i = 0; i < 200; i++) {
            try (InputStream in = new URL("https://www.search.example/api/i13n/events").openStream()) {
                String[] batches = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().split("\n");
                for (int b = batches.length - 1; b >= 0; b--) {
                    if (batches[b].contains("\"_E\":\"" + eventName + "\"")) {
                        return new JSONObject(batches[b]);
                    }
                }
            } catch (java.util.NoSuchElementException empty) {
                // nothing received yet
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the collector received no " + eventName + " event");
    }
}

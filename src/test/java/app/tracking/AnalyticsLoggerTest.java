/*
 * Checks the analytics path end to end. Events logged through AnalyticsLogger, or through app code
 * that uses it, are sent as JSON batches to a local replacement server, and the received helper
 * reads the decoded bodies back and parses them. Where a test holds the logger, it shuts down the
 * logger's executor and waits, so the send has finished before anything is read. received still
 * polls, because other senders write to the same collector. The tests run on a plain Application,
 * so the app's own startup code does not run.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Await.await;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;

import app.launch.WebNavigator;
import e.a.startup.AppStartupTracker;

import java.util.Arrays;
import java.util.Collections;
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
import testing.Served;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnalyticsLoggerTest {
    private AnalyticsLogger logger;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.ensureStarted();
        // A fixed id and collector host. The id comes back as the event's s field in the first
        // test.
        logger = new AnalyticsLogger(RuntimeEnvironment.getApplication(), "1197000001", "www.search.example/api/i13n");
    }

    @Test
    public void loggedEventReachesCollector() throws Exception {
        logger.logEvent("rating_shown", EventCategory.UNCATEGORIZED, Collections.singletonMap("sec", "settings"));
        // shutdown lets queued sends finish while refusing new ones. awaitTermination blocks up to
        // 20 seconds for them.
        logger.executor.shutdown();
        logger.executor.awaitTermination(20, TimeUnit.SECONDS);

        JSONObject batch = received("rating_shown");
        // The first element of the batch's r array is the single event that was logged.
        JSONObject event = batch.getJSONArray("r").getJSONObject(0);
        assertEquals("1197000001", event.getString("s"));
        assertEquals("standard", event.getString("t"));
        assertEquals("uncategorized", event.getJSONObject("pp").getString("etrg"));
        assertEquals("settings", event.getJSONObject("pp").getString("sec"));
        // One logged event gives an _evcnt of 1 in the batch's bp object.
        assertEquals(1, batch.getJSONObject("bp").getInt("_evcnt"));
        assertEquals("1.0", batch.getJSONObject("bp").getString("_av"));
    }

    @Test
    public void screenViewCarriesNewPageViewId() throws Exception {
        // pageViewId is static, so its value before the call is the baseline for checking that a
        // screen view replaces it.
        String before = AnalyticsState.pageViewId;
        logger.logScreenView("home_view", ScreenViewCategory.SCREEN_VIEW, EventCategory.SCREEN_VIEW, null);
        logger.executor.shutdown();
        logger.executor.awaitTermination(20, TimeUnit.SECONDS);

        JSONObject event = received("home_view").getJSONArray("r").getJSONObject(0);
        // The screen view has replaced the id, and the event carries that same new id as _I.
        assertFalse(AnalyticsState.pageViewId.equals(before));
        assertEquals(AnalyticsState.pageViewId, event.getJSONObject("pp").getString("_I"));
        assertEquals("screen_view", event.getString("t"));
    }

    @Test
    public void serverErrorBeaconIsSent() throws Exception {
        // Seconds are floored, so an event stamped in the same second still passes the >= check.
        long before = System.currentTimeMillis() / 1000L;
        WebNavigator.INSTANCE.reportServerError(RuntimeEnvironment.getApplication(), "503", "srp");

        // The "503" text narrows the match, since pages in other tests may report server errors of
        // their own.
        JSONObject batch = received("server_error", "\"503\"");
        JSONObject event = batch.getJSONArray("r").getJSONObject(0);
        assertEquals("503", event.getJSONObject("pp").getString("error"));
        assertTrue(event.getInt("_ts") >= before);
        assertEquals("1.0", batch.getJSONObject("bp").getString("_av"));
    }

    @Test
    public void coldStartTimingIsLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sets up the tracker for this application, with plain Activity as the screen class it
        // names in the timing data.
        AppStartupTracker.init(app, "1.0", "flurry", Activity.class);
        // The create time is set just before the activity is built, so the display time logged
        // next is later than it.
        AppStartupTracker.activityCreateTime = SystemClock.elapsedRealtime();
        Robolectric.buildActivity(Activity.class).setup();
        AppStartupTracker.logColdStartDisplay(logger, SystemClock.elapsedRealtime(), "home");

        JSONObject params = received("tel").getJSONArray("r").getJSONObject(0).getJSONObject("pp");
        assertEquals("cold_start_display", params.getString("T_name"));
        // T_c_data holds a JSON string of its own, so it is parsed a second time to read the
        // activity's simple name and the triggers.
        JSONObject timing = new JSONObject(params.getString("T_c_data"));
        assertEquals("Activity", timing.getString("activity"));
        assertEquals("home", timing.getString("triggers"));
    }

    @Test
    public void sha1HashesEveryByteOfNonAsciiText() {
        // The input ends in a letter that takes two bytes in UTF-8, so the expected digest covers
        // more than one byte per character.
        assertEquals("f424452a9673918c6f09b0cdd35b20be8e6ae7d7", TrackingUtils.sha1Hex("caf\u00e9"));
    }

    /**
     * The last batch the collector decoded whose event has the name given and that holds the texts
     * given (other tests' pages report errors too), waiting for it.
     */
    private static JSONObject received(String eventName, String... texts) throws Exception {
        // One-slot array, so the polling lambda can hand its parsed batch back.
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            String[] batches = Served.lines("https://www.search.example/api/i13n/events").split("\n");
            // Scans from the last line to the first and stops at the first hit, so the newest
            // matching batch wins.
            for (int b = batches.length - 1; b >= 0 && found[0] == null; b--) {
                // Matching is on raw text: the serialised "_E" name plus every extra text given.
                // Only the line that matches is parsed.
                if (batches[b].contains("\"_E\":\"" + eventName + "\"") && Arrays.stream(texts).allMatch(batches[b]::contains)) {
                    found[0] = new JSONObject(batches[b]);
                }
            }
            // Returning false keeps await polling until a matching batch has been decoded.
            return found[0] != null;
        });
        return found[0];
    }
}

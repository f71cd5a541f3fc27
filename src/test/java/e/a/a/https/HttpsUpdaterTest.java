/*
 * Exercises the HTTP-to-HTTPS upgrade lists against a local ReplacementServer: a refresh fetches
 * and stores the bloom filter spec, the filter and the false-positive domains, then the upgrader
 * loads them. The tests check which URLs the upgrader rewrites, that turning secure off stops
 * upgrades, and that a filter failing its sha256 check leaves the stored data unchanged. Database
 * reads go through onWorker because they must not run on the main thread.
 */
package e.a.a.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import app.db.AppComponentImpl;
import app.https.storage.FalsePositiveDomainDao;
import app.https.storage.HttpsBloomFilterSpecDao;

import com.yahoo.onesearch.SearchApp;
import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;

import okhttp3.ResponseBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stubs.server.ReplacementServer;
import testing.HttpsLists;

@RunWith(RobolectricTestRunner.class)
public class HttpsUpdaterTest {
    /**
     * All fields are taken from the application Robolectric provides for the test, so checks see
     * the app's own DAOs, persister and upgrader.
     */
    private final SearchApp app = (SearchApp) RuntimeEnvironment.getApplication();
    private final AppComponentImpl graph = (AppComponentImpl) app.appComponent;
    private final HttpsBloomFilterSpecDao specDao = graph.bloomFilterSpecDao.get();
    private final FalsePositiveDomainDao falsePositiveDao = graph.falsePositiveDomainDao.get();
    private final HttpsDataPersister persister = app.httpsDataPersister;
    private final HttpsUpgraderImpl upgrader = (HttpsUpgraderImpl) app.httpsUpgrader;
    private final SharedPreferences prefs = app.sharedPrefs;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, before any test refreshes against it.
        ReplacementServer.ensureStarted();
    }

    /** Runs the refresh as the app's start does, until the chain ends in upgrader.load(). */
    private HttpsUpdater refresh() throws Exception {
        return HttpsLists.load(app);
    }

    /** The database may not be used on the main thread, so checks run on a worker as in the app. */
    private static <T> T onWorker(Callable<T> task) throws Exception {
        // Future.get blocks until the task ends and wraps any exception it threw in
        // ExecutionException, which the sha256 test relies on.
        return Executors.newSingleThreadExecutor().submit(task).get();
    }

    private boolean upgradable(String url) throws Exception {
        return onWorker(() -> upgrader.isUpgradable(Uri.parse(url)));
    }

    @Test
    public void refreshStoresListsAndDecidesUpgrades() throws Exception {
        refresh();
        HttpsBloomFilterSpec spec = onWorker(specDao::get);
        assertEquals(4, spec.getTotalEntries());
        assertTrue(onWorker(() -> persister.isPersisted(spec)));
        assertTrue(onWorker(() -> falsePositiveDao.contains("falsepositive.example")));
        assertTrue(onWorker(() -> falsePositiveDao.contains("allowed.example")));

        // A listed subdomain and secure.example are upgradable; both domains held in the
        // false-positive table, and an unlisted one, are not.
        assertTrue(upgradable("http://www.listed.example/page"));
        assertTrue(upgradable("http://secure.example/"));
        assertFalse(upgradable("http://falsepositive.example/"));
        // Idling the main looper lets the state change from the worker-thread check reach
        // getStates before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upgrader.getStates().getValue().isFalsePositive);
        assertFalse(upgradable("http://allowed.example/"));
        assertFalse(upgradable("http://unlisted.example/"));
        assertEquals(Uri.parse("https://www.listed.example/page"), upgrader.upgrade(Uri.parse("http://www.listed.example/page")));

        // With secure_enabled off even a listed URL is not upgraded, and the check stores false
        // under that URL's url checked key.
        prefs.edit().putBoolean("secure_enabled", false).commit();
        assertFalse(upgradable("http://www.listed.example/page"));
        assertFalse(prefs.getBoolean("url checked http://www.listed.example/page", true));
    }

    @Test
    public void filterWithWrongSha256KeepsOldData() throws Exception {
        HttpsUpdater updater = refresh();
        HttpsBloomFilterSpec stored = onWorker(specDao::get);
        // Keeps the stored sha256 but describes a different filter, so the bytes fed for it cannot
        // match that hash.
        HttpsBloomFilterSpec wrong = new HttpsBloomFilterSpec(1, 64, 0.0001, 1, stored.getSha256());
        try {
            onWorker(() -> {
                // Feeds eight bytes straight to the saver; the failed hash check throws an
                // IOException, which arrives here wrapped by onWorker's Future.
                new BloomFilterSaver<>(updater, wrong).accept(ResponseBody.create(null, new byte[8]));
                return null;
            });
            fail("a filter that does not match its sha256 was stored");
        } catch (java.util.concurrent.ExecutionException expected) {
            assertTrue(expected.getCause() instanceof java.io.IOException);
        }
        // The failed save leaves the stored spec and its persisted filter in place, so reloading
        // the upgrader still upgrades a listed URL.
        assertEquals(stored, onWorker(specDao::get));
        assertTrue(onWorker(() -> persister.isPersisted(stored)));
        upgrader.load();
        assertTrue(upgradable("http://www.listed.example/"));
    }
}

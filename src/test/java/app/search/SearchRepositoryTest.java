/*
 * Tests the search key that the app fetches from the replacement server during its start: what
 * ends up in preferences and whether PublicKeyManager can encrypt with it. A second test shows
 * that a key which cannot be read produces no ciphertext at all.
 */
package app.search;

import static testing.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import app.launch.PublicKeyManager;
import com.yahoo.onesearch.SearchApp;
import stubs.server.ReplacementServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchRepositoryTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.ensureStarted();
    }

    /** SearchApp's start fetches the search key: it is stored with its expiry and encrypts queries. */
    @Test
    public void keyFetchedAtStartIsStoredAndEncrypts() throws Exception {
        SharedPreferences prefs = ((SearchApp) RuntimeEnvironment.getApplication()).sharedPrefs;
        // The key is fetched asynchronously during the app's start, so the test waits until it
        // appears in preferences.
        await(() -> prefs.getString("public_key", null) != null);
        assertEquals(3600, prefs.getInt("ttl", 0));
        assertEquals("1_0", prefs.getString("encv", null));
        // The stored time stamp is more than 3500 s after now, so it records the expiry, which is
        // now plus the 3600 s ttl, rather than the time of the fetch.
        assertTrue(prefs.getLong("current_time_stamp", 0L) > System.currentTimeMillis() + 3500 * 1000L);
        // That expiry is still in the future, so isExpired reports false.
        assertTrue(!PublicKeyManager.instance.isExpired(prefs.getLong("current_time_stamp", 0L)));
        assertNotNull(PublicKeyManager.instance.encryptQuery("wea", prefs.getString("public_key", null)));
    }

    /** A key that cannot be read gives no ciphertext, so no query leaves in clear. */
    @Test
    public void unreadableKeyEncryptsNothing() {
        assertEquals(null, PublicKeyManager.instance.encryptQuery("wea", "not a key"));
    }
}

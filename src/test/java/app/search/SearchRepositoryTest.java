package app.search;

import static testing.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import app.launch.PublicKeyManager;
import app.search.assist.SAItem;
import app.search.assist.SearchAssistViewModel;
import stubs.server.ReplacementServer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchRepositoryTest {
    private SharedPreferences prefs;
    private SearchRepository repository;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("search_test", 0);
        repository = new SearchRepository(app, prefs);
    }


    /** The start's key fetch: the key is stored with its expiry, then suggestions come for an encrypted query. */
    @Test
    public void keyFetchedAndStoredThenEncryptedQueryGetsSuggestions() throws Exception {
        long before = System.currentTimeMillis();
        PublicKeyManager.instance.fetchPublicKey(repository, prefs);
        await(() -> prefs.getString("public_key", null) != null);
        assertEquals(3600, prefs.getInt("ttl", 0));
        assertEquals("1_0", prefs.getString("encv", null));
        assertTrue(prefs.getLong("current_time_stamp", 0L) >= before + 3600 * 1000L);
        assertTrue(!PublicKeyManager.instance.isExpired(prefs.getLong("current_time_stamp", 0L)));

        String command = PublicKeyManager.instance.encryptQuery("wea", prefs.getString("public_key", null));
        assertNotNull(command);
        SearchAssistViewModel viewModel = new SearchAssistViewModel(repository);
        viewModel.loadSuggestions(command);
        await(() -> viewModel.getSuggestions().getValue() != null);
        List<SAItem> items = viewModel.getSuggestions().getValue();
        assertEquals("weather", items.get(0).title);
        for (SAItem item : items) {
            assertTrue(item.title, item.title.startsWith("wea"));
        }
        assertNotNull(viewModel.getGprid().getValue());
    }

    /** A key that cannot be read gives no ciphertext, so no query leaves in clear. */
    @Test
    public void unreadableKeyEncryptsNothing() {
        assertEquals(null, PublicKeyManager.instance.encryptQuery("wea", "not a key"));
    }
}

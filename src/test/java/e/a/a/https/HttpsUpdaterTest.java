package e.a.a.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.room.Room;

import app.database.DatabaseMigrations;
import app.https.bloom.BloomFilterFactoryImpl;
import app.https.storage.FalsePositiveDomainDaoImpl;
import app.https.storage.HttpsBloomFilterSpecDaoImpl;
import app.https.storage.UserAllowDomainDaoImpl;

import com.squareup.moshi.Moshi;
import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.http2https.HttpsUpgradeNetworkManager;
import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;
import com.yahoo.onesearch.http2https.store.BinaryDataStore;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;
import com.yahoo.onesearch.injection.HttpsFalsePositiveDomainAdapter;

import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpsUpdaterTest {
    private HttpsBloomFilterSpecDaoImpl specDao;
    private FalsePositiveDomainDaoImpl falsePositiveDao;
    private HttpsDataPersister persister;
    private HttpsUpgraderImpl upgrader;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The replacement server starts in a child JVM: wait until it answers for the CDN.
        for (int i = 0; i < 300 && !cdnAnswers(); i++) {
            ReplacementServer.ensureStarted();
            Thread.sleep(200);
        }
        Context context = RuntimeEnvironment.getApplication();
        DatabaseMigrations migrations = new DatabaseMigrations(context);
        AppDatabase database = Room.databaseBuilder(context, AppDatabase.class, "app_database")
                .addMigrations(migrations.migration1To2, migrations.migration2To3).build();
        BinaryDataStore store = new BinaryDataStore(context);
        specDao = new HttpsBloomFilterSpecDaoImpl(database);
        falsePositiveDao = new FalsePositiveDomainDaoImpl(database);
        persister = new HttpsDataPersister(store, specDao, falsePositiveDao, database, context,
                new Moshi.Builder().add(new HttpsFalsePositiveDomainAdapter()).build());
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        upgrader = new HttpsUpgraderImpl(new BloomFilterFactoryImpl(specDao, store, persister),
                falsePositiveDao, new UserAllowDomainDaoImpl(database), prefs);
    }

    private static boolean cdnAnswers() {
        try {
            URL url = new URL(HttpsUpgradeNetworkManager.CDN_BASE_URL + "onesearch-allow-list.json");
            return ((HttpURLConnection) url.openConnection()).getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the refresh as the app's start does, until the chain ends in upgrader.load(). */
    private HttpsUpdater refresh() throws Exception {
        HttpsUpdater updater = new HttpsUpdater(new HttpsUpgradeNetworkManager(), upgrader, persister);
        updater.networkManager.httpsBloomFilterSpec().subscribeOn(Schedulers.io())
                .subscribe(new SpecConsumer<>(updater), new FalsePositivesError<>(updater),
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());
        for (int i = 0; i < 300 && upgrader.bloomFilter == null; i++) {
            Thread.sleep(100);
        }
        return updater;
    }

    /** The database may not be used on the main thread, so checks run on a worker as in the app. */
    private static <T> T onWorker(Callable<T> task) throws Exception {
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

        assertTrue(upgradable("http://www.listed.example/page"));
        assertTrue(upgradable("http://secure.example/"));
        assertFalse(upgradable("http://falsepositive.example/"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(upgrader.getStates().getValue().isFalsePositive);
        assertFalse(upgradable("http://allowed.example/"));
        assertFalse(upgradable("http://unlisted.example/"));
        assertEquals(Uri.parse("https://www.listed.example/page"), upgrader.upgrade(Uri.parse("http://www.listed.example/page")));

        prefs.edit().putBoolean("secure_enabled", false).commit();
        assertFalse(upgradable("http://www.listed.example/page"));
        assertFalse(prefs.getBoolean("url checked http://www.listed.example/page", true));
    }

    @Test
    public void filterWithWrongSha256KeepsOldData() throws Exception {
        HttpsUpdater updater = refresh();
        HttpsBloomFilterSpec stored = onWorker(specDao::get);
        HttpsBloomFilterSpec wrong = new HttpsBloomFilterSpec(1, 64, 0.0001, 1, stored.getSha256());
        try {
            onWorker(() -> {
                new BloomFilterSaver<>(updater, wrong).accept(ResponseBody.create(null, new byte[8]));
                return null;
            });
            fail("a filter that does not match its sha256 was stored");
        } catch (java.util.concurrent.ExecutionException expected) {
            assertTrue(expected.getCause() instanceof java.io.IOException);
        }
        assertEquals(stored, onWorker(specDao::get));
        assertTrue(onWorker(() -> persister.isPersisted(stored)));
        upgrader.load();
        assertTrue(upgradable("http://www.listed.example/"));
    }
}

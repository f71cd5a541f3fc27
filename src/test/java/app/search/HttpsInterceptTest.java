package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.room.Room;
import app.database.DatabaseMigrations;
import app.https.bloom.BloomFilterFactoryImpl;
import app.https.storage.FalsePositiveDomainDaoImpl;
import app.https.storage.HttpsBloomFilterSpecDaoImpl;
import app.https.storage.UserAllowDomainDaoImpl;
import app.launch.UrlResolver;
import com.squareup.moshi.Moshi;
import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.http2https.HttpsUpgradeNetworkManager;
import com.yahoo.onesearch.http2https.store.BinaryDataStore;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;
import com.yahoo.onesearch.injection.HttpsFalsePositiveDomainAdapter;
import com.yahoo.onesearch.search.SearchWebView;
import e.a.a.https.FalsePositivesError;
import e.a.a.https.HttpsUpdater;
import e.a.a.https.HttpsUpgraderImpl;
import e.a.a.https.SpecConsumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import stubs.server.ReplacementServer;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpsInterceptTest {

    /** The upgrader as the app's start leaves it: lists fetched from the CDN's replacement and loaded. */
    public static HttpsUpgraderImpl loadedUpgrader(Application context) throws Exception {
        ReplacementServer.ensureStarted();
        DatabaseMigrations migrations = new DatabaseMigrations(context);
        AppDatabase database = Room.databaseBuilder(context, AppDatabase.class, "app_database")
                .addMigrations(migrations.migration1To2, migrations.migration2To3).build();
        BinaryDataStore store = new BinaryDataStore(context);
        HttpsBloomFilterSpecDaoImpl specDao = new HttpsBloomFilterSpecDaoImpl(database);
        FalsePositiveDomainDaoImpl falsePositiveDao = new FalsePositiveDomainDaoImpl(database);
        HttpsDataPersister persister = new HttpsDataPersister(store, specDao, falsePositiveDao, database, context,
                new Moshi.Builder().add(new HttpsFalsePositiveDomainAdapter()).build());
        HttpsUpgraderImpl upgrader = new HttpsUpgraderImpl(new BloomFilterFactoryImpl(specDao, store, persister),
                falsePositiveDao, new UserAllowDomainDaoImpl(database), context.getSharedPreferences("privacy_app_shared_prefs", Context.MODE_PRIVATE));
        HttpsUpdater updater = new HttpsUpdater(new HttpsUpgradeNetworkManager(), upgrader, persister);
        for (int i = 0; i < 300 && upgrader.bloomFilter == null; i++) {
            if (i % 50 == 0) {
                updater.networkManager.httpsBloomFilterSpec().subscribeOn(Schedulers.io())
                        .subscribe(new SpecConsumer<>(updater), new FalsePositivesError<>(updater),
                                Functions.EMPTY_ACTION, Functions.emptyConsumer());
            }
            Thread.sleep(100);
        }
        assertNotNull(upgrader.bloomFilter);
        return upgrader;
    }

    public static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** A main-frame http search page the upgrader lists is cancelled and loaded again on https. */
    @Test
    public void listedHttpPageIsReloadedAsHttps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpsUpgraderImpl upgrader = loadedUpgrader(app);
        SearchWebView webView = new SearchWebView(app, null);
        SearchWebViewClient client = new SearchWebViewClient(uri -> new UrlResolver.UrlAction.SearchAction(uri.toString()), false, upgrader, null);
        // The web view asks on its own thread, as the upgrader's lists may not be read on the main one.
        WebResourceResponse listed = Executors.newSingleThreadExecutor()
                .submit(() -> client.shouldInterceptRequest(webView, mainFrame("http://www.listed.example/page"))).get();
        WebResourceResponse unlisted = Executors.newSingleThreadExecutor()
                .submit(() -> client.shouldInterceptRequest(webView, mainFrame("http://unlisted.example/"))).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(listed);
        assertNull(listed.getData());
        assertNull(unlisted);
        assertEquals("https://www.listed.example/page", shadowOf(webView).getLastLoadedUrl());
    }
}

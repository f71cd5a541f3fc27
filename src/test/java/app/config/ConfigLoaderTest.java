/*
 * Tests ConfigLoader and its config provider, wired the way the app's start wires them: a provider
 * for an app ID, then a ConfigCallback listener, then a first fetch from the replacement config
 * server. The provider, its parameters and the production URL all live in static fields.
 * newProcess therefore nulls them once before the class and again after every test. Before that,
 * tearDown disposes the forced-update subscription and cancels the provider's timer, so nothing
 * scheduled by one test fires during the next. The three cases are a fetch followed by a
 * server-side edit and a forced refresh, an offline start that reads a cached experiment, and a
 * 404 that schedules a retry.
 */
package app.config;

import static testing.Await.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.config.feature.CacheExpiry;
import app.config.feature.ConfigProviderImpl;
import app.config2.ConfigException;
import app.config2.ConfigListener;
import app.config2.ConfigProvider;
import app.config2.Environment;
import e.a.c.h.configsource.ConfigParams;
import e.a.c.h.experimentcache.ExperimentCache;
import sdk.client.config.core.util.AppInfo;
import stubs.server.ReplacementServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConfigLoaderTest {
    private static final String APP = "com.yahoo.onesearch";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The first test replaces this with the loader that the app's own start registered.
     */
    private ConfigLoader loader = new ConfigLoader();

    /** No config provider yet, as in a new process: the next app start makes its own. */
    @BeforeClass
    public static void newProcess() throws Exception {
        ConfigProviderImpl.instance = null;
        ConfigParams.appId = null;
        ConfigParams.appShortName = null;
        AppInfo.appId = null;
        Environment.PRODUCTION.url = null;
        ReplacementServer.ensureStarted();
    }

    @After
    public void tearDown() throws Exception {
        // The subscription is static and may not exist when no fetch succeeded, so it is checked
        // before it is disposed.
        if (ConfigLoader.subscription != null) {
            ConfigLoader.subscription.dispose();
        }
        if (ConfigProviderImpl.instance != null) {
            ((ConfigProviderImpl) ConfigProviderImpl.instance).meta.cancelTimer();
        }
        // Running newProcess again leaves the next test with no provider, the same state it would
        // see at a new process start.
        newProcess();
    }

    /** The config block of SearchApp.onCreate: provider, listener, first fetch. */
    private ConfigProviderImpl start(String appId) {
        loader.sdk = ConfigProvider.getInstance(app, appId, Environment.PRODUCTION, "en_US");
        ConfigProviderImpl provider = (ConfigProviderImpl) loader.sdk;
        // The listener is added before fetchFromServer, so the callback cannot miss a result the
        // fetch delivers on its own thread.
        provider.listeners.add(new ConfigCallback(loader, app));
        provider.fetchFromServer(false);
        return provider;
    }


    /** SearchApp's start sets the config up and fetches it. */
    @Test
    public void fetchReachesFlagsAndForcedRefreshSeesChange() throws Exception {
        // This test does not call start(). It reuses the provider created during the application's
        // own start and takes the loader held by its first listener, the ConfigCallback.
        loader = ((ConfigCallback) ((ConfigProviderImpl) ConfigProviderImpl.instance).listeners.get(0)).loader;
        // The stored config can lag behind the fetch, so the test polls until the limit of 12 from
        // the served file appears.
        await(() -> ConfigLoader.loadConfig(app).getDefaultBookmarkLimit() == 12);
        FeatureConfig flags = ConfigLoader.loadConfig(app);
        assertEquals(43200000, flags.getFeatureBarExpiration());
        assertTrue(flags.isNativeSAEnabled());
        assertEquals("yhsm-andr", flags.partnerInfos.get("default").hsimp);
        assertNotNull(ConfigLoader.subscription);

        // The edit turns 12 into 20 only if the stub file has exactly this spacing. Otherwise the
        // body is unchanged and the final await never succeeds.
        String changed = new String(Files.readAllBytes(Paths.get("stubs/data/config/" + APP + ".json")),
                StandardCharsets.UTF_8).replace("\"defaultBookmarkLimit\": 12", "\"defaultBookmarkLimit\": 20");
        // A PUT replaces the config that the replacement server serves for the app, and the 204
        // confirms the server accepted it.
        HttpURLConnection put = (HttpURLConnection) new URL("https://config.mobile.example/api/v1/config/" + APP).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(changed.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(204, put.getResponseCode());

        // onNext is called directly, so the forced refresh runs now instead of waiting for a timer
        // tick.
        new ForcedUpdateSubscriber(60L, loader, app).onNext(1L);
        await(() -> ConfigLoader.loadConfig(app).getDefaultBookmarkLimit() == 20);
    }

    @Test
    @Config(application = Application.class)
    public void offlineStartUsesCacheOverAsset() throws Exception {
        // With a plain Application none of the app's start runs, so the cache's app ID and context
        // are set by hand.
        AppInfo.appId = APP;
        ExperimentCache.appContext = app;
        // a list holding a JSON null is kept as it is
        ExperimentCache.write(new JSONObject("{\"feature\":{\"" + APP + "\":{\"nativeSA\":{\"enable\":false,\"sites\":[\"a\",null]}}}}"), "e1");
        // The map file names "e1" as the latest entry, which points the cache at the experiment
        // written just above.
        try (OutputStream out = app.openFileOutput(ExperimentCache.filePrefix() + "YUIDMAP", 0)) {
            out.write("{\"latest\":\"e1\"}".getBytes(StandardCharsets.UTF_8));
        }
        // Pointing production at an unreachable address makes the fetch fail the way it would
        // offline.
        Environment.PRODUCTION.url = "https://config.mobile.example:9/api/v1/config";
        ConfigProviderImpl provider = start(APP);
        // retryExpiry is set only once the failed fetch has been handled, so the fallback is in
        // place before the test reads the config.
        await(() -> provider.fetchState.retryExpiry != null);

        ConfigLoader.refreshConfig(loader, app);
        FeatureConfig flags = ConfigLoader.loadConfig(app);
        assertFalse(flags.isNativeSAEnabled());
        // The cached experiment sets only nativeSA, so the bookmark limit of 8 must come from the
        // bundled asset.
        assertEquals(8, flags.getDefaultBookmarkLimit());
    }

    @Test
    @Config(application = Application.class)
    public void serverErrorWaitsToRetry() throws Exception {
        // A one-element array lets the anonymous listener record the error from another thread
        // while the variable itself stays effectively final.
        final ConfigException[] error = new ConfigException[1];
        // The server has no config for this ID, so the fetch fails with a 404.
        ConfigProviderImpl provider = start("no.such.app");
        provider.listeners.add(new ConfigListener() {
            public void onReady() {
            }

            public void onComplete() {
            }

            public void onError(ConfigException e) {
                error[0] = e;
            }
        });
        // The retry timer is set after the error is reported, on the fetch's own thread.
        await(() -> error[0] != null && provider.meta.timer != null);
        assertEquals(ConfigException.ErrorType.IO, error[0].errorType);
        assertTrue(error[0].message.contains("404"));
        // After a first failure the retry waits at the TEN_SEC level.
        assertEquals(CacheExpiry.ExpiryLevel.TEN_SEC, provider.fetchState.retryExpiry.level);
        assertNotNull(provider.meta.timer);
    }
}

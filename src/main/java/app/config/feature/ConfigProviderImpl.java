/*
 * Builds the config provider. The constructor wires metadata, tag resolver, store, feature cache
 * and preference-based overrides into a shared task container, then starts a background thread
 * that runs InitTask. That thread merges the default JSON with the last cached experiment mapping
 * through mergeSnapshot and always ends with markReady, which wakes callers blocked in getConfig
 * on readyLock. fetchFromServer later resolves an endpoint URL, builds a config source and hands a
 * fresh FetchState to the state task manager, with a FetchCallback that reports through the
 * main-thread handler. Parse and load failures are not thrown but counted in the static
 * errorCount.
 */
package app.config.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import e.a.c.h.configsource.ConfigParams;
import e.a.c.h.configsource.ConfigSourceFactory;
import e.a.c.h.experimentcache.ExperimentCache;
import app.config.fetch.state.StartingState;
import app.meta.MetaTagResolver;
import sdk.client.config.core.util.AppInfo;
import app.config2.ConfigListener;
import app.config2.ConfigProvider;
import app.config2.ConfigResources;
import app.config2.ConfigStore;
import app.config2.ConfigUpdateListener;
import app.config2.Environment;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import task.engine.core.StateTaskManager;
import task.engine.core.TaskContainer;
import task.engine.core.TaskManager;

public class ConfigProviderImpl extends ConfigProvider {

    /**
     * Bound to the main looper, so every task FetchCallback posts here runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ConfigMeta meta;
    public MetaTagResolver tagResolver;

    /**
     * The notify tasks iterate this list while synchronized on the list itself, so any code that
     * adds or removes listeners must take the same monitor to avoid a
     * ConcurrentModificationException during delivery.
     */
    public List<ConfigListener> listeners = new ArrayList<ConfigListener>();

    public Context context;
    public Environment environment;

    public volatile boolean started = false;
    /**
     * Only markReady sets this, and it does so under readyLock; getConfig loops on it while
     * waiting on that lock.
     */
    public volatile boolean ready = false;
    public volatile boolean fetching = false;
    public final static Object paramLock = new Object();
    public final static Object readyLock = new Object();
    /**
     * Passed to every ConfigStore that getConfig returns, so all of those wrappers share one
     * monitor.
     */
    public final static Object snapshotLock = new Object();
    public final static Object fetchLock = new Object();
    public final static Object loadLock = new Object();

    /* synchronized */
    public ArrayList<ConfigUpdateListener> updateListeners = new ArrayList<ConfigUpdateListener>();

    /**
     * Replaced with a new object on each fetchFromServer call, so this field always refers to the
     * most recent fetch.
     */
    public FetchState fetchState;

    /* Error count */
    public static int errorCount;
    /**
     * The counter and this lock are static and so shared by every provider instance;
     * incrementErrors takes the lock because ++ is a read, add and write that could lose counts if
     * unsynchronized.
     */
    public final static Object errorLock = new Object();

    /**
     * Filled in the constructor from the YCONFIG_FILTER preferences and sent with every fetch
     * inside ConfigParams.
     */
    public Hashtable<String, String> overrides = new Hashtable<String, String>();
    public ConfigSourceFactory sourceFactory;
    public app.config.feature.ConfigStore config;
    public FeatureCache cache;
    public List<MetaEntry> sdks;
    /**
     * volatile, so the unsynchronized first check in ConfigProvider.getInstance sees a fully
     * constructed object.
     */
    public static volatile ConfigProvider instance;
    public static int loadCount;

    public TaskManager taskManager;

    /**
     * A null context throws IllegalArgumentException before any state or static AppInfo value is
     * touched.
     */
    public ConfigProviderImpl(Context context, String propertyId, Environment env, String propertyShortname) {
        if (context == null) {
            throw new IllegalArgumentException("Null context");
        }

        this.environment = env;
        try {
            // A null or empty propertyId, or any exception, falls back to the package name;
            // AppInfo.appId is static, so the last provider built sets it for the whole process.
            if (propertyId != null && propertyId.length() > 0) {
                AppInfo.appId = propertyId;
            } else {
                AppInfo.appId = context.getPackageName();
            }
        } catch (Exception e) {
            // fallback to context App id
            AppInfo.appId = context.getPackageName();
        }

        /* context initialized after this line */
        this.context = context.getApplicationContext();
        // The container receives meta, tagResolver, config and cache below and supplies the task
        // manager that fetchFromServer later casts to StateTaskManager.
        TaskContainer container = TaskContainer.getInstance(this.context, false);

        ExperimentCache.appContext = this.context;
        AppInfo.getName(this.context);
        meta = new ConfigMeta(this.context);
        container.register(meta);
        taskManager = container.taskManager;

        sourceFactory = new ConfigSourceFactory(this.context);


        final String version = "1.0";
        sdks = new ArrayList<MetaEntry>();
        String sdkName = AppInfo.getName(context);
        // version is a fixed non-empty literal, so only a missing SDK name leaves sdks empty.
        if (!TextUtils.isEmpty(sdkName) && !TextUtils.isEmpty(version)) {
            sdks.add(new MetaEntry(sdkName, version));
        } else {
            Log.warn("APPCONFIG", "SDK_NAME and/or SDK_VERSION is/are missing from config.xml.");
        }

        // Defaulted before the tag resolver is built, because the resolver receives the
        // environment and fetchFromServer dereferences it.
        if (this.environment == null) {
            this.environment = Environment.PRODUCTION;
        }

        tagResolver = new MetaTagResolver(this.context, sdks, this.environment);
        container.register(tagResolver);

        // The ConfigStore is created before FeatureCache, which takes it as a constructor
        // argument.
        config = new app.config.feature.ConfigStore();
        container.register(config);

        cache = new FeatureCache(config);
        container.register(cache);

        // Copies each YCONFIG_FILTER preference entry into a raw Hashtable, so values keep
        // whatever type they were stored with; an empty preferences file leaves overrides empty.
        final Hashtable localOverrides = new Hashtable();
        Map<String, ?> allEntries = this.context.getSharedPreferences("YCONFIG_FILTER", Context.MODE_PRIVATE).getAll();
        if (allEntries != null) {
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                localOverrides.put(entry.getKey(), entry.getValue());
            }
        }
        overrides = localOverrides;


        // Must stay last: InitTask reads context, tagResolver, config and cache, all assigned
        // above. The thread is not joined, so the constructor returns while the snapshot is still
        // loading.
        Runnable task = new InitTask(this);
        Thread thread = new Thread(task, "YInitYConfigSDK");
        thread.start();

    }

    /**
     * A parse failure in either input is counted rather than thrown: defaults stays null, while
     * features, options and expiry times fall back to an empty map, map and list.
     */
    public static void mergeSnapshot(ConfigProviderImpl provider, String defaultMapping, String yuidMapping,
                app.config.feature.ConfigStore manager) {
        final ConfigParser parser = new ConfigParser();
        Map<DomainKey, Object> defaults = null;
        try {
            defaults = parser.toFeatureMap(provider.tagResolver, defaultMapping, null);
        } catch (Exception e) {
            incrementErrors();
        }

        HashMap<DomainKey, FeatureValue> jsonValues = new HashMap<DomainKey, FeatureValue>();
        HashMap<String, String> idMapping = new HashMap<String, String>();
        List<Long> expTimes = new ArrayList<>();
        try {
            // Null sections of a parsed config are replaced with empty containers on the parsed
            // object itself, so the code below never dereferences null.
            final FeatureConfig featureConfig = parser.parseFeatureConfig(provider.tagResolver, yuidMapping);
            if (featureConfig != null) {
                if (featureConfig.features == null) {
                    featureConfig.features = new HashMap<>();
                }
                jsonValues = featureConfig.features;
                if (featureConfig.options == null) {
                    featureConfig.options = new HashMap<>();
                }
                idMapping = featureConfig.options;

                if (featureConfig.expiryTimes == null) {
                    featureConfig.expiryTimes = new ArrayList<>();
                }
                expTimes = featureConfig.expiryTimes;
            }
        } catch (Exception e) {
            incrementErrors();
        }

        /* merge defaults into the loaded values */
        if (defaults != null) {
            // Cached values win over defaults; a default only fills a key that is missing or whose
            // value is null. Example: cached {a:5, b:null} with defaults {a:1, b:2, d:4} gives
            // {a:5, b:2, d:4}.
            for (Map.Entry<DomainKey, Object> entry : defaults.entrySet()) {
                final DomainKey key = entry.getKey();
                Object value = entry.getValue();
                if (jsonValues.containsKey(key)) {
                    final FeatureValue featureValue = jsonValues.get(key);
                    if (featureValue.value == null) {
                        featureValue.value = value;
                    }
                } else {
                    FeatureValue featureValue = new FeatureValue();
                    featureValue.value = value;
                    jsonValues.put(key, featureValue);
                }
            }
        }

        // build the initial snapshot from the merged values
        final FeatureCache featureCache = provider.cache;
        HashMap<DomainKey, Object> initialValues = new HashMap<DomainKey, Object>();
        for (Map.Entry<DomainKey, FeatureValue> entry : jsonValues.entrySet()) {
            final DomainKey key = entry.getKey();
            final Object value = entry.getValue().value;
            // Null keys are dropped, so the snapshot map never holds a null key.
            if (key != null) {
                initialValues.put(key, value);
            }
        }
        // Assigning under featureCache.lock orders this write with any other code that
        // synchronizes on the same lock.
        synchronized (featureCache.lock) {
            featureCache.store.current = new ConfigSnapshot(initialValues, idMapping);
        }

        // cache values
        provider.cache.load(jsonValues, idMapping, expTimes, true);
        HashSet<String> yuids = new HashSet<String>();
        final ConfigSnapshot current = provider.config.current;
        if (current != null && current.names != null) {
            final HashMap<String, String> oldNameMapping = current.names;
            for (String yuid : oldNameMapping.values()) {
                yuids.add(yuid);
            }
        }

    }

    // push event that observing threads can trigger upon
    public static void markReady(ConfigProviderImpl provider) {
        // notifyAll rather than notify, because any number of threads may be waiting in getConfig;
        // setting ready inside the lock means a waiter cannot test the flag and then miss the
        // wake-up.
        synchronized (readyLock) {
            provider.ready = true;
            readyLock.notifyAll();
        }
    }

    // Record successful download
    public static void saveLastFetch(ConfigProviderImpl provider) {
        // Stores wall-clock milliseconds under lastFetch with apply, which writes to disk
        // asynchronously; nothing is saved when prefs is null.
        final ConfigMeta configMeta = provider.meta;
        long ts = System.currentTimeMillis();
        final SharedPreferences prefs = configMeta.prefs;
        if (prefs != null) {
            prefs.edit().putLong("lastFetch", ts).apply();
        }
    }

    @Override
    public ConfigStore getConfig() {
        final String appId = AppInfo.getName(this.context);

        // wait for initial load to complete (all blocking in non-ui thread)
        synchronized (readyLock) {
            // The loop rechecks ready after each wake-up, so spurious wake-ups are harmless; an
            // interrupt is logged and the wait resumes, so interrupting the caller does not end
            // the call before markReady.
            while (!ready) {
                try {
                    readyLock.wait();
                } catch (InterruptedException e) {
                    Log.errorWithStack("APPCONFIG", "Interrupted Exception!", e);

                }
            }
        }

        // A new wrapper on each call, all sharing this provider's feature store, so values read
        // through any wrapper follow later snapshot changes.
        return new ConfigStore(this.context, appId, snapshotLock, this.config);

    }

    /**
     * Fetch from network and update snapshots
     *
     * @param notifyStart true if start and end callbacks should be notified for
     *                    this call
     */
    public final void fetchFromServer(boolean notifyStart) {
        // The source, flag and callback below are set on this new object before the transition
        // hands it to the starting state.
        this.fetchState = new FetchState();

        // resolve the endpoint: cached URL, then customized URL, then the environment default
        final Environment env = this.environment;
        String url;
        // A customized URL is cached on the shared enum constant and reused by every later fetch
        // for that environment. The env.urlResId fallback is not cached and is re-read each time.
        if (!AppInfo.isEmpty(env.url)) {
            url = env.url;
        } else {
            url = Uri.parse(this.context.getString(ConfigResources.CUSTOMIZE_ENDPOINT_URL)).buildUpon().build().toString();
            if (!AppInfo.isEmpty(url)) {
                env.url = url;
            } else {
                this.context.getString(env.urlResId);
                url = Uri.parse(this.context.getString(env.urlResId)).buildUpon().build().toString();
            }
        }
        // Every request carries the SDK list and the preference overrides read in the constructor.
        this.fetchState.source = this.sourceFactory.createSource(
                url,
                new ConfigParams(this.context, this.sdks, "", "0", this.overrides));

        this.fetchState.notifyStart = notifyStart;
        this.fetchState.listener = new FetchCallback(this, notifyStart);
        // The cast requires the container to have supplied a StateTaskManager, otherwise
        // ClassCastException is thrown here; the transition runs from no previous state into the
        // registered StartingState.
        StateTaskManager manager = (StateTaskManager) this.taskManager;
        manager.transition(null, manager.registry.getState(StartingState.class),
                this.fetchState, null);
    }

    /* Used by propertyInitTask */
    public static void incrementErrors() {
        synchronized (errorLock) {
            errorCount++;
        }
    }
}

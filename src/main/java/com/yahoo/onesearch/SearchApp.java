/*
 * Initializes the application process in onCreate, in this order: startup tracking, Dagger
 * injection, crash reporting, process lifecycle observers, remote configuration fetching, a
 * rolling record of connected sessions, public key fetching, locale capture, a one-off install
 * referrer thread and, when configuration enables it, loading of HTTPS upgrade data. Injection
 * must come before anything that reads the @Inject fields, such as dataClearer, sharedPrefs,
 * networkManager and the HTTPS collaborators. activityInjector hands the injected dispatcher to
 * dagger.android so activities can be injected.
 */
package com.yahoo.onesearch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.yahoo.mobile.client.share.crashmanager.PririTraManager;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerConfig;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.onesearch.http2https.HttpsUpgradeNetworkManager;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;
import com.yahoo.onesearch.search.SearchActivity;

import app.referrer.ReferrerSetup;
import app.config.ConfigLoader;
import app.config.ConfigCallback;
import app.db.AppComponent;
import app.db.DaggerAppComponent;
import app.db.StoreFactory;
import e.a.a.https.FalsePositivesError;
import e.a.a.https.HttpsUpdater;
import e.a.a.https.HttpsUpgrader;
import e.a.a.https.SpecConsumer;
import app.launch.LocaleResolver;
import app.launch.PublicKeyManager;
import app.search.SearchRepository;
import app.tabs.TabStateProvider;
import app.config2.ConfigProvider;
import app.config2.Environment;
import app.config.feature.ConfigProviderImpl;
import e.a.startup.AppStartupTracker;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.concurrent.ThreadsKt;

/**
 * LifecycleObserver lets onCreate register this object with ProcessLifecycleOwner.
 * HasActivityInjector makes dagger.android ask activityInjector for the activity injector.
 */
public final class SearchApp extends Application implements HasActivityInjector, LifecycleObserver {

    /**
     * Assigned near the end of onCreate from the first locale in the resource configuration.
     */
    public static Locale currentLocale;

    public static final SearchApp instance = null;

    public static final String TAG = SearchApp.class.getSimpleName();

    @Inject
    public DispatchingAndroidInjector<Activity> dispatchingAndroidInjector;
    @Inject
    public SharedPreferences sharedPrefs;
    @Inject
    public SearchRepository networkManager;
    @Inject
    public TabStateProvider dataClearer;
    @Inject
    public HttpsUpgradeNetworkManager httpsUpgradeNetworkManager;
    @Inject
    public HttpsUpgrader httpsUpgrader;
    @Inject
    public HttpsDataPersister httpsDataPersister;

    /**
     * Stays null unless the loaded configuration enables HTTP-to-HTTPS upgrading.
     */
    public HttpsUpdater upgradeController;

    public AppComponent appComponent;

    /**
     * SharedPreferences key. Once it is true, onCreate no longer starts the referrer thread.
     */
    public final String CHECKED_INSTALL_REFERRER = "checkedInstallReferrer";

    @Override
    public void onCreate() {
        // Fall back to a placeholder version if the package cannot be found
        String versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Placeholder version passed to AppStartupTracker when the package lookup fails.
            versionName = "0.0.0";
        }
        AppStartupTracker.init(this, versionName, getString(R.string.APP_ID), SearchActivity.class);
        super.onCreate();

        StoreFactory storeFactory = new StoreFactory();

        appComponent = DaggerAppComponent.builder()
            .application(this)
            .storeFactory(storeFactory)
            .build();
        // Fills the @Inject fields. Every later step that reads sharedPrefs, dataClearer,
        // networkManager or the HTTPS fields depends on this call.
        appComponent.injectApplication(this);

        //initialize custom crash manager
        String appId = getString(R.string.APP_ID);
        // Joins the https scheme, "://", the hostname string resource and the "/ycm" path into one
        // base URL. Crash reports and exception reports both use this base.
        String baseUrl = String.format("%s://%s%s",
            "https", getApplicationContext().getString(R.string.PROD_PRIVATE_APP_WEB_HOSTNAME),
            "/ycm");
        PririTraManagerConfig crashConfig = new PririTraManagerConfig();
        crashConfig.setNativeReportingEnabled(true);
        crashConfig.setNativeUnwindingEnabled(true);
        crashConfig.setCrashesBaseURL(baseUrl);
        crashConfig.setExceptionsBaseURL(baseUrl);
        crashConfig.setIncludeCarrierName(false);
        crashConfig.setIncludeLocaleName(false);
        crashConfig.setRegisterPrivacyClient(false);

        PririTraManager.initialize(this,
            appId,
            crashConfig);

        //set user name
        PririTraManager.setUsername(null);
        PririTraManager.setTag("srch_sdk_version", "2.2.2");
        PririTraManager.deleteInstallationId();

        // Observe the process lifecycle
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // dataClearer is injected, so this registration has to follow injectApplication.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(dataClearer);

        //Init app configuration
        final Context appContext = getApplicationContext();
        final ConfigLoader configLoader = new ConfigLoader();
        Environment env = Environment.PRODUCTION;
        final String localeName = String.valueOf(LocaleResolver.getLocale(appContext));
        // SharedPreferences flag for Debug/Dev support
        final SharedPreferences configPrefs =
            appContext.getSharedPreferences("privacy_app_shared_prefs", MODE_PRIVATE);
        // Dev flag read from a separate preferences file. When true, it switches the environment
        // to DEV and also sets meta.enabled, which controls the APPCONFIG debug logs below.
        final boolean useDevConfig = configPrefs.getBoolean("enable_app_config_init", false);
        if (useDevConfig) {
            env = Environment.DEV;
        }

        configLoader.sdk = ConfigProvider.getInstance(appContext,
            appContext.getString(R.string.CUSTOMIZE_PACKAGE_NAME), env, localeName);
        // Assumes getInstance returns a ConfigProviderImpl. Any other type makes this cast throw
        // ClassCastException.
        ConfigProviderImpl provider = (ConfigProviderImpl) configLoader.sdk;
        provider.environment = env;
        provider.meta.enabled = useDevConfig;
        ConfigCallback listener = new ConfigCallback(configLoader, appContext);
        // The listener list is locked while it is searched by reference identity (==). The
        // listener is added only when that exact object is not already present.
        synchronized (provider.listeners) {
            int size = provider.listeners.size();
            boolean alreadyRegistered = false;
            for (int index = 0; index < size; index++) {
                if (provider.listeners.get(index) == listener) {
                    Log.warn("APPCONFIG", "The listener is already registered");
                    alreadyRegistered = true;
                    break;
                }
            }
            if (!alreadyRegistered) {
                provider.listeners.add(listener);
            }
        }

        // Start fetching the configuration unless it is disabled or already started
        // Two outcomes: first start, or a repeat call. started is set before fetchFromServer, so a
        // repeat call only logs.
        if (!provider.started) {
            provider.started = true;
            // meta.enabled only decides whether the log line is written. fetchFromServer runs
            // either way on the first start.
            if (provider.meta.enabled) {
                Log.debug("APPCONFIG", "Setup started");
            }
            provider.fetchFromServer(false);
        } else if (provider.meta.enabled) {
            Log.debug("APPCONFIG", "Preventing re-entry...");
        }

        //Record a user session if the device has a connection, keeping only the last week
        boolean isConnected = false;
        Object systemService = appContext.getSystemService(CONNECTIVITY_SERVICE);
        if (systemService != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Any non-null active network counts as connected. No further connection state is
            // checked.
            isConnected = activeNetwork != null;
        }
        if (isConnected) {
            Set<String> loggedUserSessions = sharedPrefs.getStringSet("logged_user_sessions", new LinkedHashSet<String>());
            // The cutoff is the current time minus 604,800,000 ms (7 days). Each stored entry is
            // parsed as epoch milliseconds and kept only if it is at or after the cutoff.
            long weekAgoCutOff = System.currentTimeMillis()
                - TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);

            Set<String> loggedTimesLastWeek = null;
            if (null != loggedUserSessions) {
                loggedTimesLastWeek = new LinkedHashSet<>();
                for (String time : loggedUserSessions) {
                    if (Long.parseLong(time) >= weekAgoCutOff) {
                        loggedTimesLastWeek.add(time);
                    }
                }
            }

            if (null != loggedTimesLastWeek) {
                // Adds the current time as a string. LinkedHashSet keeps insertion order, and two
                // identical millisecond values collapse into one entry.
                loggedTimesLastWeek.add(String.valueOf(System.currentTimeMillis()));
            }

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putStringSet("logged_user_sessions", loggedTimesLastWeek);
            editor.putLong("last_user_session", System.currentTimeMillis());
            // apply writes the pruned session set and the last-session time asynchronously.
            editor.apply();
        }

        // Uses the injected networkManager and sharedPrefs, so it must run after injection.
        PublicKeyManager.instance.fetchPublicKey(networkManager, sharedPrefs);

        Locale locale;
        Configuration config = getResources().getConfiguration();
        // On API 24 and above, the first entry of the locale list is used. Older releases only
        // expose the single config.locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }

        currentLocale = locale;
        if (!sharedPrefs.getBoolean(CHECKED_INSTALL_REFERRER, false)) {
            // Kotlin's thread helper with start=true, isDaemon=false, no class loader, no name and
            // priority -1, which leaves the default priority. ReferrerSetup therefore runs on a
            // new, already started, non-daemon thread.
            ThreadsKt.thread(true, false, null, null, -1, new ReferrerSetup(this));
        }
        if (ConfigLoader.loadConfig(this).isHttp2HttpsEnabled()) {
            HttpsUpdater updater = new HttpsUpdater(httpsUpgradeNetworkManager, httpsUpgrader, httpsDataPersister);
            upgradeController = updater;
            // The spec request runs on the io scheduler and its result is delivered on the main
            // thread. Success goes to SpecConsumer and errors go to FalsePositivesError, both
            // bound to the same updater. The completion and subscription callbacks do nothing.
            updater.networkManager.httpsBloomFilterSpec()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SpecConsumer<>(updater), new FalsePositivesError<>(updater),
                    Functions.EMPTY_ACTION, Functions.emptyConsumer());
        }

        // Records elapsed realtime as the last step of onCreate.
        AppStartupTracker.activityCreateTime = SystemClock.elapsedRealtime();
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        // Returns the dispatcher set by injectApplication. It is null if called before injection.
        return dispatchingAndroidInjector;
    }
}

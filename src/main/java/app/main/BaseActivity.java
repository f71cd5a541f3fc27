/*
 * Base activity for screens that share locale handling, injection, analytics and a connectivity
 * banner. attachBaseContext picks a language and region from preferences, from the config's locale
 * mapping or from string resources. It sets the result as the process default and records in
 * LocaleResolver's static fields whether it changed since the previous attach. onCreate then
 * injects dependencies, builds the analytics logger and registers a connectivity receiver, which
 * onDestroy unregisters. The receiver shows or hides the network error view, which it finds
 * through a view cache keyed by id.
 */
package app.main;

import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.AppCompatActivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.yahoo.onesearch.R;

import app.tracking.AnalyticsTracker;
import app.tracking.AnalyticsLogger;
import app.config.ConfigLoader;
import app.launch.LocaleResolver;
import app.launch.NetworkUtils;
import app.launch.WebNavigator;
import app.tabs.TabRepository;
import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity that applies a stored or configured locale before its base context attaches, creates
 * the analytics logger in onCreate and shows a network error view when connectivity changes.
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity implements HasAndroidInjector {
    public DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;
    /**
     * Created on first use by findCachedView and keyed by boxed view id.
     */
    public HashMap viewCache;
    /**
     * Assigned from outside this class; getSharedPrefs throws while it is still null.
     */
    public SharedPreferences sharedPrefs;
    public AnalyticsTracker logger;
    public TabRepository tabRepository;

    /**
     * Returns the fragment injector. The field must be assigned before any fragment asks for it;
     * otherwise the call below runs and the method ends in a throw.
     */
    @Override
    public AndroidInjector<Object> androidInjector() {
        DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector = this.dispatchingAndroidInjector;
        if (dispatchingAndroidInjector != null) {
            return (AndroidInjector) dispatchingAndroidInjector;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dispatchingAndroidInjector");
        throw null;
    }

    @Override
    public void attachBaseContext(Context context) {
        // Both stay null when the incoming context is null, so super then receives null.
        Class activityClass = null;
        Context baseContext = null;
        if (context != null) {
            // The same private preferences file supplies both the stored region and the stored
            // language.
            SharedPreferences sharedPreferences = context.getSharedPreferences("privacy_app_shared_prefs", Context.MODE_PRIVATE);
            ArrayList localeMapping = ConfigLoader.loadConfig(context).getLocaleMapping();
            String mappingMessage = "intlLocaleMapping is " + localeMapping;
            // Region comes from the stored "region" preference, else mapping entry 1 unless it is
            // empty, else the REGION_CODE resource. The mapping needs at least two entries (0 is
            // language, 1 is region) or get(1) throws.
            String region = sharedPreferences != null ? sharedPreferences.getString("region", !Intrinsics.areEqual((String) localeMapping.get(1), "") ? (String) localeMapping.get(1) : context.getString(R.string.REGION_CODE)) : null;
            // Language follows the same order as region: the stored language first, else mapping
            // entry 0 unless it is empty, else the LANGUAGE_CODE resource. For example, with no
            // stored values and a mapping of "" and "GB", the locale takes its language from
            // LANGUAGE_CODE and its region as GB.
            Locale locale = new Locale(sharedPreferences != null ? sharedPreferences.getString("language", !Intrinsics.areEqual((String) localeMapping.get(0), "") ? (String) localeMapping.get(0) : context.getString(R.string.LANGUAGE_CODE)) : null, region);
            // This sets the default for the whole process, so later formatting and lookups
            // anywhere in it use this locale.
            Locale.setDefault(locale);
            // Remember whether the locale changed since the last attached activity
            Locale previousLocale = LocaleResolver.locale;
            // On the first attach LocaleResolver.locale is null, which counts as unchanged.
            if (previousLocale != null && !locale.equals(previousLocale)) {
                LocaleResolver.localeChanged = true;
                // The class is recorded only when the locale differs from the previous one;
                // otherwise activityClass is reset to null.
                activityClass = getClass();
            } else {
                LocaleResolver.localeChanged = false;
            }
            // Both statics are overwritten on every attach, so the next activity compares against
            // this one's locale.
            LocaleResolver.activityClass = activityClass;
            LocaleResolver.locale = locale;
            // On newer SDKs a new configuration context replaces the incoming one, so only this
            // activity's base context carries the locale. The older path changes the shared
            // Resources in place and keeps the original context.
            if (Build.VERSION.SDK_INT > 24) {
                Resources resources = context.getResources();
                Intrinsics.checkNotNullExpressionValue(resources, "context.resources");
                Configuration configuration = resources.getConfiguration();
                // The copy leaves the incoming Resources configuration untouched.
                Configuration localeConfiguration = new Configuration(configuration);
                localeConfiguration.setLocale(locale);
                context = context.createConfigurationContext(localeConfiguration);
            } else {
                Resources resources = context.getResources();
                Intrinsics.checkNotNullExpressionValue(resources, "resources");
                Configuration configuration = resources.getConfiguration();
                // Mutates the Configuration object held by the shared Resources, then pushes it
                // back together with the current display metrics.
                configuration.setLocale(locale);
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            baseContext = context;
        }
        // On the newer branch baseContext is the configuration context created above, not the
        // caller's context.
        super.attachBaseContext(baseContext);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Injection comes before super.onCreate, which can restore fragments, so injected fields
        // are set before any restored fragment reaches androidInjector.
        AndroidInjection.inject(this);
        super.onCreate(bundle);
        getString(R.string.SPACE_ID);
        // The space id and the i13n URL from WebNavigator are the logger's two settings besides
        // this activity.
        String spaceId = getString(R.string.SPACE_ID);
        Intrinsics.checkNotNullExpressionValue(spaceId, "context.getString(R.string.SPACE_ID)");
        // The logger is created here, so getLogger called before onCreate ends in a throw.
        String i13nUrl = WebNavigator.INSTANCE.getI13nUrl(this);
        this.logger = new AnalyticsLogger(this, spaceId, i13nUrl);
        // A receiver is registered on every onCreate.
        registerReceiver(this.networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Caches lookups by id with no invalidation, so views swapped out by a later setContentView
     * stay cached. A null lookup is stored but reads back as null, so it is retried on the next
     * call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    public final AnalyticsTracker getLogger() {
        AnalyticsTracker analyticsTracker = this.logger;
        if (analyticsTracker != null) {
            return analyticsTracker;
        }
        // The helper throws UninitializedPropertyAccessException naming logger, so this getter
        // never returns null.
        Intrinsics.throwUninitializedPropertyAccessException("logger");
        throw null;
    }

    /**
     * Ends in a throw until the field has been assigned.
     */
    public final SharedPreferences getSharedPrefs() {
        SharedPreferences sharedPreferences = this.sharedPrefs;
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
        throw null;
    }

    @Override
    public void applyOverrideConfiguration(Configuration configuration) {
        // Only delegates; the locale is applied in attachBaseContext, not here.
        super.applyOverrideConfiguration(configuration);
    }

    /**
     * Looks up the error view through the cache on every connectivity broadcast.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered without a handler, so onReceive runs on the main thread,
            // where the cached view lookup and any view change belong.
            NetworkUtils.toggleOnConnectivity(context, BaseActivity.this.findCachedView(R.id.network_error));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, undoing one registration per destroy.
        unregisterReceiver(this.networkReceiver);
    }
}

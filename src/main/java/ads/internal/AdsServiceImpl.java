/*
 * Implements the ads service: app-wide volume and mute, one-time SDK initialization, app-id
 * initialization gated by remote flags, and showing an ad inspector. Shared state lives in
 * ServiceRegistry singletons. The service only holds the app context and the ad settings that it
 * passes to each initializer. loadAdWithCallback can chain a PostInitTask, which in turn queues an
 * AdapterInitTask on a background executor.
 */
package ads.internal;

import android.content.Context;
import android.text.TextUtils;

import vendor.platform.android.services.core.ads.AdInspector;
import vendor.platform.android.services.core.ads.AdSettings;
import vendor.platform.android.services.core.ads.AdsServiceBase;
import vendor.platform.android.services.core.ads.AppVolumeSettings;
import vendor.platform.android.services.core.ads.FlagDefinitions;
import vendor.platform.android.services.core.ads.FlagStore;
import vendor.platform.android.services.core.ads.SdkInternal;
import vendor.platform.android.services.wrapper.ObjectWrapper;
import vendor.platform.android.services.wrapper.WrappedObject;

@SdkInternal
public final class AdsServiceImpl extends AdsServiceBase {
    public final Context appContext;
    public AdSettings adSettings;
    /**
     * Set once under lock and never cleared, so initialize() performs its setup at most once per
     * instance.
     */
    public boolean initialized;
    /**
     * Static, so initialize() calls on every instance synchronize on the same monitor, even though
     * the flag they check belongs to each instance.
     */
    public static final Object lock = new Object();
    public static AdsServiceImpl instance;

    @Override
    public final void setAppMuted(boolean muted) {
        AppVolumeSettings settings = ServiceRegistry.appVolumeSettings();
        // Locking the shared settings object keeps this write from interleaving with other code
        // that synchronizes on the same object.
        synchronized (settings) {
            settings.muted = muted;
        }
    }

    @Override
    public final void setAppVolume(float volume) {
        AppVolumeSettings settings = ServiceRegistry.appVolumeSettings();
        synchronized (settings) {
            settings.volume = volume;
        }
    }

    @Override
    public final float getAppVolume() {
        return ServiceRegistry.appVolumeSettings().getVolume();
    }

    @Override
    public final boolean isAppMuted() {
        return ServiceRegistry.appVolumeSettings().isMuted();
    }

    @Override
    public final void initialize() {
        // Only the check and set of the flag are under the lock; the setup below runs outside it.
        // A second caller therefore returns at once, even while the first caller is still setting
        // up.
        synchronized (lock) {
            if (this.initialized) {
                return;
            }

            this.initialized = true;
        }
        // Flag definitions are loaded first, then SDK state, then the lifecycle tracker.
        FlagDefinitions.initialize(appContext);
        ServiceRegistry.sdkState().initialize(appContext, adSettings);
        ServiceRegistry.lifecycleTracker().start(appContext);
    }

    @Override
    public final void initializeAppId(String appId) {
        // Flag definitions are loaded before any FlagStore lookup, here as in loadAdWithCallback.
        FlagDefinitions.initialize(appContext);

        // A null or empty appId does nothing beyond loading the flag definitions.
        if (!TextUtils.isEmpty(appId)) {
            if (FlagStore.instance().get(FlagDefinitions.appIdInitEnabled).booleanValue()) {
                ServiceRegistry.appIdInitializer().initialize(appContext, adSettings, true, null, appId, null, null);
            }
        }
    }

    public AdsServiceImpl(Context appContext, AdSettings adSettings) {
        this.appContext = appContext;
        this.adSettings = adSettings;
        initialized = false;
    }

    @Override
    public final void loadAdWithCallback(String adId, WrappedObject contextWrapper) {
        if (!TextUtils.isEmpty(adId)) {
            FlagDefinitions.initialize(appContext);
            // The non-short-circuit | evaluates both flag lookups; remote initialization is needed
            // if either flag is true.
            boolean needsRemoteCfg = FlagStore.instance().get(FlagDefinitions.appIdInitEnabled).booleanValue() | FlagStore.instance().get(FlagDefinitions.initCallbackEnabled).booleanValue();
            Runnable initCallback = null;

            // Example: appIdInitEnabled false and initCallbackEnabled true runs init with a
            // PostInitTask callback. appIdInitEnabled true and initCallbackEnabled false runs init
            // with a null callback. Both false does nothing.
            if (FlagStore.instance().get(FlagDefinitions.initCallbackEnabled).booleanValue()) {
                // The unwrapped object is cast to Runnable, so the wrapper must hold a Runnable or
                // null, despite the parameter's name.
                initCallback = new PostInitTask(this, (Runnable) ObjectWrapper.unwrap(contextWrapper));
                needsRemoteCfg = true;
            }

            if (needsRemoteCfg) {
                ServiceRegistry.appIdInitializer().initialize(appContext, adSettings, true, null, adId, null, initCallback);
            }
        }
    }

    @Override
    public final void loadAd(WrappedObject contextWrapper, String adId) {
        // A null wrapper, or a wrapper holding null, returns without showing anything.
        if (contextWrapper == null) {
            return;
        }
        Context context = (Context) ObjectWrapper.unwrap(contextWrapper);
        if (context == null) {
            return;
        }
        AdInspector inspector = new AdInspector(context);
        inspector.adUnitId = adId;
        // The format comes from the service-wide adSettings, not from the caller.
        inspector.adFormat = adSettings.adFormat;
        inspector.show();
    }
}

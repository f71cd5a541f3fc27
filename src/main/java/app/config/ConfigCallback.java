/*
 * Passes config-provider events to ConfigLoader. Only onComplete acts: it rebuilds, saves and
 * reschedules the feature config through refreshConfig, using the loader and context given at
 * construction.
 */
package app.config;

import android.content.Context;

import app.config2.ConfigException;
import app.config2.ConfigListener;

public final class ConfigCallback implements ConfigListener {
    public final ConfigLoader loader;
    public final Context context;

    @Override
    public void onReady() {
    }

    public ConfigCallback(ConfigLoader configLoader, Context context) {
        this.loader = configLoader;
        this.context = context;
    }

    @Override
    public void onComplete() {
        ConfigLoader.refreshConfig(this.loader, this.context);
    }

    @Override
    public void onError(ConfigException configException) {
    }
}

/*
 * Public entry point that lazily creates one process-wide ConfigProviderImpl, using double-checked
 * locking on the class object. Only the first call's arguments take effect; later calls return the
 * existing instance and ignore their own arguments.
 */
package app.config2;

import android.content.Context;

import app.config.feature.ConfigProviderImpl;

/**
 * Provides the shared config provider instance and access to the config store.
 *
 */

public abstract class ConfigProvider {

    public abstract ConfigStore getConfig();

    public static ConfigProvider getInstance(Context context, String propertyId, Environment env, String propertyShortname) {
        if (ConfigProviderImpl.instance == null) {
            synchronized (ConfigProvider.class) {
                if (ConfigProviderImpl.instance == null) {
                    ConfigProviderImpl.instance = new ConfigProviderImpl(context, propertyId, env, propertyShortname);
                }
            }
        }

        return ConfigProviderImpl.instance;
    }
}

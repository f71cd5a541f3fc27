package app.config2;

import android.content.Context;

import app.config.feature.ConfigProviderImpl;

/**
 * Provides the shared config provider instance and access to the config store.
 *
 */

public abstract class ConfigProvider {

    public abstract ConfigStore getConfig();

    /**
     * Double-checked locking on the volatile ConfigProviderImpl.instance. Only the first call's
     * arguments take effect; later calls ignore them.
     */
    public static ConfigProvider getInstance(Context context, String origin, Environment env, String propertyId) {
        if (ConfigProviderImpl.instance == null) {
            synchronized (ConfigProvider.class) {
                if (ConfigProviderImpl.instance == null) {
                    // origin lands in the constructor's propertyId parameter.
                    ConfigProviderImpl.instance = new ConfigProviderImpl(context, origin, env, propertyId);
                }
            }
        }

        return ConfigProviderImpl.instance;
    }
}

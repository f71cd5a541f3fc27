/*
 * Reports the outcome of one fetch back to the provider: errors go to the general listeners
 * through the main-thread handler, and successes record the fetch time. When forcePush is set,
 * taken from fetchFromServer's notifyStart flag, an error also reaches update listeners via
 * onFailed, and a success posts onStart to them.
 */
package app.config.feature;

import app.config2.ConfigException;

import com.yahoo.mobile.client.share.logging.Log;

/**
 * The Feature Listener to callback once the fetch is finished
 *
 */

public class FetchCallback implements FetchListener {
    public void notifyError(ConfigException error) {
        // Only the logging depends on meta.enabled; the listener posts below happen either way.
        if (this.provider.meta.enabled) {
            Log.debug("APPCONFIG", "Error occured while fetching:" + error);
        }

        if (!forcePush) {
            this.provider.handler.post(new NotifyErrorTask(this.provider, error));
        } else {
            this.provider.handler.post(new NotifyErrorTask(this.provider, error));
            this.provider.handler.post(new NotifyFailedTask(this.provider, error));
        }
    }

    public void notifySuccess() {
        if (this.provider.meta.enabled) {
            Log.debug("APPCONFIG", "Fetch succeeded");
        }

        if (!forcePush) {
            ConfigProviderImpl.saveLastFetch(this.provider);
        } else {
            ConfigProviderImpl.saveLastFetch(this.provider);
            ConfigProviderImpl.saveLastFetch(this.provider);
            this.provider.handler.post(new NotifyStartTask(this.provider));
        }
    }

    public final ConfigProviderImpl provider;

    public final boolean forcePush;

    public FetchCallback(ConfigProviderImpl provider, boolean notifyStart) {
        this.provider = provider;
        this.forcePush = notifyStart;
    }

}

/*
 * Passes a fetch error to every update listener via onFailed, iterating under the list's own lock;
 * FetchCallback posts it to the main handler only when forcePush is set.
 */
package app.config.feature;

import app.config2.ConfigException;
import app.config2.ConfigUpdateListener;

public class NotifyFailedTask implements Runnable {
    @Override
    public void run() {
        synchronized (provider.updateListeners) {
            for (ConfigUpdateListener ul : provider.updateListeners) {
                ul.onFailed(error);
            }
        }
    }

    public NotifyFailedTask(ConfigProviderImpl provider, ConfigException error) {
        this.provider = provider;
        this.error = error;
    }

    public final ConfigProviderImpl provider;
    public final ConfigException error;
}

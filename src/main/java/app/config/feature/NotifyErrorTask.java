/*
 * Delivers one fetch error to every general listener via onError; FetchCallback posts it to the
 * main-thread handler, and the list stays locked on itself while iterating.
 */
package app.config.feature;

import app.config2.ConfigException;
import app.config2.ConfigListener;

public class NotifyErrorTask implements Runnable {
    @Override
    public void run() {
        synchronized (provider.listeners) {
            for (ConfigListener listener : provider.listeners) {
                listener.onError(error);
            }
        }
    }

    public NotifyErrorTask(ConfigProviderImpl provider, ConfigException error) {
        this.provider = provider;
        this.error = error;
    }

    public final ConfigProviderImpl provider;
    public final ConfigException error;
}

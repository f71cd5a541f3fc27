/*
 * Calls onStart on every update listener under the list's own lock; FetchCallback posts it to the
 * main handler after a successful fetch when forcePush is set.
 */
package app.config.feature;

import app.config2.ConfigUpdateListener;

public class NotifyStartTask implements Runnable {
    @Override
    public void run() {
        synchronized (provider.updateListeners) {
            for (ConfigUpdateListener ul : provider.updateListeners) {
                ul.onStart();
            }
        }
    }

    public NotifyStartTask(ConfigProviderImpl provider) {
        this.provider = provider;
    }

    public final ConfigProviderImpl provider;

}

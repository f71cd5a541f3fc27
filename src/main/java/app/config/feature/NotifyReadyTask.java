/*
 * Calls onReady on each general listener while holding the list's own monitor, the same lock the
 * other notify tasks use for this list.
 */
package app.config.feature;

import app.config2.ConfigListener;

public class NotifyReadyTask implements Runnable {
    @Override
    public void run() {
        synchronized (provider.listeners) {
            for (ConfigListener listener : provider.listeners) {
                listener.onReady();
            }
        }
    }

    public NotifyReadyTask(ConfigProviderImpl provider) {
        this.provider = provider;
    }

    public final ConfigProviderImpl provider;
}

/*
 * Calls onComplete on each general listener, holding the list's own monitor for the whole loop so
 * registration elsewhere waits until delivery ends.
 */
package app.config.feature;

import app.config2.ConfigListener;

public class NotifyCompleteTask implements Runnable {
    @Override
    public void run() {
        synchronized (provider.listeners) {
            for (ConfigListener listener : provider.listeners) {
                listener.onComplete();
            }
        }
    }

    public NotifyCompleteTask(ConfigProviderImpl provider) {
        this.provider = provider;
    }

    public final ConfigProviderImpl provider;
}

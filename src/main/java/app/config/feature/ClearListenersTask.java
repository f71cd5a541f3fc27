/*
 * Calls onFetched on every registered update listener, then empties the list under the same lock,
 * so each listener hears about one fetch and must register again to hear about a later one.
 */
package app.config.feature;

import app.config2.ConfigUpdateListener;

public class ClearListenersTask implements Runnable {
    @Override
    public void run() {
        synchronized (provider.updateListeners) {
            for (ConfigUpdateListener ul : provider.updateListeners) {
                ul.onFetched();
            }
            provider.updateListeners.clear();
        }
    }

    public ClearListenersTask(ConfigProviderImpl provider) {
        this.provider = provider;
    }

    public final ConfigProviderImpl provider;
}

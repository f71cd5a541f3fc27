/*
 * Keeps the live features, options and a queue of expiry times, all guarded by lock, and
 * republishes them on a Timer. load swaps in new data, resets the timer and calls refresh. refresh
 * drops expiry times already past and schedules a task at the next one; that task publishes and
 * calls refresh again, so publishes chain through the queue. publishSnapshot copies the values
 * into a ConfigSnapshot, sets it as the store's pending snapshot and posts a NotifyReadyTask to
 * the provider's handler.
 */
package app.config.feature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.PriorityBlockingQueue;

public class FeatureCache {

    public HashMap<DomainKey, FeatureValue> features = new HashMap<DomainKey, FeatureValue>();
    /**
     * Expiry times in Unix seconds; the queue hands out the smallest first.
     */
    public PriorityBlockingQueue<Long> expiryQueue = new PriorityBlockingQueue<Long>();
    public HashMap<String, String> options = new HashMap<String, String>();
    
    public ConfigStore store;
    public RefreshTask refreshTask;
    public Timer timer = new Timer();
    public Object lock = new Object();
    public volatile boolean loaded = false;

    // copies the current values into a snapshot for the store and notifies the provider
    public void publishSnapshot() {
        HashMap<DomainKey, Object> values = new HashMap<DomainKey, Object>();
        ConfigSnapshot snapshot;
        synchronized (lock) {
            HashMap<String, String> currentOptions = options;
            for (Map.Entry<DomainKey, FeatureValue> entry : features.entrySet()) {
                DomainKey key = entry.getKey();
                FeatureValue value = entry.getValue();
                System.currentTimeMillis();
                Object current = value.value;
                if (key != null) {
                    values.put(key, current);
                }
            }
            snapshot = new ConfigSnapshot(values, currentOptions);
            store.pending = snapshot;
        }

        // The provider is notified only after the lock is released; with no provider instance the
        // snapshot stays pending with no notice.
        ConfigProviderImpl provider = (ConfigProviderImpl) ConfigProviderImpl.instance;
        if (provider != null) {
            provider.handler.post(new NotifyReadyTask(provider));
        }
    }

    public FeatureCache(ConfigStore store) {
        this.store = store;
        this.refreshTask = new RefreshTask() {
            public void refresh() {
                synchronized (lock) {
                    // clean expired data
                    if (expiryQueue.isEmpty()) {
                        return;
                    }
                    
                    long delay = -1;
                    while (expiryQueue.size() > 0) {
                        // Polling removes each entry. With now at 1000 s and queue [990, 1005],
                        // 990 gives -10000 ms and is dropped, and 1005 gives a delay of 5000 ms.
                        delay = (expiryQueue.poll() * 1000) - System.currentTimeMillis();
                        if (delay > 0) {
                            break;
                        }
                    }
                    // When every entry is already past, nothing is scheduled and the chain stops
                    // until the next load.
                    if (delay > 0) {
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // publish to the world AND schedule next one
                                publishSnapshot();
                                refreshTask.refresh();
                            }
                        }, delay);
                    }
                }
            }
        };
    }
    
    public void load(HashMap<DomainKey, FeatureValue> newFeatures,
            HashMap<String, String> newOptions, List<Long> expiredAt, boolean localJson) {
        if (null == newFeatures) {
            return;
        }
        
        synchronized (lock) {
            // Once any load has finished, local JSON can no longer replace the data.
            if (localJson && loaded) {
                // ignore future local json reload!
                return;
            }
            
            // clean up obsolete future timer
            expiryQueue.clear();
            // A cancelled Timer cannot schedule again, so a new one replaces it; this also drops
            // the task left by the previous load.
            timer.cancel();
            timer = new Timer();
            
            // set new expiry time
            if (expiredAt != null) {
                expiryQueue.addAll(expiredAt);
            }
            
            //  set new feature map and publish
            features = newFeatures;
            // Local JSON only sets the features and the queue; it neither changes options nor
            // publishes.
            if (!localJson) {
                if (newOptions != null) {
                    options = newOptions;
                }
                publishSnapshot();
            }
            
            refreshTask.refresh();
            loaded = true;
        }
    }
}

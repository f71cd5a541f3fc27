/*
 * When run, queues an AdapterInitTask with the same service and callback on the background
 * executor, so the caller returns without waiting for adapters to be set up.
 * AdsServiceImpl.loadAdWithCallback supplies it as the init callback.
 */
package ads.internal;

import vendor.platform.android.services.core.ads.TaskExecutors;

public final class PostInitTask implements Runnable {
    public final Runnable callback;
    public final AdsServiceImpl service;

    public PostInitTask(AdsServiceImpl service, Runnable callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TaskExecutors.background.execute(new AdapterInitTask(this.service, this.callback));
    }
}

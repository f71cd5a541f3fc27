/*
 * Timer task that captures a limited series of method traces, with the latch counting the traces
 * still to start. Each run can stop the trace left by the previous run and then start a new one,
 * named after the package and the current time. Once the latch reaches zero, the next run stops
 * the last trace and cancels the timer.
 */
package ads.internal;

import android.os.Debug;

import vendor.platform.android.services.core.ads.FlagDefinitions;
import vendor.platform.android.services.core.ads.FlagStore;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

public final class MethodTraceTask extends TimerTask {
    public final CountDownLatch latch;
    public final Timer timer;
    public final BaseAdManager host;

    public MethodTraceTask(BaseAdManager host, CountDownLatch latch, Timer timer) {
        this.host = host;
        this.latch = latch;
        this.timer = timer;
    }

    @Override
    public final void run() {
        // Example with a latch created at 3 and the traceCount flag at 3: run 1 stops nothing and
        // starts a trace (latch 2). Runs 2 and 3 each stop the previous trace and start a new one
        // (latch 1, then 0). Run 4 stops the last trace and cancels the timer.
        if (FlagStore.instance().get(FlagDefinitions.traceCount).intValue() != this.latch.getCount())
        {
            Debug.stopMethodTracing();
            if (this.latch.getCount() == 0L) {
                this.timer.cancel();
                return;
            }
        }

        String prefix = String.valueOf(this.host.state.context.getPackageName()).concat("_adsTrace_");
        try
        {
            // The countdown happens before the trace starts, so a start that throws still uses up
            // one slot.
            this.latch.countDown();

            long now = System.currentTimeMillis();
            // The capacity reserves 20 characters beyond the prefix for the millisecond timestamp.
            String fileName = new StringBuilder(String.valueOf(prefix).length() + 20).append(prefix).append(now).toString();
            Debug.startMethodTracing(fileName, FlagStore.instance().get(FlagDefinitions.traceBufferSize).intValue());
        }
        catch (Exception e)
        {
            AdUtil.logWarning("#007 Could not call remote method.", e);
        }
    }
}

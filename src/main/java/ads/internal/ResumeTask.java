/*
 * Counterpart to ClearCallbackTask: it unpauses the RefreshScheduler and, if a refresh was left
 * pending, clears that flag and reschedules the refresh with the saved request and delay.
 */
package ads.internal;

public final class ResumeTask implements Runnable {
    public final RefreshScheduler owner;

    public ResumeTask(RefreshScheduler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RefreshScheduler owner = this.owner;
        owner.paused = false;
        if (owner.pending) {
            owner.pending = false;
            owner.schedule(owner.pendingRequest, owner.pendingDelay);
        }
    }
}

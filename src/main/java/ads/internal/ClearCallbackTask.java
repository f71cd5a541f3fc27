/*
 * Pauses a RefreshScheduler by marking it paused and removing any queued refreshTask from its
 * handler.
 */
package ads.internal;

public final class ClearCallbackTask implements Runnable {
    public final RefreshScheduler owner;

    public ClearCallbackTask(RefreshScheduler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RefreshScheduler owner = this.owner;
        owner.paused = true;
        // pending is left true, so ResumeTask can later reschedule the refresh that was removed
        // here.
        if (owner.pending) {
            owner.handlerHolder.handler.removeCallbacks(owner.refreshTask);
        }
    }
}

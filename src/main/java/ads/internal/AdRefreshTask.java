package ads.internal;

public final class AdRefreshTask implements Runnable {
    public final AdManager host;

    public AdRefreshTask(AdManager host) {
        this.host = host;
    }

    @Override
    public final void run() {
        // The request is read from host state when the task runs, so it repeats whatever request
        // was stored last at that moment.
        this.host.reload(this.host.state.lastRequest);
    }
}

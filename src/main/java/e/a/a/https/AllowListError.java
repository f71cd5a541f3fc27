/*
 * Error handler for the allow-list request: it drops the error and reloads the upgrader.
 */
package e.a.a.https;

public final class AllowListError<T> implements io.reactivex.functions.Consumer {
    public final HttpsUpdater updater;

    public AllowListError(HttpsUpdater httpsUpdater) {
        this.updater = httpsUpdater;
    }

    @Override
    public final void accept(Object o) {
        this.updater.upgrader.load();
    }
}

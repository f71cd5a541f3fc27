/*
 * Error handler for the false-positives request made in refreshFalsePositives: it drops the error
 * and reloads the upgrader.
 */
package e.a.a.https;

public final class FalsePositivesFetchError<T> implements io.reactivex.functions.Consumer {
    public final HttpsUpdater updater;

    public FalsePositivesFetchError(HttpsUpdater httpsUpdater) {
        this.updater = httpsUpdater;
    }

    @Override
    public final void accept(Object o) {
        this.updater.upgrader.load();
    }
}

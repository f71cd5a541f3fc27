/*
 * Consumer that drops whatever value it receives and reloads the upgrader.
 */
package e.a.a.https;

public final class FalsePositivesError<T> implements io.reactivex.functions.Consumer {
    public final HttpsUpdater updater;

    public FalsePositivesError(HttpsUpdater httpsUpdater) {
        this.updater = httpsUpdater;
    }

    @Override
    public final void accept(Object o) {
        this.updater.upgrader.load();
    }
}

/*
 * Error handler for the bloom filter download: it drops the error and reloads the upgrader.
 */
package e.a.a.https;

public final class BloomFilterError<T> implements io.reactivex.functions.Consumer {
    public final HttpsUpdater updater;

    public BloomFilterError(HttpsUpdater httpsUpdater) {
        this.updater = httpsUpdater;
    }

    @Override
    public final void accept(Object o) {
        this.updater.upgrader.load();
    }
}

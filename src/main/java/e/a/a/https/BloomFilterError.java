package e.a.a.https;

/**
 * A failed bloom filter fetch still ends the chain with a reload.
 */
public final class BloomFilterError<T> implements c0.a.l.b {
    public final HttpsUpdater updater;

    public BloomFilterError(HttpsUpdater httpsUpdater) {
        this.updater = httpsUpdater;
    }

    @Override
    public final void a(Object o) {
        String.valueOf(((Throwable) o).getMessage());
        this.updater.upgrader.load();
    }
}

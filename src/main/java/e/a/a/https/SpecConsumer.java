package e.a.a.https;

import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;

/**
 * Receives each fetched spec and hands it to a BloomFilterFetchTask, which decides whether to
 * download.
 */
public final class SpecConsumer<T> implements c0.a.l.b {
    public final HttpsUpdater updater;

    public SpecConsumer(HttpsUpdater httpsUpdater) {
        this.updater = httpsUpdater;
    }

    @Override
    public final void a(Object o) {
        HttpsBloomFilterSpec httpsBloomFilterSpec = (HttpsBloomFilterSpec) o;
        c0.a.j.c.V(false, false, null, null, 0, new BloomFilterFetchTask(this, httpsBloomFilterSpec), 31);
    }
}

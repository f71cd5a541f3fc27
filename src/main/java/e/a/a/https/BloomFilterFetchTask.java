package e.a.a.https;

import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;

/**
 * Downloads the filter only when this spec is not yet persisted.
 */
public final class BloomFilterFetchTask extends e0.p.c.i implements e0.p.b.a<e0.i> {
    public final SpecConsumer owner;
    public final HttpsBloomFilterSpec spec;

    public BloomFilterFetchTask(SpecConsumer specConsumer, HttpsBloomFilterSpec httpsBloomFilterSpec) {
        super(0);
        this.owner = specConsumer;
        this.spec = httpsBloomFilterSpec;
    }

    @Override
    public e0.i a() {
        // Either way the false-positive refresh follows. It runs here directly, or from
        // BloomFilterSaver once the saved bytes are stored.
        if (!this.owner.updater.persister.isPersisted(this.spec)) {
            HttpsUpdater httpsUpdater = this.owner.updater;
            HttpsBloomFilterSpec httpsBloomFilterSpec = this.spec;
            e0.p.c.h.b(httpsBloomFilterSpec, "httpsBloomFilterSpec");
            httpsUpdater.networkManager.httpsBloomFilter().j(c0.a.n.a.c_3).h(new BloomFilterSaver<>(httpsUpdater, httpsBloomFilterSpec), new BloomFilterError<>(httpsUpdater), c0.a.m.b.a.b, c0.a.m.b.a.c_3);
        } else {
            HttpsUpdater.refreshFalsePositives(this.owner.updater);
        }
        return e0.i.a;
    }
}

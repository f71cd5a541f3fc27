/*
 * Background task that SpecConsumer starts for each downloaded bloom filter spec. If the persister
 * has not stored a filter for this spec yet, the task downloads the filter binary and hands it to
 * BloomFilterSaver. Otherwise it skips the download and goes straight to refreshing the false
 * positives.
 */
package e.a.a.https;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;

public final class BloomFilterFetchTask extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final SpecConsumer owner;
    public final HttpsBloomFilterSpec spec;

    public BloomFilterFetchTask(SpecConsumer specConsumer, HttpsBloomFilterSpec httpsBloomFilterSpec) {
        super(0);
        this.owner = specConsumer;
        this.spec = httpsBloomFilterSpec;
    }

    @Override
    public kotlin.Unit invoke() {
        // On the download path, refreshFalsePositives runs only after the saver has stored the
        // bytes; if the download fails, BloomFilterError reloads the upgrader instead.
        if (!this.owner.updater.persister.isPersisted(this.spec)) {
            HttpsUpdater httpsUpdater = this.owner.updater;
            HttpsBloomFilterSpec httpsBloomFilterSpec = this.spec;
            Intrinsics.checkNotNullExpressionValue(httpsBloomFilterSpec, "httpsBloomFilterSpec");
            httpsUpdater.networkManager.httpsBloomFilter().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new BloomFilterSaver<>(httpsUpdater, httpsBloomFilterSpec), new BloomFilterError<>(httpsUpdater), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
        } else {
            HttpsUpdater.refreshFalsePositives(this.owner.updater);
        }
        return kotlin.Unit.INSTANCE;
    }
}

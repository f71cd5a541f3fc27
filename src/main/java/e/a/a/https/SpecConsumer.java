/*
 * Handles a downloaded bloom filter spec by starting a new thread that runs BloomFilterFetchTask,
 * so the persisted check and the follow-up requests run off the calling thread.
 */
package e.a.a.https;

import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;

public final class SpecConsumer<T> implements io.reactivex.functions.Consumer {
    public final HttpsUpdater updater;

    public SpecConsumer(HttpsUpdater httpsUpdater) {
        this.updater = httpsUpdater;
    }

    @Override
    public final void accept(Object o) {
        HttpsBloomFilterSpec httpsBloomFilterSpec = (HttpsBloomFilterSpec) o;
        // Arguments: start at once, not a daemon, default class loader and name, and default
        // priority (-1).
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new BloomFilterFetchTask(this, httpsBloomFilterSpec));
    }
}

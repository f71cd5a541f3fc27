/*
 * Stores a downloaded bloom filter binary under its spec and then starts the false-positive
 * refresh. The whole body is read into memory, checked against its declared length and passed to
 * the persister. Any failure, including IOException, is rethrown from accept, so the subscriber's
 * error consumer receives it.
 */
package e.a.a.https;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;

import okhttp3.ResponseBody;

import java.io.IOException;

public final class BloomFilterSaver<T> implements io.reactivex.functions.Consumer {
    public final HttpsUpdater updater;
    public final HttpsBloomFilterSpec spec;

    public BloomFilterSaver(HttpsUpdater httpsUpdater, HttpsBloomFilterSpec httpsBloomFilterSpec) {
        this.updater = httpsUpdater;
        this.spec = httpsBloomFilterSpec;
    }

    @Override
    public final void accept(Object o) {
        try {
            ResponseBody responseBody = (ResponseBody) o;
            HttpsDataPersister httpsDataPersister = this.updater.persister;
            HttpsBloomFilterSpec httpsBloomFilterSpec = this.spec;
            if (responseBody == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            long contentLength = responseBody.contentLength();
            // A body longer than Integer.MAX_VALUE bytes cannot fit in a byte array, so it is
            // rejected before reading; -1, meaning an unknown length, passes this check.
            if (contentLength > Integer.MAX_VALUE) {
                throw new IOException("Cannot buffer entire body for content length: " + contentLength);
            }
            okio.BufferedSource source = responseBody.source();
            byte[] bytes;
            try {
                bytes = source.readByteArray();
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    if (source != null) {
                        kotlin.io.CloseableKt.closeFinally(source, error);
                    }
                }
            }
            kotlin.io.CloseableKt.closeFinally(source, null);
            // A length of -1 skips this check; otherwise a body that declares 1000 bytes but reads
            // 998 is rejected and nothing is persisted.
            if (contentLength != -1L && contentLength != bytes.length) {
                throw new IOException("Content-Length (" + contentLength + ") and stream length ("
                        + bytes.length + ") disagree");
            }
            Intrinsics.checkNotNullExpressionValue(bytes, "httpsBloomFilter!!.bytes()");
            httpsDataPersister.persistBloomFilter(httpsBloomFilterSpec, bytes);
            // The false-positive refresh starts only after the bytes are stored.
            HttpsUpdater.refreshFalsePositives(this.updater);
        } catch (Throwable thrown) {
            // Lets IOException leave accept(), which cannot declare checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

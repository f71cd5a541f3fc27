package e.a.a.https;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;

/**
 * Last step of the refresh chain. It persists the held JSON together with the allow-list response,
 * then reloads the upgrader.
 */
public final class FalsePositivesSaver<T> implements io.reactivex.functions.Consumer {
    public final HttpsUpdater updater;
    public final String key;

    public FalsePositivesSaver(HttpsUpdater httpsUpdater, String str) {
        this.updater = httpsUpdater;
        this.key = str;
    }

    @Override
    public final void accept(Object o) throws Exception {
        String json = (String) o;
        HttpsDataPersister httpsDataPersister = this.updater.persister;
        String key = this.key;
        // A null value for either one throws before anything is persisted, and the reload is
        // skipped.
        if (key == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (json == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        httpsDataPersister.persistFalsePositives(key, json);
        this.updater.upgrader.load();
    }
}

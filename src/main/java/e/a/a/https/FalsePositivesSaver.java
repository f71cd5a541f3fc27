/*
 * Last step of the update chain: it receives the allow-list JSON, stores it together with the
 * false-positive JSON captured earlier, and reloads the upgrader.
 */
package e.a.a.https;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;

public final class FalsePositivesSaver<T> implements io.reactivex.functions.Consumer {
    public final HttpsUpdater updater;
    public final String falsePositivesJson;

    public FalsePositivesSaver(HttpsUpdater httpsUpdater, String falsePositivesJson) {
        this.updater = httpsUpdater;
        this.falsePositivesJson = falsePositivesJson;
    }

    @Override
    public final void accept(Object o) throws Exception {
        String allowListJson = (String) o;
        HttpsDataPersister httpsDataPersister = this.updater.persister;
        // Both strings must be non-null; a null one throws a NullPointerException before anything
        // is persisted or reloaded.
        if (this.falsePositivesJson == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (allowListJson == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        httpsDataPersister.persistFalsePositives(this.falsePositivesJson, allowListJson);
        this.updater.upgrader.load();
    }
}

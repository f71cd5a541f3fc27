/*
 * Holds the network manager, upgrader and persister that every consumer in the update chain
 * shares. refreshFalsePositives starts the tail of that chain: it fetches the false positives,
 * then the allow list, then stores both and reloads the upgrader. A failure at any of these
 * network steps also reloads the upgrader.
 */
package e.a.a.https;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.http2https.HttpsUpgradeNetworkManager;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;

public final class HttpsUpdater {
    public final HttpsUpgradeNetworkManager networkManager;
    public final HttpsUpgrader upgrader;
    public final HttpsDataPersister persister;

    public HttpsUpdater(HttpsUpgradeNetworkManager httpsUpgradeNetworkManager, HttpsUpgrader httpsUpgrader, HttpsDataPersister httpsDataPersister) {
        // All three dependencies are required; a null one throws an exception that names the
        // parameter.
        if (httpsUpgradeNetworkManager == null) {
            Intrinsics.checkNotNullParameter(httpsUpgradeNetworkManager, "httpsUpgradeNetworkManager");
            throw null;
        }
        if (httpsUpgrader == null) {
            Intrinsics.checkNotNullParameter(httpsUpgrader, "httpsUpgrader");
            throw null;
        }
        if (httpsDataPersister == null) {
            Intrinsics.checkNotNullParameter(httpsDataPersister, "httpsDataPersister");
            throw null;
        }
        this.networkManager = httpsUpgradeNetworkManager;
        this.upgrader = httpsUpgrader;
        this.persister = httpsDataPersister;
    }

    public static final void refreshFalsePositives(HttpsUpdater httpsUpdater) {
        // Subscribes on the io scheduler and returns at once; the result arrives in
        // AllowListConsumer or FalsePositivesFetchError.
        httpsUpdater.networkManager.falsePositives().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new AllowListConsumer<>(httpsUpdater), new FalsePositivesFetchError<>(httpsUpdater), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
    }
}

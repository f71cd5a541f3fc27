/*
 * Receives the downloaded false-positive JSON and then requests the allow list on the io
 * scheduler. When the allow list arrives, FalsePositivesSaver gets both strings; if that request
 * fails, AllowListError reloads the upgrader.
 */
package e.a.a.https;

import kotlin.jvm.internal.Intrinsics;
public final class AllowListConsumer<T> implements io.reactivex.functions.Consumer {
    public final HttpsUpdater updater;

    public AllowListConsumer(HttpsUpdater httpsUpdater) {
        this.updater = httpsUpdater;
    }

    @Override
    public final void accept(Object o) {
        String falsePositivesJson = (String) o;
        HttpsUpdater httpsUpdater = this.updater;
        // The cast string must be non-null here, before the saver captures it.
        Intrinsics.checkNotNullExpressionValue(falsePositivesJson, "httpsFalsePositiveDomainJson");
        httpsUpdater.networkManager.allowList().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new FalsePositivesSaver<>(httpsUpdater, falsePositivesJson), new AllowListError<>(httpsUpdater), io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer());
    }
}

package e.a.a.https;

/**
 * Receives the false-positive JSON and then starts the allow-list fetch.
 */
public final class AllowListConsumer<T> implements c0.a.l.b {
    public final HttpsUpdater updater;

    public AllowListConsumer(HttpsUpdater httpsUpdater) {
        this.updater = httpsUpdater;
    }

    @Override
    public final void a(Object o) {
        String json = (String) o;
        HttpsUpdater httpsUpdater = this.updater;
        e0.p.c.h.b(json, "httpsFalsePositiveDomainJson");
        // The JSON is held until the allow-list arrives, so FalsePositivesSaver persists both in
        // one call.
        httpsUpdater.networkManager.allowList().j(c0.a.n.a.c_3).h(new FalsePositivesSaver<>(httpsUpdater, json), new AllowListError<>(httpsUpdater), c0.a.m.b.a.b, c0.a.m.b.a.c_3);
    }
}

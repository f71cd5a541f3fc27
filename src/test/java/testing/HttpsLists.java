/*
 * Builds an `HttpsUpdater` over the app's own network manager, upgrader and persister, and fetches
 * the bloom filter spec on an io thread. The updater's consumers get the result on the main
 * thread. The method then waits until the upgrader holds a bloom filter.
 */
package testing;

import com.yahoo.onesearch.SearchApp;

import e.a.a.https.FalsePositivesError;
import e.a.a.https.HttpsUpdater;
import e.a.a.https.HttpsUpgraderImpl;
import e.a.a.https.SpecConsumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

/**
 * The https-upgrade lists as SearchApp's start refreshes them when the config turns http2Https on:
 * fetched from the CDN, stored, and loaded into the app's upgrader.
 */
public final class HttpsLists {
    private HttpsLists() {
    }

    public static HttpsUpdater load(SearchApp app) throws Exception {
        // The cast requires the app's upgrader to be an `HttpsUpgraderImpl`, whose `bloomFilter`
        // field is what the wait checks.
        HttpsUpgraderImpl upgrader = (HttpsUpgraderImpl) app.httpsUpgrader;
        HttpsUpdater updater = new HttpsUpdater(app.httpsUpgradeNetworkManager, upgrader, app.httpsDataPersister);
        // Results are observed on the main thread, so the consumers run only when `Await` idles
        // the main looper.
        updater.networkManager.httpsBloomFilterSpec()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SpecConsumer<>(updater), new FalsePositivesError<>(updater),
                        Functions.EMPTY_ACTION, Functions.emptyConsumer());
        // Returns only once the filter is set; otherwise `Await` fails the test after about 10 s.
        Await.await(() -> upgrader.bloomFilter != null);
        return updater;
    }
}

/*
 * RxJava mapping function that runs when the key refresh timer fires. It starts another public key
 * fetch with the service and preferences it was built with.
 */
package app.launch;

import android.content.SharedPreferences;
import android.util.Log;

import e.a.a.search.api.SearchService;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.functions.Function;

public final class KeyFetchScheduler<T, R> implements Function<T, R> {
    public final SearchService networkManager;
    public final SharedPreferences sharedPrefs;

    @Override
    public R apply(T it) {
        if (null == (Long) it) {
            Intrinsics.checkNotNullParameter(null, "it");
            throw null;
        }
        // The fetch calls the network only if the stored expiry time has already passed.
        PublicKeyManager.instance.fetchPublicKey(this.networkManager, this.sharedPrefs);
        // The result is the int returned by Log.d, cast to R. The subscriber set up in
        // KeyFetchSuccessHandler ignores it.
        return (R) (Integer) Log.d("d", "Next fetch public key action is executed");
    }

    public KeyFetchScheduler(SearchService networkManager, SharedPreferences sharedPrefs) {
        this.networkManager = networkManager;
        this.sharedPrefs = sharedPrefs;
    }
}

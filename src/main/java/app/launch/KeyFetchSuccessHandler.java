/*
 * Handles a successful key response in four steps: it publishes the public key, saves the key, its
 * encv value, the ttl and an expiry time in preferences, and then schedules the next fetch after
 * ttl seconds. The timer feeds KeyFetchScheduler, which calls PublicKeyManager.fetchPublicKey
 * again and so closes the refresh loop.
 */
package app.launch;

import android.content.SharedPreferences;

import com.yahoo.onesearch.datamodel.Crypto;

import e.a.a.search.api.SearchService;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class KeyFetchSuccessHandler<T> implements Consumer {
    public final SharedPreferences sharedPrefs;
    public final SearchService networkManager;

    @Override
    public void accept(Object value) {
        Crypto.Result result = (Crypto.Result) value;
        Intrinsics.checkNotNullExpressionValue(result, "result");
        // postValue may be called from any thread, and observers of publicKeyLiveData receive the
        // key on the main thread.
        PublicKeyManager.publicKeyLiveData.postValue(result.getResponse().getPrivateSearchKey().getKey().getPubkey());
        String pubkey = result.getResponse().getPrivateSearchKey().getKey().getPubkey();
        String encv = result.getResponse().getPrivateSearchKey().getKey().getEncv();
        int ttl = result.getResponse().getPrivateSearchKey().getTtl();
        // The expiry is in epoch milliseconds: a ttl of 3600 seconds gives now plus 3,600,000 ms.
        // The 1000L literal makes the product a long, so a large ttl cannot overflow int.
        long currentTimeStamp = System.currentTimeMillis() + ttl * 1000L;
        this.sharedPrefs.edit().putInt("ttl", ttl).putString("encv", encv).putString("public_key", pubkey).putLong("current_time_stamp", currentTimeStamp).apply();

        // The delay equals the ttl, so it matches the expiry stored above that fetchPublicKey
        // checks. The timer runs on the io scheduler.
        Observable timer = Observable.timer(result.getResponse().getPrivateSearchKey().getTtl(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io());
        KeyFetchScheduler scheduler = new KeyFetchScheduler<>(this.networkManager, this.sharedPrefs);
        timer.map(scheduler).subscribe();
    }

    public KeyFetchSuccessHandler(SharedPreferences sharedPrefs, SearchService networkManager) {
        this.sharedPrefs = sharedPrefs;
        this.networkManager = networkManager;
    }
}

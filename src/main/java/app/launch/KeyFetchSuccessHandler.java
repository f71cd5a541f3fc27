package app.launch;

import android.content.SharedPreferences;

import com.yahoo.onesearch.datamodel.Crypto;

import e.a.a.search.api.SearchService;

import e0.p.c.h;

import java.util.concurrent.TimeUnit;

public final class KeyFetchSuccessHandler<T> implements c0.a.l.b {
    public final SharedPreferences sharedPrefs;
    public final SearchService networkManager;

    @Override
    public void a(Object value) {
        Crypto.Result result = (Crypto.Result) value;
        PublicKeyManager manager = PublicKeyManager.instance;
        h.b(result, "result");
        SharedPreferences preferences = this.sharedPrefs;
        SearchService service = this.networkManager;
        // Observers get the new key before it is written to preferences.
        PublicKeyManager.publicKeyLiveData.h(result.getResponse().getPrivateSearchKey().getKey().getPubkey());
        String pubkey = result.getResponse().getPrivateSearchKey().getKey().getPubkey();
        String encv = result.getResponse().getPrivateSearchKey().getKey().getEncv();
        int ttl = result.getResponse().getPrivateSearchKey().getTtl();
        // current_time_stamp holds the expiry, not the fetch time: a ttl of 3600 gives now +
        // 3,600,000 ms, which isExpired compares against.
        long currentTimeStamp = System.currentTimeMillis() + ttl * 1000;
        preferences.edit().putInt("ttl", ttl).putString("encv", encv).putString("public_key", pubkey).putLong("current_time_stamp", currentTimeStamp).apply();

        // The same ttl, in seconds, is the delay before KeyFetchScheduler calls fetchPublicKey
        // again.
        c0.a.d timer = c0.a.d.k(result.getResponse().getPrivateSearchKey().getTtl(), TimeUnit.SECONDS)
                .j(c0.a.n.a.c_3);
        KeyFetchScheduler scheduler = new KeyFetchScheduler<>(service, preferences);
        c0.a.m.b.b.a(scheduler, "mapper is null");
        new c0.a.m.e.b.f<>(timer, scheduler).h(c0.a.m.b.a.c_3, c0.a.m.b.a.d, c0.a.m.b.a.b, c0.a.m.b.a.c_3);
    }

    public KeyFetchSuccessHandler(SharedPreferences sharedPrefs, SearchService networkManager) {
        this.sharedPrefs = sharedPrefs;
        this.networkManager = networkManager;
    }
}

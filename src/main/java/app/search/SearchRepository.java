package app.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import app.launch.WebNavigator;
import e.a.a.search.api.SearchApi;
import e.a.a.search.api.SearchService;
import com.yahoo.onesearch.R;
import com.yahoo.onesearch.bookmarks.FeatureBarResponse;
import com.yahoo.onesearch.datamodel.Crypto;
import com.yahoo.onesearch.searchAssist.SAResponse;
import e0.p.c.Intrinsics;
import g0.c0_2;
import j0.a0_2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every service call builds its own client. Each request carries the JSON content type header.
 */
public final class SearchRepository implements SearchService {
    public Context context;
    public final SharedPreferences prefs;

    public SearchRepository(Context context2, SharedPreferences sharedPreferences) {
        // Both arguments are required; a null throws before any field is set.
        if (context2 == null) {
            Intrinsics.f("context");
            throw null;
        } else if (sharedPreferences != null) {
            this.context = context2;
            this.prefs = sharedPreferences;
        } else {
            Intrinsics.f("sharedPrefs");
            throw null;
        }
    }

    /**
     * Each call builds a new client and HTTP stack, and nothing is reused between calls. The given
     * factory is the only converter added.
     */
    public final j0.y_2 createRetrofit(String str, j0.j.a converterFactory) {
        j0.y_2.b retrofitBuilder = new j0.y_2.b();
        retrofitBuilder.a(str);
        List<j0.j.a> converterFactories = retrofitBuilder.d;
        a0_2.b(converterFactory, "factory == null");
        converterFactories.add(converterFactory);
        j0.b0.a.h callAdapterFactory = new j0.b0.a.h(null, false);
        List<j0.c.a> callAdapterFactories = retrofitBuilder.e;
        a0_2.b(callAdapterFactory, "factory == null");
        callAdapterFactories.add(callAdapterFactory);
        // Every request from this client gets Content-Type: application/json through
        // HeaderInterceptor.
        final HashMap hashMap = new HashMap();
        hashMap.put("Content-Type", "application/json");
        c0_2.b okHttpClientBuilder = new c0_2.b();
        okHttpClientBuilder.a(new HeaderInterceptor(this, hashMap));
        g0.p0.b loggingInterceptor = new g0.p0.b();
        // Full request/response logging only in debug builds.
        loggingInterceptor.e(Intrinsics.a("productionObfuscated", "debug") ? g0.p0.b.a.BODY : g0.p0.b.a.NONE);
        okHttpClientBuilder.a(loggingInterceptor);
        c0_2 client = new c0_2(okHttpClientBuilder);
        Intrinsics.b(client, "builder.build()");
        a0_2.b(client, "client == null");
        a0_2.b(client, "factory == null");
        retrofitBuilder.b = client;
        j0.y_2 retrofit = retrofitBuilder.b();
        Intrinsics.b(retrofit, "Retrofit.Builder()\n     \u2026()))\n            .build()");
        return retrofit;
    }

    @Override
    public c0.a.d<Crypto.Result> getCrypto() {
        j0.c0.a.a gsonFactory = j0.c0.a.a.c();
        Intrinsics.b(gsonFactory, "GsonConverterFactory.create()");
        return createRetrofit("https://www.search.example", gsonFactory).b(SearchApi.class).fetchCrypto();
    }

    @Override
    public c0.a.d<FeatureBarResponse.Result> getFeatureBar(String str) {
        // market is the only query parameter, passed through as given.
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("market", str);
        j0.c0.a.a gsonFactory = j0.c0.a.a.c();
        Intrinsics.b(gsonFactory, "GsonConverterFactory.create()");
        return createRetrofit("https://www.search.example/datap/v3/", gsonFactory).b(SearchApi.class).fetchFeatureBar(map);
    }

    @Override
    public String getAppId() {
        // Starts from the home page URL and appends the shared query parameters built from prefs
        // and context.
        Uri.Builder buildUpon = Uri.parse(WebNavigator.INSTANCE.buildWebUrl(this.context)).buildUpon();
        String str = "homePageUrl = " + buildUpon;
        WebNavigator webNavigator = WebNavigator.INSTANCE;
        Intrinsics.b(buildUpon, "uriBuilder");
        return webNavigator.appendCommonQuery(buildUpon, this.prefs, this.context);
    }

    @Override
    public c0.a.d<SAResponse.Result> getSearchAssist(String str) {
        // LinkedHashMap keeps the parameters in the insertion order listed below.
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("hspart", "HSPART_PLACEHOLDER");
        linkedHashMap.put("hsimp", "HSIMP_PLACEHOLDER");
        linkedHashMap.put("output", "sd1");
        linkedHashMap.put("enct", "command");
        linkedHashMap.put("command", str);
        linkedHashMap.put("pvid", WebNavigator.defaultPvid);
        linkedHashMap.put("encv", this.prefs.getString("encv", ""));
        // Plain concatenation, so the slash between host and path must come from one of the two
        // resources.
        String url = "https://" + this.context.getString(R.string.GOSSIP_BASE) + this.context.getString(R.string.GOSSIP_PATH);
        j0.c0.a.a gsonFactory = j0.c0.a.a.c();
        Intrinsics.b(gsonFactory, "GsonConverterFactory.create()");
        return createRetrofit(url, gsonFactory).b(SearchApi.class).fetchSearchAssist(linkedHashMap);
    }

    @Override
    public void init(Context context2) {
        // Replaces the context given at construction; later calls use this one.
        this.context = context2;
    }
}

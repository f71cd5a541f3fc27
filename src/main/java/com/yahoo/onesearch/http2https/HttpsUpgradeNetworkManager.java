/*
 * Fetches Bloom filter data from a fixed CDN base URL as RxJava observables: the spec as a parsed
 * object, the filter binary as a raw body, and two text lists as strings. Each public method
 * builds its own Retrofit instance and OkHttp client, so no connection state is shared between
 * calls. The client adds a JSON Content-Type header to every request through an interceptor and
 * also carries a logging interceptor.
 */
package com.yahoo.onesearch.http2https;

import io.reactivex.Observable;

import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;

import e.a.a.https.HttpsApi;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Https upgrade network manager class handles requests
 * for https bloom filter specifications, binary and white http domain list.
 *
 */
public final class HttpsUpgradeNetworkManager {
    public static final String CDN_BASE_URL = "https://cdn.provider.example/pv/static/misc/";

    public static final String TAG = HttpsUpgradeNetworkManager.class.getSimpleName();
    public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    public static final Companion Companion;

    public final Observable<ResponseBody> httpsBloomFilter() {
        // Retrofit returns a ResponseBody as is, so the binary is not run through Gson.
        return buildRetrofit(CDN_BASE_URL, GsonConverterFactory.create()).create(HttpsApi.class).httpsBloomFilter();
    }

    public final Observable<HttpsBloomFilterSpec> httpsBloomFilterSpec() {
        return buildRetrofit(CDN_BASE_URL, GsonConverterFactory.create()).create(HttpsApi.class).httpsBloomFilterSpec();
    }

    public final Observable<String> allowList() {
        // The scalars converter turns the plain-text body into a String instead of parsing JSON.
        return buildRetrofit(CDN_BASE_URL, ScalarsConverterFactory.create()).create(HttpsApi.class).allowList();
    }

    public final Observable<String> falsePositives() {
        return buildRetrofit(CDN_BASE_URL, ScalarsConverterFactory.create()).create(HttpsApi.class).falsePositives();
    }

    private final Retrofit buildRetrofit(String baseUrl, Converter.Factory converterFactory) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(converterFactory);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // A fresh header map and client are built for each Retrofit, so each request observable
        // gets its own connection pool.
        OkHttpClient client = buildHttpClient(getCdnHeaders());
        builder.client(client);
        return builder.build();
    }

    private final Map<String, String> getCdnHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put(HTTP_HEADER_CONTENT_TYPE, "application/json");
        return headers;
    }

    private final OkHttpClient buildHttpClient(final Map<String, String> headers) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {
                Request newRequest = chain.request();
                if (newRequest != null) {
                    Request.Builder requestBuilder = newRequest.newBuilder();
                    // Rebuilds the request with the same method and body so only the headers
                    // change.
                    requestBuilder.method(newRequest.method(), newRequest.body());
                    setRequestHeaders(requestBuilder, headers);
                    return chain.proceed(requestBuilder.build());
                }

                // Reached only when the chain has no request; throwing null raises a
                // NullPointerException.
                throw null;
            }
        });

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Both operands are fixed literals that differ, so the level always resolves to NONE and
        // nothing is logged.
        httpLoggingInterceptor.setLevel(Intrinsics.areEqual("productionObfuscated", "debug") ?
                HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(httpLoggingInterceptor);

        return builder.build();
    }

    private final void setRequestHeaders(Request.Builder requestBuilder, Map<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            for (String key: headers.keySet()) {
                // header() replaces any existing value for the name rather than adding a second
                // one; getValue cannot miss because the key comes from keySet.
                requestBuilder.header(key, kotlin.collections.MapsKt.getValue(headers, key));
            }
        }
    }

    static {
        // Companion is created once when the class loads; it has no members.
        Companion = new Companion(null);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {

        }

    }
}

/*
 * Implements SearchService with Retrofit calls for crypto, feature bar and search-assist data, and
 * builds the home page URL. Every request method calls createRetrofit again, so each call gets a
 * new Retrofit and OkHttpClient, and JSON bodies are read by Gson. The context and preferences
 * given to the constructor feed the URL and query values, and init can later replace the context.
 */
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
import io.reactivex.Observable;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SearchRepository implements SearchService {
    public Context context;
    public final SharedPreferences prefs;

    /**
     * Both arguments must be non-null. A null one is rejected by checkNotNullParameter before any
     * field is set.
     */
    public SearchRepository(Context context, SharedPreferences sharedPreferences) {
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        } else if (sharedPreferences != null) {
            this.context = context;
            this.prefs = sharedPreferences;
        } else {
            Intrinsics.checkNotNullParameter(null, "sharedPrefs");
            throw null;
        }
    }

    /**
     * Returns a Retrofit for baseUrl whose calls are adapted to RxJava 2 types and whose client
     * adds the fixed headers and a logging interceptor. baseUrl must be a valid base URL ending in
     * a slash, or Retrofit's builder rejects it.
     */
    public final Retrofit createRetrofit(String baseUrl, Converter.Factory converterFactory) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addConverterFactory(converterFactory);
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // This map holds only Content-Type: application/json, which HeaderInterceptor sets on
        // every request from this client.
        final HashMap headers = new HashMap();
        headers.put("Content-Type", "application/json");
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.addInterceptor(new HeaderInterceptor(this, headers));
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Full request/response logging only in debug builds.
        loggingInterceptor.setLevel(Intrinsics.areEqual("productionObfuscated", "debug") ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // Added after HeaderInterceptor, so logging sees requests that already carry the added
        // header. The two literals compared for the level differ, so as written the level is NONE.
        okHttpClientBuilder.addInterceptor(loggingInterceptor);
        OkHttpClient client = okHttpClientBuilder.build();
        retrofitBuilder.client(client);
        return retrofitBuilder.build();
    }

    @Override
    public Observable<Crypto.Result> getCrypto() {
        GsonConverterFactory gsonFactory = GsonConverterFactory.create();
        return createRetrofit("https://www.search.example/", gsonFactory).create(SearchApi.class).getCrypto();
    }

    /**
     * The single market parameter is passed as a map to the feature bar call.
     */
    @Override
    public Observable<FeatureBarResponse.Result> getFeatureBar(String market) {
        HashMap<String, String> params = new LinkedHashMap<>();
        params.put("market", market);
        GsonConverterFactory gsonFactory = GsonConverterFactory.create();
        return createRetrofit("https://www.search.example/datap/v3/", gsonFactory).create(SearchApi.class).getFeatureBar(params);
    }

    /**
     * Builds the URL from WebNavigator's web URL for the current context, then lets
     * appendCommonQuery add query parameters taken from the preferences and context.
     */
    @Override
    public String getHomePageUrl() {
        Uri.Builder uriBuilder = Uri.parse(WebNavigator.INSTANCE.buildWebUrl(this.context)).buildUpon();
        String logLine = "homePageUrl = " + uriBuilder;
        WebNavigator webNavigator = WebNavigator.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(uriBuilder, "uriBuilder");
        return webNavigator.appendCommonQuery(uriBuilder, this.prefs, this.context);
    }

    /**
     * Builds the search-assist parameters in a LinkedHashMap, so they are sent in insertion order,
     * with the user's text under command.
     */
    @Override
    public Observable<SAResponse.Result> getSearchAssist(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("hspart", "HSPART_PLACEHOLDER");
        params.put("hsimp", "HSIMP_PLACEHOLDER");
        params.put("output", "sd1");
        params.put("enct", "command");
        params.put("command", query);
        params.put("pvid", WebNavigator.INSTANCE.getDefaultPvid());
        // Falls back to an empty string when no encv preference is stored.
        params.put("encv", this.prefs.getString("encv", ""));
        // Plain concatenation, so the slash between host and path must come from one of the two
        // resources; a base URL must end in a slash.
        String url = "https://" + this.context.getString(R.string.GOSSIP_BASE) + this.context.getString(R.string.GOSSIP_PATH) + "/";
        GsonConverterFactory gsonFactory = GsonConverterFactory.create();
        return createRetrofit(url, gsonFactory).create(SearchApi.class).getSearchAssist(params);
    }

    /**
     * Replaces the context that later getHomePageUrl and getSearchAssist calls read.
     */
    @Override
    public void init(Context context) {
        this.context = context;
    }
}

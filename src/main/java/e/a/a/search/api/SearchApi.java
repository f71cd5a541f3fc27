/*
 * Retrofit interface whose methods each send a GET relative to the configured base URL and emit
 * the parsed result through an Observable.
 */
package e.a.a.search.api;

import com.yahoo.onesearch.bookmarks.FeatureBarResponse;
import com.yahoo.onesearch.datamodel.Crypto;
import com.yahoo.onesearch.searchAssist.SAResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/** The search API. */
public interface SearchApi {
    /**
     * The path "." resolves against the base URL's directory, and each map entry is added as a
     * query parameter.
     */
    @GET(".")
    Observable<SAResponse.Result> getSearchAssist(@QueryMap Map<String, String> args);

    @GET("search?appid=YOUR_SEARCH_APP_ID&device=mobile&features=featureBar")
    Observable<FeatureBarResponse.Result> getFeatureBar(@QueryMap Map<String, String> args);

    @GET("kdata/v1/get?format=json&appid=YOUR_CRYPTO_APP_ID&encv=1_0")
    Observable<Crypto.Result> getCrypto();
}

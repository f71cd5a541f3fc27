/*
 * Contract for a search backend. init takes a Context, and the other methods give the home page
 * URL and Observables of search-assist results for a query, feature-bar data for a market, and
 * crypto data.
 */
package e.a.a.search.api;

import android.content.Context;

import com.yahoo.onesearch.bookmarks.FeatureBarResponse;
import com.yahoo.onesearch.datamodel.Crypto;
import com.yahoo.onesearch.searchAssist.SAResponse;

import io.reactivex.Observable;

/**
 * A search service.
 */
public interface SearchService {
    void init(Context context);

    String getHomePageUrl();

    Observable<SAResponse.Result> getSearchAssist(String query);

    Observable<FeatureBarResponse.Result> getFeatureBar(String market);

    Observable<Crypto.Result> getCrypto();
}

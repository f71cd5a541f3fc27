package e.a.a.search.api;

import com.yahoo.onesearch.bookmarks.FeatureBarResponse;
import com.yahoo.onesearch.datamodel.Crypto;
import com.yahoo.onesearch.searchAssist.SAResponse;

import j0.d0.q;

import java.util.Map;

import c0.a.d;

/** The search API. */
public interface SearchApi {
    /**
     * Unlike the two paths below, this one fixes no parameters, so only args vary.
     */
    @j0.d0.d(".")
    d<SAResponse.Result> getSearchAssist(@q Map<String, String> args);

    @j0.d0.d("search?appid=YOUR_SEARCH_APP_ID&device=mobile&features=featureBar")
    d<FeatureBarResponse.Result> getFeatureBar(@q Map<String, String> args);

    /**
     * Takes no arguments, so every call sends the same path.
     */
    @j0.d0.d("kdata/v1/get?format=json&appid=YOUR_CRYPTO_APP_ID&encv=1_0")
    d<Crypto.Result> getCrypto();
}

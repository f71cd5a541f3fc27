package e.a.a.https;

import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;

import io.reactivex.Observable;

import okhttp3.ResponseBody;
import retrofit2.http.GET;

/**
 * The four files used to refresh the upgrade data; only the bloom filter comes back as a ResponseBody.
 */
public interface HttpsApi {

    @GET("onesearch-allow-list.json")
    Observable<String> allowList();

    @GET("onesearch-app-bloom-spec.json")
    Observable<HttpsBloomFilterSpec> httpsBloomFilterSpec();

    @GET("onesearch-app-bloom.bin")
    Observable<ResponseBody> httpsBloomFilter();

    @GET("onesearch-app-false-positives.json")
    Observable<String> falsePositives();
}

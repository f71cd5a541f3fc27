package e.a.a.https;

import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;

import g0.l0;

/**
 * The four files used to refresh the upgrade data; only the bloom filter comes back as l0.
 */
public interface HttpsApi {

    @j0.d0.d("onesearch-allow-list.json")
    c0.a.d<String> fetchAllowList();

    @j0.d0.d("onesearch-app-bloom-spec.json")
    c0.a.d<HttpsBloomFilterSpec> fetchBloomSpec();

    @j0.d0.d("onesearch-app-bloom.bin")
    c0.a.d<l0> fetchBloomFilter();

    @j0.d0.d("onesearch-app-false-positives.json")
    c0.a.d<String> fetchFalsePositives();
}

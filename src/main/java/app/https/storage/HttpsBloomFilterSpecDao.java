/*
 * Declares saving and fetching of the stored Bloom filter specification.
 */
package app.https.storage;

import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;

public interface HttpsBloomFilterSpecDao {

  void save(HttpsBloomFilterSpec spec);

  HttpsBloomFilterSpec get();
}

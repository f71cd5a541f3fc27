/*
 * Builds a BloomFilter from persisted HTTPS data. It first makes sure the local data is persisted.
 * It then reads the filter spec from the DAO and the binary file path from the data store, and
 * builds the filter only when both exist and the persister reports that spec as persisted.
 */
package app.https.bloom;

import com.yahoo.onesearch.http2https.BloomFilter;
import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;
import com.yahoo.onesearch.http2https.store.BinaryDataStore;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;

import app.https.storage.HttpsBloomFilterSpecDao;

import java.io.IOException;

public final class BloomFilterFactoryImpl implements BloomFilterFactory {

  public final HttpsBloomFilterSpecDao specDao;
  public final BinaryDataStore binaryDataStore;
  public final HttpsDataPersister persister;

  public BloomFilterFactoryImpl(
      HttpsBloomFilterSpecDao httpsBloomFilterSpecDao, BinaryDataStore binaryDataStore,
      HttpsDataPersister httpsDataPersister) {
    specDao = httpsBloomFilterSpecDao;
    this.binaryDataStore = binaryDataStore;
    persister = httpsDataPersister;
  }

  @Override
  public BloomFilter create() throws IOException {
    // Persist the local data if it is not persisted yet.
    if (!persister.isPersisted()) {
      persister.persistLocalData();
    }
    HttpsBloomFilterSpec spec = specDao.get();
    String binaryFilePath = binaryDataStore.filePath(HttpsBloomFilterSpec.HTTPS_BINARY_FILE);
    // Returns null instead of throwing when the path or spec is missing or the spec is not
    // persisted, so callers must handle a null filter.
    if (binaryFilePath == null || spec == null || !persister.isPersisted(spec)) {
      return null;
    }
    // The filter's size parameters come from the same spec that passed the checks above.
    return new BloomFilter(
        binaryFilePath,
        spec.getBitCount(),
        spec.getTotalEntries()
    );
  }
}

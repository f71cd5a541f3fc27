/*
 * Assembles the HTTPS bloom filter factory from a spec DAO, a binary data store and a data
 * persister, each drawn from its own provider on every get call. Inputs are fetched first, then
 * checked for null in a fixed order (module, DAO, store, persister), so the first missing one
 * decides the failure. Nothing is cached, so each call yields a new factory.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.http2https.store.BinaryDataStore;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;

import app.https.bloom.BloomFilterFactoryImpl;
import app.https.storage.HttpsBloomFilterSpecDao;

/**
 * Declared with the raw Provider type, so get returns Object and callers must cast to use the
 * factory.
 */
public final class BloomFilterFactoryProvider implements javax.inject.Provider {
  public final HttpsModule module;
  public final javax.inject.Provider<HttpsBloomFilterSpecDao> specDaoProvider;
  public final javax.inject.Provider<BinaryDataStore> binaryDataStoreProvider;
  public final javax.inject.Provider<HttpsDataPersister> persisterProvider;

  /**
   * All three providers are called before the null checks, so their side effects happen even when
   * module is null.
   */
  @Override
  public Object get() {
    HttpsModule httpsModule = module;
    HttpsBloomFilterSpecDao httpsBloomFilterSpecDao = specDaoProvider.get();
    BinaryDataStore binaryDataStore = binaryDataStoreProvider.get();
    HttpsDataPersister httpsDataPersister = persisterProvider.get();
    // Each null input ends in a NullPointerException from throw null if the preceding call
    // returns.
    if (httpsModule == null) {
      throw null;
    }
    if (httpsBloomFilterSpecDao == null) {
      // checkNotNullParameter names the missing input in the error it raises, so the message
      // identifies which provider gave null.
      Intrinsics.checkNotNullParameter(httpsBloomFilterSpecDao, "httpsBloomFilterSpecDao");
      throw null;
    }
    if (binaryDataStore == null) {
      Intrinsics.checkNotNullParameter(binaryDataStore, "binaryDataStore");
      throw null;
    }
    if (httpsDataPersister == null) {
      Intrinsics.checkNotNullParameter(httpsDataPersister, "httpsDataPersister");
      throw null;
    }
    // The returned factory is a BloomFilterFactoryImpl, whose create() persists local data first
    // and may yield null.
    BloomFilterFactoryImpl bloomFilterFactory = new BloomFilterFactoryImpl(
        httpsBloomFilterSpecDao, binaryDataStore,
        httpsDataPersister);
    // A freshly constructed object is never null, so this check cannot fail here.
    dagger.internal.Preconditions.checkNotNull(bloomFilterFactory, "Cannot return null from a non-@Nullable @Provides method");
    return bloomFilterFactory;
  }

  public BloomFilterFactoryProvider(HttpsModule module, javax.inject.Provider<HttpsBloomFilterSpecDao> specDaoProvider,
      javax.inject.Provider<BinaryDataStore> binaryDataStoreProvider, javax.inject.Provider<HttpsDataPersister> persisterProvider) {
    this.module = module;
    this.specDaoProvider = specDaoProvider;
    this.binaryDataStoreProvider = binaryDataStoreProvider;
    this.persisterProvider = persisterProvider;
  }
}

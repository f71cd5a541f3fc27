package app.db;

import com.yahoo.onesearch.http2https.store.BinaryDataStore;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;

import app.https.bloom.BloomFilterFactoryImpl;
import app.https.storage.HttpsBloomFilterSpecDao;

public final class BloomFilterFactoryFactory implements d0.a.a {
  public final FilterModule module;
  public final d0.a.a<HttpsBloomFilterSpecDao> specDaoProvider;
  public final d0.a.a<BinaryDataStore> binaryDataStoreProvider;
  public final d0.a.a<HttpsDataPersister> persisterProvider;

  /**
   * All three providers are called before the null checks, so their side effects happen even when
   * module is null.
   */
  @Override
  public Object get() {
    FilterModule filterModule = module;
    HttpsBloomFilterSpecDao httpsBloomFilterSpecDao = specDaoProvider.get();
    BinaryDataStore binaryDataStore = binaryDataStoreProvider.get();
    HttpsDataPersister httpsDataPersister = persisterProvider.get();
    // Each null input ends in a NullPointerException from throw null if the preceding call
    // returns.
    if (filterModule == null) {
      throw null;
    }
    if (httpsBloomFilterSpecDao == null) {
      e0.p.c.h.f("httpsBloomFilterSpecDao");
      throw null;
    }
    if (binaryDataStore == null) {
      e0.p.c.h.f("binaryDataStore");
      throw null;
    }
    if (httpsDataPersister == null) {
      e0.p.c.h.f("httpsDataPersister");
      throw null;
    }
    // The returned factory is a BloomFilterFactoryImpl, whose create() persists local data first
    // and may yield null.
    BloomFilterFactoryImpl bloomFilterFactory = new BloomFilterFactoryImpl(
        httpsBloomFilterSpecDao, binaryDataStore,
        httpsDataPersister);
    e.f.b.c.a.o.v.o(bloomFilterFactory, "Cannot return null from a non-@Nullable @Provides method");
    return bloomFilterFactory;
  }

  public BloomFilterFactoryFactory(FilterModule module, d0.a.a<HttpsBloomFilterSpecDao> specDaoProvider,
      d0.a.a<BinaryDataStore> binaryDataStoreProvider, d0.a.a<HttpsDataPersister> persisterProvider) {
    this.module = module;
    this.specDaoProvider = specDaoProvider;
    this.binaryDataStoreProvider = binaryDataStoreProvider;
    this.persisterProvider = persisterProvider;
  }
}

/*
 * Assembles an HttpsDataPersister from six injected providers, calling each one's get() on every
 * get() call. This hands the persister the binary store, the spec and false-positive DAOs, the
 * database, the Context and Moshi. Whether each dependency is shared or new depends on how its
 * provider is bound elsewhere.
 */
package app.https.storage;

import android.content.Context;

import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.http2https.store.BinaryDataStore;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;

import com.squareup.moshi.Moshi;

import javax.inject.Provider;

public final class HttpsDataPersisterFactory implements Provider {
  public final Provider<BinaryDataStore> dataStoreProvider;
  public final Provider<HttpsBloomFilterSpecDao> bloomFilterSpecDaoProvider;
  public final Provider<FalsePositiveDomainDao> falsePositiveDomainDaoProvider;
  public final Provider<AppDatabase> databaseProvider;
  public final Provider<Context> contextProvider;
  public final Provider<Moshi> moshiProvider;

  @Override
  public Object get() {
    // Each provider is queried here, in argument order, once for every persister built; a provider
    // that throws stops construction.
    return new HttpsDataPersister(
        dataStoreProvider.get(),
        bloomFilterSpecDaoProvider.get(),
        falsePositiveDomainDaoProvider.get(),
        databaseProvider.get(),
        contextProvider.get(),
        moshiProvider.get());
  }

  public HttpsDataPersisterFactory(
      Provider<BinaryDataStore> dataStoreProvider, Provider<HttpsBloomFilterSpecDao> bloomFilterSpecDaoProvider,
      Provider<FalsePositiveDomainDao> falsePositiveDomainDaoProvider,
      Provider<AppDatabase> databaseProvider, Provider<Context> contextProvider, Provider<Moshi> moshiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.bloomFilterSpecDaoProvider = bloomFilterSpecDaoProvider;
    this.falsePositiveDomainDaoProvider = falsePositiveDomainDaoProvider;
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
    this.moshiProvider = moshiProvider;
  }
}

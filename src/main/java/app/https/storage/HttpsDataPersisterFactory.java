package app.https.storage;

import android.content.Context;

import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.http2https.store.BinaryDataStore;
import com.yahoo.onesearch.http2https.store.HttpsDataPersister;

import e.h.a.c0_2;

/**
 * Unlike the module-based factories, this one makes no null checks; whatever each provider returns
 * goes straight to the constructor.
 */
public final class HttpsDataPersisterFactory implements d0.a.a {
  public final d0.a.a<BinaryDataStore> dataStoreProvider;
  public final d0.a.a<HttpsBloomFilterSpecDao> bloomFilterSpecDaoProvider;
  public final d0.a.a<FalsePositiveDomainDao> falsePositiveDomainDaoProvider;
  public final d0.a.a<AppDatabase> databaseProvider;
  public final d0.a.a<Context> contextProvider;
  public final d0.a.a<c0_2> schedulerProvider;

  @Override
  public Object get() {
    // A new persister is built on every call, so any state it keeps is not shared between calls.
    return new HttpsDataPersister(
        dataStoreProvider.get(),
        bloomFilterSpecDaoProvider.get(),
        falsePositiveDomainDaoProvider.get(),
        databaseProvider.get(),
        contextProvider.get(),
        schedulerProvider.get());
  }

  public HttpsDataPersisterFactory(
      d0.a.a<BinaryDataStore> dataStoreProvider, d0.a.a<HttpsBloomFilterSpecDao> bloomFilterSpecDaoProvider,
      d0.a.a<FalsePositiveDomainDao> falsePositiveDomainDaoProvider,
      d0.a.a<AppDatabase> databaseProvider, d0.a.a<Context> contextProvider, d0.a.a<c0_2> schedulerProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.bloomFilterSpecDaoProvider = bloomFilterSpecDaoProvider;
    this.falsePositiveDomainDaoProvider = falsePositiveDomainDaoProvider;
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
    this.schedulerProvider = schedulerProvider;
  }
}

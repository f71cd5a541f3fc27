package app.https.storage;

import android.content.Context;

import com.yahoo.onesearch.http2https.store.BinaryDataStore;

/**
 * Provides the binary data store instance.
 */
public final class BinaryDataStoreFactory implements d0.a.a {
  public final d0.a.a<Context> contextProvider;

  /**
   * Each call builds a new BinaryDataStore from whatever the context provider currently returns.
   */
  @Override
  public Object get() {
    return new BinaryDataStore(contextProvider.get());
  }

  public BinaryDataStoreFactory(d0.a.a<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }
}

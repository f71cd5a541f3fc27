/*
 * Supplies a new BinaryDataStore on every get() call, built from whatever Context the injected
 * provider returns at that moment.
 */
package app.https.storage;

import android.content.Context;

import com.yahoo.onesearch.http2https.store.BinaryDataStore;

import javax.inject.Provider;

/**
 * Provides the binary data store instance.
 */
public final class BinaryDataStoreFactory implements Provider {
  public final Provider<Context> contextProvider;

  @Override
  public Object get() {
    return new BinaryDataStore(contextProvider.get());
  }

  public BinaryDataStoreFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }
}

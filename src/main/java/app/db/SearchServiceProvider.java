/*
 * Creates the search service. get() gathers the service factory, the context and the shared
 * preferences from their providers, and requires the AppModule and all three values to be
 * non-null. It then lets the factory build the SearchService and throws rather than return null if
 * the factory yields none.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.SharedPreferences;

import e.a.a.search.api.SearchService;
import e.a.a.search.api.ServiceFactory;

public final class SearchServiceProvider implements javax.inject.Provider {
  public final AppModule module;
  public final javax.inject.Provider<ServiceFactory> serviceFactoryProvider;
  public final javax.inject.Provider<Context> contextProvider;
  public final javax.inject.Provider<SharedPreferences> sharedPrefsProvider;

  /**
   * All four inputs are fetched before any null check, so every provider runs even when module is
   * null.
   */
  @Override
  public Object get() {
    AppModule appModule = module;
    ServiceFactory daggerProvider = serviceFactoryProvider.get();
    Context context = contextProvider.get();
    SharedPreferences sharedPrefs = sharedPrefsProvider.get();
    if (appModule == null) {
      throw null;
    }
    // Checks run in the order factory, context, preferences. The first null value throws, and the
    // factory is never asked to create a service.
    if (daggerProvider == null) {
      Intrinsics.checkNotNullParameter(daggerProvider, "daggerProvider");
      throw null;
    }
    if (context == null) {
      Intrinsics.checkNotNullParameter(context, "context");
      throw null;
    }
    if (sharedPrefs == null) {
      Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
      throw null;
    }
    // Construction is delegated to the injected service factory, passing this context and the
    // shared preferences.
    SearchService service = daggerProvider.create(context, sharedPrefs);
    // This check has real work here, unlike with a constructor: create() is a call on another
    // object, and a null result becomes a NullPointerException with this message.
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  /**
   * Only stores the four inputs; no provider is called until get().
   */
  public SearchServiceProvider(AppModule module, javax.inject.Provider<ServiceFactory> serviceFactoryProvider,
      javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SharedPreferences> sharedPrefsProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
    this.contextProvider = contextProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }
}

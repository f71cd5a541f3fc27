package app.db;

import android.content.Context;
import android.content.SharedPreferences;

import e.a.a.search.api.SearchService;
import e.a.a.search.api.ServiceFactory;

public final class PrivacyManagerProvider implements d0.a.a {
  public final AppModule module;
  public final d0.a.a<ServiceFactory> serviceFactoryProvider;
  public final d0.a.a<Context> contextProvider;
  public final d0.a.a<SharedPreferences> sharedPrefsProvider;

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
    if (daggerProvider == null) {
      e0.p.c.h.f("daggerProvider");
      throw null;
    }
    if (context == null) {
      e0.p.c.h.f("context");
      throw null;
    }
    if (sharedPrefs == null) {
      e0.p.c.h.f("sharedPrefs");
      throw null;
    }
    // Construction is delegated to the injected service factory, passing this context and the
    // shared preferences.
    SearchService service = daggerProvider.create(context, sharedPrefs);
    e.f.b.c.a.o.v.o(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public PrivacyManagerProvider(AppModule module, d0.a.a<ServiceFactory> serviceFactoryProvider,
      d0.a.a<Context> contextProvider, d0.a.a<SharedPreferences> sharedPrefsProvider) {
    this.module = module;
    this.serviceFactoryProvider = serviceFactoryProvider;
    this.contextProvider = contextProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }
}

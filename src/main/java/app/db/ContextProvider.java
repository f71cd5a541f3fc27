/*
 * Supplies the application context to the dependency graph. get() takes the SearchApp from its
 * provider and requires both the AppModule and that app to be non-null. It then returns the app's
 * getApplicationContext() and throws rather than hand back null.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import android.app.Application;
import android.content.Context;

import com.yahoo.onesearch.SearchApp;

public final class ContextProvider implements javax.inject.Provider {
  public final AppModule module;
  public final javax.inject.Provider<SearchApp> appProvider;

  /**
   * Provides the app's application context; module and app are null-checked only after both are
   * fetched.
   */
  @Override
  public Object get() {
    AppModule appModule = module;
    Application app = appProvider.get();
    if (appModule == null) {
      throw null;
    }
    if (app == null) {
      Intrinsics.checkNotNullParameter(app, "app");
      throw null;
    }
    Context applicationContext = app.getApplicationContext();
    // Throws NullPointerException with this message if the app reports no application context, so
    // callers never get null from this provider.
    dagger.internal.Preconditions.checkNotNull(applicationContext, "Cannot return null from a non-@Nullable @Provides method");
    return applicationContext;
  }

  public ContextProvider(AppModule module, javax.inject.Provider<SearchApp> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }
}

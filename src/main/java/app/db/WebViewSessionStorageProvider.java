/*
 * Supplies WebViewSessionStorage instances through the javax.inject Provider interface, returning
 * each one as a plain Object after a non-null check.
 */
package app.db;

import app.tabs.WebViewSessionStorage;

public final class WebViewSessionStorageProvider implements javax.inject.Provider {
  public final AppModule module;

  @Override
  public Object get() {
    if (module == null) {
      // Throwing null raises a NullPointerException, so a provider built with a null module fails
      // on every get.
      throw null;
    }
    // Every call returns a new WebViewSessionStorage; module is only null-checked.
    WebViewSessionStorage sessionStorage = new WebViewSessionStorage();
    dagger.internal.Preconditions.checkNotNull(sessionStorage, "Cannot return null from a non-@Nullable @Provides method");
    return sessionStorage;
  }

  public WebViewSessionStorageProvider(AppModule module) {
    this.module = module;
  }
}

/*
 * Builds the WebView preview persister. get() fetches a context and a FileDeleter and requires the
 * AppModule and both values to be non-null. It then returns a FileWebViewPreviewPersister over
 * them, typed as the WebViewPreviewPersister interface.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import app.tabs.FileDeleter;
import app.tabs.FileWebViewPreviewPersister;
import app.tabs.WebViewPreviewPersister;

public final class WebViewPreviewPersisterProvider implements javax.inject.Provider {
  public final AppModule module;
  public final javax.inject.Provider<Context> contextProvider;
  public final javax.inject.Provider<FileDeleter> fileDeleterProvider;

  @Override
  public Object get() {
    AppModule appModule = module;
    Context context = contextProvider.get();
    FileDeleter fileDeleter = fileDeleterProvider.get();
    // The module is checked only after both providers have run, so a null module still invokes
    // them.
    if (appModule == null) {
      throw null;
    }
    // Checks run context first, then the file deleter; only the first null value is named in the
    // thrown exception.
    if (context == null) {
      Intrinsics.checkNotNullParameter(context, "context");
      throw null;
    }
    if (fileDeleter == null) {
      Intrinsics.checkNotNullParameter(fileDeleter, "fileDeleter");
      throw null;
    }
    // Returns a new WebViewPreviewPersister on each call, wired to the injected file deleter; all
    // three inputs are fetched before any null check.
    WebViewPreviewPersister previewPersister = new FileWebViewPreviewPersister(context, fileDeleter);
    dagger.internal.Preconditions.checkNotNull(previewPersister, "Cannot return null from a non-@Nullable @Provides method");
    return previewPersister;
  }

  /**
   * Keeps the providers uncalled until get(); a null provider field fails only when get() runs.
   */
  public WebViewPreviewPersisterProvider(AppModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<FileDeleter> fileDeleterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.fileDeleterProvider = fileDeleterProvider;
  }
}

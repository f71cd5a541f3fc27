package app.db;

import android.content.Context;

import app.tabs.FileDeleter;
import app.tabs.WebViewPreviewPersister;

public final class FileCleanerFactory implements d0.a.a {
  public final AppModule module;
  public final d0.a.a<Context> contextProvider;
  public final d0.a.a<FileDeleter> fileDeleterProvider;

  @Override
  public Object get() {
    AppModule appModule = module;
    Context context = contextProvider.get();
    FileDeleter fileDeleter = fileDeleterProvider.get();
    if (appModule == null) {
      throw null;
    }
    if (context == null) {
      e0.p.c.h.f("context");
      throw null;
    }
    if (fileDeleter == null) {
      e0.p.c.h.f("fileDeleter");
      throw null;
    }
    // Returns a new WebViewPreviewPersister on each call, wired to the injected file deleter; all
    // three inputs are fetched before any null check.
    WebViewPreviewPersister previewPersister = new WebViewPreviewPersister(context, fileDeleter);
    e.f.b.c.a.o.v.o(previewPersister, "Cannot return null from a non-@Nullable @Provides method");
    return previewPersister;
  }

  public FileCleanerFactory(AppModule module, d0.a.a<Context> contextProvider,
      d0.a.a<FileDeleter> fileDeleterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.fileDeleterProvider = fileDeleterProvider;
  }
}

/*
 * Supplies a FileDeleter backed by AndroidFileDeleter. Apart from requiring a non-null AppModule,
 * get() takes no inputs.
 */
package app.db;

import app.tabs.AndroidFileDeleter;

public final class FileDeleterProvider implements javax.inject.Provider {
  public final AppModule module;

  /**
   * Returns a new AndroidFileDeleter on each call; module is only checked for null.
   */
  @Override
  public Object get() {
    // A missing module throws NullPointerException before any deleter is created.
    if (module == null) {
      throw null;
    }
    AndroidFileDeleter fileDeleter = new AndroidFileDeleter();
    dagger.internal.Preconditions.checkNotNull(fileDeleter, "Cannot return null from a non-@Nullable @Provides method");
    return fileDeleter;
  }

  public FileDeleterProvider(AppModule module) {
    this.module = module;
  }
}

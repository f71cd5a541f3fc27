package app.db;

import app.tabs.AndroidFileDeleter;

public final class FileHelperFactory implements d0.a.a {
  public final AppModule module;

  /**
   * Returns a new AndroidFileDeleter on each call; module is only checked for null.
   */
  @Override
  public Object get() {
    if (module == null) {
      throw null;
    }
    AndroidFileDeleter fileDeleter = new AndroidFileDeleter();
    e.f.b.c.a.o.v.o(fileDeleter, "Cannot return null from a non-@Nullable @Provides method");
    return fileDeleter;
  }

  public FileHelperFactory(AppModule module) {
    this.module = module;
  }
}

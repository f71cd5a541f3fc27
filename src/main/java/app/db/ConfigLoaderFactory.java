package app.db;

import android.content.Context;

import app.database.DatabaseMigrations;

public final class ConfigLoaderFactory implements d0.a.a {
  public final ConfigModule module;
  public final d0.a.a<Context> contextProvider;

  @Override
  public Object get() {
    ConfigModule configModule = module;
    Context context = contextProvider.get();
    if (configModule == null) {
      throw null;
    }
    if (context == null) {
      e0.p.c.h.f("context");
      throw null;
    }
    // Builds a new DatabaseMigrations from the context on every call; nothing is cached here.
    DatabaseMigrations configLoader = new DatabaseMigrations(context);
    e.f.b.c.a.o.v.o(configLoader, "Cannot return null from a non-@Nullable @Provides method");
    return configLoader;
  }

  public ConfigLoaderFactory(ConfigModule module, d0.a.a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }
}

/*
 * Provides the database migration helper built from the app context. get() fetches the context and
 * requires the DatabaseModule and the context to be non-null. It then constructs a
 * DatabaseMigrations and throws rather than return null.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import app.database.DatabaseMigrations;

public final class DatabaseMigrationsProvider implements javax.inject.Provider {
  public final DatabaseModule module;
  public final javax.inject.Provider<Context> contextProvider;

  @Override
  public Object get() {
    DatabaseModule databaseModule = module;
    // Fetched before the module check, so the context provider runs even when the module is null.
    Context context = contextProvider.get();
    if (databaseModule == null) {
      throw null;
    }
    if (context == null) {
      Intrinsics.checkNotNullParameter(context, "context");
      throw null;
    }
    // Builds a new DatabaseMigrations from the context on every call; nothing is cached here.
    DatabaseMigrations migrations = new DatabaseMigrations(context);
    dagger.internal.Preconditions.checkNotNull(migrations, "Cannot return null from a non-@Nullable @Provides method");
    return migrations;
  }

  public DatabaseMigrationsProvider(DatabaseModule module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }
}

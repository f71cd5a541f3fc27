/*
 * Builds the Room database file named app_database from the injected context and registers the
 * version 1 to 2 and 2 to 3 migrations, so older installs upgrade in place instead of failing to
 * open.
 */
package app.db;

import android.content.Context;

import androidx.room.Room;

import app.database.DatabaseMigrations;
import com.yahoo.onesearch.db.AppDatabase;

/**
 * Opens the app's Room database with its migrations; AppComponentImpl memoizes it, so the app holds
 * one database.
 */
public final class AppDatabaseProvider implements javax.inject.Provider<AppDatabase> {
  public final DatabaseModule module;
  public final javax.inject.Provider<Context> contextProvider;
  public final javax.inject.Provider<DatabaseMigrations> migrationsProvider;

  public AppDatabaseProvider(DatabaseModule module, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<DatabaseMigrations> migrationsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.migrationsProvider = migrationsProvider;
  }

  @Override
  public AppDatabase get() {
    // A null module fails with a NullPointerException before either provider is called.
    if (module == null) {
      throw null;
    }
    // Both migrations are registered together so Room can chain them, taking a version-1 file
    // through 2 to 3.
    DatabaseMigrations migrations = migrationsProvider.get();
    AppDatabase database = Room.databaseBuilder(contextProvider.get(), AppDatabase.class, "app_database")
        .addMigrations(migrations.migration1To2, migrations.migration2To3)
        .build();
    dagger.internal.Preconditions.checkNotNull(database, "Cannot return null from a non-@Nullable @Provides method");
    return database;
  }
}

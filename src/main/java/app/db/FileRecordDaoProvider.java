package app.db;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.db.AppDatabase_Impl;

import app.tabs.FileRecordDao;
import app.tabs.TabDaoImpl;

/**
 * Provides the file record dao of the app database.
 */
public final class FileRecordDaoProvider implements javax.inject.Provider {
  public final AppModule2 module;
  public final javax.inject.Provider<AppDatabase> databaseProvider;

  /**
   * The dao stored and returned here is a TabDaoImpl; the database must be an AppDatabase_Impl or
   * the cast throws.
   */
  public static FileRecordDao provideFileRecordDao(AppModule2 daoModule, AppDatabase database) {
    if (daoModule == null) {
      throw null;
    }
    if (database == null) {
      Intrinsics.checkNotNullParameter(database, "database");
      throw null;
    }
    AppDatabase_Impl impl = (AppDatabase_Impl) database;
    FileRecordDao dao;
    if (impl._fileRecordDao != null) {
      dao = impl._fileRecordDao;
    } else {
      synchronized (impl) {
        // A second check under the lock keeps concurrent first calls from creating two daos.
        if (impl._fileRecordDao == null) {
          impl._fileRecordDao = new TabDaoImpl(impl);
        }
        dao = impl._fileRecordDao;
      }
    }
    dagger.internal.Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }

  @Override
  public Object get() {
    return provideFileRecordDao(module, databaseProvider.get());
  }

  public FileRecordDaoProvider(AppModule2 module, javax.inject.Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }
}

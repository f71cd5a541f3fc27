package app.db;

import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.db.AppDatabase_Impl;

import app.tabs.FileRecordDao;
import app.tabs.TabDaoImpl;

/**
 * Provides the file record dao of the app database.
 */
public final class FileRecordDaoFactory implements d0.a.a {
  public final DaoModule module;
  public final d0.a.a<AppDatabase> databaseProvider;

  /**
   * The dao stored and returned here is a TabDaoImpl; the database must be an AppDatabase_Impl or
   * the cast throws.
   */
  public static FileRecordDao provideFileRecordDao(DaoModule daoModule, AppDatabase database) {
    if (daoModule == null) {
      throw null;
    }
    if (database == null) {
      e0.p.c.h.f("database");
      throw null;
    }
    AppDatabase_Impl impl = (AppDatabase_Impl) database;
    FileRecordDao dao;
    if (impl.fileRecordDao != null) {
      dao = impl.fileRecordDao;
    } else {
      synchronized (impl) {
        // A second check under the lock keeps concurrent first calls from creating two daos.
        if (impl.fileRecordDao == null) {
          impl.fileRecordDao = new TabDaoImpl(impl);
        }
        dao = impl.fileRecordDao;
      }
    }
    e.f.b.c.a.o.v.o(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }

  @Override
  public Object get() {
    return provideFileRecordDao(module, databaseProvider.get());
  }

  public FileRecordDaoFactory(DaoModule module, d0.a.a<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }
}

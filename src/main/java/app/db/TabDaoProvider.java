/*
 * Gives the graph the tab DAO. get() fetches the database and passes it, with the DaoModule, to
 * the static provideTabDao, which any caller holding a database can also use directly. The DAO
 * lives in the database's _tabDao field, is created lazily under the database's lock, and is
 * reused after that.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.db.AppDatabase_Impl;

import app.tabs.TabDao;
import app.tabs.TabDaoImpl;

/**
 * Provides the tab dao of the app database.
 */
public final class TabDaoProvider implements javax.inject.Provider {
  public final DaoModule module;
  public final javax.inject.Provider<AppDatabase> databaseProvider;

  /**
   * The dao stored and returned here is a TabDaoImpl; the database must be an AppDatabase_Impl or
   * the cast throws.
   */
  public static TabDao provideTabDao(DaoModule daoModule, AppDatabase database) {
    if (daoModule == null) {
      throw null;
    }
    if (database == null) {
      Intrinsics.checkNotNullParameter(database, "database");
      throw null;
    }
    // Besides narrowing the type, the cast gives the DAO constructor the concrete database it
    // needs.
    AppDatabase_Impl impl = (AppDatabase_Impl) database;
    TabDao dao;
    // Unlocked read first, so once the DAO exists the usual call takes no lock.
    if (impl._tabDao != null) {
      dao = impl._tabDao;
    } else {
      synchronized (impl) {
        // A second check under the lock keeps concurrent first calls from creating two daos.
        if (impl._tabDao == null) {
          impl._tabDao = new TabDaoImpl(impl);
        }
        dao = impl._tabDao;
      }
    }
    dagger.internal.Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }

  @Override
  public Object get() {
    // The database provider runs before any module check.
    return provideTabDao(module, databaseProvider.get());
  }

  public TabDaoProvider(DaoModule module, javax.inject.Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }
}

/*
 * Provides the user allow domain DAO kept on the app database. get() requires the DaoModule and
 * the database to be non-null and casts the database to AppDatabase_Impl. It returns that
 * database's _userAllowDomainDao, creating it under a lock on the database the first time. Unlike
 * the other DAO providers it has no static helper, so all of this logic lives in get().
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.db.AppDatabase_Impl;

import app.https.storage.UserAllowDomainDao;
import app.https.storage.UserAllowDomainDaoImpl;

/**
 * Provides the user allowed domain dao of the app database.
 */
public final class UserAllowDomainDaoProvider implements javax.inject.Provider {
  public final DaoModule module;
  public final javax.inject.Provider<AppDatabase> databaseProvider;

  @Override
  public Object get() {
    // All provider values are fetched before the null checks, so the database provider runs even
    // when module is null.
    DaoModule daoModule = module;
    AppDatabase database = databaseProvider.get();
    if (daoModule == null) {
      throw null;
    }
    if (database == null) {
      Intrinsics.checkNotNullParameter(database, "database");
      throw null;
    }
    // Throws ClassCastException if the database is any other AppDatabase implementation.
    AppDatabase_Impl impl = (AppDatabase_Impl) database;
    UserAllowDomainDao dao;
    // Lock-free read; once the field is set, every later call on this database reuses it.
    if (impl._userAllowDomainDao != null) {
      dao = impl._userAllowDomainDao;
    } else {
      synchronized (impl) {
        // Re-checked under the lock so racing first callers end up sharing one dao.
        if (impl._userAllowDomainDao == null) {
          impl._userAllowDomainDao = new UserAllowDomainDaoImpl(impl);
        }
        dao = impl._userAllowDomainDao;
      }
    }
    dagger.internal.Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }

  public UserAllowDomainDaoProvider(DaoModule module, javax.inject.Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }
}

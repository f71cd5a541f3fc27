package app.db;

import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.db.AppDatabase_Impl;

import app.https.storage.UserAllowDomainDao;
import app.https.storage.UserAllowDomainDaoImpl;

/**
 * Provides the user allowed domain dao of the app database.
 */
public final class UserAllowDaoFactory implements d0.a.a {
  public final DaoModule module;
  public final d0.a.a<AppDatabase> databaseProvider;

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
      e0.p.c.h.f("database");
      throw null;
    }
    AppDatabase_Impl impl = (AppDatabase_Impl) database;
    UserAllowDomainDao dao;
    if (impl.userAllowDao != null) {
      dao = impl.userAllowDao;
    } else {
      synchronized (impl) {
        // Re-checked under the lock so racing first callers end up sharing one dao.
        if (impl.userAllowDao == null) {
          impl.userAllowDao = new UserAllowDomainDaoImpl(impl);
        }
        dao = impl.userAllowDao;
      }
    }
    e.f.b.c.a.o.v.o(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }

  public UserAllowDaoFactory(DaoModule module, d0.a.a<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }
}

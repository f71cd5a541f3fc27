/*
 * Hands out the false positive domain DAO of the app database. get() pulls the database from its
 * provider and passes it, with the DaoModule, to the static provideFalsePositiveDao, which can
 * also be called directly. The DAO is stored in a field of the database object itself, so all
 * callers using the same database share one instance, created lazily under a lock on that
 * database.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.db.AppDatabase_Impl;

import app.https.storage.FalsePositiveDomainDao;
import app.https.storage.FalsePositiveDomainDaoImpl;

/**
 * Provides the false positive domain dao of the app database.
 */
public final class FalsePositiveDomainDaoProvider implements javax.inject.Provider {
  public final DaoModule module;
  public final javax.inject.Provider<AppDatabase> databaseProvider;

  /**
   * Returns the dao cached on the database object and creates it on first use; the database must
   * be an AppDatabase_Impl or the cast throws.
   */
  public static FalsePositiveDomainDao provideFalsePositiveDao(DaoModule daoModule, AppDatabase database) {
    if (daoModule == null) {
      throw null;
    }
    if (database == null) {
      Intrinsics.checkNotNullParameter(database, "database");
      throw null;
    }
    AppDatabase_Impl impl = (AppDatabase_Impl) database;
    FalsePositiveDomainDao dao;
    // Lock-free fast path: once the field is set, later calls return it without entering the
    // synchronized block.
    if (impl._falsePositiveDomainDao != null) {
      dao = impl._falsePositiveDomainDao;
    } else {
      synchronized (impl) {
        // Checked again under the lock so two threads that both saw null do not each create a dao.
        if (impl._falsePositiveDomainDao == null) {
          impl._falsePositiveDomainDao = new FalsePositiveDomainDaoImpl(impl);
        }
        dao = impl._falsePositiveDomainDao;
      }
    }
    dagger.internal.Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }

  @Override
  public Object get() {
    // The database provider runs before the module is checked, so it is invoked even when the
    // module is null.
    return provideFalsePositiveDao(module, databaseProvider.get());
  }

  public FalsePositiveDomainDaoProvider(DaoModule module, javax.inject.Provider<AppDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }
}

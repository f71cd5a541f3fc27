/*
 * Gives the graph the HTTPS bloom filter spec DAO. get() fetches the database and delegates to the
 * static provideHttpsBloomFilterSpecDao. That method checks the module and database, casts the
 * database to AppDatabase_Impl, and returns the DAO cached on it, creating it under a lock on
 * first use.
 */
package app.db;

import kotlin.jvm.internal.Intrinsics;
import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.db.AppDatabase_Impl;

import app.https.storage.HttpsBloomFilterSpecDao;
import app.https.storage.HttpsBloomFilterSpecDaoImpl;
import javax.inject.Provider;

/**
 * Unscoped, yet each database caches its DAO, so repeated get() calls against one database return
 * the same object.
 */
public final class HttpsBloomFilterSpecDaoProvider implements Provider<HttpsBloomFilterSpecDao> {

	public final DaoModule module;
	public final Provider<AppDatabase> databaseProvider;

	public HttpsBloomFilterSpecDaoProvider(DaoModule module, Provider<AppDatabase> databaseProvider) {
		this.module = module;
		this.databaseProvider = databaseProvider;
	}

	@Override
	public HttpsBloomFilterSpecDao get() {
		// The database is fetched before the module is checked.
		return provideHttpsBloomFilterSpecDao(module, databaseProvider.get());
	}

	public static HttpsBloomFilterSpecDao provideHttpsBloomFilterSpecDao(DaoModule daoModule, AppDatabase database) {
		// A null module or database never returns normally.
		if (daoModule == null) {
			throw null;
		}
		if (database == null) {
			Intrinsics.checkNotNullParameter(database, "database");
			throw null;
		}
		// This cast throws ClassCastException for any AppDatabase that is not AppDatabase_Impl.
		AppDatabase_Impl impl = (AppDatabase_Impl) database;
		HttpsBloomFilterSpecDao dao;
		// Lazily creates the DAO once, guarded by the database instance
		if (impl._httpsBloomFilterSpecDao != null) {
			dao = impl._httpsBloomFilterSpecDao;
		} else {
			synchronized (impl) {
				// Checked again inside the lock because another thread may have created the DAO
				// between the unlocked check and taking the monitor. Without this, two DAOs could
				// be made and one would overwrite the other.
				if (impl._httpsBloomFilterSpecDao == null) {
					impl._httpsBloomFilterSpecDao = new HttpsBloomFilterSpecDaoImpl(impl);
				}
				dao = impl._httpsBloomFilterSpecDao;
			}
		}
		dagger.internal.Preconditions.checkNotNull(dao, "Cannot return null from a non-@Nullable @Provides method");
		return dao;
	}
}

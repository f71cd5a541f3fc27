package app.db;

/**
 * Holds no state, yet an instance must still be passed, because provideHttpsBloomFilterSpecDao
 * throws on a null module.
 */
public final class DaoModule {
}

package app.db;

/**
 * Holds no state, yet an instance must still be passed, because provideDao throws on a null
 * module.
 */
public final class AppModule2 {
}

/*
 * An empty final class with no state and no behaviour.
 */
package app.db;

public final class HttpsModule {}

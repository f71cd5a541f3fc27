/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package app.db;

public final class DatabaseModule {}

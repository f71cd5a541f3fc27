/*
 * Builds the Room migrations that take the database from version 1 to 2 and from version 2 to 3.
 */
package app.database;

import android.content.Context;

import androidx.room.migration.Migration;

public final class DatabaseMigrations {
    public final Migration migration1To2;
    public final Migration migration2To3;

    public DatabaseMigrations(Context context) {
        this.migration1To2 = new Migration1To2(1, 2);
        this.migration2To3 = new Migration2To3(2, 3);
    }
}

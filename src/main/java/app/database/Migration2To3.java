/*
 * Moves the database from version 2 to 3 by dropping and recreating the three HTTPS tables, so
 * their earlier rows are lost. The tab tables are left untouched.
 */
package app.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration2To3 extends Migration {
    public Migration2To3(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS `https_bloom_filter_spec`");
        database.execSQL("DROP TABLE IF EXISTS `https_false_positive_domain`");
        database.execSQL("DROP TABLE IF EXISTS `https_user_allowed_domain`");
        // Column types, NOT NULL flags and keys must match onValidateSchema, or Room reports the
        // schema as invalid after this migration.
        database.execSQL("CREATE TABLE IF NOT EXISTS `https_bloom_filter_spec` (`id` INTEGER NOT NULL, `bitCount` INTEGER NOT NULL, `errorRate` REAL NOT NULL, `totalEntries` INTEGER NOT NULL, `sha256` TEXT NOT NULL, PRIMARY KEY(`id`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `https_false_positive_domain` (`domain` TEXT NOT NULL, PRIMARY KEY(`domain`))");
        database.execSQL("CREATE TABLE IF NOT EXISTS `https_user_allowed_domain` (`domain` TEXT NOT NULL, PRIMARY KEY(`domain`))");
    }
}

/*
 * Moves the database from version 1 to 2 by rebuilding both tab tables. They are dropped, so saved
 * tabs and the selection are lost. They are then recreated with their indexes, in the shape
 * OpenHelperCallback creates and validates.
 */
package app.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migration1To2 extends Migration {
    public Migration1To2(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS `tabs`");
        database.execSQL("DROP TABLE IF EXISTS `tab_selection`");
        database.execSQL("CREATE TABLE IF NOT EXISTS `tabs` (`tabId` TEXT NOT NULL, `url` TEXT, `title` TEXT, `position` INTEGER NOT NULL DEFAULT 0, `tabPreviewFile` TEXT, PRIMARY KEY(`tabId`))");
        // Dropping a table also drops its indexes, so these CREATE INDEX statements without IF NOT
        // EXISTS do not collide.
        database.execSQL("CREATE INDEX `index_tabs_tabId` on `tabs` (tabId)");
        database.execSQL("CREATE TABLE IF NOT EXISTS `tab_selection` (`id` INTEGER NOT NULL, `tabId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`tabId`) REFERENCES `tabs`(`tabId`) ON UPDATE NO ACTION ON DELETE SET NULL)");
        database.execSQL("CREATE INDEX `index_tab_selection_tabId` on `tab_selection`(tabId)");
    }
}

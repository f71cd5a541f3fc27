package app.database;

import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.yahoo.onesearch.db.AppDatabase_Impl;

/**
 * Builds the schema for new installs. It must stay identical to the tables the migrations produce.
 */
public class OpenHelperCallback extends RoomOpenHelper.Delegate {
    public final AppDatabase_Impl database;

    public OpenHelperCallback(AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tabs` (`tabId` TEXT NOT NULL, `url` TEXT, `title` TEXT, `position` INTEGER NOT NULL, `tabPreviewFile` TEXT, PRIMARY KEY(`tabId`))");
        // Fetch tabs through the tabId index.
        _db.execSQL("CREATE  INDEX `index_tabs_tabId` ON `tabs` (`tabId`)");
        // Deleting a tab sets the selection's tabId to null instead of removing the selection row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_selection` (`id` INTEGER NOT NULL, `tabId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`tabId`) REFERENCES `tabs`(`tabId`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        _db.execSQL("CREATE  INDEX `index_tab_selection_tabId` ON `tab_selection` (`tabId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `https_bloom_filter_spec` (`id` INTEGER NOT NULL, `bitCount` INTEGER NOT NULL, `errorRate` REAL NOT NULL, `totalEntries` INTEGER NOT NULL, `sha256` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `https_false_positive_domain` (`domain` TEXT NOT NULL, PRIMARY KEY(`domain`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `https_user_allowed_domain` (`domain` TEXT NOT NULL, PRIMARY KEY(`domain`))");
        // Room checks this stored identity hash on open. It must match the hash in the generated
        // database code, or opening fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"592e26f171664f079c070414b7bf9d58\")");
    }
}

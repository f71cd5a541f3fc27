/*
 * Tells Room's open helper how to build, drop, open and check the schema of five tables: tabs, the
 * selected tab, and HTTPS bloom-filter data. createAllTables runs on a new database and records
 * the schema identity hash in room_master_table. dropAllTables clears the app tables when Room
 * resets the database. After a migration, onValidateSchema compares each table read back from
 * SQLite with the expected columns, index and foreign key, which the table helper builds from a
 * compact column list.
 */
package app.database;

import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.yahoo.onesearch.db.AppDatabase_Impl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OpenHelperCallback extends RoomOpenHelper.Delegate {
    /**
     * Used only by onOpen, which passes the opened handle back to the database implementation.
     */
    public final AppDatabase_Impl database;

    public OpenHelperCallback(AppDatabase_Impl database, int version) {
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tabs` (`tabId` TEXT NOT NULL, `url` TEXT, `title` TEXT, `position` INTEGER NOT NULL, `tabPreviewFile` TEXT, PRIMARY KEY(`tabId`))");
        _db.execSQL("CREATE  INDEX `index_tabs_tabId` ON `tabs` (`tabId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tab_selection` (`id` INTEGER NOT NULL, `tabId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`tabId`) REFERENCES `tabs`(`tabId`) ON UPDATE NO ACTION ON DELETE SET NULL )");
        _db.execSQL("CREATE  INDEX `index_tab_selection_tabId` ON `tab_selection` (`tabId`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `https_bloom_filter_spec` (`id` INTEGER NOT NULL, `bitCount` INTEGER NOT NULL, `errorRate` REAL NOT NULL, `totalEntries` INTEGER NOT NULL, `sha256` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `https_false_positive_domain` (`domain` TEXT NOT NULL, PRIMARY KEY(`domain`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `https_user_allowed_domain` (`domain` TEXT NOT NULL, PRIMARY KEY(`domain`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room checks this stored hash on open. If it does not match the hash Room expects, the
        // schema changed without a version bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"592e26f171664f079c070414b7bf9d58\")");
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here, only the five app tables.
        _db.execSQL("DROP TABLE IF EXISTS `tabs`");
        _db.execSQL("DROP TABLE IF EXISTS `tab_selection`");
        _db.execSQL("DROP TABLE IF EXISTS `https_bloom_filter_spec`");
        _db.execSQL("DROP TABLE IF EXISTS `https_false_positive_domain`");
        _db.execSQL("DROP TABLE IF EXISTS `https_user_allowed_domain`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        database.onOpen(_db);
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's full-text-search sync triggers before any migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
    }

    /** Compares each table found with the one createAllTables makes. */
    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        TableInfo.Index tabIndex = new TableInfo.Index("index_tabs_tabId", false, Arrays.asList("tabId"));
        TableInfo.Index selectionIndex = new TableInfo.Index("index_tab_selection_tabId", false, Arrays.asList("tabId"));
        // Argument order is onDelete then onUpdate. This matches SET NULL on delete and NO ACTION
        // on update in the tab_selection DDL.
        TableInfo.ForeignKey selectionKey = new TableInfo.ForeignKey("tabs", "SET NULL", "NO ACTION", Arrays.asList("tabId"), Arrays.asList("tabId"));
        // Example: "tabId","TEXT",1 is the first primary-key column, "position","INTEGER",-1 is
        // NOT NULL but not a key, and "url","TEXT",0 is nullable.
        TableInfo[] tables = {
            table("tabs", tabIndex, null, "tabId", "TEXT", 1, "url", "TEXT", 0, "title", "TEXT", 0, "position", "INTEGER", -1, "tabPreviewFile", "TEXT", 0),
            table("tab_selection", selectionIndex, selectionKey, "id", "INTEGER", 1, "tabId", "TEXT", 0),
            table("https_bloom_filter_spec", null, null, "id", "INTEGER", 1, "bitCount", "INTEGER", -1, "errorRate", "REAL", -1, "totalEntries", "INTEGER", -1, "sha256", "TEXT", -1),
            table("https_false_positive_domain", null, null, "domain", "TEXT", 1),
            table("https_user_allowed_domain", null, null, "domain", "TEXT", 1)};
        for (TableInfo expected : tables) {
            // A table missing from the database reads back with no columns, so the comparison
            // fails.
            TableInfo found = TableInfo.read(_db, expected.name);
            if (!expected.equals(found)) {
                // Returns at the first mismatch, naming the table and printing both descriptions.
                // Later tables are not checked.
                return new RoomOpenHelper.ValidationResult(false, expected.name + "\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    /** Columns as name, type, and 1 for the primary key, -1 for NOT NULL, 0 for nullable. */
    private static TableInfo table(String name, TableInfo.Index index, TableInfo.ForeignKey key, Object... columns) {
        Map<String, TableInfo.Column> columnMap = new HashMap<>();
        // Reads the varargs in triples, so the length must be a multiple of three and each third
        // item an Integer, otherwise a cast or index exception is thrown.
        for (int i = 0; i < columns.length; i += 3) {
            int kind = (Integer) columns[i + 2];
            // kind != 0 sets NOT NULL, and Math.max(kind, 0) gives the primary-key position. So -1
            // gives notNull=true with pk 0, and 1 gives notNull=true with pk 1.
            columnMap.put((String) columns[i], new TableInfo.Column((String) columns[i], (String) columns[i + 1], kind != 0, Math.max(kind, 0), null, TableInfo.CREATED_FROM_ENTITY));
        }
        // Each table takes at most one index and one foreign key, which covers all five tables
        // here.
        Set<TableInfo.Index> indices = index == null ? new HashSet<>() : new HashSet<>(Collections.singletonList(index));
        Set<TableInfo.ForeignKey> keys = key == null ? new HashSet<>() : new HashSet<>(Collections.singletonList(key));
        return new TableInfo(name, columnMap, keys, indices);
    }
}

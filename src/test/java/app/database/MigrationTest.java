/*
 * Writes a version-1 SQLite file by hand, with the old tabs and bloom-filter tables and one tab
 * row. It then opens the app's AppDatabase through the dependency graph to check that the
 * migration runs. The queries run on a single-thread executor, and calling get on the Future
 * rethrows any assertion failure from that thread into the test.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.db.AppComponentImpl;

import com.yahoo.onesearch.SearchApp;
import com.yahoo.onesearch.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {
    /** A database left by version 1 of the app is migrated when the app's graph opens it. */
    @Test
    public void version1DatabaseMigratesToWorkingTables() throws Exception {
        SearchApp app = (SearchApp) RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath("app_database");
        // The databases directory may not exist yet in a fresh Robolectric sandbox.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE tabs (tabId TEXT NOT NULL PRIMARY KEY, url TEXT, title TEXT)");
        old.execSQL("CREATE TABLE https_bloom_filter_spec (id INTEGER PRIMARY KEY, sha256 TEXT)");
        old.execSQL("INSERT INTO tabs VALUES ('t1', 'http://a.example/', 'A')");
        // Version 1 is what makes the open helper run the upgrade steps from 1 up to the current
        // version.
        old.setVersion(1);
        old.close();

        AppDatabase database = ((AppComponentImpl) app.appComponent).appDatabase.get();
        Executors.newSingleThreadExecutor().submit(() -> {
            // Selecting position fails unless the migration added that column, and the migrated
            // table is expected to hold no rows.
            try (Cursor tabs = database.query("SELECT position FROM tabs", null)) {
                assertEquals(0, tabs.getCount());
            }
            // This table exists only after the migration, so the query itself proves it was
            // created.
            try (Cursor domains = database.query("SELECT * FROM https_false_positive_domain", null)) {
                assertEquals(0, domains.getCount());
            }
            // The file now reports version 3, which shows every step up to 3 was applied.
            assertEquals(3, database.getOpenHelper().getReadableDatabase().getVersion());
            return null;
        }).get();
    }
}

package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import app.https.storage.FalsePositiveDomainDaoImpl;
import app.https.storage.HttpsBloomFilterSpecDaoImpl;
import app.https.storage.UserAllowDomainDaoImpl;

import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.http2https.datamodel.HttpsBloomFilterSpec;
import com.yahoo.onesearch.http2https.datamodel.HttpsFalsePositiveDomain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationTest {
    @Test
    public void version1DatabaseMigratesToWorkingTables() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("app_database");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE tabs (tabId TEXT NOT NULL PRIMARY KEY, url TEXT, title TEXT)");
        old.execSQL("CREATE TABLE https_bloom_filter_spec (id INTEGER PRIMARY KEY, sha256 TEXT)");
        old.execSQL("INSERT INTO tabs VALUES ('t1', 'http://a.example/', 'A')");
        old.setVersion(1);
        old.close();

        DatabaseMigrations migrations = new DatabaseMigrations(context);
        AppDatabase database = Room.databaseBuilder(context, AppDatabase.class, "app_database")
                .addMigrations(migrations.migration1To2, migrations.migration2To3).build();
        Executors.newSingleThreadExecutor().submit(() -> {
            FalsePositiveDomainDaoImpl falsePositives = new FalsePositiveDomainDaoImpl(database);
            falsePositives.replaceAll(Arrays.asList(new HttpsFalsePositiveDomain("a.example")));
            falsePositives.replaceAll(Arrays.asList(new HttpsFalsePositiveDomain("b.example")));
            assertFalse(falsePositives.contains("a.example"));
            assertTrue(falsePositives.contains("b.example"));
            HttpsBloomFilterSpecDaoImpl specs = new HttpsBloomFilterSpecDaoImpl(database);
            HttpsBloomFilterSpec spec = new HttpsBloomFilterSpec(1, 96, 0.0001, 5, "ab");
            specs.save(spec);
            assertEquals(spec, specs.get());
            assertFalse(new UserAllowDomainDaoImpl(database).contains("b.example"));
            try (Cursor tabs = database.query("SELECT position FROM tabs", null)) {
                assertEquals(0, tabs.getCount());
            }
            assertEquals(3, database.getOpenHelper().getReadableDatabase().getVersion());
            return null;
        }).get();
    }
}

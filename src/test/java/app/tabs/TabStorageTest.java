package app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.yahoo.onesearch.tabs.AutomaticDataClearer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabStorageTest {
    // The tabs part of the schema, as app/database/OpenHelperCallback.createAllTables makes it
    private static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS `tabs` (`tabId` TEXT NOT NULL, `url` TEXT, `title` TEXT, `position` INTEGER NOT NULL, `tabPreviewFile` TEXT, PRIMARY KEY(`tabId`))",
            "CREATE  INDEX `index_tabs_tabId` ON `tabs` (`tabId`)",
            "CREATE TABLE IF NOT EXISTS `tab_selection` (`id` INTEGER NOT NULL, `tabId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`tabId`) REFERENCES `tabs`(`tabId`) ON UPDATE NO ACTION ON DELETE SET NULL )",
            "CREATE  INDEX `index_tab_selection_tabId` ON `tab_selection` (`tabId`)"};

    private final Context context = RuntimeEnvironment.getApplication();
    private RoomDatabase database;
    private TabDaoImpl dao;

    @Before
    public void openDatabase() {
        database = new RoomDatabase() {
            @Override
            protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
                return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                        .callback(new SupportSQLiteOpenHelper.Callback(3) {
                            @Override
                            public void onCreate(SupportSQLiteDatabase db) {
                                for (String sql : SCHEMA) db.execSQL(sql);
                            }

                            @Override
                            public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }

                            @Override
                            public void onOpen(SupportSQLiteDatabase db) {
                                mDatabase = db;
                                db.execSQL("PRAGMA foreign_keys = ON");
                                internalInitInvalidationTracker(db);
                            }
                        }).build());
            }

            @Override
            protected InvalidationTracker createInvalidationTracker() {
                return new InvalidationTracker(this, "tabs", "tab_selection");
            }

            @Override
            public void clearAllTables() {
            }
        };
        Executor direct = Runnable::run;
        database.init(new DatabaseConfiguration(context, null, new FrameworkSQLiteOpenHelperFactory(), new RoomDatabase.MigrationContainer(),
                null, true, RoomDatabase.JournalMode.TRUNCATE, direct, direct, false, false, false, null));
        dao = new TabDaoImpl(database);
    }

    @After
    public void closeDatabase() {
        database.close();
    }

    @Test
    public void threeTabsSelectCloseSelectedClearAll() {
        LiveData<List<Tab>> tabs = dao.getAll();
        LiveData<Tab> selected = dao.getSelectedTab();
        tabs.observeForever(value -> { });
        selected.observeForever(value -> { });
        for (String id : new String[]{"a", "b", "c"}) {
            Integer max = dao.maxPosition();
            dao.insertTab(new Tab(id, "https://" + id + ".example/", id, max == null ? 0 : max + 1, null));
        }
        dao.insertSelection(new TabSelection("b", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a", "b", "c"), ids(tabs.getValue()));
        assertEquals("b", selected.getValue().tabId);

        List<Tab> all = dao.getAllTabs();
        // Closing a tab that is not selected keeps the selection; closing the selected one
        // selects the neighbour given
        dao.removeTab(all.get(0), all.get(1));
        dao.removeTab(all.get(1), all.get(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("c"), ids(tabs.getValue()));
        assertEquals("c", selected.getValue().tabId);

        dao.deleteAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tabs.getValue().isEmpty());
        assertNull(selected.getValue());
    }

    @Test
    public void previewsSavedAndDeletedWithTheirTab() throws Exception {
        FileWebViewPreviewPersister persister = new FileWebViewPreviewPersister(context, new AndroidFileDeleter());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        String first = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> persister.save(bitmap, "a", cont));
        Thread.sleep(2);
        String second = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> persister.save(bitmap, "a", cont));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> persister.save(bitmap, "b", cont));
        File tabFolder = new File(persister.getPreviewPath("a", second)).getParentFile();
        assertEquals(2, tabFolder.list().length);

        // A new preview replaces the older ones; closing the tab deletes its folder only
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> persister.deletePreviews("a", second, cont));
        assertEquals(Arrays.asList(second), Arrays.asList(tabFolder.list()));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> persister.deletePreviews("a", null, cont));
        assertFalse(tabFolder.exists());
        assertTrue(new File(new File(context.getCacheDir(), "tabPreviews"), "b").exists());
        assertFalse(first.equals(second));
    }

    @Test
    public void processStartWipeEmptiesTheTable() throws Exception {
        dao.insertTab(new Tab("a", "https://a.example/", "a", 0, null));
        WebViewSessionStorage sessions = new WebViewSessionStorage();
        sessions.getSessions().put("a", new Bundle());
        // Stands in for TabDataRepository, whose deleteAll is the table's delete
        TabRepository repository = (TabRepository) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{TabRepository.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("deleteAll")) dao.deleteAll();
                    return null;
                });
        AutomaticDataClearer clearer = new AutomaticDataClearer(new TabStorageCleaner(context, sessions, repository));
        LifecycleRegistry[] process = new LifecycleRegistry[1];
        process[0] = new LifecycleRegistry((LifecycleOwner) () -> process[0]);
        process[0].addObserver(clearer);
        process[0].setCurrentState(Lifecycle.State.STARTED);

        for (int i = 0; i < 500 && clearer.observeLoadState().getValue() != InitState.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(InitState.FINISHED, clearer.observeLoadState().getValue());
        assertTrue(dao.getAllTabs().isEmpty());
        assertTrue(sessions.getSessions().isEmpty());
    }

    private static List<String> ids(List<Tab> tabs) {
        List<String> ids = new ArrayList<>();
        for (Tab tab : tabs) ids.add(tab.tabId);
        return ids;
    }
}

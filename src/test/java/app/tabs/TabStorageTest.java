/*
 * Checks the app's tab storage through the dependency graph the running application builds. The
 * TabDao holds tabs and the selection, the preview persister writes bitmap files under the cache
 * directory, and the tab cleaner is driven by a process lifecycle. Database writes go through
 * onWorker. LiveData reads get a do-nothing observer so they stay active, and are then polled with
 * await until the expected value arrives. Robolectric makes a fresh application for each test, so
 * every test starts from an empty table and an empty cache.
 */
package app.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Await.await;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;

import com.yahoo.onesearch.SearchApp;
import com.yahoo.onesearch.tabs.AutomaticDataClearer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.db.AppComponentImpl;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The tab tables of the app's database, as its graph opens them. */
@RunWith(RobolectricTestRunner.class)
public class TabStorageTest {
    private final SearchApp app = (SearchApp) RuntimeEnvironment.getApplication();
    private final AppComponentImpl graph = (AppComponentImpl) app.appComponent;
    /**
     * The DAO comes from the same graph the app's screens use, so the LiveData queries made below
     * see the rows that onWorker inserts.
     */
    private final TabDao dao = graph.tabDao.get();

    /** The database may not be used on the main thread, so the app's writes run on a worker. */
    private <T> T onWorker(Callable<T> task) throws Exception {
        // Each call makes a new single-thread executor and blocks on its Future. The task's
        // result, or its exception wrapped in ExecutionException, reaches the test thread before
        // the next step runs.
        return Executors.newSingleThreadExecutor().submit(task).get();
    }

    @Test
    public void threeTabsSelectCloseSelectedClearAll() throws Exception {
        LiveData<List<Tab>> tabs = dao.getAll();
        LiveData<Tab> selected = dao.getSelectedTab();
        // A LiveData computes values only while it has an active observer. These empty observers
        // keep both queries live, so getValue follows the table.
        tabs.observeForever(value -> { });
        selected.observeForever(value -> { });
        onWorker(() -> {
            for (String id : new String[]{"a", "b", "c"}) {
                // Each tab takes the position after the current maximum. On an empty table the
                // first read gives null, so a gets 0, then b gets 1 and c gets 2. That is the
                // order the assertion below expects.
                Integer max = dao.maxPosition();
                dao.insertTab(new Tab(id, "https://" + id + ".example/", id, max == null ? 0 : max + 1, null));
            }
            // Marks b as selected, so getSelectedTab has a row to deliver.
            dao.insertSelection(new TabSelection("b", 1));
            return null;
        });
        // The writes ran on the worker, so both values arrive later. The wait holds until all
        // three tabs and a selection are present.
        await(() -> tabs.getValue() != null && tabs.getValue().size() == 3 && selected.getValue() != null);
        assertEquals(Arrays.asList("a", "b", "c"), ids(tabs.getValue()));
        assertEquals("b", selected.getValue().tabId);

        // A snapshot of the rows supplies the Tab objects that removeTab takes. The second
        // argument is the tab to select if the removed one was selected.
        List<Tab> all = onWorker(dao::getAllTabs);
        // Closing a tab that is not selected keeps the selection; closing the selected one
        // selects the neighbour given
        onWorker(() -> {
            // Removing a, which is not selected, leaves b selected. Removing b then hands the
            // selection to c, leaving c as the only tab.
            dao.removeTab(all.get(0), all.get(1));
            dao.removeTab(all.get(1), all.get(2));
            return null;
        });
        await(() -> tabs.getValue().size() == 1 && "c".equals(selected.getValue().tabId));
        assertEquals(Arrays.asList("c"), ids(tabs.getValue()));

        onWorker(() -> {
            dao.deleteAll();
            return null;
        });
        // Clearing everything empties both queries: the list becomes empty and the selected tab
        // becomes null.
        await(() -> tabs.getValue().isEmpty() && selected.getValue() == null);
    }

    @Test
    public void previewsSavedAndDeletedWithTheirTab() throws Exception {
        WebViewPreviewPersister persister = graph.webViewPreviewPersister.get();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // save is a suspend function. runBlocking, with a lambda that passes the continuation on,
        // calls it from Java and returns the path string it yields.
        String first = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> persister.save(bitmap, "a", cont));
        // The pause separates the two saves of tab a in time, so their results can differ, as the
        // last assertion requires.
        Thread.sleep(2);
        String second = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> persister.save(bitmap, "a", cont));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> persister.save(bitmap, "b", cont));
        // Tab a's folder is the parent of the path getPreviewPath gives. Both saves of a sit in it
        // and b's goes elsewhere, hence two entries.
        File tabFolder = new File(persister.getPreviewPath("a", second)).getParentFile();
        assertEquals(2, tabFolder.list().length);

        // A new preview replaces the older ones; closing the tab deletes its folder only
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> persister.deletePreviews("a", second, cont));
        // Deleting with second as the one to keep leaves exactly that file.
        assertEquals(Arrays.asList(second), Arrays.asList(tabFolder.list()));
        // With null as the one to keep, every preview of a goes and the folder itself is removed.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> persister.deletePreviews("a", null, cont));
        assertFalse(tabFolder.exists());
        // Only a's folder is touched: b's folder under the cache's tabPreviews directory remains.
        assertTrue(new File(new File(app.getCacheDir(), "tabPreviews"), "b").exists());
        assertFalse(first.equals(second));
    }

    @Test
    public void processStartWipeEmptiesTheTable() throws Exception {
        onWorker(() -> {
            dao.insertTab(new Tab("a", "https://a.example/", "a", 0, null));
            return null;
        });
        WebViewSessionStorage sessions = graph.webViewSessionStorage.get();
        // A saved session for a lets the wipe be seen to clear sessions as well as rows.
        sessions.getSessions().put("a", new Bundle());
        // A process start: the clearer, over the app's tab cleaner, sees the process lifecycle start
        AutomaticDataClearer clearer = new AutomaticDataClearer(graph.tabCleaner.get());
        LifecycleRegistry[] process = new LifecycleRegistry[1];
        // The owner lambda must return the registry it belongs to, which does not exist yet when
        // the lambda is built. The one-slot array lets it refer to the registry later.
        process[0] = new LifecycleRegistry((LifecycleOwner) () -> process[0]);
        process[0].addObserver(clearer);
        // Moving to STARTED dispatches ON_CREATE and ON_START to the clearer. The test uses this
        // as the process start.
        process[0].setCurrentState(Lifecycle.State.STARTED);

        // The wipe finishes off the test thread, so the test waits for the clearer to report
        // FINISHED before it reads the table and the sessions.
        await(() -> clearer.observeLoadState().getValue() == InitState.FINISHED);
        assertTrue(onWorker(dao::getAllTabs).isEmpty());
        assertTrue(sessions.getSessions().isEmpty());
    }

    /**
     * Reduces tabs to their ids, keeping list order, so whole orderings can be compared in one
     * assertion.
     */
    private static List<String> ids(List<Tab> tabs) {
        List<String> ids = new ArrayList<>();
        for (Tab tab : tabs) ids.add(tab.tabId);
        return ids;
    }
}

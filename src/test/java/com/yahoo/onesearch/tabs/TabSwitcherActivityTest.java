/*
 * Runs the tab switcher against the app's real tab storage: tabs are created through
 * TabDataRepository, the switcher is opened on them, and each action is checked by reading the tab
 * table back. Storage and grid binding finish asynchronously, so every check polls with await
 * until the table and the grid agree. The steps depend on order: the startup clearing must finish
 * before tabs are made, and each later step starts from the tabs the previous one left.
 */
package com.yahoo.onesearch.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Await.await;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.SearchApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.db.AppComponentImpl;
import app.tabs.TabDao;
import app.tabs.InitState;
import app.tabs.Tab;
import app.tabs.TabDataRepository;
import app.tabs.WebViewPreviewPersister;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Under the start command's native graphics, so the tab previews are decoded as the app shows them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabSwitcherActivityTest {
    /**
     * Set at the start of the test from the app's component and used by the read helpers below.
     */
    private TabDao dao;

    // Waits until the table and the grid both hold the count of tabs given, then lays the grid out
    private List<Tab> settle(RecyclerView list, int count) throws Exception {
        // A one-element array lets the polling lambda keep the last list it read, since a lambda
        // can capture only effectively final locals.
        List<Tab>[] tabs = new List[1];
        await(() -> (tabs[0] = tabs()).size() == count
                && list.getAdapter().getItemCount() == count);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return tabs[0];
    }

    private List<Tab> tabs() {
        // Blocks until the query has run on Rx's single scheduler, keeping the database read off
        // the calling thread.
        return Single.fromCallable(dao::getAllTabs).subscribeOn(Schedulers.single()).blockingGet();
    }

    private String selectedTabId() {
        return Single.fromCallable(dao::getSelectedTabId).subscribeOn(Schedulers.single()).blockingGet();
    }

    @Test
    public void switcherListsSelectsClosesAndAddsTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppComponentImpl graph = (AppComponentImpl) ((SearchApp) context).appComponent;
        dao = graph.tabDao.get();
        TabDataRepository repository = graph.tabDataRepository.get();
        // The process starts with its first screen, and the app clears the tabs of the last one
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Robolectric.buildActivity(Activity.class).setup();
        await(() -> ((SearchApp) context).dataClearer.observeLoadState().getValue() == InitState.FINISHED);
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            // createTab is a suspend function, so runBlocking supplies the continuation from Java
            // and returns the new tab id; the last tab made ends up selected, which the close step
            // relies on.
            ids[i] = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> repository.createTab("https://www.example.com/", true, false, cont));
        }
        // the first tab's preview, as the results page saves it
        WebViewPreviewPersister previews = graph.webViewPreviewPersister.get();
        String preview = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> previews.save(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), ids[0], cont));
        // The value save returns is stored as the first tab's image, giving its card something to
        // decode.
        repository.setTabImage(ids[0], preview);

        // The intent names the currently selected tab, ids[2] here and ids[0] in the second
        // switcher.
        TabSwitcherActivity activity = Robolectric.buildActivity(TabSwitcherActivity.class,
                TabSwitcherActivity.createIntent(context, ids[2])).setup().get();
        RecyclerView list = activity.findViewById(R.id.tabs_recycler);
        settle(list, 3);
        // The first card's image is decoded from the saved preview, which is why the class runs in
        // native graphics mode.
        assertNotNull(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tab_preview)).getDrawable());
        // The toolbar title counts the tabs, three at this point.
        assertEquals("3 " + activity.getString(R.string.tabs), ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());

        // The close icon of the selected (last) tab removes it; its neighbour becomes selected
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tab_close).performClick();
        settle(list, 2);
        // Selection is read back from the table and polled, because closing finishes
        // asynchronously.
        await(() -> ids[1].equals(selectedTabId()));

        // A tap selects the first tab and closes the switcher
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> ids[0].equals(selectedTabId()));
        assertTrue(activity.isFinishing());

        // New tab adds a selected tab
        TabSwitcherActivity second = Robolectric.buildActivity(TabSwitcherActivity.class,
                TabSwitcherActivity.createIntent(context, ids[0])).setup().get();
        RecyclerView secondList = second.findViewById(R.id.tabs_recycler);
        settle(secondList, 2);
        second.findViewById(R.id.newTab).performClick();
        // The new tab is expected third in getAllTabs order and selected; the second await checks
        // the list the first await read.
        List<Tab>[] tabs = new List[1];
        await(() -> (tabs[0] = tabs()).size() == 3);
        await(() -> tabs[0].get(2).tabId.equals(selectedTabId()));
        assertTrue(second.isFinishing());
    }
}

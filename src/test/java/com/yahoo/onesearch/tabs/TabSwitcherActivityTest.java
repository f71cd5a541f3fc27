package com.yahoo.onesearch.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.ScreenTestApp;
import com.yahoo.onesearch.db.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.tabs.AndroidFileDeleter;
import app.tabs.FileWebViewPreviewPersister;
import app.tabs.Tab;
import app.tabs.TabDaoImpl;
import app.tabs.TabDataRepository;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestApp.class)
public class TabSwitcherActivityTest {
    private TabDaoImpl dao;

    // Waits for the repository's writes and the table's live query, then lays the grid out
    private List<Tab> settle(RecyclerView list) throws Exception {
        List<Tab> tabs = null;
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            tabs = Single.fromCallable(dao::getAllTabs).subscribeOn(Schedulers.single()).blockingGet();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter().getItemCount() == tabs.size()) break;
        }
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return tabs;
    }

    @Test
    public void switcherListsSelectsClosesAndAddsTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        dao = new TabDaoImpl(Room.databaseBuilder(context, AppDatabase.class, "app_database").build());
        TabDataRepository repository = new TabDataRepository(dao, new FileWebViewPreviewPersister(context, new AndroidFileDeleter()), context);
        ScreenTestApp.tabRepository = repository;
        String[] ids = new String[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> repository.createTab("https://www.example.com/", true, false, cont));
        }

        TabSwitcherActivity activity = Robolectric.buildActivity(TabSwitcherActivity.class,
                TabSwitcherActivity.createIntent(context, ids[2])).setup().get();
        RecyclerView list = activity.findViewById(R.id.tabs_recycler);
        settle(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("3 " + activity.getString(R.string.tabs), ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());

        // The close icon of the selected (last) tab removes it; its neighbour becomes selected
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tab_close).performClick();
        assertEquals(2, settle(list).size());
        assertEquals(ids[1], Single.fromCallable(dao::getSelectedTabId).subscribeOn(Schedulers.single()).blockingGet());

        // A tap selects the first tab and closes the switcher
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(list);
        assertEquals(ids[0], Single.fromCallable(dao::getSelectedTabId).subscribeOn(Schedulers.single()).blockingGet());
        assertTrue(activity.isFinishing());

        // New tab adds a selected tab
        TabSwitcherActivity second = Robolectric.buildActivity(TabSwitcherActivity.class,
                TabSwitcherActivity.createIntent(context, ids[0])).setup().get();
        RecyclerView secondList = second.findViewById(R.id.tabs_recycler);
        settle(secondList);
        second.findViewById(R.id.newTab).performClick();
        List<Tab> tabs = settle(secondList);
        assertEquals(3, tabs.size());
        assertEquals(tabs.get(2).tabId, Single.fromCallable(dao::getSelectedTabId).subscribeOn(Schedulers.single()).blockingGet());
        assertTrue(second.isFinishing());
    }
}

package app.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import app.launch.WebNavigator;
import app.tabs.AndroidFileDeleter;
import app.tabs.FileWebViewPreviewPersister;
import app.tabs.Tab;
import app.tabs.TabDaoImpl;
import app.tabs.TabDataRepository;
import app.tabs.TabStorageCleaner;
import app.tabs.WebViewSessionStorage;

import com.yahoo.onesearch.db.AppDatabase;
import com.yahoo.onesearch.tabs.AutomaticDataClearer;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabsViewModelTest {
    @Test
    public void emptyTableGetsASelectedHomeTab() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabase database = Room.databaseBuilder(context, AppDatabase.class, "app_database").build();
        TabDaoImpl tabs = new TabDaoImpl(database);
        TabDataRepository repository = new TabDataRepository(tabs,
                new FileWebViewPreviewPersister(context, new AndroidFileDeleter()), context);
        TabsViewModel viewModel = new TabsViewModel(repository,
                new AutomaticDataClearer(new TabStorageCleaner(context, new WebViewSessionStorage(), repository)));

        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> viewModel.clearAllTabs(cont));

        // The repository writes on its single thread; reading there waits for the insert
        List<Tab> all = Single.fromCallable(tabs::getAllTabs).subscribeOn(Schedulers.single()).blockingGet();
        String selected = Single.fromCallable(tabs::getSelectedTabId).subscribeOn(Schedulers.single()).blockingGet();
        assertEquals(1, all.size());
        assertEquals(WebNavigator.INSTANCE.buildWebUrl(context), all.get(0).url);
        assertEquals(all.get(0).tabId, selected);
    }
}

package app.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.yahoo.onesearch.R;
import e.a.a.search.api.SearchApi;
import e.a.a.search.api.SearchService;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookmarksViewModelTest {
    private static final SearchService NO_NETWORK = (SearchService) Proxy.newProxyInstance(
            SearchService.class.getClassLoader(), new Class<?>[] {SearchService.class}, (proxy, method, args) -> {
                throw new AssertionError("no fetch expected");
            });

    @Test
    public void toggledBookmarksAreStoredAndReadBackInListOrder() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("bookmarks_test", Context.MODE_PRIVATE);
        BookmarksViewModel.userBookmarks.clear();
        BookmarksViewModel.userBookmarkPositions.clear();
        BookmarksViewModel viewModel = new BookmarksViewModel(context, prefs, NO_NETWORK);
        for (String url : new String[] {"https://www.alpha.example/a", "https://beta.example/", "https://www.gamma.example/g"}) {
            assertTrue(viewModel.toggleBookmark(url));
        }
        assertFalse(viewModel.toggleBookmark("https://beta.example/"));

        // A new process: the lists are read again from the stored strings.
        BookmarksViewModel.userBookmarks.clear();
        BookmarksViewModel.userBookmarkPositions.clear();
        BookmarksViewModel.initialLoad = true;
        new BookmarksViewModel(context, prefs, NO_NETWORK).refreshBookmarks();

        assertEquals(2, BookmarksViewModel.userBookmarks.size());
        assertEquals("Gamma", BookmarksViewModel.userBookmarks.get(0).title);
        assertEquals("Alpha", BookmarksViewModel.userBookmarks.get(1).title);
        assertEquals(R.drawable.ic_bookmark_a, BookmarksViewModel.userBookmarks.get(1).icon);
        assertEquals(Integer.valueOf(1), BookmarksViewModel.userBookmarkPositions.get("https://www.alpha.example/a"));
    }

    @Test
    public void featureBarFromTheSearchHostFillsTheDefaultListUntilItExpires() throws Exception {
        ReplacementServer.ensureStarted();
        SearchApi api = new Retrofit.Builder().baseUrl("https://www.search.example/datap/v3/")
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(SearchApi.class);
        AtomicInteger fetches = new AtomicInteger();
        SearchService service = (SearchService) Proxy.newProxyInstance(SearchService.class.getClassLoader(), new Class<?>[] {SearchService.class},
                (proxy, method, args) -> {
                    fetches.incrementAndGet();
                    return api.getFeatureBar(Collections.singletonMap("market", (String) args[0]));
                });
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("feature_bar_test", Context.MODE_PRIVATE);
        BookmarksViewModel.initialLoad = true;
        BookmarksViewModel viewModel = new BookmarksViewModel(context, prefs, service);

        viewModel.refreshBookmarks(-1, -1, 60000);
        for (int i = 0; i < 200 && BookmarksViewModel.initialLoad; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Items flagged featuredQuery "true" are featured; the others fill the default list
        assertEquals("Weather", BookmarksViewModel.staticBookmarks.get(0).title);
        assertEquals("Finance", BookmarksViewModel.staticBookmarks.get(1).title);
        assertEquals(3, BookmarksViewModel.defaultBookmarks.size());
        assertEquals("news today", BookmarksViewModel.defaultBookmarks.get(0).query);
        assertEquals(3, prefs.getStringSet("default_bookmarks", null).size());
        viewModel.refreshBookmarks(-1, -1, 60000);
        assertEquals(1, fetches.get());
    }
}

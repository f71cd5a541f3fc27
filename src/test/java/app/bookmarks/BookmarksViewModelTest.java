package app.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.yahoo.onesearch.R;
import e.a.a.search.api.SearchService;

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
}

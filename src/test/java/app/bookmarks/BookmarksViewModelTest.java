/*
 * Tests BookmarksViewModel against the app's own SharedPreferences, with a replacement server
 * standing in for the search host. The first test toggles URLs on and off, then empties the static
 * lists and sets initialLoad again. refreshBookmarks then has to rebuild the lists from what was
 * stored. The second test drives the feature-bar fetch and counts the requests the host receives,
 * to show that a result which has not expired is reused. The lists and initialLoad are static, so
 * each test sets them up itself before it asserts anything.
 */
package app.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Await.await;

import android.content.SharedPreferences;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.SearchApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ReplacementServer;
import testing.Served;

/** The bookmark lists over the app's preferences and its SearchRepository. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksViewModelTest {
    private final SearchApp app = (SearchApp) RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences object handed to every BookmarksViewModel below, so whatever
     * the view model writes can be read back here.
     */
    private final SharedPreferences prefs = app.sharedPrefs;

    @BeforeClass
    public static void startServer() throws Exception {
        ReplacementServer.ensureStarted();
    }

    @Test
    public void toggledBookmarksAreStoredAndReadBackInListOrder() {
        // Both static collections are emptied first, so the counts asserted later come only from
        // this test's toggles.
        BookmarksViewModel.userBookmarks.clear();
        BookmarksViewModel.userBookmarkPositions.clear();
        BookmarksViewModel viewModel = new BookmarksViewModel(app, prefs, app.networkManager);
        for (String url : new String[] {"https://www.alpha.example/a", "https://beta.example/", "https://www.gamma.example/g"}) {
            // Each of the three URLs is new at this point, so every toggle adds it and returns
            // true.
            assertTrue(viewModel.toggleBookmark(url));
        }
        // A second toggle of a URL already present removes it and returns false, which leaves two
        // bookmarks in storage.
        assertFalse(viewModel.toggleBookmark("https://beta.example/"));

        // A new process: the lists are read again from the stored strings.
        BookmarksViewModel.userBookmarks.clear();
        BookmarksViewModel.userBookmarkPositions.clear();
        BookmarksViewModel.initialLoad = true;
        // A current timestamp is stored here, the opposite of the zero that the second test writes
        // to make the feature bar expire.
        prefs.edit().putLong("feature_bar_timestamp", System.currentTimeMillis()).apply();
        new BookmarksViewModel(app, prefs, app.networkManager).refreshBookmarks();

        assertEquals(2, BookmarksViewModel.userBookmarks.size());
        // The order read back is newest first: the gamma URL was toggled last, so it sits at index
        // 0 and alpha at index 1. Each title is the capitalised name part of the host.
        assertEquals("Gamma", BookmarksViewModel.userBookmarks.get(0).title);
        assertEquals("Alpha", BookmarksViewModel.userBookmarks.get(1).title);
        assertEquals(R.drawable.ic_bookmark_a, BookmarksViewModel.userBookmarks.get(1).icon);
        // The position map must agree with the rebuilt list, giving alpha index 1.
        assertEquals(Integer.valueOf(1), BookmarksViewModel.userBookmarkPositions.get("https://www.alpha.example/a"));
    }

    @Test
    public void featureBarFromTheSearchHostFillsTheListsUntilItExpires() throws Exception {
        // The count is relative because earlier tests in this process may already have made
        // feature-bar requests.
        int before = featureBarFetches();
        BookmarksViewModel.initialLoad = true;
        BookmarksViewModel viewModel = new BookmarksViewModel(app, prefs, app.networkManager);

        viewModel.refreshBookmarks(-1, -1, 60000);
        // The fetch runs asynchronously and clears initialLoad when it finishes, so the test waits
        // for that before reading the lists.
        await(() -> !BookmarksViewModel.initialLoad);

        // Items flagged featuredQuery "true" are featured; the others fill the default list
        assertEquals("Weather", BookmarksViewModel.staticBookmarks.get(0).title);
        assertEquals("Finance", BookmarksViewModel.staticBookmarks.get(1).title);
        assertEquals(3, BookmarksViewModel.defaultBookmarks.size());
        assertEquals("news today", BookmarksViewModel.defaultBookmarks.get(0).query);
        // The three default items are also kept in preferences as a string set, one entry per
        // item.
        assertEquals(3, prefs.getStringSet("default_bookmarks", null).size());
        viewModel.refreshBookmarks(-1, -1, 60000);
        // Only one request was counted across both refreshes, so the second refresh reused the
        // unexpired result instead of fetching again.
        assertEquals(before + 1, featureBarFetches());

        // once expired, the next fetch rebuilds the featured list rather than adding to it
        prefs.edit().putLong("feature_bar_timestamp", 0).apply();
        BookmarksViewModel.initialLoad = true;
        viewModel.refreshBookmarks(-1, -1, 60000);
        await(() -> !BookmarksViewModel.initialLoad);
        // The size is still two, not four, which shows the expired list was rebuilt rather than
        // added to.
        assertEquals(2, BookmarksViewModel.staticBookmarks.size());
    }

    /** How many feature-bar requests the search host has received. */
    private static int featureBarFetches() throws Exception {
        // A limit of -1 keeps trailing empty strings, so the piece count minus one always equals
        // the number of matches. For example, a log that ends with two markers splits into three
        // pieces, which counts 2.
        return Served.lines("https://www.search.example/__received").split("features=featureBar", -1).length - 1;
    }
}

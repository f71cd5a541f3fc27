package app.bookmarks;

import io.reactivex.functions.Consumer;
import com.yahoo.onesearch.bookmarks.FeatureBarResponse;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

/**
 * Applies a successful feature bar response. It rebuilds the default bookmarks and saves both
 * lists, then publishes the current state and ends the initial load.
 */
public final class FeatureBarSuccessHandler<T> implements Consumer {

    public final BookmarksViewModel viewModel;

    public final int featuredLimit;

    public final int bookmarkLimit;

    public FeatureBarSuccessHandler(BookmarksViewModel viewModel1, int i, int i2) {
        this.viewModel = viewModel1;
        this.featuredLimit = i;
        this.bookmarkLimit = i2;
    }

    @Override
    public void accept(Object obj) {
        FeatureBarResponse.Result result = (FeatureBarResponse.Result) obj;
        BookmarksViewModel bookmarksViewModel = this.viewModel;
        Intrinsics.checkNotNullExpressionValue(result, "result");
        int i = this.featuredLimit;
        int i2 = this.bookmarkLimit;
        // The fetch time is stored before the response is parsed, so it is recorded even when the
        // response has no feature bar data.
        bookmarksViewModel.sharedPrefs.edit().putLong("feature_bar_timestamp", System.currentTimeMillis()).apply();
        // Both lists are rebuilt from the response.
        BookmarksViewModel.staticBookmarks.clear();
        BookmarksViewModel.defaultBookmarks.clear();
        FeatureBarResponse.Results results = result.getResponse().getSearch().getResults();
        if (results != null) {
            FeatureBarResponse.FeatureBar featureBar = results.getFeatureBar();
            if (featureBar != null) {
                List<FeatureBarResponse.DataItem> data = featureBar.getData();
                if (data != null) {
                    Iterator<FeatureBarResponse.DataItem> dataIterator = data.iterator();
                    while (dataIterator.hasNext()) {
                        FeatureBarResponse.DataItem item = dataIterator.next();
                        // A negative limit means no limit
                        if (Intrinsics.areEqual(item.getFeaturedQuery(), "true")) {
                            // An item flagged "true" goes to staticBookmarks while below
                            // featuredLimit.
                            if (i < 0 || BookmarksViewModel.staticBookmarks.size() < i) {
                                BookmarksViewModel.staticBookmarks.add(new BookmarkItem(item.getIconImg(), item.getText(), item.getQuery(), true));
                            }
                        } else if (i2 < 0 || BookmarksViewModel.defaultBookmarks.size() < i2) {
                            BookmarksViewModel.defaultBookmarks.add(new BookmarkItem(item.getIconImg(), item.getText(), item.getQuery(), true));
                        }
                    }
                    // Both lists are saved only when the data list exists. Otherwise the defaults
                    // stay cleared in memory and the stored copies are untouched.
                    bookmarksViewModel.saveBookmarks("static_bookmarks", BookmarksViewModel.staticBookmarks);
                    bookmarksViewModel.saveBookmarks("default_bookmarks", BookmarksViewModel.defaultBookmarks);
                }
            }
        }
        // Runs on every successful response, even when results, featureBar or data is null.
        this.viewModel.refreshBookmarks();
        BookmarksViewModel bookmarksViewModel2 = this.viewModel;
        bookmarksViewModel2.bookmarksEnabledLiveData.postValue(BookmarksViewModel.bookmarksEnabled);
        bookmarksViewModel2.bookmarksLiveData.postValue(BookmarksViewModel.bookmarkLists);
        BookmarksViewModel.initialLoad = false;
    }
}

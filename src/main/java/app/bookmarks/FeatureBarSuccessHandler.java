/*
 * Handles a feature bar response. It records the fetch time in shared preferences, rebuilds the
 * static lists staticBookmarks and defaultBookmarks from the response items within the two limits,
 * and saves both. It then refreshes and publishes the view model's bookmark state and clears
 * initialLoad. Because the lists are static fields, every BookmarksViewModel instance sees the new
 * contents.
 */
package app.bookmarks;

import io.reactivex.functions.Consumer;
import com.yahoo.onesearch.bookmarks.FeatureBarResponse;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class FeatureBarSuccessHandler<T> implements Consumer {

    public final BookmarksViewModel viewModel;

    public final int featuredLimit;

    public final int bookmarkLimit;

    public FeatureBarSuccessHandler(BookmarksViewModel viewModel, int featuredLimit, int bookmarkLimit) {
        this.viewModel = viewModel;
        this.featuredLimit = featuredLimit;
        this.bookmarkLimit = bookmarkLimit;
    }

    @Override
    public void accept(Object response) {
        FeatureBarResponse.Result result = (FeatureBarResponse.Result) response;
        BookmarksViewModel bookmarksViewModel = this.viewModel;
        Intrinsics.checkNotNullExpressionValue(result, "result");
        // The timestamp is written before parsing, so it is stored even when the response carries
        // no items.
        bookmarksViewModel.sharedPrefs.edit().putLong("feature_bar_timestamp", System.currentTimeMillis()).apply();
        // Both lists are rebuilt from the response.
        BookmarksViewModel.staticBookmarks.clear();
        // Both lists are emptied even when the results, the feature bar or its data is null. In
        // that case the empty lists are not saved, but the refresh and posting below still run.
        BookmarksViewModel.defaultBookmarks.clear();
        FeatureBarResponse.Results results = result.getResponse().getSearch().getResults();
        if (results != null) {
            FeatureBarResponse.FeatureBar featureBar = results.getFeatureBar();
            if (featureBar != null) {
                List<FeatureBarResponse.DataItem> data = featureBar.getData();
                if (data != null) {
                    Iterator<FeatureBarResponse.DataItem> dataIterator = data.iterator();
                    while (dataIterator.hasNext()) {
                        // The flag is compared with areEqual, which handles null, so only the
                        // exact string "true" counts as featured. For example, with featuredLimit
                        // 2 and bookmarkLimit -1, three flagged items and four others give two
                        // static and four default bookmarks in response order, and the third
                        // flagged item is dropped.
                        FeatureBarResponse.DataItem item = dataIterator.next();
                        // A negative limit means no limit
                        if (Intrinsics.areEqual(item.getFeaturedQuery(), "true")) {
                            // An item flagged "true" goes to staticBookmarks while below
                            // featuredLimit.
                            if (this.featuredLimit < 0 || BookmarksViewModel.staticBookmarks.size() < this.featuredLimit) {
                                BookmarksViewModel.staticBookmarks.add(new BookmarkItem(item.getIconImg(), item.getText(), item.getQuery(), true));
                            }
                        } else if (this.bookmarkLimit < 0 || BookmarksViewModel.defaultBookmarks.size() < this.bookmarkLimit) {
                            BookmarksViewModel.defaultBookmarks.add(new BookmarkItem(item.getIconImg(), item.getText(), item.getQuery(), true));
                        }
                    }
                    // Each list is saved once, after the loop, under its own key.
                    bookmarksViewModel.saveBookmarks("static_bookmarks", BookmarksViewModel.staticBookmarks);
                    bookmarksViewModel.saveBookmarks("default_bookmarks", BookmarksViewModel.defaultBookmarks);
                }
            }
        }
        this.viewModel.refreshBookmarks();
        bookmarksViewModel.bookmarksEnabledLiveData.postValue(BookmarksViewModel.bookmarksEnabled);
        bookmarksViewModel.bookmarksLiveData.postValue(BookmarksViewModel.bookmarkLists);
        // Cleared last, after both values are posted.
        BookmarksViewModel.initialLoad = false;
    }
}

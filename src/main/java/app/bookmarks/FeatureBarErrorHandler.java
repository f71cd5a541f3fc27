/*
 * Handles a failed feature bar request by ignoring the error, publishing the bookmark state
 * already held in BookmarksViewModel's static fields and clearing the initial-load flag, the same
 * final steps the success handler takes.
 */
package app.bookmarks;

import io.reactivex.functions.Consumer;

public final class FeatureBarErrorHandler<T> implements Consumer {

    public final BookmarksViewModel viewModel;

    public FeatureBarErrorHandler(BookmarksViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(Object error) {
        this.viewModel.refreshBookmarks();
        BookmarksViewModel bookmarksViewModel = this.viewModel;
        bookmarksViewModel.bookmarksEnabledLiveData.postValue(BookmarksViewModel.bookmarksEnabled);
        bookmarksViewModel.bookmarksLiveData.postValue(BookmarksViewModel.bookmarkLists);
        BookmarksViewModel.initialLoad = false;
    }
}

package app.search;

import androidx.lifecycle.Observer;

import com.yahoo.onesearch.search.SearchActivity;

import app.tabs.Tab;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class SearchListObserver implements Observer<List<Tab>> {
    public final SearchActivity activity;
    // The list may come empty more than once after a clear (one change per deleted tab): only the
    // first empty list after a non-empty one makes a new tab.
    private boolean wasEmpty;

    public SearchListObserver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    /**
     * Stale fragments are removed first, before the list is handed to SearchObserversCoroutine.
     */
    @Override
    public void onChanged(List<Tab> list) {
        SearchActivity.removeStaleFragments(activity, list);
        if (wasEmpty && list.isEmpty()) {
            return;
        }
        wasEmpty = list.isEmpty();
        BuildersKt.launch(activity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SearchObserversCoroutine(this, list, null));
    }
}

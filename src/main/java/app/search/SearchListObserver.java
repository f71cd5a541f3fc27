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

    public SearchListObserver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    /**
     * Stale fragments are removed first, before the list is handed to SearchObserversCoroutine.
     */
    @Override
    public void onChanged(List<Tab> list) {
        SearchActivity.removeStaleFragments(activity, list);
        BuildersKt.launch(activity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SearchObserversCoroutine(this, list, null));
    }
}

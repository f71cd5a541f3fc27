package app.search;

import com.yahoo.onesearch.search.SearchActivity;

import java.util.List;

public final class SearchListObserver<T> implements a0.o.s {
    public final SearchActivity activity;

    public SearchListObserver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    /**
     * Stale fragments are removed first, before the list is handed to SearchObserversCoroutine.
     */
    @Override
    public void a(Object o) {
        List list = (List) o;
        SearchActivity.removeStaleFragments(activity, list);
        c0.a.j.c.z(activity, null, null, new SearchObserversCoroutine(this, list, null), 3, null);
    }
}

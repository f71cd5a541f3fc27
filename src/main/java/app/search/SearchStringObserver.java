package app.search;

import com.yahoo.onesearch.search.SearchActivity;

public final class SearchStringObserver<T> implements a0.o.s {
    public final SearchActivity activity;

    public SearchStringObserver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    /**
     * Passes each emitted string, null included, straight to showSearchAssist.
     */
    @Override
    public void a(Object o) {
        String str = (String) o;
        activity.showSearchAssist(str);
    }
}

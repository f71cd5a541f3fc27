package app.search;

import app.tabs.Tab;
import com.yahoo.onesearch.search.SearchActivity;

public final class SearchActivityObserver<T> implements a0.o.s {
    public final SearchActivity activity;

    public SearchActivityObserver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    /**
     * A null value is ignored; otherwise the activity opens the tab by its id.
     */
    @Override
    public void a(Object o) {
        Tab tab = (Tab) o;
        if (tab != null) {
            SearchActivity.openTab(activity, tab.id);
        }
    }
}

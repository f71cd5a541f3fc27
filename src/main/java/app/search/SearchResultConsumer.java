package app.search;

import e.a.a.search.api.NavDirection;
import com.yahoo.onesearch.search.SearchFragment;

public final class SearchResultConsumer<T> implements c0.a.l.b {
    public final SearchFragment fragment;

    public SearchResultConsumer(SearchFragment searchFragment, LoadTabsCoroutine loadTabsCoroutine, ViewSetupCoroutine viewSetupCoroutine) {
        this.fragment = searchFragment;
    }

    /**
     * Every emission refreshes the fragment's navigation buttons, whatever the direction.
     */
    @Override
    public void a(Object o) {
        NavDirection navDirection = (NavDirection) o;
        SearchFragment.updateNavigationButtons(fragment);
    }
}

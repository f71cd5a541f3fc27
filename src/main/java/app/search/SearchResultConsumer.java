package app.search;

import e.a.a.search.api.NavDirection;
import com.yahoo.onesearch.search.SearchFragment;

/**
 * Consumer that refreshes the fragment's navigation buttons on each NavDirection it receives.
 */
public final class SearchResultConsumer<T> implements io.reactivex.functions.Consumer {
    public final SearchFragment fragment;

    public SearchResultConsumer(SearchFragment searchFragment, SearchWebViewClient client, FileChooserChromeClient chromeClient) {
        this.fragment = searchFragment;
    }

    @Override
    public void accept(Object o) {
        // A value that is not a NavDirection throws ClassCastException before the refresh.
        NavDirection navDirection = (NavDirection) o;
        fragment.updateNavigationButtons(fragment);
    }
}

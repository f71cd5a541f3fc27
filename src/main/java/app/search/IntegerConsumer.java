/*
 * Consumer that collapses the fragment's app bar on each Integer it receives.
 */
package app.search;

import com.yahoo.onesearch.search.SearchFragment;

public final class IntegerConsumer<T> implements io.reactivex.functions.Consumer {
    public final SearchFragment fragment;

    public IntegerConsumer(SearchFragment searchFragment, SearchWebViewClient client, FileChooserChromeClient chromeClient) {
        this.fragment = searchFragment;
    }

    @Override
    public void accept(Object o) {
        // A non-Integer emission throws ClassCastException before the collapse.
        Integer tapY = (Integer) o;
        fragment.collapseAppBar(fragment);
    }
}

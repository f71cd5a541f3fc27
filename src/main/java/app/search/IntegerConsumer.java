package app.search;

import com.yahoo.onesearch.search.SearchFragment;

public final class IntegerConsumer<T> implements c0.a.l.b {
    public final SearchFragment fragment;

    public IntegerConsumer(SearchFragment searchFragment, LoadTabsCoroutine loadTabsCoroutine, ViewSetupCoroutine viewSetupCoroutine) {
        this.fragment = searchFragment;
    }

    /**
     * Every emitted integer collapses the app bar, whatever its value.
     */
    @Override
    public void a(Object o) {
        Integer num = (Integer) o;
        SearchFragment.collapseAppBar(fragment);
    }
}

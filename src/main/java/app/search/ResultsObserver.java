/*
 * Observer that passes each new tab list to the fragment so it can update its tab count.
 */
package app.search;

import com.yahoo.onesearch.search.SearchFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ResultsObserver<T> implements androidx.lifecycle.Observer {
    public final SearchFragment fragment;

    public ResultsObserver(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void onChanged(Object o) {
        List list = (List) o;
        SearchFragment searchFragment = this.fragment;
        // A null list fails here with an exception before updateTabCount is called.
        Intrinsics.checkNotNullExpressionValue(list, "it");
        searchFragment.updateTabCount(searchFragment, list);
    }
}

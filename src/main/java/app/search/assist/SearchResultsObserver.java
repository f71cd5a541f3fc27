/*
 * Pushes each new suggestion list into the fragment's adapter and shows or hides the recycle_view
 * to match. Latency is reported first, then the list is submitted, visibility is set and the view
 * is scrolled back to the top.
 */
package app.search.assist;

import android.view.View;

import androidx.lifecycle.Observer;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.onesearch.R;

import com.yahoo.onesearch.searchAssist.SearchAssistFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * The observer to trigger the suggestion list UI
 */
public final class SearchResultsObserver<T> implements Observer {

    public final SearchAssistFragment fragment;

    public SearchResultsObserver(SearchAssistFragment searchAssistFragment) {
        this.fragment = searchAssistFragment;
    }

    @Override
    public void onChanged(Object t) {
        List list = (List) t;
        this.fragment.reportNativeLatency();
        SearchAssistAdapter searchAssistAdapter = this.fragment.searchAssistAdapter;
        // If the fragment never set its adapter, an uninitialized-property exception is thrown
        // here, before any UI change.
        if (searchAssistAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("searchAssistAdapter");
            throw null;
        }
        // A null list is not submitted, so the adapter keeps its previous items while the view is
        // hidden below.
        if (list != null) {
            searchAssistAdapter.submitList(list);
        }
        RecyclerView recyclerView = (RecyclerView) this.fragment.getCachedView(R.id.recycle_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "recycle_view");
        // The list is hidden when there are no suggestions
        int visibility = View.GONE;
        if (!(list == null || list.isEmpty())) {
            visibility = View.VISIBLE;
        }
        recyclerView.setVisibility(visibility);
        ((RecyclerView) this.fragment.getCachedView(R.id.recycle_view)).scrollToPosition(0);
    }
}

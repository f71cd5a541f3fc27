package app.search.assist;

import a0.o.s;
import a0.s.e.z_2;

import androidx.recyclerview.widget.RecyclerView;

import app.referrer.ViewIds;

import com.yahoo.onesearch.searchAssist.SearchAssistFragment;

import e0.p.c.h;

import java.util.List;

/**
 * The observer to trigger the suggestion list UI
 */
public final class SearchResultsObserver<T> implements s {

    public final SearchAssistFragment fragment;

    public SearchResultsObserver(SearchAssistFragment searchAssistFragment) {
        this.fragment = searchAssistFragment;
    }

    @Override
    public void a(Object t) {
        List list = (List) t;
        // Latency is reported on every emission, including a null list.
        SearchAssistFragment.reportNativeLatency(this.fragment);
        z_2 searchAssistAdapter = this.fragment.searchAssistAdapter;
        // If the adapter is unset, this method never returns normally.
        if (searchAssistAdapter == null) {
            h.g("searchAssistAdapter");
            throw null;
        }
        // A null list leaves the adapter's items unchanged, but the list is still hidden below.
        if (list != null) {
            searchAssistAdapter.h(list);
        }
        RecyclerView recyclerView = (RecyclerView) this.fragment.getCachedView(ViewIds.recycle_view);
        h.b(recyclerView, "recycle_view");
        // The list is hidden when there are no suggestions
        int i = 8;
        if (!(list == null || list.isEmpty())) {
            i = 0;
        }
        recyclerView.setVisibility(i);
        ((RecyclerView) this.fragment.getCachedView(ViewIds.recycle_view)).l0(0);
    }
}

package app.search;

import androidx.lifecycle.Observer;

import app.tabs.Tab;
import com.yahoo.onesearch.search.SearchActivity;

/**
 * Observer that opens the emitted tab by its id in the activity. Null emissions are ignored.
 */
public final class SearchActivityObserver implements Observer<Tab> {
    public final SearchActivity activity;

    public SearchActivityObserver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void onChanged(Tab tab) {
        if (tab != null) {
            SearchActivity.openTab(activity, tab.tabId);
        }
    }
}

package app.search;

import androidx.lifecycle.Observer;

import com.yahoo.onesearch.search.SearchActivity;

/**
 * Observer that hands each emitted string to the activity's showSearchAssist.
 */
public final class SearchStringObserver implements Observer<String> {
    public final SearchActivity activity;

    public SearchStringObserver(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public void onChanged(String title) {
        activity.showSearchAssist(title);
    }
}

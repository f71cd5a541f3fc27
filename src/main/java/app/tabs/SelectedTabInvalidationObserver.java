/*
 * A Room invalidation observer that marks its SelectedTabLiveQuery stale whenever a watched table
 * changes, which makes the query run again.
 */
package app.tabs;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Same dispatch as TabsInvalidationObserver, but it refreshes a SelectedTabLiveQuery for the table
 * names given at construction.
 */
public class SelectedTabInvalidationObserver extends InvalidationTracker.Observer {
    public final SelectedTabLiveQuery liveData;

    public SelectedTabInvalidationObserver(SelectedTabLiveQuery liveData, String firstTable, String... rest) {
        super(firstTable, rest);
        this.liveData = liveData;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        ComputableLiveData data = this.liveData;
        if (data == null) {
            // A null query raises NullPointerException here rather than being skipped.
            throw null;
        }
        // Recomputes on the main thread
        data.invalidate();
    }
}

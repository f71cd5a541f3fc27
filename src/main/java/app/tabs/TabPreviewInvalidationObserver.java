package app.tabs;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

/**
 * Same dispatch as TabsInvalidationObserver, but it refreshes a SelectedTabLiveQuery for the table
 * names given at construction.
 */
public class TabPreviewInvalidationObserver extends InvalidationTracker.Observer {
    public final SelectedTabLiveQuery liveData;

    public TabPreviewInvalidationObserver(SelectedTabLiveQuery selectedTabLiveQuery, String str, String... strArr) {
        super(str, strArr);
        this.liveData = selectedTabLiveQuery;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        ComputableLiveData data = this.liveData;
        if (data == null) {
            throw null;
        }
        // Recomputes on the main thread
        data.invalidate();
    }
}

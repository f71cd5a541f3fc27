/*
 * Connects Room's invalidation tracker to a TabsLiveData: when a watched table changes, it marks
 * that LiveData invalid so its tab list is computed again.
 */
package app.tabs;

import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

public class TabsInvalidationObserver extends InvalidationTracker.Observer {
    public final TabsLiveData liveData;

    public TabsInvalidationObserver(TabsLiveData liveData, String firstTable, String... rest) {
        // The watched tables are firstTable followed by rest; TabsLiveData passes only tabs.
        super(firstTable, rest);
        this.liveData = liveData;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        ComputableLiveData data = this.liveData;
        if (data == null) {
            throw null;
        }
        // Recomputes on the main thread
        data.invalidate();
    }
}

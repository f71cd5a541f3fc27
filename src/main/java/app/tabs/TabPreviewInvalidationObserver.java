package app.tabs;

import java.util.Set;

/**
 * Same dispatch as TabsInvalidationObserver, but it refreshes a SelectedTabLiveQuery for the table
 * names given at construction.
 */
public class TabPreviewInvalidationObserver extends a0.t.f.c {
    public final SelectedTabLiveQuery liveData;

    public TabPreviewInvalidationObserver(SelectedTabLiveQuery selectedTabLiveQuery, String str, String... strArr) {
        super(str, strArr);
        this.liveData = selectedTabLiveQuery;
    }

    @Override
    public void b(Set<String> set) {
        a0.o.d data = this.liveData;
        if (data == null) {
            throw null;
        }
        // Run the invalidation on the main thread
        a0.c.a.a.a executor = a0.c.a.a.a.d();
        Runnable runnable = data.f;
        // Inline when already on the executor's thread; otherwise the refresh is queued through
        // a_4.
        if (executor.b()) {
            runnable.run();
        } else {
            executor.a_4.c(runnable);
        }
    }
}

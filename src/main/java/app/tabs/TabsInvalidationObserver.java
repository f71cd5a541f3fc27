package app.tabs;

import java.util.Set;

/**
 * Watches the table names passed in. A change to any of them re-runs TabsLiveData's refresh
 * runnable.
 */
public class TabsInvalidationObserver extends a0.t.f.c {
    public final TabsLiveData liveData;

    public TabsInvalidationObserver(TabsLiveData tabsLiveData, String str, String... strArr) {
        super(str, strArr);
        this.liveData = tabsLiveData;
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
        // Runs inline when already on the executor's thread, avoiding a post; otherwise the
        // runnable is queued through a_4.
        if (executor.b()) {
            runnable.run();
        } else {
            executor.a_4.c(runnable);
        }
    }
}

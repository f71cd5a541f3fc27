package app.bookmarks;

import a0.o.s;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;
import com.yahoo.onesearch.bookmarks.BookmarksFragment;

import java.util.ArrayList;

import app.tracking.AnalyticsTracker;
import app.tracking.EventCategory;
import app.tracking.ScreenViewCategory;
import app.referrer.ViewIds;
import app.common.AppGlobals;
import onesearch.instrumentation.InstrumentationData;

/**
 * On each update, shows the bookmark lists, then logs one "bookmarks_view" screen event with
 * counts summed across regular and default bookmarks.
 */
public final class BookmarksFragmentObserver<T> implements s {
    public final Boolean enabled;
    public final BookmarksFragment.EnabledObserver owner;

    public BookmarksFragmentObserver(BookmarksFragment.EnabledObserver enabledObserver, Boolean bool) {
        this.owner = enabledObserver;
        this.enabled = bool;
    }

    @Override
    public void a(Object obj) {
        e0.f fVar = (e0.f) obj;
        BookmarksFragment bookmarksFragment = this.owner.this$0;
        Object obj2 = fVar.f;
        Boolean flag = this.enabled;
        // enabled must be non-null, because it is unboxed on the next line.
        e0.p.c.h.b(flag, "enabled");
        e0.d showBookmarks = BookmarksFragment.showBookmarks(bookmarksFragment, (ArrayList) obj2, flag.booleanValue());
        BookmarksFragment bookmarksFragment2 = this.owner.this$0;
        ArrayList defaultBookmarks = (ArrayList) fVar.g;
        boolean showDefault = bookmarksFragment2.getFeatureConfig().showDefaultBookmarks();
        Integer zero = 0;
        e0.d defaultCounts;
        // With default bookmarks hidden, they add 0 to both totals.
        if (!showDefault) {
            defaultCounts = new e0.d<>(zero, zero);
        } else {
            // Set up the default bookmarks list only once.
            if (!bookmarksFragment2.defaultBookmarksSetUp) {
                AnalyticsTracker logger = bookmarksFragment2.getLogger();
                bookmarksFragment2.defaultBookmarksRecyclerAdapter = new DefaultBookmarksAdapter(defaultBookmarks, logger, bookmarksFragment2);
                DragDropSwipeRecyclerView recyclerView = (DragDropSwipeRecyclerView) bookmarksFragment2._$_findCachedViewById(ViewIds.default_bookmarks_list);
                Context context = bookmarksFragment2.r();
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                DragDropSwipeRecyclerView recyclerView2 = (DragDropSwipeRecyclerView) bookmarksFragment2._$_findCachedViewById(ViewIds.default_bookmarks_list);
                recyclerView2.setAdapter(bookmarksFragment2.defaultBookmarksRecyclerAdapter);
                ((DragDropSwipeRecyclerView) bookmarksFragment2._$_findCachedViewById(ViewIds.default_bookmarks_list)).t0(DragDropSwipeRecyclerView.a.a_2.RIGHT);
                // Set only after the adapter and view are wired. Later updates skip setup, so only
                // the list from the first update is handed to an adapter.
                bookmarksFragment2.defaultBookmarksSetUp = true;
            }
            // The first count is the default list size, and the second is always 0.
            Integer size = defaultBookmarks.size();
            defaultCounts = new e0.d<>(size, zero);
        }
        String analyticsTag = AppGlobals.analyticsTag;
        // Totals add pairwise. If showBookmarks yields 3 and 2 and there are 5 defaults shown, the
        // event gets 8 and 2.
        int intValue = ((Number) showBookmarks.e).intValue() + ((Number) defaultCounts.e).intValue();
        int i = ((Number) showBookmarks.f).intValue() + ((Number) defaultCounts.f).intValue();
        InstrumentationData instrumentationData = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "bookmarks", "bookmarks", null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, analyticsTag, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, 0.0, null, intValue, i, 0, null, null, 0.0, null, null, null, null, 0L, -769, -4097,
                1047039);
        this.owner.this$0.getLogger().logEvent("bookmarks_view", ScreenViewCategory.SCREEN_VIEW, EventCategory.SCREEN_VIEW, instrumentationData.toLoggingMap(this.owner.this$0.t0()));
    }
}

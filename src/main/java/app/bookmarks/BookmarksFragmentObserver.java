/*
 * Reacts to each emission of the bookmark lists in three steps. It hands the user list to the
 * fragment for display, builds the default bookmark list view on first use, and logs a
 * bookmarks_view screen event with item counts. The fragment's isLoaded flag means the default
 * list's adapter and layout manager are attached only while that flag is false, after which it is
 * set. The feature config's default bookmark limit decides whether default bookmarks are counted
 * at all. The two counts from showBookmarks and from the default list are summed into the two
 * numbers sent with the event.
 */
package app.bookmarks;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.Observer;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;
import com.yahoo.onesearch.bookmarks.BookmarksFragment;

import java.util.ArrayList;

import app.tracking.AnalyticsTracker;
import app.tracking.EventCategory;
import app.tracking.ScreenViewCategory;
import app.launch.WebNavigator;
import com.yahoo.onesearch.R;
import kotlin.Pair;
import kotlin.Triple;
import onesearch.instrumentation.InstrumentationData;

/**
 * Although generic, onChanged casts each value to a Triple of lists, so this must only observe
 * LiveData of that type or a ClassCastException follows.
 */
public final class BookmarksFragmentObserver<T> implements Observer<T> {
    /**
     * Passed to showBookmarks; must be non-null, since onChanged checks it and throws otherwise.
     */
    public final Boolean enabled;
    public final BookmarksFragment owner;

    public BookmarksFragmentObserver(BookmarksFragment bookmarksFragment, Boolean enabled) {
        this.owner = bookmarksFragment;
        this.enabled = enabled;
    }

    @Override
    public void onChanged(T value) {
        // The second element is the user list and the third the default list, matching the order
        // BookmarksViewModel builds; the first element is not read here.
        Triple lists = (Triple) value;
        BookmarksFragment bookmarksFragment = this.owner;
        Boolean flag = this.enabled;
        Intrinsics.checkNotNullExpressionValue(flag, "enabled");
        Pair showBookmarks = bookmarksFragment.showBookmarks((ArrayList) lists.getSecond(), flag.booleanValue());
        ArrayList defaultBookmarks = (ArrayList) lists.getThird();
        // A default bookmark limit of 0 turns the default section off: no adapter is set up and
        // both default counts are 0.
        boolean showDefault = bookmarksFragment.getFeatureConfig().getDefaultBookmarkLimit() != 0;
        Integer zero = 0;
        Pair defaultCounts;
        if (!showDefault) {
            defaultCounts = new Pair<>(zero, zero);
        } else {
            // Set up the default bookmarks list only once.
            if (!bookmarksFragment.isLoaded) {
                AnalyticsTracker logger = bookmarksFragment.getLogger();
                // The adapter receives the list instance from this emission; later emissions do
                // not rebuild it.
                bookmarksFragment.defaultBookmarksAdapter = new BookmarkAdapter(defaultBookmarks, logger, bookmarksFragment);
                DragDropSwipeRecyclerView recyclerView = (DragDropSwipeRecyclerView) bookmarksFragment.requireView().findViewById(R.id.default_bookmarks_list);
                Context context = bookmarksFragment.getContext();
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                DragDropSwipeRecyclerView recyclerView2 = (DragDropSwipeRecyclerView) bookmarksFragment.requireView().findViewById(R.id.default_bookmarks_list);
                recyclerView2.setAdapter(bookmarksFragment.defaultBookmarksAdapter);
                ((DragDropSwipeRecyclerView) bookmarksFragment.requireView().findViewById(R.id.default_bookmarks_list)).disableSwipeDirection(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.RIGHT);
                bookmarksFragment.isLoaded = true;
            }
            Integer size = defaultBookmarks.size();
            // All default bookmarks count toward the first total and none toward the second.
            defaultCounts = new Pair<>(size, zero);
        }
        String pvid = WebNavigator.INSTANCE.getDefaultPvid();
        // Example: if showBookmarks returns (3, 1) and five defaults are present, bookmarksOn is 8
        // and bookmarksOff is 1.
        int bookmarksOn = ((Number) showBookmarks.getFirst()).intValue() + ((Number) defaultCounts.getFirst()).intValue();
        int bookmarksOff = ((Number) showBookmarks.getSecond()).intValue() + ((Number) defaultCounts.getSecond()).intValue();
        // Besides the two "bookmarks" names, the page view id and the two counts, the arguments
        // are passed as written.
        InstrumentationData instrumentationData = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "bookmarks", "bookmarks", null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, pvid, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, 0.0, null, bookmarksOn, bookmarksOff, 0, null, null, 0.0, null, null, null, null, 0L, -769, -4097,
                1047039);
        // The data is converted with the owner's context, and requireContext throws if the
        // fragment is no longer attached when the observer fires.
        this.owner.getLogger().logEvent("bookmarks_view", ScreenViewCategory.SCREEN_VIEW, EventCategory.SCREEN_VIEW, instrumentationData.toLoggingMap(this.owner.requireContext()));
    }
}

/*
 * Drives the bookmarks screen over the static lists in BookmarksViewModel. Bookmarks are added the
 * way other screens add them, and the list is then checked for order, reordered by a drop,
 * shortened by a swipe, and has one item's home-page star toggled in edit mode. Each change is
 * checked in userBookmarks or userBookmarkPositions and in the user_bookmarks string set saved in
 * preferences. Those lists are static, so they are cleared first, and idle runs after each change
 * so the RecyclerView lays out the rows that title reads.
 */
package com.yahoo.onesearch.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemSwipeListener;
import com.yahoo.onesearch.R;
import com.yahoo.onesearch.SearchApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bookmarks.BookmarkItem;
import app.bookmarks.BookmarksViewModel;
import app.db.AppComponentImpl;

@RunWith(RobolectricTestRunner.class)
public class BookmarksFragmentTest {
    /**
     * findViewHolderForAdapterPosition finds only rows that are laid out, so callers run idle
     * first; otherwise it returns null and this throws.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bookmark_title)).getText().toString();
    }

    /**
     * Posted work runs first. A measure and then a layout at a fixed 1000 by 2000 size create the
     * view holders, since the list has no window to lay it out.
     */
    private static void idle(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void addedBookmarksAreListedReorderedSwipedAndStarred() {
        SearchApp app = (SearchApp) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.sharedPrefs;
        // the feature bar fetched just now, so the screen asks for none
        prefs.edit().putLong("feature_bar_timestamp", System.currentTimeMillis()).apply();
        // The lists are static and outlive a single test, so they are emptied and initialLoad is
        // set back, letting the screen load afresh.
        BookmarksViewModel.userBookmarks.clear();
        BookmarksViewModel.userBookmarkPositions.clear();
        BookmarksViewModel.initialLoad = true;
        // The results page and mini browser add bookmarks through toggleBookmark.
        BookmarksViewModel adder = ((AppComponentImpl) app.appComponent).bookmarksViewModel.get();
        // Adding first and then second leaves second as the later addition.
        adder.toggleBookmark("https://www.first.example/page");
        adder.toggleBookmark("https://www.second.example/");

        // The screen is built after the adds, so its first load already holds both bookmarks.
        BookmarksActivity activity = Robolectric.buildActivity(BookmarksActivity.class).setup().get();
        DragDropSwipeRecyclerView list = activity.findViewById(R.id.user_bookmarks_list);
        idle(list);
        assertEquals(2, list.getAdapter().getItemCount());
        // The later bookmark is listed at position 0.
        assertEquals("Second", title(list, 0));
        assertEquals("First", title(list, 1));

        // Bookmark "Second" at position 0, passed to the drop listener as the moved item.
        BookmarkItem second = BookmarksViewModel.userBookmarks.get(0);
        ((OnItemDragListener<BookmarkItem>) list.getDragListener()).onItemDropped(0, 1, second);
        // Dropping from position 0 to 1 moves "First" up to 0, and second's saved position becomes
        // 1.
        assertEquals("First", BookmarksViewModel.userBookmarks.get(0).title);
        assertEquals(Integer.valueOf(1), BookmarksViewModel.userBookmarkPositions.get("https://www.second.example/"));

        ((OnItemSwipeListener<BookmarkItem>) list.getSwipeListener()).onItemSwiped(0, OnItemSwipeListener.SwipeDirection.RIGHT_TO_LEFT, BookmarksViewModel.userBookmarks.get(0));
        // The swipe removes the item both from the list and from the saved set.
        assertEquals(1, BookmarksViewModel.userBookmarks.size());
        assertEquals(1, prefs.getStringSet("user_bookmarks", null).size());

        SwitchCompat edit = activity.findViewById(R.id.user_bookmarks_switch);
        // Clicked only when off, since clicking a checked switch would turn edit mode off again.
        if (!edit.isChecked()) {
            edit.performClick();
        }
        // Rebinding after edit mode starts lets the rows show the star control that is clicked
        // next.
        list.getAdapter().notifyDataSetChanged();
        idle(list);
        boolean onHome = BookmarksViewModel.userBookmarks.get(0).onHomePage;
        // The click flips onHomePage, whichever value it had before.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookmark_status).performClick();
        assertEquals(!onHome, BookmarksViewModel.userBookmarks.get(0).onHomePage);
        // The single saved entry carries the new flag as text between ^ marks, which is what this
        // contains check looks for.
        assertTrue(prefs.getStringSet("user_bookmarks", null).iterator().next().contains("^" + !onHome + "^"));
        // bound again, the star's description still tells the bookmark's state
        list.getAdapter().notifyDataSetChanged();
        idle(list);
        // The description follows the state after the toggle. If the bookmark was on the home page
        // before, it now reads as off.
        assertEquals(app.getString(onHome ? R.string.bookmark_off_content_description : R.string.bookmark_on_content_description),
                list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookmark_status).getContentDescription());
    }
}

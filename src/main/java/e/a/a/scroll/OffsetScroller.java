/*
 * Smoothly scrolls a NestedScrollView over 250 ms to a point 210 dp past the end of a list, where
 * the list's end is the anchor's top plus the list's height.
 */
package e.a.a.scroll;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import app.launch.NetworkUtils;

public final class OffsetScroller implements Runnable {

    public final NestedScrollView scrollView;
    public final View anchor;
    public final RecyclerView list;

    public OffsetScroller(NestedScrollView scrollView, View anchor, RecyclerView list) {
        this.scrollView = scrollView;
        this.anchor = anchor;
        this.list = list;
    }

    @Override
    public final void run() {
        int top = anchor.getTop();
        // The end of the list is taken as the anchor's top offset plus the list's height.
        int bottom = list.getHeight() + top;
        // Scroll to 210 dp below the end of the list
        int targetY = bottom + (int) NetworkUtils.dpToPx(210.0f);
        // Both values are deltas from the current position: with scrollY 500 and targetY 1200 the
        // view scrolls down by 700, and any horizontal scroll is reset to 0.
        scrollView.smoothScrollBy(0 - scrollView.getScrollX(), targetY - scrollView.getScrollY(), 250);
    }
}

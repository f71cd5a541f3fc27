/*
 * Smoothly scrolls a NestedScrollView over 250 ms so that the target view's bottom edge becomes
 * the new scroll position.
 */
package e.a.a.scroll;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public final class BottomScroller implements Runnable {

    public final NestedScrollView scrollView;
    public final View target;

    public BottomScroller(NestedScrollView nestedScrollView, View view) {
        this.scrollView = nestedScrollView;
        this.target = view;
    }

    @Override
    public final void run() {
        // dx undoes any horizontal scroll; dy is a delta, so with scrollY 100 and a bottom of 400
        // the view scrolls by 300 to reach 400.
        this.scrollView.smoothScrollBy(0 - this.scrollView.getScrollX(), this.target.getBottom() - this.scrollView.getScrollY(), 250);
    }
}

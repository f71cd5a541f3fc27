package app.ui.pager;

import a0.o.y_2;

/**
 * Holds the navigation callback that PagerButtonListener invokes on every click.
 */
public final class PagerHost extends y_2 {
    public final PagerCallback callback;

    public interface PagerCallback {
        void onNavigate();
    }

    public PagerHost(PagerCallback pagerCallback) {
        this.callback = pagerCallback;
    }
}

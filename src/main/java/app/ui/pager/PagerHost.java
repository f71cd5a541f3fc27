/*
 * ViewModel that holds the callback pager pages use to leave the pager.
 */
package app.ui.pager;

import androidx.lifecycle.ViewModel;

public final class PagerHost extends ViewModel {
    public final PagerCallback callback;

    public interface PagerCallback {
        void onNavigate();
    }

    public PagerHost(PagerCallback pagerCallback) {
        this.callback = pagerCallback;
    }
}

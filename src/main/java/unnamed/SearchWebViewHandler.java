package unnamed;

import android.view.View;

import com.yahoo.onesearch.search.SearchWebView;

import e.a.startup.AppStartupTracker;

/**
 * Kind 0 moves focus on the target web view and kind 1 records the page start time. Any other kind
 * throws.
 */
public final class SearchWebViewHandler<T> implements io.reactivex.functions.Consumer {
    // Selects which of the merged handlers runs.
    public final int kind;
    public final Object target;

    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 0:
                String committedUrl = (String) o;
                ((SearchWebView) this.target).requestFocus(View.FOCUS_DOWN);
                return;
            case 1:
                String startedUrl = (String) o;
                ((SearchWebView) this.target).pageStartTime = System.nanoTime();
                AppStartupTracker.markContentRefreshStart();
                return;
            default:
                throw null;
        }
    }

    public SearchWebViewHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}

/*
 * Rx consumer that routes each UrlAction to WebNavigator, together with the activity and its mini
 * web view. The view is looked up by id through the activity's view cache each time.
 */
package e.a.a.minibrowser.listeners;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.minibrowser.MiniBrowserActivity;
import com.yahoo.onesearch.search.SearchWebView;

import app.launch.WebNavigator;
import app.launch.UrlResolver.UrlAction;

import io.reactivex.functions.Consumer;

/**
 * Listens for events.
 */
public final class UrlResultHandler<T> implements Consumer<UrlAction> {
    public final MiniBrowserActivity activity;

    @Override
    public final void accept(UrlAction urlAction) {
        // The cast requires the cached view to be a SearchWebView; a null lookup is passed on as
        // null.
        SearchWebView searchWebView = ((SearchWebView) activity.findCachedView(R.id
                .mini_web_view));
        WebNavigator.INSTANCE.handleNavigation(searchWebView, urlAction, activity);
    }

    public UrlResultHandler(MiniBrowserActivity activity) {
        this.activity = activity;
    }
}

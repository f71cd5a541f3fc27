package app.search;

import android.content.Context;

import com.yahoo.onesearch.R;
import app.launch.WebNavigator;
import app.launch.UrlResolver.UrlAction;
import com.yahoo.onesearch.search.SearchFragment;
import com.yahoo.onesearch.search.SearchWebView;
import kotlin.jvm.internal.Intrinsics;

/**
 * Consumer that carries out a resolved URL action in the fragment's web view, then refreshes the
 * navigation buttons.
 */
public final class UrlTypeConsumer<T> implements io.reactivex.functions.Consumer {
    public final SearchFragment fragment;

    public UrlTypeConsumer(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void accept(Object o) {
        UrlAction urlAction = (UrlAction) o;
        Context context = fragment.getContext();
        // A null context means the fragment is detached, so navigation is skipped.
        if (context != null) {
            WebNavigator webNavigator = WebNavigator.INSTANCE;
            SearchWebView searchWebView = (SearchWebView) fragment.getCachedView(R.id.search_web_view);
            Intrinsics.checkNotNullExpressionValue(urlAction, "urlType");
            Intrinsics.checkNotNullExpressionValue(context, "it");
            webNavigator.handleNavigation(searchWebView, urlAction, context);
        }
        // Runs even when navigation was skipped, so the buttons still reflect the web view's
        // state.
        fragment.updateNavigationButtons(fragment);
    }
}

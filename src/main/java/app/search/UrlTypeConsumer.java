package app.search;

import android.content.Context;

import app.referrer.ViewIds;
import app.launch.WebNavigator;
import app.launch.UrlAction;
import com.yahoo.onesearch.search.SearchFragment;
import com.yahoo.onesearch.search.SearchWebView;
import e0.p.c.Intrinsics;

public final class UrlTypeConsumer<T> implements c0.a.l.b {
    public final SearchFragment fragment;

    public UrlTypeConsumer(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    /**
     * Navigation runs only while the fragment has a context. The navigation buttons refresh on
     * every emission either way.
     */
    @Override
    public void a(Object o) {
        UrlAction urlAction = (UrlAction) o;
        Context context = fragment.r();
        if (context != null) {
            WebNavigator webNavigator = WebNavigator.INSTANCE;
            SearchWebView searchWebView = (SearchWebView) fragment.getCachedView(ViewIds.search_web_view);
            Intrinsics.b(urlAction, "urlType");
            Intrinsics.b(context, "it");
            webNavigator.handleNavigation(searchWebView, urlAction, context);
        }
        SearchFragment.updateNavigationButtons(fragment);
    }
}

package app.search;

import android.content.Context;

import app.tracking.AnalyticsTracker;
import app.launch.WebNavigator;
import com.yahoo.onesearch.search.SearchWebView;
import kotlin.jvm.internal.Intrinsics;
import e.a.startup.AppStartupTracker;

/**
 * Consumer run for each loaded URL. The first call after a load start records web latency, and
 * every call logs the end of a content refresh.
 */
public final class SearchUrlConsumer<T> implements io.reactivex.functions.Consumer {
    public final SearchWebView webView;
    public final AnalyticsTracker tracker;

    public SearchUrlConsumer(SearchWebView searchWebView, AnalyticsTracker analyticsTracker) {
        this.webView = searchWebView;
        this.tracker = analyticsTracker;
    }

    @Override
    public void accept(Object o) {
        String url = (String) o;
        SearchWebView searchWebView = this.webView;
        // Reports the load latency once, then clears the start time.
        if (searchWebView.pageStartTime > 0L) {
            WebNavigator webNavigator = WebNavigator.INSTANCE;
            Context context = searchWebView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            AnalyticsTracker analyticsTracker = this.tracker;
            Intrinsics.checkNotNullExpressionValue(url, "it");
            // The end time passed is System.nanoTime(), and the page label is home.
            webNavigator.logWebLatency(context, analyticsTracker, url, this.webView.pageStartTime, System.nanoTime(), "home", "");
            this.webView.pageStartTime = 0L;
        }
        // Runs on every emission, whether or not latency was logged.
        AppStartupTracker.logContentRefreshEnd(this.tracker);
    }
}

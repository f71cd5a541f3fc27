/*
 * WebView callbacks for the mini browser that decide how each link is handled and turn page events
 * into Rx streams. Both shouldOverrideUrlLoading variants go through handleUrl. It checks
 * connectivity, classifies the URL with the UrlResolver, and then publishes an action for another
 * component, loads a different URL itself, or lets the WebView continue. Page start, finish,
 * title, scheme and error events go out on separate PublishSubjects. currentUrl is set in
 * onPageStarted and cleared in onPageFinished, and it limits which HTTP errors are reported.
 * pendingRedirect is read by the HTTPS upgrade paths and cleared on the next main-frame request.
 */
package e.a.a.minibrowser.listeners;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.onesearch.R;

import app.launch.UrlResolver;
import app.launch.UrlResolver.UrlAction;
import app.launch.WebNavigator;
import e.a.a.https.HttpsUpgrader;
import e.a.a.https.InterceptLoadRunnable;
import app.https.InterceptStats;
import e.a.a.https.UpgradeLoadCoroutine;
import app.tracking.AnalyticsTracker;
import core.async.AsyncRunner;

import io.reactivex.subjects.PublishSubject;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

/**
 * Deals with navigating between pages and showing them.
 */
public final class MiniWebViewClient extends WebViewClient {
    public static final String TAG = MiniWebViewClient.class.getSimpleName();
    public final PublishSubject<String> pageTitleSubject;
    /**
     * Carries user-facing error text, the "ERROR" fallback when no Context is available, and
     * "remove_network_error" each time a link is handled while a network is present.
     */
    public final PublishSubject<String> errorSubject;
    public final PublishSubject<Boolean> httpSchemeSubject;
    public final UrlResolver urlDetector;
    public final PublishSubject<String> pageStartedSubject;
    public final PublishSubject<String> pageFinishedSubject;
    /**
     * Receives actions the WebView does not load itself: bookmark, feed, help and open-intent
     * actions, plus a DeeplinkAction for search URLs on the maps host.
     */
    public final PublishSubject<UrlAction> urlTypeSubject;
    /**
     * URL of the page now loading. It is set when a page starts and reset to "" when it finishes,
     * and onReceivedHttpError reports only responses for this URL.
     */
    public String currentUrl;
    /**
     * Read as a snapshot by each HTTPS upgrade path and by the upgrade stats. It is set back to
     * false by the next main-frame request in shouldInterceptRequest.
     */
    public boolean pendingRedirect;
    /**
     * May be null, and every upgrade path is skipped when it is.
     */
    public final HttpsUpgrader httpsUpgrader;
    public final AnalyticsTracker tracker;

    /**
     * All subjects are created here, before the WebView can call back. A PublishSubject does not
     * replay events to subscribers that attach later.
     */
    public MiniWebViewClient(final UrlResolver urlDetector,
            HttpsUpgrader httpsUpgrader, AnalyticsTracker tracker) {
        this.urlDetector = urlDetector;
        this.httpsUpgrader = httpsUpgrader;
        this.tracker = tracker;

        pageTitleSubject = PublishSubject.create();
        pageFinishedSubject = PublishSubject.create();
        pageStartedSubject = PublishSubject.create();
        urlTypeSubject = PublishSubject.create();
        errorSubject = PublishSubject.create();
        httpSchemeSubject = PublishSubject.create();
    }

    /**
     * Returns true when the WebView must not load url itself, false to let it proceed. A null view
     * leaves no Context, so it always takes the offline branch and publishes "ERROR".
     */
    public final boolean handleUrl(final WebView view, Uri url) {
        PublishSubject publishSubject;
        Object value;
        Context context = view != null ? view.getContext() : null;
        Object systemService;
        // Counts as online only when a Context, the ConnectivityManager and an active network are
        // all present; getActiveNetworkInfo returns null when no network is up.
        boolean isNetworkConnectionAvailable = context != null
                && (systemService = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)) != null
                && ((ConnectivityManager) systemService).getActiveNetworkInfo() != null;
        if (isNetworkConnectionAvailable) {
            // Tells listeners to clear any earlier offline error before the URL is examined.
            this.errorSubject.onNext("remove_network_error");
            // A null url is left to the WebView, after the clear above has already been published.
            if (url == null) {
                return false;
            }
            final UrlAction action = urlDetector.resolve(url);
            // These actions go to urlTypeSubject subscribers, and returning true cancels the
            // WebView's own load.
            if (action instanceof UrlAction.BookmarkAction || action instanceof UrlAction
                    .FeedAction || action instanceof UrlAction.HelpAction) {
                urlTypeSubject.onNext(action);
                return true;
            } else if (action instanceof UrlAction.OpenIntentAction) {
                urlTypeSubject.onNext(action);
                return true;
            } else if (action instanceof UrlAction.OpenUrlAction) {
                HttpsUpgrader httpsUpgrader = this.httpsUpgrader;
                UrlResolver urlResolver = urlDetector;
                AnalyticsTracker analyticsTracker = this.tracker;
                boolean redirectPending = this.pendingRedirect;
                // The URL is resolved a second time. The background upgrade starts only if that
                // result is a SearchAction and the scheme is not https, and it needs both the
                // upgrader and the view.
                if (!(httpsUpgrader == null || view == null)) {
                    UrlAction resolved = urlResolver.resolve(url);
                    // Search pages are upgraded to HTTPS in the background.
                    if (!"https".equals(url.getScheme()) && (resolved instanceof UrlAction.SearchAction)) {
                        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                new UpgradeLoadCoroutine(view, null, url, urlResolver, httpsUpgrader, analyticsTracker, redirectPending));
                    }
                }
                if (view == null) {
                    return false;
                }
                String originalUrl = view.getOriginalUrl();
                if (originalUrl == null) {
                    return false;
                }
                view.loadUrl(originalUrl);
                return false;
            } else if (action instanceof UrlAction.SearchAction) {
                if (view != null) {
                    context = view.getContext();
                } else {
                    context = null;
                }
                // Plain HTTP links to the app's own host are reloaded over HTTPS.
                boolean upgradeToHttps = false;
                if (context != null) {
                    String host = url.getHost();
                    if (host != null) {
                        String message = "uri = " + url;
                        String hostname = context.getString(R.string.YAHOO_HOSTNAME);
                        upgradeToHttps = host.contains(hostname) && "http".equals(url.getScheme());
                    }
                }
                if (upgradeToHttps) {
                    if (view != null) {
                        view.loadUrl(url.toString().replace("http://", "https://"));
                    }
                    return true;
                } else if (WebNavigator.INSTANCE.shouldOverrideUrl(view, url)) {
                    if (view != null) {
                        view.loadUrl(url.toString());
                    }
                    return true;
                } else {
                    String urlString = url.toString();
                    // Search URLs that are not on the maps host load normally, with the same
                    // optional background HTTPS upgrade as the other branches.
                    if (!urlString.startsWith("http://maps.google.com") && !urlString.startsWith("https://maps.google.com")) {
                        HttpsUpgrader httpsUpgrader = this.httpsUpgrader;
                        UrlResolver urlResolver = urlDetector;
                        AnalyticsTracker analyticsTracker = this.tracker;
                        boolean redirectPending = this.pendingRedirect;
                        if (!(httpsUpgrader == null || view == null)) {
                            UrlAction resolved = urlResolver.resolve(url);
                            if (!"https".equals(url.getScheme()) && (resolved instanceof UrlAction.SearchAction)) {
                                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                        new UpgradeLoadCoroutine(view, null, url, urlResolver, httpsUpgrader, analyticsTracker, redirectPending));
                            }
                        }
                        return false;
                    }
                    // Maps-host URLs fall through to here and are published as a DeeplinkAction
                    // instead of being loaded.
                    publishSubject = this.urlTypeSubject;
                    value = new UrlAction.DeeplinkAction(url.toString());
                }
            } else {
                String urlString = url.toString();
                if (urlString.startsWith("http://")) {
                    this.httpSchemeSubject.onNext(true);
                } else {
                    this.httpSchemeSubject.onNext(false);
                }
                HttpsUpgrader httpsUpgrader = this.httpsUpgrader;
                UrlResolver urlResolver = urlDetector;
                AnalyticsTracker analyticsTracker = this.tracker;
                boolean redirectPending = this.pendingRedirect;
                if (!(httpsUpgrader == null || view == null)) {
                    UrlAction resolved = urlResolver.resolve(url);
                    if (!"https".equals(url.getScheme()) && (resolved instanceof UrlAction.SearchAction)) {
                        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                new UpgradeLoadCoroutine(view, null, url, urlResolver, httpsUpgrader, analyticsTracker, redirectPending));
                    }
                }
                return false;
            }
        } else {
            // Offline: the localized no-connection text is reported and published, or "ERROR" when
            // there is no Context, and the load is blocked.
            if (view == null || (context = view.getContext()) == null) {
                value = "ERROR";
            } else {
                String noConnectionText = context.getString(R.string.no_network_connection);
                WebNavigator.INSTANCE.reportServerError(context, "shouldOverrideUrlLoading : " + noConnectionText, "min_browser_web_view");
                value = noConnectionText;
            }
            publishSubject = this.errorSubject;
        }
        // Reached only by the maps deeplink path and the offline path, and both cancel the
        // WebView's load.
        publishSubject.onNext(value);
        return true;
    }

    /**
     * On API 23 and later the error text comes from WebNavigator. If that text is null, or the
     * view has no Context, nothing is reported or published. Earlier versions only pass the call
     * to the superclass.
     */
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        String errorText = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = view != null ? view.getContext() : null;
            if (context != null) {
                errorText = WebNavigator.INSTANCE.getWebErrorText(context, webResourceError);
            }
            if (errorText != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("onReceivedError : ");
                // A null error appears as "null" in the report, for example "onReceivedError :
                // null : null - text".
                sb.append(webResourceError != null ? Integer.valueOf(webResourceError.getErrorCode()) : null);
                sb.append(" : ");
                sb.append(webResourceError != null ? webResourceError.getDescription() : null);
                sb.append(" - ");
                sb.append(errorText);
                String report = sb.toString();
                if (view != null) {
                    context = view.getContext();
                    if (context != null) {
                        WebNavigator.INSTANCE.reportServerError(context, report, "min_browser_web_view");
                    }
                }
                // Every error that has a text is reported above; the test below only decides
                // whether it is also published. Example: a main-frame failure described as
                // net::ERR_NAME_NOT_RESOLVED is only reported, while a main-frame failure with
                // another description and a known code is also published.
                CharSequence description;
                // Unresolved host names, unknown errors and failures of a page's images, scripts
                // or frames are not shown.
                if ((webResourceError == null || (description = webResourceError.getDescription()) == null
                        || !description.equals("net::ERR_NAME_NOT_RESOLVED"))
                        && (webResourceError == null || webResourceError.getErrorCode() != WebViewClient.ERROR_UNKNOWN)
                        && (webResourceRequest == null || webResourceRequest.isForMainFrame())) {
                    // A null error passes both error tests, so its text is still sent.
                    this.errorSubject.onNext(errorText);
                }
                return;
            }
            return;
        }
        super.onReceivedError(view, webResourceRequest, webResourceError);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        // Every HTTP authentication challenge is cancelled, so no credentials are ever sent.
        httpAuthHandler.cancel();
    }

    /**
     * Only an HTTP error for the page now loading is reported. Errors for other requests, and any
     * that arrive after onPageFinished has reset currentUrl, are ignored. Example: a 404 on the
     * page URL publishes the network-error text, while a 404 on its stylesheet publishes nothing.
     */
    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        String errorText;
        Context context = null;
        if (webResourceRequest != null) {
            Uri url = webResourceRequest.getUrl();
            if (url != null && url.toString().equals(this.currentUrl)) {
                if (view != null) {
                    context = view.getContext();
                }
                String networkErrorText;
                if (context != null) {
                    networkErrorText = context.getString(R.string.network_error);
                    // The status code appears in the report, or "null" when there is no response.
                    WebNavigator.INSTANCE.reportServerError(context, "onReceivedHttpError : " + (webResourceResponse != null ? Integer.valueOf(webResourceResponse.getStatusCode()) : null) + " - " + networkErrorText, "min_browser_web_view");
                    errorText = networkErrorText;
                } else {
                    errorText = "ERROR";
                }
                this.errorSubject.onNext(errorText);
            }
        }
    }

    /**
     * Only a renderer crash publishes an error and returns true, which tells the WebView the app
     * dealt with the lost render process. A render process that ended for another reason, or a
     * null detail, returns false, which leaves the system's default handling of ending the app.
     */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail renderProcessGoneDetail) {
        if (renderProcessGoneDetail != null ? renderProcessGoneDetail.didCrash() : false) {
            Context context;
            String errorText;
            if (view == null || (context = view.getContext()) == null) {
                errorText = "ERROR";
            } else {
                errorText = context.getString(R.string.network_error);
                WebNavigator.INSTANCE.reportServerError(context, "onRenderProcessGone : " + errorText, "min_browser_web_view");
            }
            this.errorSubject.onNext(errorText);
            return true;
        }
        return false;
    }

    /**
     * Runs for every request on a WebView background thread rather than the main thread. Only
     * main-frame requests for non-https URLs that resolve to a SearchAction are candidates for an
     * upgrade. Upgradable ones are handed to InterceptLoadRunnable through AsyncRunner;
     * non-upgradable ones are only counted in the stats.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        WebResourceResponse webResourceResponse = null;
        HttpsUpgrader httpsUpgrader = this.httpsUpgrader;
        UrlResolver urlResolver = this.urlDetector;
        AnalyticsTracker analyticsTracker = this.tracker;
        // This snapshot is taken before the reset below, so the stats and the runnable see the
        // value as it was before this request.
        boolean redirectPending = this.pendingRedirect;
        if (httpsUpgrader != null && webView != null && webResourceRequest != null) {
            Uri url = webResourceRequest.getUrl();
            if (!(url == null || !webResourceRequest.isForMainFrame())) {
                UrlAction resolved = urlResolver.resolve(url);
                if (!"https".equals(url.getScheme()) && (resolved instanceof UrlAction.SearchAction)) {
                    if (httpsUpgrader.isUpgradable(url)) {
                        // The page is reloaded elsewhere; an empty response stops this load.
                        AsyncRunner.post(new InterceptLoadRunnable(url, webResourceRequest, webView, webResourceRequest, urlResolver, httpsUpgrader, analyticsTracker, redirectPending));
                        InterceptStats.INSTANCE.trackUpgrade(analyticsTracker, true, redirectPending);
                        webResourceResponse = new WebResourceResponse(null, null, null);
                    } else {
                        InterceptStats.INSTANCE.trackUpgrade(analyticsTracker, false, redirectPending);
                    }
                }
            }
        }
        // Any main-frame request clears a pending redirect, whether or not it was upgraded.
        if (!(webResourceRequest == null || !webResourceRequest.isForMainFrame() || !this.pendingRedirect)) {
            this.pendingRedirect = false;
        }
        // The superclass answer lets the WebView fetch the resource itself.
        if (webResourceResponse == null) {
            webResourceResponse = super.shouldInterceptRequest(webView, webResourceRequest);
        }
        return webResourceResponse;
    }

    /**
     * A null url publishes nothing and leaves currentUrl unchanged.
     */
    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (url != null) {
            this.pageStartedSubject.onNext(url);
            this.currentUrl = url;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        if (!(url == null || !url.startsWith("http://"))) {
            this.httpSchemeSubject.onNext(true);
        }
        if (url != null) {
            this.pageFinishedSubject.onNext(url);
            this.currentUrl = "";
        }
        // A null view or a null title publishes no title.
        if (webView != null) {
            String title = webView.getTitle();
            if (title != null) {
                this.pageTitleSubject.onNext(title);
            }
        }
        super.onPageFinished(webView, url);
    }

    /**
     * Used from API 24, where the WebView passes a request object; a null request reaches
     * handleUrl as a null url.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
        Uri url;
        if (webResourceRequest != null) {
            url = webResourceRequest.getUrl();
        } else {
            url = null;
        }
        return handleUrl(view, url);
    }

    /**
     * Older callback that gets the URL as a string; it is parsed into a Uri and handled the same
     * way.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, Uri.parse(url));
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Any certificate error cancels the load, and no path here proceeds past it.
        sslErrorHandler.cancel();
    }

    @Override
    public final void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        // Client certificate requests are always declined, so a site that requires one cannot
        // complete the handshake.
        clientCertRequest.cancel();
    }
}

/*
 * Turns WebView callbacks into RxJava subject events, so observers learn of page starts, commits,
 * finishes, titles, search queries, URL actions and errors. Navigation goes through handleUrl,
 * which checks connectivity, asks the UrlResolver what kind of link it is, and then either
 * consumes it (emitting to a subject and returning true) or leaves it for the WebView to load.
 * Plain-http search URLs are handed to HTTPS upgrade work: a posted runnable from
 * shouldInterceptRequest, or a coroutine from upgradeAndLoad. onPageStarted sets currentUrl and
 * onPageFinished clears it, and onReceivedHttpError uses it to ignore errors that do not belong to
 * the page being loaded. HTTP-auth, client-certificate and SSL-error prompts are all cancelled.
 */
package app.search;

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

import e.a.a.https.HttpsUpgrader;
import e.a.a.https.InterceptLoadRunnable;
import app.https.InterceptStats;
import e.a.a.https.UpgradeLoadCoroutine;
import app.launch.UrlResolver;
import app.launch.WebNavigator;
import app.tracking.AnalyticsTracker;
import core.async.AsyncRunner;
import io.reactivex.subjects.PublishSubject;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import com.common.android.ui.ktx.extensions.SearchExtensionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SearchWebViewClient extends WebViewClient {
    public static final String TAG = SearchWebViewClient.class.getSimpleName();

    /**
     * When true, start and finish events fire for every URL and non-internal search links are left
     * to the WebView; when false, only URLs that WebNavigator.isInternalUrl accepts are reported,
     * and external ones are emitted as actions.
     */
    public final boolean allowExternal;
    public final UrlResolver urlDetector;

    /**
     * PublishSubjects do not replay, so an event emitted before an observer subscribes is lost for
     * that observer; subscribe before the WebView starts loading.
     */
    public final PublishSubject<UrlResolver.UrlAction> urlTypeSubject;
    public final PublishSubject<String> commitSubject;
    public final PublishSubject<String> errorSubject;
    public final PublishSubject<String> querySubject;
    public final PublishSubject<String> startedSubject;
    public final PublishSubject<String> finishedSubject;
    public final PublishSubject<String> titleSubject;

    public final HttpsUpgrader httpsUpgrader;
    public final AnalyticsTracker analytics;

    /**
     * Passed to the interception stats and to the upgrade runnable or coroutine;
     * shouldInterceptRequest resets it to false after each main-frame request it inspects.
     */
    public boolean mainFrameLoading;
    /**
     * Set in onPageStarted and cleared to an empty string in onPageFinished, so HTTP errors are
     * matched against the main URL only while that page is still loading.
     */
    public String currentUrl;


    /**
     * httpsUpgrader may be null, which disables all HTTPS upgrading; urlDetector is dereferenced
     * without a null check wherever a URL is resolved.
     */
    public SearchWebViewClient(UrlResolver urlDetector, boolean allowExternal, HttpsUpgrader httpsUpgrader, AnalyticsTracker analytics) {
        this.urlDetector = urlDetector;
        this.allowExternal = allowExternal;
        this.httpsUpgrader = httpsUpgrader;
        this.analytics = analytics;

        titleSubject = PublishSubject.create();

        finishedSubject = PublishSubject.create();

        startedSubject = PublishSubject.create();

        querySubject = PublishSubject.create();

        urlTypeSubject = PublishSubject.create();

        errorSubject = PublishSubject.create();

        commitSubject = PublishSubject.create();
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError errorResponse) {
        // WebResourceError's getErrorCode and getDescription exist only from API 23, so older
        // devices fall back to the default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // errorText is null when there is no view or context, or when getWebErrorText returns
            // null; in either case nothing is reported or emitted.
            String errorText = view != null && view.getContext() != null ? WebNavigator.INSTANCE.getWebErrorText(view.getContext(), errorResponse) : null;

            if (errorText != null) {
                if (view != null && view.getContext() != null) {
                    WebNavigator.INSTANCE.reportServerError(view.getContext(), "onReceivedError : " + (errorResponse != null ? errorResponse.getErrorCode() : null) + " : " + (errorResponse != null ? errorResponse.getDescription() : null) + " - " + errorText, "min_browser_web_view");
                }

                // Name-resolution failures, WebViewClient.ERROR_UNKNOWN and failures of a
                // page's images, scripts or frames are still reported but never reach errorSubject.
                if ((errorResponse != null && errorResponse.getDescription() != null && Intrinsics.areEqual(errorResponse.getDescription(), "net::ERR_NAME_NOT_RESOLVED")) || (errorResponse != null && errorResponse.getErrorCode() == WebViewClient.ERROR_UNKNOWN) || (request != null && !request.isForMainFrame())) {
                    return;
                }
                errorSubject.onNext(errorText);
            }
        } else {
            super.onReceivedError(view, request, errorResponse);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Any HTTP authentication challenge is declined, so pages behind HTTP auth do not load; a
        // null handler raises NullPointerException through Intrinsics.throwNpe.
        if (handler != null) {
            handler.cancel();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Uri uri;
        if (request != null) {
            uri = request.getUrl();

        if (uri == null || !Intrinsics.areEqual(uri.toString(), currentUrl)) return;
        // Observers get the network_error resource text, or the literal ERROR without a context;
        // the HTTP status code only goes into the server report.
        String errorMessage = view != null && view.getContext() != null ?
                view.getContext().getString(R.string.network_error) : "ERROR";

        if (view != null && view.getContext() != null) {

        WebNavigator.INSTANCE.reportServerError(view.getContext(), "onReceivedHttpError : " + (errorResponse != null ? Integer.valueOf(errorResponse.getStatusCode()) : null) + " - " + errorMessage, "search_web_view");
    }
        errorSubject.onNext(errorMessage);
    }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Only a renderer crash is handled here; when the system kills the renderer to reclaim
        // memory, didCrash is false.
        if (detail != null && detail.didCrash()) {
            String errorMessage = view != null && view.getContext() != null ?
                    view.getContext().getString(R.string.network_error) : "ERROR";

            if (view != null && view.getContext() != null) {

                WebNavigator.INSTANCE.reportServerError(view.getContext(), "onRenderProcessGone : " + errorMessage, "search_web_view");
            }
            errorSubject.onNext(errorMessage);
            // Don't crash the app
            return true;
        }
        // WebView couldn't let us handle crash so just let the app crash
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // Stays null unless an upgrade starts; in that case the WebView receives an empty response
        // instead of fetching the http URL.
        WebResourceResponse response = null;
        // Runs on a WebView background thread; this only intercepts main-frame search URLs that
        // are not on https yet.
        if (httpsUpgrader != null && view != null && request != null) {
            Uri url = request.getUrl();
            if (url != null && request.isForMainFrame()) {
                UrlResolver.UrlAction resolvedUrl = urlDetector.resolve(url);
                // Example: an http URL that resolves to SearchAction and is upgradable posts the
                // runnable, returns the empty response and records trackUpgrade(true); if it is
                // not upgradable, it loads normally with trackUpgrade(false); https or non-search
                // URLs record nothing.
                if (!SearchExtensionsKt.isHttps(url) &&
                        resolvedUrl instanceof UrlResolver.UrlAction.SearchAction) {
                    if (httpsUpgrader.isUpgradable(url)) {
                        // mainFrameLoading is captured here, before it is cleared below for this
                        // same main-frame request.
                        AsyncRunner.post(new InterceptLoadRunnable(url, request, view, request, urlDetector, httpsUpgrader, analytics, mainFrameLoading));
                        response = new WebResourceResponse(null, null, null);
                        InterceptStats.INSTANCE.trackUpgrade(analytics, true, mainFrameLoading);
                    } else {
                        InterceptStats.INSTANCE.trackUpgrade(analytics, false, mainFrameLoading);
                    }
                }
            }
        }
        // Runs whether or not an upgrade happened, including when httpsUpgrader, view or the URL
        // is null.
        if (request != null && request.isForMainFrame()) {
                mainFrameLoading = false;
        }
        return response == null ? super.shouldInterceptRequest(view, request) : response;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (url != null) {
            // Fires when the new page's content first becomes visible; a null URL emits nothing.
            commitSubject.onNext(url);
        }
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (url != null) {
            // The finished event is filtered by the allowExternal and internal-URL check, but
            // currentUrl is cleared for every non-null URL, which ends HTTP-error matching for
            // that load.
            if (allowExternal || WebNavigator.INSTANCE.isInternalUrl(Uri.parse(url), view != null ? view.getContext() : null)) {
                finishedSubject.onNext(url);
                }
                currentUrl = "";
            }
            if (view != null) {
                // The title is emitted whenever the view has one, even when the finished URL was
                // null or filtered out.
                String title = view.getTitle();
            if (title != null) {
                titleSubject.onNext(title);
            }
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        if (url != null) {
            // currentUrl is recorded before the internal-URL filter, so HTTP errors on external
            // pages are still matched and reported.
            currentUrl = url;
            if (allowExternal || WebNavigator.INSTANCE.isInternalUrl(Uri.parse(url), view != null ? view.getContext() : null)) {
                startedSubject.onNext(url);
            }
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        if (request != null) {
            // Every client-certificate request is refused, so sites that require one cannot
            // authenticate.
            request.cancel();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (handler != null) {
            // Every SSL error cancels the load, so a page with an invalid certificate is never
            // shown.
            handler.cancel();
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // API 24 and later overload; both overloads share handleUrl, and a true result stops the
        // WebView from loading the URL itself.
        return handleUrl(view, request != null ? request.getUrl() : null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, Uri.parse(url));
    }

    /**
     * Returns true when the URL is consumed here, either emitted to a subject or loaded
     * explicitly, and false when the WebView should load it. Without an active network it never
     * resolves the URL: it emits the no_network_connection text (or ERROR without a context) to
     * errorSubject and returns true, which blocks the load.
     */
    public final boolean handleUrl(WebView view, Uri uri) {
        boolean handled = false;
        UrlResolver.UrlAction action;
        boolean haveNetwork = false;

        if (view != null ? view.getContext() != null : false) {
            Context context = view != null ? view.getContext() : null;
            Object service = context != null ? context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) : null;
            // getActiveNetworkInfo returns null when no network is connected, for example in
            // airplane mode, which sends the call down the offline branch.
            haveNetwork = (service != null ? ((ConnectivityManager) service).getActiveNetworkInfo() : null) != null;
        }
        if (haveNetwork) {
            // With a network present, a null URI is left to the WebView.
            if (uri == null) return false;
            action = urlDetector.resolve(uri);
            // Bookmark, feed, help and intent links are handed to urlTypeSubject subscribers and
            // never loaded in this WebView.
            if ((action instanceof UrlResolver.UrlAction.BookmarkAction) ||
                    (action instanceof UrlResolver.UrlAction.FeedAction) ||
                    (action instanceof UrlResolver.UrlAction.HelpAction)) {
                urlTypeSubject.onNext(action);
                handled = true;
            } else if (action instanceof UrlResolver.UrlAction.OpenIntentAction) {
                String logLine = "Found intent type link for " + action + ".url";
                urlTypeSubject.onNext(action);
                handled = true;
            } else if (action instanceof UrlResolver.UrlAction.OpenUrlAction) {
                // Starts any upgrade, loads the view's original URL when it has one, and still
                // returns false.
                handled = false;
                upgradeAndLoad(view, uri);
                if (view != null) {
                    String originalUrl = view.getOriginalUrl();
                    if (originalUrl != null) {
                        view.loadUrl(originalUrl);
                    }
                }
            } else if (action instanceof UrlResolver.UrlAction.SearchQueryAction) {
                // getQueryParameter throws for opaque URIs such as mailto:, so those are skipped;
                // without a q parameter the result stays false and the WebView loads the URI.
                String query = uri.isHierarchical() ? uri.getQueryParameter("q") : null;
                if (query != null) {
                    querySubject.onNext(query);
                    handled = true;
                }
            } else {
                boolean loadYahooDeeplink = false;
                // Any remaining action other than SearchAction goes to upgradeAndLoad and is left
                // to the WebView.
                if (!(action instanceof UrlResolver.UrlAction.SearchAction)) {
                    upgradeAndLoad(view, uri);
                    return false;
                }

                String host = view != null && view.getContext() != null ?
                        uri.getHost() : null;
                if (host != null) {
                    String logLine = "uri = " + uri;
                    // A plain-http URL whose host ends with the hostname string resource is loaded
                    // again as the URI returned by SearchExtensionsKt.httpsUpgrade, and handleUrl
                    // returns true.
                    loadYahooDeeplink = host.endsWith(view.getContext().getString(R.string.YAHOO_HOSTNAME)) && Intrinsics.areEqual(uri.getScheme(), "http");
                }

                if (loadYahooDeeplink) {
                    if (view != null) {
                        view.loadUrl(SearchExtensionsKt.httpsUpgrade(uri).toString());
                    }
                    handled = true;
                } else {
                    boolean isMapsUrl;
                    // When external pages are allowed and WebNavigator.shouldOverrideUrl agrees,
                    // the URL is loaded explicitly in this view and consumed.
                    if (allowExternal && WebNavigator.INSTANCE.shouldOverrideUrl(view, uri)) {
                        if (view != null) {
                            view.loadUrl(uri.toString());
                        }

                        return true;
                    }
                    String uriString = String.valueOf(uri);
                    // Map links on either scheme become a DeeplinkAction for subscribers instead
                    // of loading in the view.
                    isMapsUrl = uriString.startsWith("http://maps.google.com")
                            || uriString.startsWith("https://maps.google.com");

                    if (isMapsUrl) {
                        action = new UrlResolver.UrlAction.DeeplinkAction(uri.toString());
                        urlTypeSubject.onNext(action);
                        handled = true;
                    } else if (allowExternal) {
                        handled = false;
                    } else if (WebNavigator.INSTANCE.isInternalUrl(uri,  view != null ? view.getContext() : null)) {
                        upgradeAndLoad(view, uri);
                        handled = false;
                    } else {
                        urlTypeSubject.onNext(action);
                        handled = true;
                    }
                }
            }
        } else {
            Context context = view != null ? view.getContext() : null;
            String error;
            if (context != null) {
                error = context.getString(R.string.no_network_connection);


                WebNavigator.INSTANCE.reportServerError(context, "shouldOverrideUrlLoading : " + error, "search_web_view");
            } else {
                error = "ERROR";
            }
            errorSubject.onNext(error);
            return true;
        }

        return handled;
    }

    // Launches the HTTPS upgrade load for search URLs
    private void upgradeAndLoad(WebView view, Uri uri) {
        // Does nothing unless an upgrader and a view exist and the URI is a non-https
        // SearchAction; the coroutine is launched on GlobalScope, so it is not bound to the view's
        // lifecycle and runs after handleUrl has returned.
        HttpsUpgrader upgrader = httpsUpgrader;
        if (upgrader != null && view != null) {
            UrlResolver.UrlAction resolvedUrl = urlDetector.resolve(uri);
            if (!SearchExtensionsKt.isHttps(uri) && resolvedUrl instanceof UrlResolver.UrlAction.SearchAction) {
                BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpgradeLoadCoroutine(view, null, uri, urlDetector, upgrader, analytics, mainFrameLoading));
            }
        }
    }
    }

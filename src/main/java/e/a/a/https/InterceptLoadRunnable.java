/*
 * Stops the current WebView load and loads the upgrader's https form of the stored URI instead. Of
 * the constructor arguments, only the URI, the WebView and the upgrader are kept; the rest are
 * accepted and ignored.
 */
package e.a.a.https;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.launch.UrlResolver;

public final class InterceptLoadRunnable implements Runnable {

    public final Uri uri;
    public final WebView webView;
    public final HttpsUpgrader upgrader;

    public InterceptLoadRunnable(Uri uri, WebResourceRequest webResourceRequest, WebView webView,
                                 WebResourceRequest webResourceRequest1, UrlResolver urlResolver, HttpsUpgrader upgrader,
                                 app.tracking.AnalyticsTracker analyticsTracker, boolean secureEnabled) {
        this.uri = uri;
        this.webView = webView;
        this.upgrader = upgrader;
    }

    /**
     * WebView methods must be called on the WebView's own thread, so this runnable has to run
     * there.
     */
    @Override
    public final void run() {

        webView.stopLoading();

        Uri httpsUri = upgrader.upgrade(uri);
        String urlAsString = httpsUri.toString();
        webView.loadUrl(urlAsString);
    }
}

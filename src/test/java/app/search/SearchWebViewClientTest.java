/*
 * Tests SearchWebViewClient with the app's UrlResolver attached to a SearchWebView. The first test
 * checks link handling: an http link on the app's own portal host is reloaded in place as https,
 * while a link to any other host is published on urlTypeSubject as a search action. The second
 * test checks errors: only a failure of the main frame is published on errorSubject.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import app.launch.UrlResolver;
import app.db.AppComponentImpl;
import com.yahoo.onesearch.R;
import com.yahoo.onesearch.SearchApp;
import com.yahoo.onesearch.search.SearchWebView;

import io.reactivex.observers.TestObserver;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchWebViewClientTest {
    private SearchApp app;
    private SearchWebView webView;
    private SearchWebViewClient client;

    @Before
    public void setUp() {
        app = (SearchApp) RuntimeEnvironment.getApplication();
        // A null attribute set is enough to construct the view outside a layout.
        webView = new SearchWebView(app, null);
        // The app's resolver, which makes every web link a search action
        client = new SearchWebViewClient(((AppComponentImpl) app.appComponent).appModule.provideUrlDetector(), false, null, null);
        webView.setWebViewClient(client);
    }

    @Test
    public void httpLinkOnOwnPortalLoadsAsHttpsAndOtherHostsGoOut() {
        // The subscription is made before any navigation, so every emitted action is captured.
        TestObserver<UrlResolver.UrlAction> out = client.urlTypeSubject.test();
        String host = app.getString(R.string.YAHOO_HOSTNAME);
        // Returning true means the client handled the link itself: it reloaded the URL as https,
        // with path and query unchanged, and emitted nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://news." + host + "/today?x=1"));
        assertEquals("https://news." + host + "/today?x=1", shadowOf(webView).getLastLoadedUrl());
        out.assertNoValues();

        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"));
        // A link to another host is not loaded here. It is emitted as a SearchAction whose value
        // is the full URL.
        assertEquals("https://other.example/page", ((UrlResolver.UrlAction.SearchAction) out.values().get(0)).value);
    }

    /**
     * This is a minimal request stub in which only isForMainFrame varies between the two calls.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://www.search.example/a.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void onlyThePageItselfFailingShowsAnError() {
        TestObserver<String> errors = client.errorSubject.test();
        WebResourceError timeout = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_TIMEOUT; }
            public CharSequence getDescription() { return "net::ERR_TIMED_OUT"; }
        };
        // A failed subresource, such as an image, must not surface as a page error.
        client.onReceivedError(webView, request(false), timeout);
        errors.assertNoValues();
        client.onReceivedError(webView, request(true), timeout);
        // A failure of the main frame emits the error's description exactly once.
        errors.assertValue("net::ERR_TIMED_OUT");
    }
}

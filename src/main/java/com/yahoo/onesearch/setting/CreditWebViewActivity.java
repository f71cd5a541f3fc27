/*
 * Shows the URL passed in the "url" intent extra in an in-app WebView with a toolbar of close,
 * refresh, back and forward buttons. onCreate wires the WebView, the toolbar listeners and two
 * BehaviorSubjects whose observers receive loading state and titles, while the static helpers take
 * the activity as an argument and drive the WebView and buttons. Every view lookup goes through
 * getCachedView, and browser data is wiped before the first load and again when the activity is
 * destroyed.
 */
package com.yahoo.onesearch.setting;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;
import android.widget.TextView;

import app.setting.CreditPageLoadingObserver;
import app.setting.CreditTitleObserver;
import app.setting.CreditWebViewClient;

import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.BehaviorSubject;

import com.yahoo.onesearch.R;

import java.util.HashMap;

import unnamed.ToolbarClickListener;

public final class CreditWebViewActivity extends AppCompatActivity {

    /**
     * Read from the intent in onCreate; when it is null no page is loaded.
     */
    public String url;
    /**
     * Maps view ids to views for getCachedView; created lazily on first lookup.
     */
    public HashMap viewCache;

    /**
     * Created in onCreate; values pushed here reach the CreditPageLoadingObserver subscribed
     * there.
     */
    public BehaviorSubject<Boolean> pageLoading;
    public BehaviorSubject<String> titleObservable;


    /**
     * Guarded by canGoForward so a press with no forward history does nothing.
     */
    public static final void goForward(CreditWebViewActivity activity) {
        if (((WebView)activity.getCachedView(R.id.web_view)).canGoForward()) {
            ((WebView)activity.getCachedView(R.id.web_view)).goForward();
        }
    }

    public static final void reloadPage(CreditWebViewActivity activity) {
        ((WebView)activity.getCachedView(R.id.web_view)).reload();
    }

    // The navigation buttons are disabled while a page is loading.
    public static final void setNavButtonsEnabled(CreditWebViewActivity activity, boolean loading) {
        // Passing true for loading turns both clickable and enabled off on all three buttons;
        // false turns them back on.
        TextView button = (TextView)activity.getCachedView(R.id.mini_browser_back);
        button.setClickable(!loading);
        button = (TextView)activity.getCachedView(R.id.mini_browser_forward);
        button.setClickable(!loading);
        button = (TextView)activity.getCachedView(R.id.mini_browser_refresh);
        button.setClickable(!loading);
        button = (TextView)activity.getCachedView(R.id.mini_browser_back);
        button.setEnabled(!loading);
        button = (TextView)activity.getCachedView(R.id.mini_browser_forward);
        button.setEnabled(!loading);
        button = (TextView)activity.getCachedView(R.id.mini_browser_refresh);
        button.setEnabled(!loading);
    }

    /**
     * Back and forward are shown only when the WebView has history in that direction; GONE rather
     * than INVISIBLE also frees their space in the toolbar.
     */
    public static final void updateNavButtonVisibility(CreditWebViewActivity activity) {
        TextView button = (TextView)activity.getCachedView(R.id.mini_browser_back);
        // View.VISIBLE and View.GONE both fit in a byte, which setVisibility widens back to int.
        byte visibility;
        if (((WebView)activity.getCachedView(R.id.web_view)).canGoBack()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        button.setVisibility(visibility);
        button = (TextView)activity.getCachedView(R.id.mini_browser_forward);
        if (((WebView)activity.getCachedView(R.id.web_view)).canGoForward()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        button.setVisibility(visibility);
    }

    /**
     * Runs in onCreate before the first load and again in onDestroy, so each visit starts and ends
     * without cookies, cache, history, form data, web storage or saved HTTP auth. CookieManager,
     * WebStorage and WebViewDatabase are app-wide instances, so other WebViews in the process lose
     * this data too.
     */
    public final void clearBrowserData() {
        WebView webView = (WebView)this.getCachedView(R.id.web_view);
        webView.clearCache(true);
        // Pending cookie writes are flushed before the removals; the null callbacks mean
        // completion is not awaited.
        CookieManager.getInstance().flush();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookies(null);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearMatches();
        webView.clearSslPreferences();
        WebStorage.getInstance().deleteAllData();
        WebViewDatabase database = WebViewDatabase.getInstance(webView.getContext());
        database.clearFormData();
        database.clearHttpAuthUsernamePassword();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and only leaves the activity once there is no
        // earlier page.
        if (((WebView)this.getCachedView(R.id.web_view)).canGoBack()) {
            ((WebView)this.getCachedView(R.id.web_view)).goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any getCachedView call, since lookups go through
        // findViewById.
        this.setContentView(R.layout.credits_browser);
        this.url = this.getIntent().getStringExtra("url");
        // Clearing happens before the client is attached and the URL is loaded, so the page never
        // sees data left from an earlier visit.
        this.clearBrowserData();
        WebView webView = (WebView)this.getCachedView(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // Overview mode with a wide viewport zooms the page out to fit its full width on screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView = (WebView)this.getCachedView(R.id.web_view);
        webView.setWebViewClient(new CreditWebViewClient(this));
        TextView shareButton = (TextView)this.getCachedView(R.id.mini_browser_share);
        shareButton.setVisibility(View.GONE);
        // One listener class serves all four buttons, each given its own code, 0 to 3, in close,
        // refresh, back, forward order.
        this.getCachedView(R.id.mini_browser_close).setOnClickListener(new ToolbarClickListener(0, this));
        this.getCachedView(R.id.mini_browser_refresh).setOnClickListener(new ToolbarClickListener(1, this));
        this.getCachedView(R.id.mini_browser_back).setOnClickListener(new ToolbarClickListener(2, this));
        this.getCachedView(R.id.mini_browser_forward).setOnClickListener(new ToolbarClickListener(3, this));
        pageLoading = BehaviorSubject.create();
        titleObservable = BehaviorSubject.create();

        // Subscribing here, before loadUrl, lets the observer receive values from the first load;
        // errors have no handler and go to RxJava's global error handler.
        pageLoading.subscribe(
                new CreditPageLoadingObserver<Boolean>(this),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer());

        titleObservable.subscribe(
                new CreditTitleObserver<String>(this),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer());

        String pageUrl = this.url;
        // Without a url extra the WebView stays empty.
        if (pageUrl != null) {
            ((WebView)this.getCachedView(R.id.web_view)).loadUrl(pageUrl);
        }

        this.getCachedView(R.id.web_view).requestFocus();
    }

    public View getCachedView(int id){
        // Results are cached per id; a lookup that found nothing is stored as null and retried on
        // the next call, because get returns null for it.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so closing uses the slide-in-from-left and slide-out-right
        // transition instead of the default.
        this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_right);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.clearBrowserData();
    }
}

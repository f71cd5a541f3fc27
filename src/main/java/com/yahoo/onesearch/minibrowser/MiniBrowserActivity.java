/*
 * Shows one web page in a WebView, taking the address from the launching intent's "url" extra, and
 * keeps the toolbar, spinner, messages and HTTP warning in step with the page. onCreate sets up
 * the WebView, sends each WebView client subject to a handler object, gives every toolbar button a
 * MiniBrowserButtonListener, and creates the pageLoading subject, whose values feed the isLoading
 * flag read by showMessage and by the refresh button. It then loads the URL or shows an error
 * message. Views are found once through findCachedView and kept in viewCache. Pending download and
 * file-chooser state sits in public fields so that permission and activity results can finish
 * those flows.
 */
package com.yahoo.onesearch.minibrowser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.search.SearchWebView;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.BehaviorSubject;
import java.util.HashMap;
import app.main.BaseActivity;
import app.bookmarks.BookmarksViewModel;
import app.config.ConfigLoader;
import app.config.FeatureConfig;
import e.a.a.https.HttpsUpgrader;
import app.launch.SettingsDialogs;
import app.launch.UrlResolver;
import app.launch.WebNavigator;
import e.a.a.minibrowser.listeners.BooleanFlagSetter;
import e.a.a.minibrowser.listeners.DownloadHandler;
import e.a.a.minibrowser.listeners.FileChooserCallback;
import e.a.a.minibrowser.listeners.MiniWebViewClient;
import e.a.a.minibrowser.listeners.UrlResultHandler;
import app.search.FileChooserChromeClient;
import unnamed.ThrowableLogger;
import unnamed.MiniBrowserHandler;

/**
 * Activity to show a mini browser if user needs to view a web page
 */
public final class MiniBrowserActivity extends BaseActivity {

    public static final String TAG = MiniBrowserActivity.class.getSimpleName();
    /**
     * Download details read back in onRequestPermissionsResult; a dialog is shown only when
     * downloadUrl is non-null at that point.
     */
    public String downloadUrl;
    public String contentDisposition;
    public String mimeType;
    public String userAgent;
    /**
     * Address used by the refresh, share and bookmark buttons; while it is null, each of those
     * buttons does nothing.
     */
    public String currentUrl;
    /**
     * Pending WebView file-chooser callback, answered in onActivityResult for request code 1010.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public UrlResolver urlDetector;
    public HttpsUpgrader httpsUpgrader;

    /**
     * Null until onCreate creates it; each value it emits is copied into isLoading and switches
     * the toolbar buttons.
     */
    public BehaviorSubject<Boolean> pageLoading;
    /**
     * Starts true, so a message passed to showMessage before pageLoading first emits, such as
     * "Invalid Request" at launch, is still displayed.
     */
    public boolean isLoading = true;
    public boolean httpPageSeen;

    /**
     * Given to ViewModelProviders only when bookmarks are enabled; this class never assigns it.
     */
    public ViewModelProvider.Factory viewModelFactory;
    public BookmarksViewModel bookmarksViewModel;

    public MiniWebViewClient webViewClient;
    public FileChooserChromeClient searchChromeClient;
    public FeatureConfig featureConfig;

    /**
     * Set once in onCreate from the feature config; it decides whether the bookmark view model
     * exists, whether the icon is hidden during loading, and whether onResume refreshes bookmarks.
     */
    public boolean bookmarksEnabled;

    /**
     * Undoes showSpinner by turning WebView input back on and hiding the spinner.
     */
    public static final void onPageFinished(final MiniBrowserActivity activity) {
        activity.findCachedView(R.id.mini_web_view).setEnabled(true);
        ProgressBar spinner = (ProgressBar) activity.findCachedView(R.id.min_browser_spinner);
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through WebView history; the superclass handles back only when no
        // history is left.
        if (((SearchWebView) findCachedView(R.id.mini_web_view)).canGoBack()) {
            ((SearchWebView) findCachedView(R.id.mini_web_view)).goBack();
            // Marks the page as loading, so the pageLoading subscriber disables the toolbar
            // buttons.
            pageLoading.onNext(true);
            showWebView();
            showSpinner();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Navigates forward within the WebView.
     */
    public static final void goForwardPage(final MiniBrowserActivity activity) {
        // Works like onBackPressed but for forward history, and does nothing when there is no
        // forward entry.
        if (((SearchWebView) activity.findCachedView(R.id.mini_web_view)).canGoForward()) {
            ((SearchWebView) activity.findCachedView(R.id.mini_web_view)).goForward();
            activity.pageLoading.onNext(true);
            activity.showWebView();
            activity.showSpinner();
        }
    }

    /**
     * Sets web view visible and hides error message
     */
    public final void showWebView() {
        // Reverses the message state that showMessage sets: the WebView is shown again and the
        // message label is emptied and hidden.
        findCachedView(R.id.mini_web_view).setVisibility(View.VISIBLE);
        ((AppCompatTextView) findCachedView(R.id.mini_browser_message)).setText("");
        findCachedView(R.id.mini_browser_message_layout).setVisibility(View.GONE);
    }

    /**
     * Displays the loading spinner.
     */
    public final void showSpinner() {
        // Blocks input to the WebView while the spinner shows; onPageFinished turns it back on.
        findCachedView(R.id.mini_web_view).setEnabled(false);
        ProgressBar spinner = (ProgressBar) findCachedView(R.id.min_browser_spinner);
        if (spinner == null) {
            throw null;
        } else {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the HTTP warning layout.
     */
    public final void hideHttpWarning() {
        // Animates only when the warning is on screen, so calling this again once it is hidden
        // does nothing.
        boolean warningLayoutIsVisible = findCachedView(R.id.http_warning_layout).getVisibility() == View.VISIBLE;
        if (warningLayoutIsVisible) {
            Slide slideOut = new Slide(Gravity.START);
            slideOut.setDuration(100);
            slideOut.addTarget(findCachedView(R.id.http_warning_layout));

            // The delayed transition must start before the visibility change so the Slide moves
            // the layout out to the start edge over 100 ms.
            TransitionManager.beginDelayedTransition((ConstraintLayout) findCachedView(R.id.root), slideOut);
            findCachedView(R.id.http_warning_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Static entry used by the dismiss button listener (kind 5).
     */
    public static final void hideHttpWarningFor(final MiniBrowserActivity activity) {
        activity.hideHttpWarning();
    }

    /**
     * Updates the visibility and text of the network error message.
     * @param message the error message, could be loading related messages
     */
    public final void showMessage(String message) {
        // message must be non-null because equals is called on it. The sentinel
        // "remove_network_error" or an empty string hides the network banner. The no-connection
        // string shows that banner. Any other text replaces the WebView with the message, but only
        // while isLoading is true.
        if (message.equals("remove_network_error") || message.isEmpty()) {
            View networkError = findCachedView(R.id.network_error);
            if (networkError != null) {
                networkError.setVisibility(View.GONE);
            }
        } else {
            if (message.equals(getString(R.string.no_network_connection))) {
                View networkError = findCachedView(R.id.network_error);
                if (networkError != null) {
                    networkError.setVisibility(View.VISIBLE);
                }
            } else {
                // A loading message that arrives after loading has ended is dropped here, which
                // also skips hideHttpWarning below.
                if (!isLoading) {
                    // Loading messages are only shown while the page is loading.
                    return;
                }
                findCachedView(R.id.mini_web_view).setVisibility(View.GONE);
                findCachedView(R.id.mini_browser_message_layout).setVisibility(View.VISIBLE);
                ((AppCompatTextView) findCachedView(R.id.mini_browser_message)).setText(message);
            }
            // Runs for the no-connection string and for each message that is displayed, so the
            // HTTP warning never sits on top of an error.
            hideHttpWarning();
        }
    }

    /**
     * Static entry that forwards to showMessage.
     */
    public static final void showMessageFor(final MiniBrowserActivity activity, final String message) {
        activity.showMessage(message);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findCachedView call, because lookups go through
        // findViewById.
        setContentView(R.layout.activity_mini_browser);

        ((SearchWebView) findCachedView(R.id.mini_web_view)).configureSettings(false);

        final SearchWebView miniWebView = (SearchWebView) findCachedView(R.id.mini_web_view);
        // When the navigator provides a base user agent, it replaces the WebView default.
        final String customUserAgent = WebNavigator.INSTANCE.getUserAgentBase();

        if (miniWebView != null && customUserAgent != null) {
            // If there is a custom user agent, use it for the WebView
            final WebSettings settings = miniWebView.getSettings();
            settings.setUserAgentString(customUserAgent);
        }

        ((SearchWebView) findCachedView(R.id.mini_web_view))
                .setMixedContentMode(getSharedPrefs().getBoolean("mixed_content", false)
                        ? WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                        : WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // The HTTPS upgrader and the logger reach the client only when the config enables
        // HTTP-to-HTTPS; otherwise the client receives nulls. urlDetector is passed as it stands,
        // since this class never assigns it.
        webViewClient = new MiniWebViewClient(urlDetector,
                ConfigLoader.loadConfig(this).isHttp2HttpsEnabled() ? httpsUpgrader : null,
                ConfigLoader.loadConfig(this).isHttp2HttpsEnabled() ? getLogger() : null);

        // Each client subject is sent to a handler built with this activity, and
        // MiniBrowserHandler's first argument (0 to 3) selects the event kind. Errors go to a
        // ThrowableLogger consumer, and the completion and subscription callbacks are empty.
        webViewClient.urlTypeSubject.subscribe(
                new UrlResultHandler<>(this),
                ThrowableLogger.webViewErrorLoggerZero,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
        );

        webViewClient.pageStartedSubject.subscribe(
                new MiniBrowserHandler<>(0, this),
                ThrowableLogger.webViewErrorLoggerOne,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
        );
        webViewClient.pageFinishedSubject.subscribe(
                new MiniBrowserHandler<>(1, this),
                ThrowableLogger.webViewErrorLoggerTwo,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
        );
        webViewClient.pageTitleSubject.subscribe(
                new MiniBrowserHandler<>(2, this),
                ThrowableLogger.webViewErrorLoggerZero,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
        );
        webViewClient.errorSubject.subscribe(
                new MiniBrowserHandler<>(3, this),
                ThrowableLogger.webViewErrorLoggerOne,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
        );

        webViewClient.httpSchemeSubject.subscribe(
            new BooleanFlagSetter<>(this),
            ThrowableLogger.webViewErrorLoggerTwo,
            Functions.EMPTY_ACTION,
            Functions.emptyConsumer()
        );

        ((SearchWebView) findCachedView(R.id.mini_web_view)).setWebViewClient(webViewClient);
        // The chrome client handles file-chooser requests, and its pending callbacks are observed
        // with this activity as lifecycle owner.
        searchChromeClient = new FileChooserChromeClient(this);
        ((SearchWebView) findCachedView(R.id.mini_web_view))
                .setWebChromeClient(searchChromeClient);
        searchChromeClient.pendingFileCallbacks
                .observe(this, new FileChooserCallback<>(this));

        ((SearchWebView) findCachedView(R.id.mini_web_view)).clearWebData();

        ((SearchWebView) findCachedView(R.id.mini_web_view))
                .setDownloadListener(new DownloadHandler(this));
        // The config is loaded once more and kept so that onResume can read the bookmark limits.
        featureConfig = ConfigLoader.loadConfig(this);

        // Bookmarks
        if (featureConfig.isBookmarkEnabled()) {
            bookmarksEnabled = true;
        }

        // When the browser feature is on, share is hidden and, further down, gets no click
        // listener.
        if (featureConfig.isBrowserEnabled()) {
            findCachedView(R.id.mini_browser_share).setVisibility(View.GONE);
        }

        // bind UI
        findCachedView(R.id.mini_browser_close)
            .setOnClickListener(new MiniBrowserButtonListener(0, this));
        // Each button's listener kind selects its action: 0 close, 1 refresh, 2 share, 3 back, 4
        // forward, 5 dismiss the HTTP warning, 6 toggle bookmark.
        findCachedView(R.id.mini_browser_refresh)
            .setOnClickListener(new MiniBrowserButtonListener(1, this));
        if (!featureConfig.isBrowserEnabled()) {
            findCachedView(R.id.mini_browser_share)
                    .setOnClickListener(new MiniBrowserButtonListener(2, this));
        }
        findCachedView(R.id.mini_browser_back)
            .setOnClickListener(new MiniBrowserButtonListener(3, this));
        findCachedView(R.id.mini_browser_forward)
            .setOnClickListener(new MiniBrowserButtonListener(4, this));
        findCachedView(R.id.http_warning_dismiss)
                .setOnClickListener(new MiniBrowserButtonListener(5, this));

        // The subject is created before the URL loads; showSpinner below does not emit, so
        // isLoading stays at its initial true until something emits on pageLoading.
        pageLoading = BehaviorSubject.create();
        pageLoading.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isLoading) {
                // Stores the flag that showMessage and the refresh listener read.
                MiniBrowserActivity.this.isLoading = isLoading;

                // disable clicks when page is loading
                findCachedView(R.id.mini_browser_back).setClickable(!isLoading);
                findCachedView(R.id.mini_browser_forward).setClickable(!isLoading);
                findCachedView(R.id.mini_browser_share).setClickable(!isLoading);
                findCachedView(R.id.mini_browser_refresh).setClickable(!isLoading);
                findCachedView(R.id.bookmark_icon).setClickable(!isLoading);
                findCachedView(R.id.mini_browser_back).setEnabled(!isLoading);
                findCachedView(R.id.mini_browser_forward).setEnabled(!isLoading);
                findCachedView(R.id.mini_browser_share).setEnabled(!isLoading);
                findCachedView(R.id.mini_browser_refresh).setEnabled(!isLoading);
                findCachedView(R.id.bookmark_icon).setEnabled(!isLoading);

                // Only with bookmarks enabled is the icon hidden while a page loads and shown
                // again afterwards.
                if (bookmarksEnabled) {
                    // hide bookmark button when page is loading
                    findCachedView(R.id.bookmark_icon)
                            .setVisibility(isLoading ? View.GONE : View.VISIBLE);
                }
            }
        }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION,
                Functions.emptyConsumer());

        // check valid and load the url on WebView
        if (getIntent().hasExtra("url") && URLUtil.isValidUrl(getIntent()
                .getStringExtra("url"))) {
            final String contentUrl = getIntent()
                    .getStringExtra("url");
            if (contentUrl != null) {
                ((SearchWebView) findCachedView(R.id.mini_web_view)).loadUrl(contentUrl);
                showSpinner();
            }
        } else {
            // Reached when the url extra is missing or fails URLUtil.isValidUrl; the message is
            // shown because isLoading is still true here.
            showMessage("Invalid Request");
        }
        // Sets back and forward visibility from the WebView's current history; the result is only
        // as current as that history at the moment of the call.
        updateNavigationButtons();

        // only if bookmarks enabled
        if (bookmarksEnabled) {
            // Created only when bookmarks are enabled; onResume and the kind 6 listener use it
            // only under the same condition, so they never see it null.
            bookmarksViewModel = ViewModelProviders.of(this, viewModelFactory)
                    .get(BookmarksViewModel.class);
            findCachedView(R.id.bookmark_icon).setOnClickListener(new MiniBrowserButtonListener(6, this));
            // Each status change swaps the icon background to on or off and makes the icon
            // visible, even if the loading state had hidden it.
            bookmarksViewModel.bookmarkStatusLiveData.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean bookmarked) {
                    // check whether current item is bookmarked
                    findCachedView(R.id.bookmark_icon)
                            .setBackground(getDrawable(bookmarked ? R.drawable.bg_minbrowser_bookmark_on
                                    : R.drawable.bg_minbrowser_bookmark_off));
                    findCachedView(R.id.bookmark_icon).setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        // Request code 1 continues a download. The dialog needs at least one result, the first one
        // granted, and a pending downloadUrl.
        if (requestCode == 1 && grantResults.length != 0 && grantResults[0]
            == PackageManager.PERMISSION_GRANTED && downloadUrl != null) {
            SettingsDialogs.INSTANCE.showDownloadDialog(this, downloadUrl,
                contentDisposition, userAgent, mimeType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check whether we had internet connection to show the network error layout.
        final Object connectivityService = getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network shows the network banner; having a
        // network does not hide the banner here.
        if (!((connectivityService != null) && (((ConnectivityManager) connectivityService)
                .getActiveNetworkInfo() != null))) {
            View networkError = findCachedView(R.id.network_error);
            if (networkError != null) {
                networkError.setVisibility(View.VISIBLE);
            }
        }
        // Refreshes bookmarks with the featured-query limit, the default bookmark limit and the
        // feature-bar expiration from the stored config.
        if (bookmarksEnabled) {
            // only if bookmarks enabled
            bookmarksViewModel.refreshBookmarks(featureConfig.getFeaturedQueryLimit(),
                    featureConfig.getDefaultBookmarkLimit(),
                    featureConfig.getFeatureBarExpiration());
        }
    }

    /**
     * Enable the buttons depending on WebView navigation.
     */
    public final void updateNavigationButtons() {
        // Each arrow is visible only while the WebView has history in that direction.
        findCachedView(R.id.mini_browser_back)
                .setVisibility(((SearchWebView) findCachedView(R.id.mini_web_view)).canGoBack()
                        ? View.VISIBLE : View.GONE);
        findCachedView(R.id.mini_browser_forward)
                .setVisibility(((SearchWebView) findCachedView(R.id.mini_web_view)).canGoForward()
                        ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide-down exit animation after the activity is marked finishing.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down);
    }

    /**
     * This method is used by webview for files selection
     * After file have been selected, method will be triggered with following parameters
     * resultCode : is file being picked successfully or not
     * intent: file selected intent whose data string is passed to filePathCallback.onReceiveValue
     * as a URI array
     * After calling onReceiveValue(array), the WebView will be able to operate on each URI
     * element.
     *
     * @param requestCode 1010 file picker
     * @param resultCode file picking result
     * @param intent intent which contains data
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        // Handles only request 1010 with a pending callback; any other result goes to the
        // superclass.
        if (requestCode == 1010 && filePathCallback != null) {
            if (resultCode == RESULT_OK) {
                // A successful pick with no intent or no data string still answers the callback,
                // with null.
                Uri[] uriArray = null;
                if (intent != null) {
                    final String dataString = intent.getDataString();

                    if (dataString != null) {
                        uriArray = new Uri[] { Uri.parse(dataString) };
                    }
                }
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(uriArray);
                }
                // Cleared only on the RESULT_OK path; on cancel the callback is answered with null
                // and the field is left as it is.
                filePathCallback = null;
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // WebView data is cleared first, and the WebView is then destroyed.
        if (findCachedView(R.id.mini_web_view) != null) {
            ((SearchWebView) findCachedView(R.id.mini_web_view)).clearWebData();
        }
        if (findCachedView(R.id.mini_web_view) != null) {
            ((SearchWebView) findCachedView(R.id.mini_web_view)).destroy();
        }
    }

    /**
     * Creates the cache on first use, then keeps one findViewById result per id. A null result is
     * stored but looked up again next time, because get then returns null.
     */
    @Override
    public View findCachedView(int id) {
        View cachedView;
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        cachedView = (View) viewCache.get(id);
        if (cachedView == null) {
            cachedView = this.findViewById(id);
            viewCache.put(id, cachedView);
        }
        return cachedView;
    }

    /**
     * Maps boxed view ids to views and lives as long as the activity.
     */
    public HashMap viewCache;
}

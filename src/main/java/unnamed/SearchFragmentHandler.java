/*
 * LiveData observers for the search fragment, chosen by kind. Kind 0 receives a url to show and
 * first lets WebNavigator check it. It then loads a pending encrypted url if one is set. Otherwise
 * it skips loading while the shared view is visible or just after a web view state restore, and in
 * every other case it loads the url. Kind 1 checks and loads a redirect url, and kind 2 toggles a
 * bookmark for the given url. Where a client is present, mainFrameLoading is set to true before
 * each load. Any other kind throws.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.search.SearchFragment;
import com.yahoo.onesearch.search.SearchWebView;

import app.bookmarks.BookmarksViewModel;
import app.launch.WebNavigator;
import app.search.SearchWebViewClient;
import app.search.SharedView;

import androidx.core.content.ContextCompat;

import com.common.android.ui.ktx.extensions.SearchExtensionsKt;

public final class SearchFragmentHandler<T> implements androidx.lifecycle.Observer {
    // Selects which of the merged handlers runs.
    public final int kind;
    public final Object fragment;

    @Override
    public final void onChanged(Object o) {
        switch (this.kind) {
            case 0:
                String url = (String) o;
                SearchFragment searchFragment = (SearchFragment) this.fragment;
                // A null url skips the WebNavigator check, but the branches below still run.
                if (url != null) {
                    WebNavigator navigator = WebNavigator.INSTANCE;
                    SearchWebView searchView = (SearchWebView) searchFragment.getCachedView(R.id.search_web_view);
                    Uri uri = Uri.parse(url);
                    Intrinsics.checkNotNullExpressionValue(uri, "Uri.parse(it)");
                    navigator.shouldOverrideUrl(searchView, uri);
                }
                // A pending encryptedUrl takes priority over the observed url. It is loaded
                // instead and then cleared, so it loads once and the next url takes the normal
                // path.
                if (searchFragment.encryptedUrl != null) {
                    SearchWebViewClient webViewClient = searchFragment.webViewClient;
                    if (webViewClient != null) {
                        webViewClient.mainFrameLoading = true;
                    }
                    WebView webView = (SearchWebView) searchFragment.getCachedView(R.id.search_web_view);
                    String pendingUrl = searchFragment.encryptedUrl;
                    // The value is read again from the field, so the null check covers the exact
                    // value that gets loaded.
                    if (pendingUrl != null) {
                        webView.loadUrl(pendingUrl);
                        searchFragment.encryptedUrl = null;
                        return;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
                // SharedView is a single static instance created on first use. Whichever observer
                // needs it first creates and stores it.
                SharedView sharedView = SharedView.instance;
                if (sharedView == null) {
                    sharedView = new SharedView();
                    SharedView.instance = sharedView;
                }
                // While the shared view is visible nothing is loaded. Instead the status bar is
                // restyled and the keyboard is hidden from the web view.
                if (sharedView.isVisible) {
                    // Restyling the status bar needs both a context and an activity. Without
                    // either, only the keyboard is hidden.
                    Context context = searchFragment.getContext();
                    if (context != null) {
                        Activity activity = searchFragment.getActivity();
                        int statusBarColor = ContextCompat.getColor(context, R.color.saStatueBarColor);
                        if (activity != null) {
                            Window window = activity.getWindow();
                            Intrinsics.checkNotNullExpressionValue(window, "activity.window");
                            View decorView = window.getDecorView();
                            Intrinsics.checkNotNullExpressionValue(decorView, "activity.window.decorView");
                            // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lays content out behind the status
                            // bar.
                            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                            Window window2 = activity.getWindow();
                            // setStatusBarColor needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to take
                            // effect.
                            window2.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            Intrinsics.checkNotNullExpressionValue(window2, "window");
                            window2.setStatusBarColor(statusBarColor);
                        }
                    }
                    SearchWebView searchWebView = (SearchWebView) searchFragment.getCachedView(R.id.search_web_view);
                    if (searchWebView != null) {
                        SearchExtensionsKt.hideKeyboard(searchWebView);
                        return;
                    }
                    return;
                } else if (searchFragment.restoreWebViewState) {
                    searchFragment.restoreWebViewState = false;
                    return;
                } else {
                    SearchWebViewClient webViewClient = searchFragment.webViewClient;
                    if (webViewClient != null) {
                        webViewClient.mainFrameLoading = true;
                    }
                    ((SearchWebView) searchFragment.getCachedView(R.id.search_web_view)).loadUrl(url);
                    return;
                }
            case 1:
                String redirectUrl = (String) o;
                // A null redirect does nothing. Unlike kind 0, a redirect is loaded even while the
                // shared view is visible or a state restore is pending.
                if (redirectUrl != null) {
                    WebNavigator webNavigator = WebNavigator.INSTANCE;
                    SearchWebView targetView = (SearchWebView) ((SearchFragment) this.fragment).getCachedView(R.id.search_web_view);
                    Uri parsedUri = Uri.parse(redirectUrl);
                    Intrinsics.checkNotNullExpressionValue(parsedUri, "Uri.parse(it)");
                    webNavigator.shouldOverrideUrl(targetView, parsedUri);
                    // The web view is looked up again, and if the cached view is null nothing is
                    // loaded.
                    SearchWebView searchWebView = (SearchWebView) ((SearchFragment) this.fragment).getCachedView(R.id.search_web_view);
                    if (searchWebView != null) {
                        SearchWebViewClient client = ((SearchFragment) this.fragment).webViewClient;
                        if (client != null) {
                            client.mainFrameLoading = true;
                        }
                        searchWebView.loadUrl(redirectUrl);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                String bookmarkUrl = (String) o;
                BookmarksViewModel bookmarksViewModel = ((SearchFragment) this.fragment).getBookmarksViewModel();
                // A null url throws before toggleBookmark runs.
                Intrinsics.checkNotNullExpressionValue(bookmarkUrl, "it");
                bookmarksViewModel.toggleBookmark(bookmarkUrl);
                return;
            default:
                throw null;
        }
    }

    public SearchFragmentHandler(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}

/*
 * Feeds the credit page's WebView events into the activity's two BehaviorSubjects. pageLoading
 * emits true when a page starts and false when it finishes, and the page title is emitted after
 * each finish. Because these are BehaviorSubjects, late subscribers receive the most recent value.
 */
package app.setting;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yahoo.onesearch.setting.CreditWebViewActivity;

import kotlin.jvm.internal.Intrinsics;

// WebView client for the credit page; reports the loading state and the page title
public final class CreditWebViewClient extends WebViewClient {

    public final CreditWebViewActivity activity;

    public CreditWebViewClient(CreditWebViewActivity creditWebViewActivity) {
        this.activity = creditWebViewActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false lets the WebView load each navigated URL itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        io.reactivex.subjects.BehaviorSubject<Boolean> pageLoading = this.activity.pageLoading;
        if (pageLoading != null) {
            pageLoading.onNext(Boolean.TRUE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pageLoading");
            throw null;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);

        // Navigation button visibility is updated before pageLoading emits false.
        CreditWebViewActivity.updateNavButtonVisibility(this.activity);

        io.reactivex.subjects.BehaviorSubject<Boolean> pageLoading = this.activity.pageLoading;
        if (pageLoading != null) {
            pageLoading.onNext(Boolean.FALSE);
            // A null WebView or a null title still leaves pageLoading at false but emits no title,
            // so subscribers keep the previous one.
            if (webView != null) {
                String title = webView.getTitle();
                if (title != null) {
                    io.reactivex.subjects.BehaviorSubject<String> titleObservable = this.activity.titleObservable;
                    if (titleObservable != null) {
                        titleObservable.onNext(title);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("titleObservable");
                        throw null;
                    }
                }
                return;
            }
            return;
        }
        // Reached only when pageLoading was never set; throws an uninitialized-property exception.
        Intrinsics.throwUninitializedPropertyAccessException("pageLoading");
        throw null;
    }
}

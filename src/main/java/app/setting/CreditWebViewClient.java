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
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Returning false lets the WebView load every link itself.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        // If the loading subject is unset, this method never returns normally.
        io.reactivex.subjects.BehaviorSubject<Boolean> publishSubject = this.activity.pageLoading;
        if (publishSubject != null) {
            publishSubject.onNext(Boolean.TRUE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("pageLoading");
            throw null;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);

        // Nav buttons are updated before the loading state goes false.
        CreditWebViewActivity.updateNavButtonVisibility(this.activity);

        io.reactivex.subjects.BehaviorSubject<Boolean> publishSubject = this.activity.pageLoading;
        if (publishSubject != null) {
            publishSubject.onNext(Boolean.FALSE);
            // With no WebView or no title, loading still ends, but the shown title stays as it
            // was.
            if (webView != null) {
                String title = webView.getTitle();
                if (title != null) {
                    io.reactivex.subjects.BehaviorSubject<String> publishSubject2 = this.activity.titleObservable;
                    if (publishSubject2 != null) {
                        publishSubject2.onNext(title);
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
        Intrinsics.throwUninitializedPropertyAccessException("pageLoading");
        throw null;
    }
}

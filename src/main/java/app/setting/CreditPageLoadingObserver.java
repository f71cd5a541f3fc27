package app.setting;

import android.view.View;
import android.widget.ProgressBar;

import com.yahoo.onesearch.R;

import com.yahoo.onesearch.setting.CreditWebViewActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * The observer for the page loading state: updates the navigation buttons and the progress bar.
 */
public final class CreditPageLoadingObserver<T> implements io.reactivex.functions.Consumer {

    public final CreditWebViewActivity activity;

    public CreditPageLoadingObserver(CreditWebViewActivity creditWebViewActivity) {
        this.activity = creditWebViewActivity;
    }

    @Override
    public void accept(Object t) {
        Boolean isPageLoading = (Boolean) t;
        Intrinsics.checkNotNullExpressionValue(isPageLoading, "isPageLoading");
        // The loading flag is handed on as is: setNavButtonsEnabled disables the buttons while it
        // is true.
        CreditWebViewActivity.setNavButtonsEnabled(this.activity, isPageLoading.booleanValue());
        final ProgressBar progressBar = (ProgressBar) this.activity.getCachedView(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(progressBar, "progress_bar");
        // The bar is visible while loading and INVISIBLE otherwise, so it keeps its layout
        // space.
        progressBar.setVisibility(isPageLoading.booleanValue() ? View.VISIBLE : View.INVISIBLE);
    }
}

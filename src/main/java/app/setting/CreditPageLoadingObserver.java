package app.setting;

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
        Boolean bool = (Boolean) t;
        CreditWebViewActivity creditWebViewActivity = this.activity;
        Intrinsics.checkNotNullExpressionValue(bool, "isPageLoading");
        // The loading flag is handed on as is: setNavButtonsEnabled disables the buttons while it
        // is true.
        CreditWebViewActivity.setNavButtonsEnabled(creditWebViewActivity, bool.booleanValue());
        CreditWebViewActivity creditWebViewActivity2 = this.activity;
        boolean booleanValue = bool.booleanValue();
        final ProgressBar progressBar = (ProgressBar) creditWebViewActivity2.getCachedView(R.id.progress_bar);
        Intrinsics.checkNotNullExpressionValue(progressBar, "progress_bar");
        // The bar is visible while loading and INVISIBLE (4) otherwise, so it keeps its layout
        // space.
        progressBar.setVisibility(booleanValue ? 0 : 4);
    }
}

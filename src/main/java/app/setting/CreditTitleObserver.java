/*
 * Writes each emitted page title into the activity's mini_browser_title text view.
 */
package app.setting;

import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.yahoo.onesearch.R;

import com.yahoo.onesearch.setting.CreditWebViewActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * The observer to show the page title.
 */
public final class CreditTitleObserver<T> implements io.reactivex.functions.Consumer {

    public final CreditWebViewActivity activity;

    public CreditTitleObserver(CreditWebViewActivity creditWebViewActivity) {
        this.activity = creditWebViewActivity;
    }

    @Override
    public void accept(Object t) {
        final String title = (String) t;
        TextView textView = (AppCompatTextView) this.activity.getCachedView(R.id.mini_browser_title);
        // Throws a NullPointerException when the activity has no cached mini_browser_title view;
        // the title itself is not checked and is set as emitted.
        Intrinsics.checkNotNullExpressionValue(textView, "mini_browser_title");
        textView.setText(title);
    }
}

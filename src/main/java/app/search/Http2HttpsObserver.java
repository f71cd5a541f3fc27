/*
 * Observes HTTPS-upgrade state for the current page. Each change copies the flags and host into
 * the fragment, then shows one of two toolbar buttons. When the page is upgradable it sets that
 * button's icon from the secure_enabled preference. With the feature off, it shows a hint toast
 * the first time each page URI is seen, and records that in shared preferences.
 */
package app.search;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;



import e.a.a.https.HttpsUpgraderImpl.HttpState;
import com.yahoo.onesearch.R;
import com.yahoo.onesearch.search.SearchFragment;
import kotlin.jvm.internal.Intrinsics;

public final class Http2HttpsObserver<T> implements androidx.lifecycle.Observer {
    public final SearchFragment fragment;

    public Http2HttpsObserver(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    /**
     * Exactly one of the two buttons is visible: http2https_button when the page is upgradable,
     * the disable button otherwise.
     */
    @Override
    public void onChanged(Object o) {
        // A value that is not an HttpState throws ClassCastException here.
        HttpState httpState = (HttpState) o;
        SearchFragment searchFragment = this.fragment;
        // These fragment fields are overwritten on every change, so they always reflect the latest
        // state delivered.
        searchFragment.isPageHttps = httpState.isHttps;
        searchFragment.isPageUpgradable = httpState.isUpgradable;
        // The host is stored without a leading www, as computed by getHostWithoutWww from the
        // URI's text.
        searchFragment.pageHost = searchFragment.getHostWithoutWww(String.valueOf(httpState.uri));
        // A missing preference counts as enabled.
        boolean secureEnabled = searchFragment.getSharedPrefs().getBoolean("secure_enabled", true);
        // The branch depends only on isPageUpgradable, not on whether the page is already HTTPS.
        if (searchFragment.isPageUpgradable) {
            ImageView disableButton = (ImageView) searchFragment.getCachedView(R.id.http2https_disable_button);
            Intrinsics.checkNotNullExpressionValue(disableButton, "http2https_disable_button");
            disableButton.setVisibility(View.GONE);
            ImageView button = (ImageView) searchFragment.getCachedView(R.id.http2https_button);
            Intrinsics.checkNotNullExpressionValue(button, "http2https_button");
            button.setVisibility(View.VISIBLE);
        } else {
            ImageView disableButton = (ImageView) searchFragment.getCachedView(R.id.http2https_disable_button);
            Intrinsics.checkNotNullExpressionValue(disableButton, "http2https_disable_button");
            disableButton.setVisibility(View.VISIBLE);
            ImageView button = (ImageView) searchFragment.getCachedView(R.id.http2https_button);
            Intrinsics.checkNotNullExpressionValue(button, "http2https_button");
            button.setVisibility(View.GONE);
        }
        // When the page is not upgradable, neither icon branch runs and the button icon is left as
        // it was.
        if (secureEnabled && searchFragment.isPageUpgradable) {
            ((ImageView) searchFragment.getCachedView(R.id.http2https_button)).setImageResource(R.drawable.ic_symbol);
        } else if (!secureEnabled && searchFragment.isPageUpgradable) {
            ((ImageView) searchFragment.getCachedView(R.id.http2https_button)).setImageResource(R.drawable.ic_notification);
            // The key is the fixed prefix followed by the URI text, so each distinct URI gets its
            // own flag.
            boolean contains = searchFragment.getSharedPrefs().contains("url checked " + httpState.uri);
            // The default of true only matters when the key is absent, and in that case contains
            // is false, so the toast still shows.
            boolean checked = searchFragment.getSharedPrefs().getBoolean("url checked " + httpState.uri, true);
            // Shows the hint toast only once per checked key.
            if (!(contains && checked)) {
                // The toast is built from its own layout rather than plain text.
                LayoutInflater layoutInflater = searchFragment.getLayoutInflater();
                Intrinsics.checkNotNullExpressionValue(layoutInflater, "layoutInflater");
                View toastView = layoutInflater.inflate(R.layout.toast_http2https, null);
                Intrinsics.checkNotNullExpressionValue(toastView, "inflater.inflate(\n      \u2026ull\n                    )");
                Toast toast = new Toast(searchFragment.getContext());
                // Placed at the top end of the screen, 300 pixels down.
                toast.setGravity(Gravity.TOP | Gravity.END, 0, 300);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(toastView);
                toast.show();
                // Only true is ever written, so once stored the flag suppresses the toast for that
                // URI on every later change.
                searchFragment.getSharedPrefs().edit().putBoolean("url checked " + httpState.uri, true).apply();
            }
        }
    }
}

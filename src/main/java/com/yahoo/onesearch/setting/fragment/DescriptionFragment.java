/*
 * Builds a description screen and makes phrases inside its texts tappable. onCreateView inflates
 * the layout and keeps the activity's network error view. onViewCreated wires the back and credit
 * buttons through OptionClickListener, writes the app version into a format string, and runs six
 * description texts through linkifyText with one shared span. The span and openCredits use the
 * same connectivity test. With an active network the span opens a privacy URL from WebNavigator
 * and openCredits opens the bundled credits page. Offline, both hand networkErrorView to
 * NetworkUtils.toggleOnConnectivity. Views come from findViewCached, whose map is emptied when the
 * view is destroyed.
 */
package com.yahoo.onesearch.setting.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.onesearch.setting.CreditWebViewActivity;
import com.yahoo.onesearch.ui.BaseFragment;

import e.a.a.search.api.EventListener;
import app.launch.NetworkUtils;
import app.launch.WebNavigator;

import ads.internal.LinkTextHelper;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DescriptionFragment extends BaseFragment {

    public static final DescriptionFragment NULL_INSTANCE = null;

    /**
     * Maps a view id to the View found for it, or to null. findViewCached creates the map on first
     * use, and onDestroyView and clearViewCache empty it.
     */
    public HashMap viewCache;

    /**
     * Must be set before the back button is clicked. While it is null, OptionClickListener throws
     * an uninitialized-property error instead of forwarding the click.
     */
    public EventListener callBack;

    /**
     * One span instance is shared by every linkified text view. It draws the link colour with an
     * underline, and a tap either opens the privacy page or reports the offline state.
     */
    public final ClickableSpan linkSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            // A null paint fails the Kotlin parameter check, which throws before anything is
            // drawn.
            if (ds == null) {
                Intrinsics.checkNotNullParameter(ds, "ds");
                throw null;
            }
            super.updateDrawState(ds);
            Resources resources = DescriptionFragment.this.getResources();
            // From API 23 (M) on, getColor takes a Theme argument and null is passed; older
            // releases only have the one-argument form.
            ds.setColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? resources.getColor(com.yahoo.onesearch.R.color.aboutLinkColor, null)
                    : resources.getColor(com.yahoo.onesearch.R.color.aboutLinkColor));
            ds.setUnderlineText(true);
        }

        @Override
        public void onClick(View widget) {
            if (widget == null) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                throw null;
            }
            // If the fragment is detached there is no context, so isConnected stays false and the
            // offline path runs.
            Context context = DescriptionFragment.this.getContext();
            // Online only when an active network is reported
            boolean isConnected = false;
            if (context != null) {
                // The application context is used for the lookup.
                Object systemService = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                // Any non-null active NetworkInfo counts as online. Whether that network actually
                // reaches the internet is not checked.
                if (systemService != null && ((ConnectivityManager) systemService).getActiveNetworkInfo() != null) {
                    isConnected = true;
                }
            }
            if (isConnected) {
                // The context is read again; if it is null by now, the tap does nothing.
                Context safeContext = DescriptionFragment.this.getContext();
                if (safeContext != null) {
                    WebNavigator navigator = WebNavigator.INSTANCE;
                    // buildPrivacyUrl derives the URL from the context, and openCreditWebView
                    // opens it with the same context.
                    navigator.openCreditWebView(safeContext, navigator.buildPrivacyUrl(safeContext));
                }
            } else {
                // Offline path. networkErrorView is null when no activity was present in
                // onCreateView.
                NetworkUtils.toggleOnConnectivity(DescriptionFragment.this.getContext(), networkErrorView);
            }
        }
    };

    /**
     * Activity-level view handed to NetworkUtils.toggleOnConnectivity on every offline path. It is
     * captured in onCreateView and is null when no activity was present then.
     */
    public View networkErrorView;

    public static final String TAG = DescriptionFragment.class.getSimpleName();

    public DescriptionFragment() {
    }

    /**
     * Handles the credit button (OptionClickListener type 1) with the same connectivity test as
     * linkSpan. Online, it starts CreditWebViewActivity on the bundled credits page; offline, it
     * defers to NetworkUtils with networkErrorView.
     */
    public static final void openCredits(DescriptionFragment fragment) {
        Context context = fragment.getContext();
        // Online only when an active network is reported
        boolean isConnected = false;
        if (context != null) {
            Object systemService = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService != null && ((ConnectivityManager) systemService).getActiveNetworkInfo() != null) {
                isConnected = true;
            }
        }
        if (!isConnected) {
            NetworkUtils.toggleOnConnectivity(fragment.getContext(), fragment.networkErrorView);
        } else {
            Intent intent = new Intent(fragment.getContext(), CreditWebViewActivity.class);
            intent.putExtra("url", "file:///android_asset/credits.html");
            fragment.startActivity(intent);
            // overridePendingTransition has to follow startActivity to apply to that launch.
            // requireActivity throws if the fragment is no longer attached.
            fragment.requireActivity().overridePendingTransition(com.yahoo.onesearch.R.anim.slide_in_from_right,
                    com.yahoo.onesearch.R.anim.slide_out_left);
        }
    }

    // Stops at the first link phrase that could be turned into a span
    public final void linkifyText(TextView textView, String text, List<String> linkList) {
        String link = null;
        Iterator<String> linkIterator = linkList.iterator();
        while (linkIterator.hasNext()) {
            link = linkIterator.next();
            // Phrases are tried in list order on the same full text. For example, with ["A", "B"],
            // a false result for "A" moves on to "B", and a true result for "B" ends the loop. An
            // empty list makes no call at all.
            if (LinkTextHelper.setTextWithLink(textView, text, link, linkSpan)) {
                return;
            }
        }
    }

    /**
     * Caches findViewById results per id. While getView() is null it returns null and caches nothing. A
     * lookup that finds no view caches null, so the search runs again on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) this.viewCache = new HashMap();
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        if (inflater == null) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            throw null;
        }
        // The search runs in the hosting activity's hierarchy, because the fragment's own layout
        // is not inflated until the return below.
        Activity activity = getActivity();
        DescriptionFragment.this.networkErrorView = activity != null
                ? activity.findViewById(com.yahoo.onesearch.R.id.network_error)
                : null;
        // attachToRoot is false: the fragment manager adds the returned view to container itself.
        return inflater.inflate(com.yahoo.onesearch.R.layout.fragment_description, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // super.onDestroyView also reaches this class's clearViewCache override, which empties the
        // same map.
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }
        super.onViewCreated(view, savedInstanceState);
        // Type code 0 forwards a click to callBack.onEvent, and type code 1 calls openCredits for
        // this fragment.
        this.findViewCached(com.yahoo.onesearch.R.id.back).setOnClickListener(new OptionClickListener(0, this));
        this.findViewCached(com.yahoo.onesearch.R.id.credit).setOnClickListener(new OptionClickListener(1, this));
        // If the layout has no such id, the lookup yields null and the check throws, naming the
        // view.
        TextView versionView = (TextView) this.findViewCached(com.yahoo.onesearch.R.id.version_num);
        Intrinsics.checkNotNullExpressionValue(versionView, "version_num");
        Object[] formatArgs = new Object[1];
        Context context = this.getContext();
        String versionName;
        if (context != null) {
            try {
                // Takes versionName from the package info of this app's own installed package,
                // with flags 0.
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                Intrinsics.checkNotNullExpressionValue(versionName, "it.packageManager.getPac\u2026ckageName, 0).versionName");
            } catch (PackageManager.NameNotFoundException e) {
                // A failed package lookup shows "0.0.0". With no context at all, the format
                // argument is an empty string.
                versionName = "0.0.0";
            }
        } else {
            versionName = "";
        }
        formatArgs[0] = versionName;
        // The version name is the single format argument of the R.string.version resource.
        versionView.setText(this.getResources().getString(com.yahoo.onesearch.R.string.version, formatArgs));
        // The steps below use getString, which needs an attached fragment. Without a context, the
        // six description views keep whatever the layout gave them.
        if (this.getContext() == null) return;
        String learnMore = this.getString(com.yahoo.onesearch.R.string.learn_more);
        Intrinsics.checkNotNullExpressionValue(learnMore, "getString(R.string.learn_more)");
        // The link phrases are separated by '|'
        List<String> links = kotlin.text.StringsKt.split(kotlin.text.StringsKt.trim((CharSequence) learnMore).toString(), new String[]{"|"}, false, 0);
        TextView textView = (TextView) this.findViewCached(com.yahoo.onesearch.R.id.no_cookies_description);
        Intrinsics.checkNotNullExpressionValue(textView, "no_cookies_description");
        String text = this.getString(com.yahoo.onesearch.R.string.no_cookies_description);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.no_cookies_description)");
        // Each description text is paired with its own string resource and linkified with the same
        // phrase list and the shared linkSpan.
        this.linkifyText(textView, text, links);
        textView = (TextView) this.findViewCached(com.yahoo.onesearch.R.id.no_tracking_description);
        Intrinsics.checkNotNullExpressionValue(textView, "no_tracking_description");
        text = this.getString(com.yahoo.onesearch.R.string.no_tracking_description);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.no_tracking_description)");
        this.linkifyText(textView, text, links);
        textView = (TextView) this.findViewCached(com.yahoo.onesearch.R.id.no_history_description);
        Intrinsics.checkNotNullExpressionValue(textView, "no_history_description");
        text = this.getString(com.yahoo.onesearch.R.string.no_history_description);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.no_history_description)");
        this.linkifyText(textView, text, links);
        textView = (TextView) this.findViewCached(com.yahoo.onesearch.R.id.unfiltered_description);
        Intrinsics.checkNotNullExpressionValue(textView, "unfiltered_description");
        text = this.getString(com.yahoo.onesearch.R.string.unfiltered_description);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.unfiltered_description)");
        this.linkifyText(textView, text, links);
        textView = (TextView) this.findViewCached(com.yahoo.onesearch.R.id.links_description);
        Intrinsics.checkNotNullExpressionValue(textView, "links_description");
        text = this.getString(com.yahoo.onesearch.R.string.links_description);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.links_description)");
        this.linkifyText(textView, text, links);
        textView = (TextView) this.findViewCached(com.yahoo.onesearch.R.id.encryption_description);
        Intrinsics.checkNotNullExpressionValue(textView, "encryption_description");
        text = this.getString(com.yahoo.onesearch.R.string.encryption_description);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.encryption_description)");
        this.linkifyText(textView, text, links);
    }

    @Override
    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

}

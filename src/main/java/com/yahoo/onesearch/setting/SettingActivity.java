/*
 * Hosts the settings screen: onCreate adds a SettingFragment and subscribes a
 * SettingPositionObserver to a fresh PublishSubject stored on the shared FragmentHolder.
 * onSettingItemSelected maps a list position to a detail fragment, a web page or a share sheet,
 * then logs a settings click. Detail fragments go on the back stack and hide the back view;
 * onBackPressed shows it again when popping them, and sets RESULT_OK when the last back press
 * leaves the activity. The subject is completed in onDestroy.
 */
package com.yahoo.onesearch.setting;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import io.reactivex.internal.functions.Functions;
import io.reactivex.subjects.PublishSubject;

import e.a.a.search.api.EventListener;
import onesearch.instrumentation.InstrumentationData;
import app.launch.FragmentHolder;
import app.launch.NetworkUtils;
import app.launch.WebNavigator;
import app.main.BaseActivity;
import app.setting.SettingPositionObserver;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.setting.fragment.DescriptionFragment;
import com.yahoo.onesearch.setting.fragment.DevToolsFragment;

import java.util.HashMap;

public final class SettingActivity extends BaseActivity implements EventListener {
    /**
     * Lazily created cache for findCachedView, keyed by view id.
     */
    public HashMap viewCache;
    /**
     * The context must be an Activity, since it is cast for startActivityForResult; the caller
     * gets request code 1001, with RESULT_OK when the screen is left by back.
     */
    public static final void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    // Opens the setting item at the given position and logs the click.
    public static final void onSettingItemSelected(SettingActivity activity, int position) {
        if (position == 0) {
            // Reuses a fragment already registered under the tag, for example after recreation.
            // A restored one is already added.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(DescriptionFragment.TAG);
            if (fragment == null) {
                fragment = new DescriptionFragment();
            }
            ((DescriptionFragment) fragment).callBack = activity;
            if (!fragment.isAdded()) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.activity_setting_root, fragment, DescriptionFragment.TAG);
                // The back stack entry lets a back press pop this fragment, at which point
                // onBackPressed makes the back view visible again.
                transaction.addToBackStack(DescriptionFragment.TAG);
                transaction.commit();
            }
            // The activity's back view stays hidden while the detail fragment is shown.
            activity.setBackViewVisible(false);
        } else if (position == 1) {
            // No service or no active network counts as offline and shows the error view instead
            // of opening a page.
            Object systemService = activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService == null || ((ConnectivityManager) systemService).getActiveNetworkInfo() == null) {
                NetworkUtils.toggleOnConnectivity(activity, activity.findCachedView(R.id.network_error));
            } else {
                WebNavigator navigator = WebNavigator.INSTANCE;
                navigator.openCreditWebView(activity, navigator.buildPrivacyUrl(activity));
            }
        } else if (position == 2) {
            Object systemService = activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService == null || ((ConnectivityManager) systemService).getActiveNetworkInfo() == null) {
                NetworkUtils.toggleOnConnectivity(activity, activity.findCachedView(R.id.network_error));
            } else {
                WebNavigator navigator = WebNavigator.INSTANCE;
                String helpUrl = String.format("%s://%s%s",
                        "https", navigator.getWebHostname(activity), navigator.buildPartnerUrl(activity, "/help"));
                navigator.openCreditWebView(activity, helpUrl);
            }
        } else if (position == 3) {
            Object systemService = activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService == null || ((ConnectivityManager) systemService).getActiveNetworkInfo() == null) {
                NetworkUtils.toggleOnConnectivity(activity, activity.findCachedView(R.id.network_error));
            } else {
                WebNavigator navigator = WebNavigator.INSTANCE;
                // Same construction as the help page, with the /tos path.
                String termsUrl = String.format("%s://%s%s",
                        "https", navigator.getWebHostname(activity), navigator.buildPartnerUrl(activity, "/tos"));
                navigator.openCreditWebView(activity, termsUrl);
            }
        } else if (position == 4) {
            String packageName = activity.getPackageName();
            // The package name is appended straight after the localized message, with no separator
            // added here.
            WebNavigator.INSTANCE.shareLink(activity, activity.getString(R.string.setting_share_message) + packageName);
        } else if (position == 5) {
            // Same reuse-or-create flow as position 0, for the developer tools fragment.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(DevToolsFragment.TAG);
            if (fragment == null) {
                fragment = new DevToolsFragment();
            }
            ((DevToolsFragment) fragment).callBack = activity;
            if (!fragment.isAdded()) {
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.activity_setting_root, fragment, DevToolsFragment.TAG);
                transaction.addToBackStack(DevToolsFragment.TAG);
                transaction.commit();
            }
            activity.setBackViewVisible(false);
        }
        // Logging runs for every position, including the offline branch and positions that open
        // nothing; the nested conditional labels positions 0 to 3 as "about", "pp", "help" and
        // "tos".
        InstrumentationData data = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "settings", "settings", null, null,
                null, position != 0 ? position != 1 ? position != 2 ? position != 3 ? position != 4 ? "" : "dt" : "tos" : "help" : "pp" : "about",
                null, null, null, null, null, null, null, null, null, null, null, null, "other", null, null, null, null,
                null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, WebNavigator.INSTANCE.getDefaultPvid(), null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, 0.0, null, 0, 0, 0, null, null, 0.0, null, null, null, null, 0L, -67117825,
                -4097, 1048575);
        activity.getLogger().logEvent(0L, data.toLoggingMap(activity), data.toAnalyticsMap(activity));
    }

    @Override
    public View findCachedView(int id){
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

    public final void setBackViewVisible(boolean isVisible) {
        RelativeLayout backView;
        if (isVisible) {
            backView = (RelativeLayout)this.findCachedView(R.id.back_view);
            backView.setVisibility(View.VISIBLE);
        } else {
            backView = (RelativeLayout)this.findCachedView(R.id.back_view);
            backView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onEvent() {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An empty back stack means only SettingFragment is showing, since it is added without
        // addToBackStack, so super.onBackPressed will finish the activity; the result is set first
        // so the caller receives RESULT_OK with an empty intent.
        if (this.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Intent intent = new Intent();
            Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG);
            if(fragment != null){
                fragment.onStop();
            }

            this.setResult(Activity.RESULT_OK, intent);
        } else {
            // Otherwise super pops the detail fragment, and the back view is restored and raised
            // above the other children of its parent.
            this.setBackViewVisible(true);
            this.findCachedView(R.id.back_view).bringToFront();
        }

        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting);
        // The back view goes through onBackPressed so it behaves like the system back button.
        this.findCachedView(R.id.back_view).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        SettingActivity.this.onBackPressed();
                    }
                });
        // bringToFront moves the back view to the top of its parent's drawing order.
        this.findCachedView(R.id.back_view).bringToFront();
        FragmentHolder fragmentHolder = FragmentHolder.instance;
        if (fragmentHolder == null){
            fragmentHolder = new FragmentHolder();
            FragmentHolder.instance = fragmentHolder;
        }
        // Each onCreate installs a new subject on the shared holder, replacing any earlier one, so
        // positions emitted afterwards reach only the observer subscribed below.
        PublishSubject<Integer> fragmentSubject = PublishSubject.create();
        fragmentHolder.fragmentObservable = fragmentSubject;
        FragmentHolder fragmentHolder1 = FragmentHolder.instance;
        if (fragmentHolder1 == null){
            fragmentHolder1 = new FragmentHolder();
            FragmentHolder.instance = fragmentHolder1;
        }
        // Errors have no handler and go to RxJava's global error handler.
        fragmentHolder1.getFragmentObservable().subscribe(
                new SettingPositionObserver<Integer>(this),
                Functions.ON_ERROR_MISSING,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer());

        // Reuses an existing SettingFragment found by tag rather than creating a second one.
        // One restored by a recreate is already added.
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG);

        // Only a newly created fragment is added; it stays off the back stack so onBackPressed
        // sees a count of zero while it is the only screen.
        if (fragment == null) {
            fragment = new SettingFragment();

            FragmentManager fragmentManager = this.getSupportFragmentManager();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            FragmentTransaction addedTransaction = transaction.add(
                    R.id.activity_setting_root, fragment, SettingFragment.TAG);

            addedTransaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentHolder fragmentHolder = FragmentHolder.instance;
        if (fragmentHolder == null){
            fragmentHolder = new FragmentHolder();
            FragmentHolder.instance = fragmentHolder;
        }
        // Completing the holder's current subject ends the subscriptions made on it.
        fragmentHolder.getFragmentObservable().onComplete();
    }
}

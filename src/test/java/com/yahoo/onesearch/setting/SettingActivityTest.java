/*
 * Drives the settings screen under Robolectric and checks what each control writes to the app's
 * shared preferences and what it starts. Every test opens a fresh SettingActivity through open(),
 * which keeps the controller, and idles the main looper after each tap so posted work has run
 * before asserting. List rows are reached by adapter position after a forced layout, so the order
 * of the settings rows is part of what these tests assume. The region tests first store a
 * FeatureConfig in preferences so the region spinner is enabled.
 */
package com.yahoo.onesearch.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Spinners.pick;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.onesearch.R;
import com.google.gson.Gson;
import com.yahoo.onesearch.SearchApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.config.FeatureConfig;
import app.launch.WebNavigator;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Kept from the last open() so a test can read the activity back through it after a region
     * change.
     */
    private ActivityController<SettingActivity> controller;

    /** The settings screen as the home's more menu starts it (SettingActivity.start). */
    private SettingActivity open() {
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // Runs whatever the activity posted to the main looper during setup before a test looks up
        // its views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private SharedPreferences prefs(Context context) {
        return ((SearchApp) context.getApplicationContext()).sharedPrefs;
    }

    private void tapSetting(SettingActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // A RecyclerView has no view holders until it is measured and laid out; the 1000x2000 box
        // gives the first rows room, so findViewHolderForAdapterPosition returns a holder instead
        // of null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets work the click posted to the main looper finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void strictSafeSearchIsStoredAndSentWithTheNextSearch() {
        SettingActivity activity = open();
        activity.findViewById(R.id.safe_search_strict_radio).performClick();

        // The strict radio stores "r" under safe_search, and appendCommonQuery, given the same
        // preferences, copies that stored value into the vm parameter of the search URL.
        assertEquals("r", prefs(activity).getString("safe_search", null));
        String url = WebNavigator.INSTANCE.appendCommonQuery(Uri.parse("https://search.example/search").buildUpon(), prefs(activity), activity);
        assertEquals("r", Uri.parse(url).getQueryParameter("vm"));
    }

    @Test
    public void secureSwitchOnForgetsCheckedUrls() {
        SettingActivity activity = open();
        SwitchCompat toggle = activity.findViewById(R.id.toggle);
        // Starting from off makes the next setChecked(true) a real change, so the switch's
        // listener runs.
        toggle.setChecked(false);
        // Seeds one url checked entry and one unrelated setting, so the test shows that turning
        // secure on drops the entry but keeps region.
        prefs(activity).edit().putBoolean("url checked http://a.example/", true).putString("region", "US").apply();

        toggle.setChecked(true);

        assertTrue(prefs(activity).getBoolean("secure_enabled", false));
        assertFalse(prefs(activity).contains("url checked http://a.example/"));
        assertTrue(prefs(activity).contains("region"));
    }

    @Test
    public void aboutShowsTheVersionAndPrivacyOpensThePolicyPage() throws Exception {
        SettingActivity activity = open();
        // Position 0 is the about row: its version line is formatted from the package versionName,
        // and it shows the links and encryption descriptions.
        tapSetting(activity, 0);
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals(activity.getString(R.string.version, version), ((TextView) activity.findViewById(R.id.version_num)).getText().toString());
        assertEquals(activity.getString(R.string.links_description), text(activity.getWindow().getDecorView(), R.id.links_description));
        assertEquals(activity.getString(R.string.encryption_description), text(activity.getWindow().getDecorView(), R.id.encryption_description));

        // Back returns from the about view to the list so the next row can be tapped.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tapSetting(activity, 1);
        // Position 1 starts CreditWebViewActivity with buildPrivacyUrl's result as its url extra.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreditWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WebNavigator.INSTANCE.buildPrivacyUrl(activity), page.getStringExtra("url"));
    }

    @Test
    public void offlineTapShowsTheBanner() {
        SettingActivity activity = open();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        tapSetting(activity, 2);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.network_error).getVisibility());
        // With no active network, position 2 shows the network_error banner and starts no
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The settings screen with region switching on in the config: its spinner, laid out. */
    private Spinner openWithRegions() {
        // allowSwitching under intlSupport turns region switching on; the config is stored as JSON
        // under the FeatureConfig class name before open(), so the screen reads it while starting.
        FeatureConfig config = new FeatureConfig();
        config.putValue("intlSupport", Collections.singletonMap("allowSwitching", true));
        prefs(RuntimeEnvironment.getApplication()).edit()
                .putString(FeatureConfig.class.getSimpleName(), new Gson().toJson(config)).apply();
        Spinner spinner = open().findViewById(R.id.region_language_spinner);
        spinner.measure(0, 0);
        pick(spinner, spinner.getSelectedItemPosition());
        return spinner;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void regionRowShowsRegionAndLanguageAndBackKeyCancelsAPick() {
        Spinner spinner = openWithRegions();
        int accepted = spinner.getSelectedItemPosition();
        // With no region stored, the selected row shows United States and its language as two
        // texts.
        assertEquals("United States", text(spinner.getSelectedView(), R.id.region_text));
        assertEquals("English (United States)", text(spinner.getSelectedView(), R.id.region_language_text));

        pick(spinner, 2);
        // Backing out of the confirm dialog must restore the earlier selection and store nothing,
        // so region stays unset.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(accepted, spinner.getSelectedItemPosition());
        assertNull(prefs(spinner.getContext()).getString("region", null));
    }

    @Test
    public void screenSurvivesItsRecreateAfterARegionIsConfirmed() {
        Spinner spinner = openWithRegions();
        SettingActivity activity = controller.get();

        pick(spinner, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming position 3 stores its region and language, CA and fr, and the screen
        // recreates itself.
        dialog.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("CA", prefs(activity).getString("region", null));
        assertEquals("fr", prefs(activity).getString("language", null));
        SettingActivity recreated = controller.get();
        // After the recreate exactly one fragment is present, so SettingFragment was restored
        // under its tag and not added a second time.
        assertEquals(1, recreated.getSupportFragmentManager().getFragments().size());
        assertTrue(recreated.getSupportFragmentManager().findFragmentByTag(SettingFragment.TAG).isAdded());
    }
}

/*
 * Launch screen that routes the user onward once the Play Services security provider is installed.
 * onCreate starts an async install. Success goes to onProviderInstalled, which may run a sampled,
 * once-a-day SafetyNet attestation and otherwise calls openNextScreen to open onboarding or
 * search. A resolvable install failure shows Google's resolution dialog with request code 1.
 * onActivityResult then sets shouldRetryInstall, which the next onPostResume consumes to retry the
 * install. Errors with no recovery end in an exit dialog posted to the UI thread.
 */
package com.yahoo.onesearch.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.Task;
import com.yahoo.onesearch.R;
import com.yahoo.onesearch.onboarding.OnboardingActivity;
import com.yahoo.onesearch.search.SearchActivity;

import app.tracking.EventCategory;
import app.config.ConfigLoader;
import app.config.FeatureConfig;
import app.home.AttestationFailureListener;
import app.home.AttestationListener;
import app.home.ExitDialogRunnable;
import onesearch.instrumentation.InstrumentationData;
import app.launch.WebNavigator;
import app.main.BaseActivity;
import e.a.a.referral.PartnerManager;

import kotlin.random.Random;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public final class MainActivity extends BaseActivity
        implements ProviderInstaller.ProviderInstallListener, GoogleApiClient.ConnectionCallbacks {
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set by onActivityResult for request code 1 and cleared by the next onPostResume, which
     * reruns the provider install once.
     */
    public boolean shouldRetryInstall;
    public HashMap findViewCache;

    /**
     * Posts an ExitDialogRunnable with the given string resource ids to the UI thread, so it can
     * be called from any thread.
     */
    public static final void showExitDialog(MainActivity activity, int title, int message, int button) {
        activity.runOnUiThread(new ExitDialogRunnable(activity, title, message, button));
    }

    /**
     * The first_time_use_app preference defaults to true, so a missing key counts as first use.
     * First use logs app_install and opens onboarding, later launches open search. finish() then
     * drops this screen from the back stack either way.
     */
    public final void openNextScreen() {
        if (getSharedPrefs().getBoolean("first_time_use_app", true)) {
            String referrerInfo;
            // Referrer text is only gathered when the IRULog enable flag is true. It becomes
            // referrerData, then " - ", then the referrer when referrerData is set, and an empty
            // string in every other case.
            if (ConfigLoader.loadConfig(this).getValue("IRULog", "enable", Boolean.FALSE).booleanValue()) {
                String referrer = PartnerManager.Companion.getInstance().getReferrer(this);
                PartnerManager.Companion.getInstance();
                String prefix = PartnerManager.referrerData;
                if (prefix != null) {
                    referrerInfo = prefix + " - " + referrer;
                } else {
                    referrerInfo = "";
                }
            } else {
                referrerInfo = "";
            }
            // Epoch time in seconds with a millisecond fraction, e.g. 1500 ms gives 1.5.
            double nowSeconds = new Date().getTime() / 1000.0;
            String launchSource = WebNavigator.INSTANCE.getDefaultPvid();
            InstrumentationData data = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "home", "home",
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0,
                    launchSource, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, nowSeconds, null, 0, 0, 0,
                    referrerInfo, null, 0.0, null, null, null, null, 0L, -769, -4097, 1044351);
            getLogger().log("app_install", EventCategory.UNCATEGORIZED, data.toLoggingMap(this));
            startActivity(new Intent(this, OnboardingActivity.class));
        } else {
            startActivity(new Intent(this, SearchActivity.class));
        }
        finish();
    }

    /**
     * Shows the Play Services exit dialog by posting it to the UI thread.
     */
    public final void showPlayServicesError() {
        runOnUiThread(new ExitDialogRunnable(this, R.string.play_service_error_title,
                R.string.play_service_error_message, R.string.play_service_error_button));
    }

    /**
     * Decides whether this launch attests the device. On the attestation branch this method never
     * calls openNextScreen itself, while the unsampled and too-recent branches go straight to it.
     */
    @Override
    public void onProviderInstalled() {
        FeatureConfig config = ConfigLoader.loadConfig(this);
        boolean sampled;
        // Any failure reading or casting sampleRate, such as a non-numeric value, leaves the
        // launch unsampled.
        try {
            double zero = 0;
            double sampleRate = ((Number) config.getValue("deviceAttestation", "sampleRate", zero)).doubleValue();
            String.valueOf(sampleRate);
            // sampleRate is the percentage of launches that run the attestation
            if (!(sampleRate <= zero)) {
                // nextInt(0, 100) yields 0 to 99, so a rate of 25 samples 25 of the 100 values,
                // and a rate of 100 or more samples every launch.
                sampled = Random.Default.nextInt(0, 100) < sampleRate;
            } else {
                sampled = false;
            }
        } catch (Exception e) {
            e.getMessage();
            sampled = false;
        }
        if (sampled) {
            SharedPreferences preferences = getSharedPrefs();
            preferences.getLong("attestation_timestamp", 0L);
            // attest at most once a day
            if (new Date().getTime() - preferences.getLong("attestation_timestamp", 0L) > 86400000) {
                // 0 is the ConnectionResult success code, meaning Play Services is usable.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) == 0) {
                    double nowSeconds = new Date().getTime() / 1000.0;
                    String launchSource = WebNavigator.INSTANCE.getDefaultPvid();
                    InstrumentationData data = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "home",
                            "home", null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null, null, 0, null, 0, 0, 0, 0,
                            null, null, 0, launchSource, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, nowSeconds, null, 0, 0, 0, null, null, 0.0, null, null, null, null, 0L, -769, -4097,
                            1048447);
                    getLogger().log("device_attestation", EventCategory.UNCATEGORIZED, data.toLoggingMap(this));
                    // A fresh random UUID nonce goes into the request and is also handed to
                    // AttestationListener along with the response.
                    String nonce = UUID.randomUUID().toString();
                    Task<SafetyNetApi.AttestationResponse> task = SafetyNet.getClient(this)
                            .attest(nonce.getBytes(StandardCharsets.UTF_8), "YOUR_SAFETYNET_API_KEY");
                    // Both listeners are tied to this activity, so they are dropped when it stops.
                    task.addOnSuccessListener(this, new AttestationListener(this, nonce));
                    task.addOnFailureListener(this, new AttestationFailureListener(this));
                } else {
                    showPlayServicesError();
                }
                // The timestamp is written whether or not Play Services was available, so a failed
                // check also waits a full day before the next attempt.
                SharedPreferences timestampPrefs = getSharedPrefs();
                long time = new Date().getTime();
                SharedPreferences.Editor editor = timestampPrefs.edit();
                editor.putLong("attestation_timestamp", time);
                editor.apply();
            } else {
                openNextScreen();
            }
        } else {
            openNextScreen();
        }
    }

    /**
     * Resolvable errors open Google's resolution dialog. Cancelling that dialog, or any error it
     * cannot resolve, leads to the Play Services exit dialog.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(errorCode)) {
            // request code 1 retries the install in onPostResume
            availability.showErrorDialogFragment(this, errorCode, 1, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    MainActivity.reportPlayServicesError(MainActivity.this);
                }
            });
        } else {
            showPlayServicesError();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // AppTheme.
        setTheme(R.style.AppTheme);
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // The result arrives later on onProviderInstalled or onProviderInstallFailed, and nothing
        // navigates until then.
        ProviderInstaller.installIfNeededAsync(this, this);
    }

    /**
     * Static entry to openNextScreen for code that holds only an activity reference.
     */
    public static final void proceed(MainActivity activity) {
        activity.openNextScreen();
    }

    /**
     * Static entry to showPlayServicesError, called from the resolution dialog's cancel listener.
     */
    public static final void reportPlayServicesError(MainActivity activity) {
        activity.showPlayServicesError();
    }

    public View findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View foundView = findViewById(id);
        this.findViewCache.put(Integer.valueOf(id), foundView);
        return foundView;
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the resolution dialog's request code arms a retry, and it does so whatever the
        // resultCode is.
        if (requestCode == 1) {
            this.shouldRetryInstall = true;
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // onActivityResult runs before the activity resumes, so a flag set there is seen here. It
        // is cleared on every resume, so each result triggers a single retry.
        if (this.shouldRetryInstall) {
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        this.shouldRetryInstall = false;
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}

/*
 * Callback for the install referrer client started by ReferrerSetup. On a successful connection it
 * reads the referrer URL. If the URL is non-empty and nothing has been stored yet, it saves the
 * URL and a checked flag in the application's preferences, then ends the connection. A service
 * disconnect reconnects with this same listener.
 */
package app.referrer;

import android.content.SharedPreferences;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import kotlin.jvm.internal.Intrinsics;

/**
 * Listens for the install referrer connection and stores the referrer URL once it is received.
 */
public final class ReferrerListener implements InstallReferrerStateListener {
    public final ReferrerSetup setup;
    public final InstallReferrerClient client;

    @Override
    public void onInstallReferrerSetupFinished(int response) {
        switch (response) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                ReferrerDetails referrerDetails;
                try {
                    // Any failure while reading the details ends the connection and stores
                    // nothing.
                    referrerDetails = client.getInstallReferrer();
                } catch (Exception ex) {
                    this.client.endConnection();
                    return;
                }

                String referrerUrl = referrerDetails.getInstallReferrer();
                Intrinsics.checkNotNullExpressionValue(referrerUrl, "referrerUrl");
                // An empty referrer is not stored and leaves the checked flag unset.
                if (referrerUrl.length() == 0) {
                    this.client.endConnection();
                    return;
                }

                SharedPreferences sharedPrefs = setup.app.sharedPrefs;
                if (sharedPrefs == null) {
                    // The application's sharedPrefs must be assigned before this callback runs;
                    // otherwise Kotlin's uninitialized-property exception is thrown.
                    Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                    throw null;
                }

                // The first stored referrer is kept. A later successful connection that finds the
                // key leaves both entries unchanged and only ends the connection.
                if (!sharedPrefs.contains("INSTALL_REFERRER_DATA")) {
                    sharedPrefs = setup.app.sharedPrefs;
                    if (sharedPrefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sharedPrefs");
                        throw null;
                    }

                    // The URL and the flag go into a single edit written with apply. The flag's
                    // key name is read from the application's CHECKED_INSTALL_REFERRER field.
                    sharedPrefs.edit().putString("INSTALL_REFERRER_DATA", referrerUrl).putBoolean(setup.app.CHECKED_INSTALL_REFERRER, true).apply();
                }

                this.client.endConnection();
                break;
            // These responses store nothing and do not call endConnection.
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED:
            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                break;
        }

    }

    public ReferrerListener(ReferrerSetup setup, InstallReferrerClient client) {
        this.setup = setup;
        this.client = client;
    }

    /**
     * Hands this same listener back to the client's startConnection, the call ReferrerSetup uses to
     * start the connection.
     */
    @Override
    public void onInstallReferrerServiceDisconnected() {
        this.client.startConnection(this);
    }
}

package e.a.a.https;

import android.net.Uri;

import androidx.lifecycle.LiveData;

/**
 * The refresh chain calls load() after every outcome, whether the fetches succeed or fail.
 */
public interface HttpsUpgrader {

    /** Load the upgrader */
    public void load();

    /** @return true if the given URI is available on https and should be upgraded */
    public boolean isUpgradable(Uri uri);

    /** @return the given URI after upgrading it to https. */
    public Uri upgrade(Uri uri);

    /** Stream of updates on https upgrade status for a domain */
    public LiveData<HttpsUpgraderImpl.HttpState> getStates();
}

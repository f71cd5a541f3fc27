package app.referrer;

import android.content.ServiceConnection;
import android.content.SharedPreferences;

import com.yahoo.onesearch.SearchApp;

import e.b.a.a.a;
import e.b.a.a.b;

import e0.p.c.h;

/**
 * Listens for the install referrer connection and stores the referrer URL once it is received.
 */
public final class ReferrerListener implements e.b.a.a.c {
    public final ReferrerSetup setup;
    public final a client;

    @Override
    public void a(int response) {
        // Only response 0 reads and stores the referrer; -1 through 3 end in the last branch,
        // which stores nothing, and any other code is ignored.
        switch (response) {
            case 0:
                SearchApp app = SearchApp.instance;
                String tag = SearchApp.TAG;

                e.b.a.a.d referrerDetails;
                // If reading the details throws, the listener returns and nothing is stored.
                try {
                    referrerDetails = client.a();
                } catch (Exception ex) {
                    SearchApp failureApp = SearchApp.instance;
                    String failureTag = SearchApp.TAG;
                    String message = ex.getMessage();
                    return;
                }

                String referrerUrl = referrerDetails.a.getString("install_referrer");
                h.b(referrerUrl, "referrerUrl");
                // An empty referrer is never stored.
                if (referrerUrl.length() == 0) {
                    SearchApp emptyApp = SearchApp.instance;
                    String emptyTag = SearchApp.TAG;
                    return;
                }

                SearchApp receivedApp = SearchApp.instance;
                String receivedTag = SearchApp.TAG;
                receivedApp = SearchApp.instance;
                receivedTag = SearchApp.TAG;
                SharedPreferences sharedPrefs = setup.app.sharedPrefs;
                if (sharedPrefs == null) {
                    h.g("sharedPrefs");
                    throw null;
                }

                // The first referrer written wins; later callbacks leave the saved URL and the
                // referrerKey flag untouched.
                if (!sharedPrefs.contains("INSTALL_REFERRER_DATA")) {
                    sharedPrefs = setup.app.sharedPrefs;
                    if (sharedPrefs == null) {
                        h.g("sharedPrefs");
                        throw null;
                    }

                    sharedPrefs.edit().putString("INSTALL_REFERRER_DATA", referrerUrl).putBoolean(setup.app.referrerKey, true).apply();
                }

                // Once the referrer is handled the service connection is unbound and the client's
                // references cleared, so this unbind runs at most once per connection.
                b referrerClient = (b) this.client;
                referrerClient.a_4 = 3;
                ServiceConnection connection = referrerClient.d;
                if (connection != null) {
                    referrerClient.b.unbindService(connection);
                    referrerClient.d = null;
                }

                referrerClient.c = null;
                break;
            case -1:
            case 1:
            case 2:
            case 3:
                SearchApp disconnectedApp = SearchApp.instance;
                String disconnectedTag = SearchApp.TAG;
        }

    }

    public ReferrerListener(ReferrerSetup setup, a client) {
        this.setup = setup;
        this.client = client;
    }

    /**
     * Hands this same listener back to the client's b, the call ReferrerSetup uses to start the
     * connection.
     */
    @Override
    public void b() {
        this.client.b(this);
    }
}

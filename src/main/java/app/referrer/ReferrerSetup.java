package app.referrer;

import com.yahoo.onesearch.SearchApp;

import e.b.a.a.b;

import e0.p.b.a;
import e0.p.c.h;
import e0.p.c.i;

/**
 * Connects to the install referrer service for the given application.
 */
public final class ReferrerSetup extends i implements a<e0.i> {
    public final SearchApp app;

    /**
     * Builds a client for the app and starts it with a ReferrerListener; a null app throws
     * IllegalArgumentException instead.
     */
    @Override
    public Object a() {
        SearchApp searchApp = this.app;
        e.b.a.a.a referrerClient;
        if (searchApp == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else {
            referrerClient = new b(searchApp);
            h.b(referrerClient, "InstallReferrerClient.newBuilder(this).build()");
            referrerClient.b(new ReferrerListener(this, referrerClient));
            return e0.i.a;
        }
    }

    public ReferrerSetup(SearchApp app) {
        super(0);
        this.app = app;
    }
}

/*
 * Kotlin zero-argument function that, when invoked, builds an install referrer client for the
 * application and starts its connection with a ReferrerListener. The listener keeps this object so
 * it can reach the application's preferences once the referrer arrives.
 */
package app.referrer;

import com.yahoo.onesearch.SearchApp;

import com.android.installreferrer.api.InstallReferrerClient;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Connects to the install referrer service for the given application.
 */
public final class ReferrerSetup extends Lambda<Unit> implements Function0<Unit> {
    public final SearchApp app;

    @Override
    public Unit invoke() {
        SearchApp searchApp = this.app;
        InstallReferrerClient referrerClient;
        if (searchApp == null) {
            // A null application throws before any client is built or any connection is started.
            throw new IllegalArgumentException("Please provide a valid Context.");
        } else {
            referrerClient = InstallReferrerClient.newBuilder(searchApp).build();
            Intrinsics.checkNotNullExpressionValue(referrerClient, "InstallReferrerClient.newBuilder(this).build()");
            // The client is passed to the listener so the listener can end or restart this same
            // connection.
            referrerClient.startConnection(new ReferrerListener(this, referrerClient));
            return Unit.INSTANCE;
        }
    }

    public ReferrerSetup(SearchApp app) {
        // Arity 0 matches the Function0 interface.
        super(0);
        this.app = app;
    }
}

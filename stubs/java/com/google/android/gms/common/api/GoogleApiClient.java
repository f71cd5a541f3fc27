package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' GoogleApiClient, which needs the Play services app. The app
 * only implements its connection callbacks.
 */
public abstract class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }
}

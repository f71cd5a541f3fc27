package com.google.android.finsky.externalreferrer;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the Play Store's install referrer service, which the install referrer client binds
 * to. It answers every app that asks with the referrer the run has given it (empty when none).
 */
public class GetInstallReferrerService extends Service {
    private static volatile String referrer = "";

    /** The referrer the store holds for the installed app, as a run sets it. */
    public static void setReferrer(String installReferrer) {
        referrer = installReferrer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle a(Bundle request) {
                // Only `install_referrer` is filled in; the store's answer also carries click and
                // install timestamps and the instant flag.
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        };
    }
}

package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.robolectric.Robolectric;

/**
 * Puts the Play Store on the Robolectric device, as far as the app reaches it: the package in a
 * release that serves install referrers, and its referrer service, which a bindService from the
 * install referrer client reaches.
 */
public final class PlayStore {
    private static final String PACKAGE = "com.android.vending";

    public static void install(Application app) {
        PackageInfo store = new PackageInfo();
        store.packageName = PACKAGE;
        store.versionCode = 80837300;
        ComponentName service = new ComponentName(PACKAGE, GetInstallReferrerService.class.getName());
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        ResolveInfo resolved = new ResolveInfo();
        resolved.serviceInfo = new ServiceInfo();
        resolved.serviceInfo.packageName = PACKAGE;
        resolved.serviceInfo.name = service.getClassName();
        // as on a device: unbinding does not call onServiceDisconnected (set first, as the
        // service's setup below runs what the looper holds)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolved);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                Robolectric.setupService(GetInstallReferrerService.class).onBind(bind));
    }
}

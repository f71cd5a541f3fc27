/*
 * Keeps the app id in a static field that callers may set directly; getName and getAppId return
 * the same value.
 */
package sdk.client.config.core.util;

import android.content.Context;

/**
 * The config app id: the domain of the app's values in the config JSON, and the name of its cache
 * files. Set by ConfigProviderImpl; the package name until then.
 */
public final class AppInfo {
    public static String appId;

    public static String getName(Context context) {
        // Filled only when empty and a context is given; with a null context an unset id is
        // returned as it is.
        if (isEmpty(appId) && context != null) {
            appId = context.getPackageName();
        }
        return appId;
    }

    public static String getAppId(Context context) {
        return getName(context);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static String toKey(String value) {
        return value.toLowerCase();
    }
}

/*
 * Reports the app's version as the package's version name and version code joined by a dot, or
 * null when it can't be read.
 */
package app.version;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yahoo.mobile.client.share.logging.Log;

public class AppInfo extends Application {
    public static String getVersion(Context context){
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // For example, versionName "2.1" and versionCode 57 give "2.1.57".
                return packageInfo.versionName + "." + packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                String errorMessage = "Not found in package manager.";
                Log.errorWithStack("ApplicationCore", errorMessage, e);
            } catch (Exception e) {
                Log.errorWithStack("ApplicationCore", "Exception while getting package info", e);
            }
        }

        // Reached for a null context, or after an exception has been logged.
        return null;
    }
}

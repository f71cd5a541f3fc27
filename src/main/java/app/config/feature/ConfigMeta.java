/*
 * Holds per-provider fetch settings and the timer handle, backed by the multi-process
 * "yconfig_meta" preferences file that receives the saved app version and the last fetch time. The
 * constructor reads the package's versionCode once; if that lookup throws, appVersion stays 0.
 */
package app.config.feature;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.Timer;

/**
 * Meta information for config fetch calls
 *
 */

public class ConfigMeta {
    public final Context context;
    public boolean enabled;
    public Object lock = new Object();
    public boolean autoRefresh = true;
    /**
     * 3600000 milliseconds is one hour.
     */
    public long refreshIntervalMillis = 3600000;
    public final SharedPreferences prefs;

    public Timer timer;

    public int appVersion = 0;

    public ConfigMeta(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("yconfig_meta", Context.MODE_MULTI_PROCESS);
        try {
            PackageInfo pinfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            this.appVersion = pinfo.versionCode;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public void saveVersion() {
        if (this.prefs != null) {
            this.prefs.edit().putInt("appVersion", appVersion).apply();
        }
    }

    /**
     * Repeated or concurrent calls do no harm: the field is nulled under the lock after cancel and
     * purge, so a later call finds null and does nothing.
     */
    public void cancelTimer() {
        synchronized (lock) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
    }
}

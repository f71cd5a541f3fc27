/*
 * Runs once on the background thread that the provider constructor starts, building the first
 * snapshot before any fetch. It reads the latest cached experiment mapping and the default config,
 * passes both to mergeSnapshot, and calls markReady in a finally block so threads blocked in
 * getConfig are released even when loading fails. Each failure is counted and logged instead of
 * thrown.
 */
package app.config.feature;

import android.os.Process;

import e.a.c.h.experimentcache.ExperimentCache;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONObject;

public class InitTask implements Runnable {
    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } catch (Exception e) {
            Log.errorWithStack("APPCONFIG", "Exception while setting Thread priority!", e);
        }

        DefaultConfigLoader defconfig;
        String yuidMapping;
        try {
            final JSONObject yuidMap = ExperimentCache.readIdMap();
            String active = "";
            if (yuidMap != null) {
                active = yuidMap.optString("latest");
            }
            // The id map's "latest" entry names the stored mapping to read; a missing map or an
            // empty entry gives "" without a read, and an exception gives null.
            yuidMapping = TextUtils.isEmpty(active) ? "" : ExperimentCache.read(active);
        } catch (Exception e) {
            ConfigProviderImpl.incrementErrors();
            Log.errorWithStack("APPCONFIG", "Exception while reading YUIDMapping!", e);
            yuidMapping = null;
        }

        try {
            defconfig = new DefaultConfigLoader(this.provider.context);
        } catch (Exception e) {
            ConfigProviderImpl.incrementErrors();
            Log.errorWithStack("APPCONFIG", "Exception while accessing default config manager!", e);
            defconfig = null;
        }

        // defaultMapping stays "" only when the loader threw; if the loader ran but its source
        // reported an error, defaultJson is null.
        String defaultMapping = "";
        if (defconfig != null) {
            defaultMapping = defconfig.defaultJson;
        }
        try {
            ConfigProviderImpl.mergeSnapshot(this.provider, defaultMapping, yuidMapping, this.provider.config);
        } catch (Exception e) {
            ConfigProviderImpl.incrementErrors();
            Log.errorWithStack("APPCONFIG", "Exception in preparing for original snapShot", e);
        } finally {
            ConfigProviderImpl.markReady(this.provider);
        }
    }

    public final ConfigProviderImpl provider;

    public InitTask(ConfigProviderImpl provider) {
        this.provider = provider;
    }
}

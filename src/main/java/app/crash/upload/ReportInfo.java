/*
 * Mutable holder of one report's fields, read by SenderConfig when it builds the upload form; the
 * device-detail strings stay null unless a caller fills them.
 */
package app.crash.upload;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONArray;

import java.util.Map;

/**
 * What one report says, besides its log: how it was raised, the state it was raised in and the
 * device details collected for it. Java reports carry the exception; native ones are a CrashReport.
 */
public class ReportInfo {
    /**
     * The default marks a Java stack trace; CrashReport.Builder replaces it with the format it is
     * given.
     */
    public String rawFormat = "java_stacktrace_v2";
    /**
     * Taken when the object is built; only CrashReport.Builder.setTime replaces it.
     */
    public long time = System.currentTimeMillis();
    public Throwable exception;
    public String uncaught;
    public String handled;
    public String severity;
    public String sessionId;
    public CrashContext.Snapshot context;
    public PackageInfo packageInfo;
    public Map<String, String> customData;
    /**
     * -1 means no logcat section: buildForm appends one only when this is 0 or more.
     */
    public int logCatLines = -1;
    public String threadDetails;
    public String logFile;
    public String configurationDetails;
    public String playServicesAvailability;
    public String osBuildDetails;
    public String buildConfigDetails;
    public String displayDetails;
    public String environmentDetails;
    public JSONArray webViewPackageInfo;
    public String systemFeatureDetails;
    public String systemSettingDetails;

    public static Builder builder(Context context, Throwable exception) {
        return new Builder(context, exception);
    }

    public static class Builder {
        public final Context context;
        public final ReportInfo info = new ReportInfo();

        public Builder(Context context, Throwable exception) {
            this.context = context;
            info.exception = exception;
        }

        /**
         * Copies only the context snapshot; the snapshot's logCatLines still has to go through
         * setLogCatLines.
         */
        public void setAppState(AppStateTracker.Snapshot appState) {
            info.context = appState.context;
        }

        public void setCustomData(Map<String, String> customData) {
            info.customData = customData;
        }

        public void setLogCatLines(int lines) {
            info.logCatLines = lines;
        }
    }
}

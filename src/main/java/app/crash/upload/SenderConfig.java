/*
 * Turns a report into a three-part multipart form. The two public buildForm overloads pick the
 * breadcrumb text, logcat line count and pid for Java and native reports, then hand off to the
 * shared builder, which reads the dump or serializes the exception, renders the meta JSON from the
 * report, its context and this object's app details, and appends logcat. What this object holds
 * stays fixed for its life: a random session id, the package info read at construction and a
 * shared custom-data map.
 */
package app.crash.upload;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.share.crashmanager.PririTraManager;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import priritra.util.ByteCodec;
import priritra.util.EncodingUtil;
import priritra.util.MultipartBuilder;
import priritra.util.PririTraLogger;

/**
 * Builds the upload form of a report: part "meta" (JSON: format, severity, app, context, tags,
 * device details), part "raw" (the stack trace as JSON, or the dump) and part "log" (breadcrumbs
 * and logcat).
 */
public class SenderConfig {
    public final Application application;
    public final Context context;
    public final PririTraManagerConfig.FrozenConfig config;
    public final BreadcrumbStore breadcrumbs;
    public final CrashContext contextStore;
    public final AppStateTracker appStateTracker;
    public final PackageInfo packageInfo;
    /**
     * One random id per SenderConfig, drawn when the object is built.
     */
    public final UUID sessionId = UUID.randomUUID();
    public final Map<String, String> customData = new HashMap<>();

    public SenderConfig(Application application, PririTraManagerConfig.FrozenConfig config,
                        BreadcrumbStore breadcrumbs, CrashContext contextStore) {
        this.application = application;
        this.context = application;
        this.config = config;
        this.breadcrumbs = breadcrumbs;
        this.contextStore = contextStore;
        this.appStateTracker = new AppStateTracker(contextStore);
        // Package info is read once here and attached to every Java report built through this
        // object.
        this.packageInfo = CrashReportUtil.loadPackageInfo(application);
    }

    /** A Java report: the live breadcrumbs and this process's logcat. */
    public MultipartBuilder buildForm(ReportInfo info, AppStateTracker.Snapshot appState, File dumpFile) {
        info.packageInfo = packageInfo;
        // The logcat count comes from info rather than appState, so a ReportInfo still at -1 gets
        // no logcat section; pid -1 means this process.
        return buildForm(info, appState.context, dumpFile, breadcrumbs.toString(), info.logCatLines, -1);
    }

    /** A native report: the breadcrumbs saved beside the dump and the crashed process's logcat. */
    public MultipartBuilder buildForm(CrashReport report, CrashContext.Snapshot context, File dumpFile) {
        // A native report keeps the package info its builder set, always asks for 100 logcat
        // lines, and reads the crashed pid, or this process while that pid is still -1.
        return buildForm(report, context, dumpFile, report.attachment, AppStateTracker.LOGCAT_LINES, report.logcatProcessId);
    }

    public final MultipartBuilder buildForm(ReportInfo info, CrashContext.Snapshot context, File dumpFile,
                                            String breadcrumbText, int logCatLines, int logcatPid) {
        try {
            // A dump file, when given, becomes the raw part byte for byte and the exception is not
            // serialized; otherwise the exception tree goes in as JSON.
            byte[] raw = dumpFile != null ? Files.readAllBytes(dumpFile.toPath())
                    : EncodingUtil.toBytes(throwableJson(info.exception, 0).toString());
            byte[] meta = EncodingUtil.toBytes(meta(info, context).toString());
            StringBuilder log = new StringBuilder("Breadcrumbs:\n").append(breadcrumbText).append('\n');
            if (logCatLines >= 0) {
                // Only a negative pid falls back to this process, so any pid of 0 or more is
                // passed as given.
                log.append("Logcat:\n").append(readLogcat(logCatLines, logcatPid >= 0 ? logcatPid : android.os.Process.myPid()));
            }
            byte[] logBytes = EncodingUtil.toBytes(log.toString());

            // Starting capacity is the three bodies plus 1024 bytes for part headers: 2000, 30000
            // and 8000 bytes start it at 41024.
            MultipartBuilder form = new MultipartBuilder(meta.length + raw.length + logBytes.length + 1024);
            form.appendPart("meta", meta, "application/json", null);
            // Only a dump part is sent as binary and carries its file name.
            form.appendPart("raw", raw, dumpFile != null ? "application/octet-stream" : "application/json",
                    dumpFile != null ? dumpFile.getName() : null);
            form.appendPart("log", logBytes, "text/plain", null);
            return form;
        } catch (IOException | JSONException e) {
            // Read and JSON errors surface unchecked, so a caller never receives a partial form.
            throw new IllegalStateException(e);
        }
    }

    /**
     * With org.json, putting a null value removes the key, so unset fields such as handled, a
     * missing message or absent device details are left out of the JSON rather than written as
     * null.
     */
    public final JSONObject meta(ReportInfo info, CrashContext.Snapshot context) throws JSONException {
        JSONObject meta = new JSONObject();
        meta.put("raw_format", info.rawFormat);
        meta.put("time", info.time);
        meta.put("severity", info.severity);
        meta.put("uncaught", info.uncaught);
        meta.put("handled", info.handled);
        meta.put("session_id", info.sessionId);
        if (info.exception != null) {
            meta.put("exception", info.exception.getClass().getName());
            meta.put("message", info.exception.getMessage());
        }
        // Only native reports add these two keys.
        if (info instanceof CrashReport) {
            meta.put("native_crash", ((CrashReport) info).nativeCrash);
            meta.put("stack_trace_digest", ((CrashReport) info).stackTraceDigest);
        }

        JSONObject app = new JSONObject();
        app.put("app_id", config.appId);
        app.put("package", application.getPackageName());
        app.put("sdk_version", PririTraManager.SDK_VERSION_NUMBER);
        if (info.packageInfo != null) {
            app.put("version_name", info.packageInfo.versionName);
            app.put("version_code", info.packageInfo.versionCode);
        }
        meta.put("app", app);

        // Without a context snapshot both the context object and the tags are left out.
        if (context != null) {
            JSONObject state = new JSONObject();
            state.put("installer", context.installer);
            state.put("instant_app", context.instantAppState);
            state.put("pid", context.pid);
            state.put("release_name", context.releaseName);
            state.put("start_time", context.startTime);
            state.put("app_state", context.appState);
            state.put("carrier", context.carrierName);
            state.put("locale", context.locale);
            state.put("orientation", context.orientation);
            state.put("stat_a", context.cpuTimeMs);
            state.put("stat_b", context.usedHeapBytes);
            state.put("stat_c", context.threadCount);
            state.put("network_state", context.networkState);
            state.put("network_type", context.networkType);
            state.put("username", context.username);
            meta.put("context", state);
            meta.put("tags", new JSONObject(context.tags));
        }
        if (info.customData != null) {
            meta.put("custom_data", new JSONObject(info.customData));
        }

        JSONObject device = new JSONObject();
        device.put("thread", info.threadDetails);
        device.put("log_file", info.logFile);
        device.put("configuration", info.configurationDetails);
        device.put("play_services", info.playServicesAvailability);
        device.put("os_build", info.osBuildDetails);
        device.put("build_config", info.buildConfigDetails);
        device.put("display", info.displayDetails);
        device.put("environment", info.environmentDetails);
        device.put("webview_packages", info.webViewPackageInfo);
        device.put("system_features", info.systemFeatureDetails);
        device.put("system_settings", info.systemSettingDetails);
        meta.put("device", device);
        return meta;
    }

    /** The exception, its frames and its causes (at most 10 deep). */
    public static JSONObject throwableJson(Throwable e, int depth) throws JSONException {
        JSONObject json = new JSONObject();
        // A null throwable gives an empty object, which is what the raw part holds for a Java
        // report without an exception.
        if (e == null) {
            return json;
        }
        json.put("class", e.getClass().getName());
        json.put("message", e.getMessage());
        JSONArray frames = new JSONArray();
        for (StackTraceElement frame : e.getStackTrace()) {
            frames.put(frame.toString());
        }
        json.put("frames", frames);
        // Causes nest until depth reaches 10: started at 0, the top exception and ten causes at
        // depths 1 to 10 are written, eleven levels, and deeper ones are dropped; a throwable that
        // is its own cause stops at once.
        if (e.getCause() != null && e.getCause() != e && depth < 10) {
            json.put("cause", throwableJson(e.getCause(), depth + 1));
        }
        return json;
    }

    /** The last lines logcat holds for the process, or a note why there are none. */
    public static String readLogcat(int lines, int pid) {
        try {
            // -d dumps and exits instead of following, -t keeps the last lines, --pid filters to
            // one process and threadtime adds time, pid and tid to each line; stderr is merged, so
            // a logcat error message ends up in the text.
            java.lang.Process process = new ProcessBuilder("logcat", "-d", "-v", "threadtime",
                    "-t", String.valueOf(lines), "--pid=" + pid).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                ByteCodec.copyStream(in, out, false);
            }
            // Read until the stream ends, then decoded as UTF-8.
            return out.toString("UTF-8");
        } catch (IOException e) {
            PririTraLogger.log(android.util.Log.INFO, "logcat not available: %s", e);
            // The report still gets this note in place of logcat when the process cannot be
            // started or read.
            return "(logcat not available)\n";
        }
    }
}

/*
 * Sets up crash reporting for an Android application and routes every reporting call through one
 * process-wide instance. startImpl checks its inputs, freezes the configuration and calls
 * setUpComponents. setUpComponents builds the breadcrumb store, the crash context and the report
 * sender, installs an uncaught-exception handler, can enable native reporting, and starts a
 * NativeCrashSender. The `started` flag is set only after that setup succeeds, and most calls
 * check it first, logging a warning and returning a default value when it is false. Most calls
 * also hold this object's monitor, and runtime exceptions from the components are logged rather
 * than thrown.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import app.crash.upload.ApplicationStub;
import app.crash.upload.BreadcrumbStore;
import app.crash.upload.CrashContext;
import app.crash.upload.CrashExceptionHandler;
import app.crash.upload.CrashReportSender;
import app.crash.upload.CrashReportUtil;
import app.crash.upload.NativeCrashSender;
import app.crash.upload.SenderConfig;
import app.privacy.PrivacyManager;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerConfig.FrozenConfig;
import priritra.id.InstallationIdStore;
import priritra.util.ByteCodec;
import priritra.util.PririTraLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PririTraManager {
    public static final String SDK_VERSION_NUMBER = "4.6.0";
    /**
     * Captured when the class is initialized, not when startImpl runs, and later handed to
     * CrashContext in setUpComponents.
     */
    public static final long startTimeMillis = System.currentTimeMillis();
    /**
     * INSTANCE is built the first time InstanceHolder is touched, and the JVM makes that
     * initialization lazy and thread-safe; the public constructor can still create separate
     * instances, but every static method below uses INSTANCE.
     */
    public static class InstanceHolder {
        /**
         * The instance keeps the Application in appContext, and the Application lives as long as
         * the process.
         */
        @SuppressLint("StaticFieldLeak")
        public static final PririTraManager INSTANCE = new PririTraManager();
    }

    public static PririTraManager getInstance()  {
        return InstanceHolder.INSTANCE;
    }
    public PririTraManager() {}

    /**
     * Assigned in startImpl before setUpComponents runs, because every component built there is
     * given this context.
     */
    public Application appContext = null;
    /**
     * Each component field stays null until setUpComponents creates it, and once set it is reused
     * rather than rebuilt.
     */
    public BreadcrumbStore breadcrumbs = null;
    public CrashContext metadataStore = null;
    public PririTraManagerCallback callback = null;
    /**
     * Frozen copy of the caller's config with appId and the files directory bound in; assigned
     * before setup, so it can be non-null even when setup later fails and started stays false.
     */
    public FrozenConfig config = null;
    public CrashReportSender reporter = null;
    /**
     * Read and written only under this object's monitor; it becomes true only after
     * setUpComponents returns normally, and nothing shown resets it.
     */
    public boolean started = false;

    /**
     * A null application or empty appId returns without any state change, and a null config falls
     * back to defaultConfig. Once started, later calls change nothing: they only warn when the
     * appId or config differs from the first one.
     */
    public final synchronized void startImpl(Application application, String appId, PririTraManagerConfig config) {

        if (application == null) {
            PririTraLogger.log(Log.ERROR, "init: app is null");
            return;
        }

        if (ByteCodec.isNullOrEmpty(appId)) {
            PririTraLogger.log(Log.ERROR, "init: appId is null or empty");
            return;
        }

        if (config == null) {
            config = PririTraManagerConfig.defaultConfig();
        }

        if (hasStarted()) {
            PririTraLogger.log(Log.WARN, "init: called more than once (PririTraManager already started)");

            // this.config is non-null here because started can only be true after the freeze step
            // below has run.
            if (!this.config.appId.equals(appId)) {
                PririTraLogger.log(Log.WARN, "init: with different appId: %s != %s", this.config.appId, appId);
            }

            if (!this.config.isSameConfig(config)) {
                PririTraLogger.log(Log.WARN, "init: with different PririTraManagerConfig: %s != %s", this.config.toString(), config.toString());
            }

            return;
        }

        // Both fields must be assigned before setUpComponents, which reads appContext and config.
        this.appContext = application;
        this.config = config.freeze(appId, this.appContext.getFilesDir());

        // If setup throws, started stays false but any components already created stay in their
        // fields; a later startImpl retries and setUpComponents reuses them through its null
        // checks.
        try {
            setUpComponents();
        } catch (RuntimeException e) {
            PririTraLogger.logException(e, "in initImpl");
            return;
        }

        // Set before privacy registration, so a failure there is only logged and does not undo the
        // start.
        started = true;

        if (this.config.registerPrivacyClient) {
            try {
                PrivacyManager.registerClient(new ApplicationStub(application));
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "in PrivacyManager.registerClient");
            }
        }
    }

    /**
     * Synchronized so other threads see the value written under the same monitor; the lock is
     * reentrant when called from the other synchronized methods.
     */
    public final synchronized boolean hasStarted() {
        return started;
    }

    /**
     * asProxyCall picks the index: true appends through index2, false through index1, and both
     * write into the same shared buffer. The store's own lock is taken as well, so the append is
     * serialized with any other code that locks that store.
     */
    public final synchronized void recordBreadcrumb(String breadcrumb, boolean asProxyCall) {
        if (!hasStarted()) {
            PririTraLogger.log(Log.WARN, "leaveBreadcrumb: PririTraManager not started");
            return;
        }

        if (ByteCodec.isNullOrEmpty(breadcrumb)) {
            PririTraLogger.log(Log.INFO, "leaveBreadcrumb: ignoring empty breadcrumb");
            return;
        }

        try {
            if (asProxyCall) {
                BreadcrumbStore store = breadcrumbs;
                synchronized (store) {
                    BreadcrumbStore.BreadcrumbIndex.append(store.index2, store.buffer, breadcrumb);
                }
            } else {
                BreadcrumbStore store = breadcrumbs;
                synchronized (store) {
                    BreadcrumbStore.BreadcrumbIndex.append(store.index1, store.buffer, breadcrumb);
                }
            }
        } catch (RuntimeException e) {
            PririTraLogger.logException(e, "in PririTraManager.leaveBreadcrumbImpl");
        }

    }

    /**
     * Reports below the configured minimum are dropped, and equal levels are kept: with severity
     * level 1 and a minimum of 2, 1 < 2 and nothing is queued; with both at 2 the report is
     * queued.
     */
    public final synchronized void recordException(Throwable e, PririTraSeverity severity) {
        if (!hasStarted()) {
            PririTraLogger.log(Log.WARN, "logException(%s): PririTraManager not started", severity);
            return;
        }

        if (severity.level() < config.minimumReportingSeverity.level()) {
            PririTraLogger.log(Log.INFO, "logException(%s): ignoring due to minimumReportingSeverity=%s", severity, config.minimumReportingSeverity);
            return;
        }

        try {
            reporter.buildAndQueueReport(e, severity, null);
        } catch (RuntimeException e2) {
            PririTraLogger.logException(e2, "in PririTraManager.logExceptionImpl");
        }
    }

    /**
     * With replace the given map is stored as is, and clearTags passes null here. Without replace
     * the stored tags are read and the given ones are put over them, so given keys win: stored
     * {a=1, b=2} plus {b=3} becomes {a=1, b=3}.
     */
    public final void setTagsImpl(Map<String, String> tags, boolean replace) {
        synchronized (this) {
            if (!hasStarted()) {
                PririTraLogger.log(Log.WARN, "setTags: PririTraManager not started");
                return;
            }

            try {
                // Without replace, the given tags are merged into the stored ones
                Map<String, String> newTags = (replace) ? tags : metadataStore.readTags();
                if (!replace) newTags.putAll(tags);

                metadataStore.setTags(newTags);
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "in PririTraManager.setTagsImpl");
            }
        }
    }


    /**
     * The order matters: SenderConfig needs both breadcrumbs and metadataStore, and the handler
     * and NativeCrashSender need reporter. The three stores are created only when null, but a new
     * handler and a new NativeCrashSender are created on every call.
     */
    public final synchronized void setUpComponents() {

        if (breadcrumbs == null) {
            breadcrumbs = new BreadcrumbStore();
        }

        if (metadataStore == null) {
            PackageInfo packageInfo = CrashReportUtil.loadPackageInfo(appContext);
            // -1 stands in for the version code when the package info cannot be loaded.
            int appVersionCode = (packageInfo != null) ? packageInfo.versionCode : -1;
            metadataStore = new CrashContext(appContext, config, startTimeMillis, appVersionCode);
        }

        if (reporter == null) {
            reporter = new CrashReportSender(appContext, config, new SenderConfig(appContext, config, breadcrumbs, metadataStore));
        }

        // Built before the check below, so a handler object exists even when it ends up not
        // installed.
        CrashExceptionHandler handler = new CrashExceptionHandler(reporter);
        // Skip installing when the current default handler is already a crash handler
        if (!(handler.previousHandler instanceof CrashExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        PririTraLogger.log(Log.INFO, "Crash reporting enabled");

        // Short-circuit evaluation means native init is not attempted unless enableNative is set;
        // it receives the same buffers the Java breadcrumb and metadata stores use, and a false
        // result is not logged.
        if (config.enableNative && YNativeCrashManager.init(appContext, config, breadcrumbs.buffer, metadataStore.buffer)) {
            PririTraLogger.log(Log.INFO, "Native crash reporting enabled");
        }

        // Started whether or not native reporting was enabled.
        new NativeCrashSender(reporter).start();
    }


    /**
     * The static initialize overloads act on the shared instance, and the init overloads act on
     * the receiver. Both pass a fresh non-null config, so the defaultConfig fallback in startImpl
     * does not apply to them.
     */
    public static void initialize(Application application, String appId) {
        getInstance().startImpl(application, appId, new PririTraManagerConfig());
    }

    public void init(Application application, String appId) {
        startImpl(application, appId, new PririTraManagerConfig());
    }

    /**
     * Same as the two-argument form, except the enableNative flag is set on the new config.
     */
    public static void initialize(Application application, String appId, boolean enableNative) {
        getInstance().startImpl(application, appId, new PririTraManagerConfig().setNativeReportingEnabled(enableNative));
    }

    public void init(Application application, String appId, boolean enableNative) {
        startImpl(application, appId, new PririTraManagerConfig().setNativeReportingEnabled(enableNative));
    }

    public static void initialize(Application application, String appId, PririTraManagerConfig config) {
        getInstance().startImpl(application, appId, config);
    }

    public void init(Application application, String appId, PririTraManagerConfig config) {
        startImpl(application, appId, config);
    }

    /**
     * The value, including null, is passed unchanged to the crash context.
     */
    public static void setReleaseName(String releaseName) {
        PririTraManager manager = getInstance();

        synchronized (manager) {
            if (!manager.hasStarted()) {
                PririTraLogger.log(Log.WARN, "setReleaseName: PririTraManager not started");
                return;
            }

            try {
                manager.metadataStore.setReleaseName(releaseName);
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "in PririTraManager.setReleaseNameImpl");
            }
        }
    }

    /**
     * The single-entry map is merged with replace false, so other stored tags are kept and an
     * existing tagName has its value overwritten.
     */
    public static void setTag(String tagName, String tagValue) {
        PririTraManager manager = getInstance();

        Map<String, String> dict = new HashMap<String, String>(1);
        dict.put(tagName, tagValue);
        manager.setTagsImpl(dict, false);
    }

    public static void addTags(Map<String, String> tags) {
        getInstance().setTagsImpl(tags, false);
    }

    /**
     * Replaces the whole stored tag set with the given map.
     */
    public static void setTags(Map<String, String> tags) {
        getInstance().setTagsImpl(tags, true);
    }

    public static void clearTags() {
        getInstance().setTagsImpl(null, true);
    }

    /**
     * Returns null both when not started and when reading fails, so callers cannot tell the two
     * apart from the result.
     */
    public static Map<String, String> getTags() {
        PririTraManager manager = getInstance();

        synchronized (manager) {
            if (!manager.hasStarted()) {
                PririTraLogger.log(Log.WARN, "getTags: PririTraManager not started");
                return null;
            }

            try {
                return manager.metadataStore.readTags();
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "in PririTraManager.getTagsImpl");
            }

            return null;
        }
    }

    public static void setUsername(String username) {
        PririTraManager manager = getInstance();

        synchronized (manager) {
            if (!manager.hasStarted()) {
                PririTraLogger.log(Log.WARN, "setUsername: PririTraManager not started");
                return;
            }

            try {
                manager.metadataStore.setUsername(username);
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "in PririTraManager.setUsernameImpl");
            }
        }
    }

    /**
     * The read at USERNAME_OFFSET holds both this monitor and the store's lock, matching the store
     * lock taken for breadcrumb appends.
     */
    public static String getUsername() {
        PririTraManager manager = getInstance();
        synchronized (manager) {
            if (!manager.hasStarted()) {
                PririTraLogger.log(Log.WARN, "getUsername: PririTraManager not started");
                return null;
            }

            try {
                CrashContext store = manager.metadataStore;
                synchronized (store) {
                    return store.readString(CrashContext.USERNAME_OFFSET);
                }
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "in PririTraManager.getUsernameImpl");
            }

            return null;
        }
    }

    /**
     * No started check, so a callback can be registered before init; passing null clears it.
     */
    public static void setCallback(PririTraManagerCallback callback) {
        PririTraManager manager = getInstance();

        synchronized (manager) {
            manager.callback = callback;
        }
    }

    public static void logException(Throwable e, PririTraSeverity errorSeverity) {
        getInstance().recordException(e, errorSeverity);
    }

    /**
     * Both shortcuts go through recordException, so INFO reports are still dropped when the
     * configured minimum is above INFO.
     */
    public static void logHandledException(Throwable e) {
        getInstance().recordException(e, PririTraSeverity.INFO);
    }

    public static void logFatalException(Throwable e) {
        getInstance().recordException(e, PririTraSeverity.FATAL);
    }

    public void handleSilentException(Throwable e) {
        recordException(e, PririTraSeverity.INFO);
    }

    /**
     * leaveBreadcrumb appends through index1 and leaveBreadcrumb2 through index2; see
     * recordBreadcrumb.
     */
    public static void leaveBreadcrumb(String breadcrumb) {
        getInstance().recordBreadcrumb(breadcrumb, false);
    }

    public static void leaveBreadcrumb2(String breadcrumb) {
        getInstance().recordBreadcrumb(breadcrumb, true);
    }

    public void trackBreadcrumb(String breadcrumb) {
        recordBreadcrumb(breadcrumb, false);
    }

    /**
     * Returns the breadcrumb store's toString, or null when not started or when that call throws.
     */
    public static String getBreadcrumbs() {
        PririTraManager manager = getInstance();
        synchronized (manager) {
            if (!manager.hasStarted()) {
                PririTraLogger.log(Log.WARN, "getInstallationId: PririTraManager not started");
                return null;
            }

            try {
                return manager.breadcrumbs.toString();
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "in PririTraManager.getBreadcrumbsImpl");
            }

            return null;
        }
    }

    /**
     * Delegates directly, with no started check.
     */
    public static void induceNativeCrashForTesting() {
        YNativeCrashManager.induceNativeCrashForTesting();
    }

    /**
     * The installation id is looked up through the saved application context.
     */
    public static String getInstallationId() {
        PririTraManager manager = getInstance();
        synchronized (manager) {
            if (!manager.hasStarted()) {
                PririTraLogger.log(Log.WARN, "getInstallationId: PririTraManager not started");
                return null;
            }

            try {
                return InstallationIdStore.get(manager.appContext);
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "in PririTraManager.getInstallationIdImpl");
            }

            return null;
        }
    }

    /**
     * Returns false when not started or when the store throws; otherwise it returns whatever the
     * store reports.
     */
    public static boolean deleteInstallationId() {
        PririTraManager manager = getInstance();

        synchronized (manager) {
            if (!manager.hasStarted()) {
                PririTraLogger.log(Log.WARN, "deleteInstallationId: PririTraManager not started");
                return false;
            }

            try {
                return InstallationIdStore.delete(manager.appContext);
            } catch (RuntimeException e) {
                PririTraLogger.logException(e, "in PririTraManager.deleteInstallationIdImpl");
            }

            return false;
        }
    }

    public static boolean isStarted() {
        return getInstance().hasStarted();
    }

    public boolean isCrashManagerStarted() {
        return hasStarted();
    }

    /**
     * Does not hold this object's monitor, so it does not block other calls while it waits on the
     * reporter's initLatch. It returns the reporter's closed flag once the latch opens, and an
     * interrupt during the wait is thrown to the caller.
     */
    public static boolean didCrashOnLastLoad() throws InterruptedException
    {
        PririTraManager manager = getInstance();

        if (!manager.hasStarted()) {
            PririTraLogger.log(Log.WARN, "didCrashOnLastLoad: PririTraManager not started");
            return false;
        }

        if (manager.reporter != null) {
            manager.reporter.initLatch.await();
            return manager.reporter.closed;
        } else {
            return false;
        }
    }

    /**
     * Returns an empty array instead of null on every failure path, and the reporter is read
     * without holding the monitor.
     */
    public static String[] unapprovedReportNames() {
        PririTraManager manager = getInstance();

        if (!manager.hasStarted()) {
            PririTraLogger.log(Log.WARN, "unapprovedReportNames: PririTraManager not started");
            return new String[0];
        }

        try {
            return manager.reporter.getUnapprovedReports();
        } catch (RuntimeException e) {
            PririTraLogger.logException(e, "in PririTraManager.unapprovedReportNamesImpl");
        }

        return new String[0];
    }

    /**
     * The approval is set on the file reportName inside the reporter's reportDir, and only a
     * successful approval triggers scheduleUpload(0L). successful is set after that call, so if
     * scheduleUpload throws the method returns false even though the file was already approved.
     */
    public static boolean approveReportWithName(String reportName) {
        boolean successful = false;

        if (reportName == null) {
            return successful;
        }

        PririTraManager manager = getInstance();

        if (!manager.hasStarted()) {
            PririTraLogger.log(Log.WARN, "approveReportWithName: PririTraManager not started");
            return successful;
        }

        try {
            CrashReportSender sender = manager.reporter;
            if (CrashReportUtil.setFileApproval(new File(sender.reportDir, reportName), true)) {
                sender.scheduleUpload(0L);
                successful = true;
            }
        } catch (RuntimeException e) {
            PririTraLogger.logException(e, "in PririTraManager.approveReportWithNameImpl");
        }

        return successful;
    }

    /**
     * Returns the reporter's result; a null name, not being started, or an exception gives false.
     */
    public static boolean deleteReportWithName(String reportName) {
        boolean successful = false;

        if (reportName == null) {
            return successful;
        }

        PririTraManager manager = getInstance();

        if (!manager.hasStarted()) {
            PririTraLogger.log(Log.WARN, "deleteReportWithName: PririTraManager not started");
            return successful;
        }

        try {
            successful = manager.reporter.deleteReport(reportName);
        } catch (RuntimeException e) {
            PririTraLogger.logException(e, "in PririTraManager.deleteReportWithNameImpl");
        }
        
        return successful;
    }

    /**
     * Severity is worked out by CrashReportUtil from the report name alone; this method does not
     * touch the reporter.
     */
    public static PririTraSeverity severityForReportWithName(String reportName) {
        PririTraSeverity severity = null;

        if (reportName == null) {
            return severity;
        }

        if (!getInstance().hasStarted()) {
            PririTraLogger.log(Log.WARN, "prettyPrintedReportWithName: PririTraManager not started");
            return severity;
        }

        try {
            severity = CrashReportUtil.reportSeverity(reportName);
        } catch (RuntimeException e) {
            PririTraLogger.logException(e, "in PririTraManager.severityForReportWithNameImpl");
        }

        return severity;
    }

    /**
     * The text comes from the reporter, and null is returned for a null name, when not started, or
     * on failure.
     */
    public static String prettyPrintedReportWithName(String reportName) {
        String text = null;

        if (reportName == null) {
            return text;
        }

        PririTraManager manager = getInstance();

        if (!manager.hasStarted()) {
            PririTraLogger.log(Log.WARN, "prettyPrintedReportWithName: PririTraManager not started");
            return text;
        }

        try {
            text = manager.reporter.readReportText(reportName);
        } catch (RuntimeException e) {
            PririTraLogger.logException(e, "in PririTraManager.prettyPrintedReportWithNameImpl");
        }

        return text;
    }

    /**
     * Null until startImpl first reaches its freeze step; no started check is made.
     */
    public static FrozenConfig getConfig() {
        PririTraManager manager = getInstance();

        synchronized (manager) {
            return manager.config;
        }
    }

    /**
     * Returns whatever setCallback last stored, even before start.
     */
    public static PririTraManagerCallback getCallback() {
        PririTraManager manager = getInstance();

        synchronized (manager) {
            return manager.callback;
        }
    }
}

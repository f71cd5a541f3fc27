/*
 * Report type for a native crash, adding the crash name, the saved breadcrumb attachment, a stack
 * trace digest and the pid whose logcat to read. Its Builder fills one field per call on the
 * report it exposes, and nothing checks that every setter ran.
 */
package app.crash.upload;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.share.crashmanager.PririTraSeverity;

/** A native crash: a dump file with the context and breadcrumbs saved beside it. */
public class CrashReport extends ReportInfo {
    public String nativeCrash;
    public String attachment;
    public String stackTraceDigest;
    /**
     * -1 means no pid was set; SenderConfig then reads logcat for its own process.
     */
    public int logcatProcessId = -1;

    public static class Builder {
        public final Application application;
        public final CrashReport report = new CrashReport();

        public Builder(Application application, String rawFormat, Throwable exception) {
            this.application = application;
            report.rawFormat = rawFormat;
            report.exception = exception;
        }

        /**
         * Marks the report as uncaught and leaves handled null, which the meta JSON then omits.
         */
        public void init() {
            report.uncaught = "true";
            report.handled = null;
        }

        public void setTime(long time) {
            report.time = time;
        }

        public void setSeverity(PririTraSeverity severity) {
            report.severity = severity.levelName();
        }

        public void setContext(CrashContext.Snapshot context) {
            report.context = context;
        }

        public void setPackageInfo(PackageInfo packageInfo) {
            report.packageInfo = packageInfo;
        }

        public void setLogcatProcessId(int pid) {
            report.logcatProcessId = pid;
        }
    }
}

/*
 * Filters log messages against one shared minimum priority and forwards the ones that pass to
 * android.util.Log. The debug, warn and error wrappers compare the static level field with their
 * own priority and then call printWithLevel, which picks the matching android.util.Log method. The
 * WithStack variants add the throwable's stack trace string after a newline and route it through
 * the plain wrapper. The println method skips the threshold.
 */
package com.yahoo.mobile.client.share.logging;

public class Log {

    /**
     * Minimum priority that debug, warn and error let through. With the default WARN (5), debug
     * (3) is dropped because 5 <= 3 is false, while warn (5) and error (6) pass. Setting it to
     * ERROR also silences warn.
     */
    public static int level = android.util.Log.WARN;

    // A single object to lock around
    public static Object lock = new Object();

    //Application Logging

    public static void debug(String tag, String msg) {
        if (level <= android.util.Log.DEBUG) {
            printWithLevel(android.util.Log.DEBUG, tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (level <= android.util.Log.ERROR) {
            printWithLevel(android.util.Log.ERROR, tag, msg);
        }
    }

    public static void errorWithStack(String tag, String msg, Throwable e) {
        if (level <= android.util.Log.ERROR) {
            // The threshold is checked here and again inside error, so the stack trace string is
            // only built when the message will be logged.
            error(tag, msg + "\n" + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * The level parameter shadows the static field, so the switch uses the caller's priority and
     * no threshold filtering happens here. The return value is whatever android.util.Log returns.
     */
    public static int printWithLevel(int level, String tag, String msg) {
        msg = new StringBuilder(msg.length() + 20)
                .append(msg)
                .toString();

        int rc;
        switch (level) {
            case android.util.Log.VERBOSE:
                rc = android.util.Log.v(tag, msg);
                break;
            case android.util.Log.DEBUG:
                rc = android.util.Log.d(tag, msg);
                break;
            case android.util.Log.INFO:
                rc = android.util.Log.i(tag, msg);
                break;
            case android.util.Log.WARN:
                rc = android.util.Log.w(tag, msg);
                break;
            case android.util.Log.ERROR:
                rc = android.util.Log.e(tag, msg);
                break;
            default:
                // Priorities without a dedicated case, such as ASSERT (7), reach
                // android.util.Log.println unchanged.
                rc = android.util.Log.println(level, tag, msg);
        }

        return rc;
    }

    public static void warn(String tag, String msg) {
        if (level <= android.util.Log.WARN) {
            printWithLevel(android.util.Log.WARN, tag, msg);
        }
    }

    public static void warnWithStack(String tag, String msg, Throwable e) {
        if (level <= android.util.Log.WARN) {
            warn(tag, msg + "\n" + android.util.Log.getStackTraceString(e));
        }
    }

    /**
     * Gets the instance of the log buffer.
     * @return Always null, no log buffer is kept
     */
    public static LoggingFIFOBuffer getLogBuffer() {
        return null;
    }

    public static int println(int level, String logTag, String msg) {
        // Unlike debug, warn and error, this goes straight to printWithLevel, so it logs at any
        // priority whatever the static level is.
        return printWithLevel(level, logTag, msg);
    }
}

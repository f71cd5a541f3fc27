/*
 * Sends formatted log lines to an optional external Log.println, found by reflection, with the tag
 * "PririTraManager". If that is not available, it uses android.util.Log. Every entry point goes
 * through log, which first formats the message and its arguments with Locale.US.
 */
package priritra.util;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Logging wrapper that prefers the optional shared logging library's Log.println,
 * looked up by reflection, and falls back to android.util.Log.
 */
public class PririTraLogger {
    /**
     * This nested class is set up on the first access to printlnMethod, so the reflective lookup
     * runs once. A missing class or method leaves it null.
     */
    public static class LogMethodHolder {
        public static final Method printlnMethod;

        static {
            Method method = null;

            try {
                Class<?> logClazz = Class.forName("com.yahoo.mobile.client.share.logging.Log");
                method = logClazz.getMethod("println", int.class, String.class, String.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // ignored
            }

            printlnMethod = method;
        }
    }

    public static void logError(String tag, String message) {
        PririTraLogger.log(Log.ERROR, "[%s] %s", tag, message);
    }

    public static void logException(Throwable e, String message, Object... args) {
        log(Log.ERROR,
                "%s %s:\n%s", e.getClass().getSimpleName(), format(message, args), Log.getStackTraceString(e));
    }

    public static void logWarning(String tag, String message) {
        PririTraLogger.log(Log.WARN, "[%s] %s", tag, message);
    }

    public static void log(int level, String message, Object... args) {
        final String formattedMessage = format(message, args);

        if (LogMethodHolder.printlnMethod != null) {
            try {
                LogMethodHolder.printlnMethod.invoke(null, level, "PririTraManager", formattedMessage);
                // Returning here stops a second write. A reflective failure falls through to
                // android.util.Log.
                return;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // ignored
            }
        }
        Log.println(level, "PririTraManager", formattedMessage);
    }

    public static String format(String format, Object... args) {
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            // A bad pattern gives text instead of an exception: format("%d", "x") returns "Illegal
            // format: '%d':" plus the stack trace.
            return "Illegal format: '"+format+"':\n"+Log.getStackTraceString(e);
        }
    }
}

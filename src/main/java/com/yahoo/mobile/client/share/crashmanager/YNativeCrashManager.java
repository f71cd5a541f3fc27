/*
 * Loads the native crash library and installs the native crash handler, recording the outcome in
 * shared static state. init makes at most one attempt per process: it tries System.loadLibrary,
 * falls back to loadLibraryWorkaround, and only if a library loaded calls setUpBreakpad with the
 * frozen config's report directory and unwinding flag. sIsNativeLoaded records whether a library
 * loaded, while sNativeStatus records whether the whole setup succeeded. cpuArch and
 * induceNativeCrashForTesting check these flags before calling native methods. sNativeLibraries
 * must be set before init for a change to take effect.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import priritra.util.NativeLibraryLoader;
import priritra.util.PririTraLogger;

import java.nio.Buffer;

/**
 * An interface to YCrasher's native functionality.
 */
public class YNativeCrashManager {

    public static final String[] DEFAULT_NATIVE_LIBRARIES = { "yahoo_crashmanager" };

    public enum NativeStatus {
        UNINITIALIZED,
        DISABLED,
        ENABLED
    }

    public static boolean sIsNativeLoaded;
    /**
     * loadLibrary uses only the first entry, while the fallback loader receives the whole array.
     */
    public static String[] sNativeLibraries = DEFAULT_NATIVE_LIBRARIES;
    /**
     * Leaves UNINITIALIZED after the first init call, whatever its outcome, so a failed attempt is
     * never retried and later calls return the cached result.
     */
    public static NativeStatus sNativeStatus = NativeStatus.UNINITIALIZED;

    public static String cpuArch() {
        // Guarded because calling a native method whose library never loaded throws
        // UnsatisfiedLinkError.
        return sIsNativeLoaded ? nativeCpuArch() : null;
    }

    public static void induceNativeCrashForTesting() {
        if (isNativeEnabled()) {
            nativeInduceCrash();
        }
    }

    public static synchronized boolean init(
            Application application,
            PririTraManagerConfig.FrozenConfig config,
            Buffer breadcrumbBuffer,
            Buffer contextBuffer) {

        if (sNativeStatus == NativeStatus.UNINITIALIZED) {
            boolean complete = false;
            if (loadLibrary() || loadLibraryWorkaround(application)) {
                complete = true;
            }
            sIsNativeLoaded = complete;
            // The short-circuit skips setUpBreakpad when no library loaded. A loaded library whose
            // setup fails still ends as DISABLED but leaves sIsNativeLoaded true, so cpuArch keeps
            // working.
            complete = complete && setUpBreakpad(config.reportDir.getAbsolutePath(),
                    breadcrumbBuffer, contextBuffer, config.enableNativeUnwind);
            sNativeStatus = complete ? NativeStatus.ENABLED : NativeStatus.DISABLED;
        }
        return sNativeStatus == NativeStatus.ENABLED;
    }

    public static boolean isNativeEnabled() {
        return sNativeStatus == NativeStatus.ENABLED;
    }

    public static boolean loadLibrary() {
        boolean complete = false;
        try {
            System.loadLibrary(sNativeLibraries[0]);
            complete = true;
        } catch (UnsatisfiedLinkError e) {
            PririTraLogger.logException(e, "in YNativeCrashManager.loadLibrary");
        }
        return complete;
    }

    /**
     * Fallback loader used when {@link System#loadLibrary} fails.
     *
     * @see PririTraManagerConfig#setNativeReportingEnabled(boolean)
     */
    public static boolean loadLibraryWorkaround(Application application) {
        boolean complete = false;
        try {
            NativeLibraryLoader.loadLibraries(application, false, sNativeLibraries);
            complete = true;
        } catch (UnsatisfiedLinkError e) {
            PririTraLogger.logException(e, "in YNativeCrashManager.loadLibraryWorkaround");
        }
        return complete;
    }

    public static boolean setUpBreakpad(String reportDir,
                                        Buffer breadcrumbBuffer,
                                        Buffer contextBuffer,
                                        boolean enableStackCrawling) {
        boolean complete = false;
        try {
            complete = nativeSetUpBreakpad(reportDir, breadcrumbBuffer,
                    contextBuffer, enableStackCrawling);
        } catch (LinkageError | RuntimeException e) {
            PririTraLogger.logException(e, "in YNativeCrashManager.setUpBreakpad");
        }
        return complete;
    }


    // natives
    public static native String nativeCpuArch();
    public static native boolean nativeSetUpBreakpad(String reportDir,
                                                     Buffer breadcrumbBuffer,
                                                     Buffer contextBuffer,
                                                     boolean enableStackCrawling);
    public static native void nativeInduceCrash();
}

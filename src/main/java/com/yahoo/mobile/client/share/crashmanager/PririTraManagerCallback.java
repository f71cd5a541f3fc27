package com.yahoo.mobile.client.share.crashmanager;

/** Lets the app decide how a logged exception is reported. */
public interface PririTraManagerCallback {
    /** True when a fatal exception logged by hand is to be reported as uncaught. */
    boolean isUncaughtException(Throwable e);

    /** True when the exception is already known and no report is to be queued. */
    boolean isRedundantException(Throwable e, PririTraSeverity severity);
}

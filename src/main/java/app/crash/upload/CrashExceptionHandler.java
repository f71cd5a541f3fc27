package app.crash.upload;

/**
 * The default uncaught-exception handler while crash reporting runs: the report is written, then
 * the handler that was in place before gets the exception, so the process still ends.
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final CrashReportSender reporter;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashExceptionHandler(CrashReportSender reporter) {
        this.reporter = reporter;
        // Whatever is the default handler when this object is built becomes the next link in the
        // chain; it is null when none was set.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // The finally block passes the exception on even when writing the report throws; with no
        // earlier handler, nothing more happens here.
        try {
            reporter.handleUncaughtException(thread, exception);
        } finally {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, exception);
            }
        }
    }
}

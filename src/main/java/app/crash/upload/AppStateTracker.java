/*
 * Pairs a fresh crash-context snapshot with the fixed logcat line count.
 */
package app.crash.upload;

/** Takes the state a report is built from: the crash context and how much logcat to add. */
public class AppStateTracker {
    public static final int LOGCAT_LINES = 100;

    public final CrashContext contextStore;

    public AppStateTracker(CrashContext contextStore) {
        this.contextStore = contextStore;
    }

    /**
     * Each call asks contextStore anew, so two snapshots differ when the context changed between
     * them; the line count is always 100.
     */
    public Snapshot snapshot() {
        return new Snapshot(contextStore.snapshot(), LOGCAT_LINES);
    }

    public static final class Snapshot {
        public final CrashContext.Snapshot context;
        public final int logCatLines;

        public Snapshot(CrashContext.Snapshot context, int logCatLines) {
            this.context = context;
            this.logCatLines = logCatLines;
        }
    }
}

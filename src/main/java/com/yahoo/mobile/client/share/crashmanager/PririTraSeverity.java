package com.yahoo.mobile.client.share.crashmanager;

/**
 * Logging levels comparable to the Python logging module.
 */
@SuppressWarnings("WeakerAccess")
public enum PririTraSeverity {
    /**
     * Debug severity level.
     * <p>
     * This value can be used in combination with
     * {@link PririTraManagerConfig#setMinimumReportingSeverity(PririTraSeverity)} and other methods.
     */
    DEBUG(10, "debug"),
    /**
     * Info severity level.
     * <p>
     * This value can be used in combination with
     * {@link PririTraManagerConfig#setMinimumReportingSeverity(PririTraSeverity)} and other methods.
     */
    INFO(20, "info"),
    /**
     * Warning severity level.
     * <p>
     * This value can be used in combination with
     * {@link PririTraManagerConfig#setMinimumReportingSeverity(PririTraSeverity)} and other methods.
     */
    WARNING(30, "warning"),
    /**
     * Severity level for errors.
     */
    ERROR(40, "error"),
    /**
     * Severity level for fatal crashes.
     */
    FATAL(50, "fatal");


    /**
     * Levels are spaced by ten, as in Python's logging module, so DEBUG < INFO < WARNING < ERROR <
     * FATAL numerically.
     */
    public final int level;
    public final String label;

    PririTraSeverity(int level, String label) {
        this.level = level;
        this.label = label;
    }

    /**
     * Map an integer level to the PririTraSeverity enum.
     *
     * @param level an integer level.
     * @return a PririTraSeverity enum value.
     * @throws IllegalArgumentException when level is not recognized.
     */
    public static PririTraSeverity fromLevel(int level) {
        // Only the exact values 10, 20, 30, 40 and 50 map to a severity. Anything in between, such
        // as 25, throws.
        switch (level) {
            case 10:
                return DEBUG;
            case 20:
                return INFO;
            case 30:
                return WARNING;
            case 40:
                return ERROR;
            case 50:
                return FATAL;
            default:
                throw new IllegalArgumentException("Invalid level: " + level);
        }
    }

    /**
     * Check if the severity is considered a fatal crash.
     */
    public boolean isFatal() {
        // Since FATAL has the highest level, only FATAL passes this test.
        return level >= FATAL.level;
    }

    /**
     * Get the integer representation of a severity level.
     */
    public int level() {
        return level;
    }

    /**
     * Get a human readable label for the severity level.
     */
    public String levelName() {
        return label;
    }
}

/*
 * Two fixed environments, each with a resource id for its traffic splitter address and a short
 * label.
 */
package app.config2;

/**
 * Enums for Different Environment.
 *
 */

public enum Environment {
    PRODUCTION(ConfigResources.TRAFFIC_SPLITTER_URL_PRODUCTION, "prod"),
    DEV(ConfigResources.TRAFFIC_SPLITTER_URL_DEV, "dev");

    public int urlResId;
    public String label;
    /**
     * These fields are public and not final, so a change made through one constant is seen by the
     * whole process.
     */
    public String url;

    /**
     * urlResId is a string resource id; url stays null until fetchFromServer caches an endpoint in it.
     */
    Environment(int urlResId, String label) {
        this.urlResId = urlResId;
        this.label = label;
    }
}

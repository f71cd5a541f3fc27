package app.config2;

/**
 * Enums for Different Environment.
 *
 */

public enum Environment2 {
    PRODUCTION(ConfigResources.TRAFFIC_SPLITTER_URL_PRODUCTION, "prod"),
    DEV(ConfigResources.TRAFFIC_SPLITTER_URL_DEV, "dev");

    public int code;
    public String label;
    public String url;

    /**
     * code is a string resource id; url stays null until fetchFromServer caches an endpoint in it.
     */
    Environment2(int code, String label) {
        this.code = code;
        this.label = label;
    }
}

/*
 * Immutable name and version pair with a third field for matching.
 */
package app.config.feature;

/**
 * An SDK named in the config request, with its version; the version is also the value the
 * __sdk_version meta tag is matched against.
 */
public class MetaEntry {
    public final String name;
    public final String version;
    public final String value;

    public MetaEntry(String name, String version) {
        this.name = name;
        this.version = version;
        // value is always the same string as version, fixed here.
        this.value = version;
    }
}

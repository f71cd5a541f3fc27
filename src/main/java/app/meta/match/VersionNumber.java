/*
 * An immutable triple of version parts. Under the -1 rule, "1.2" would be held as major 1, minor
 * 2, patch -1.
 */
package app.meta.match;

/**
 * A parsed version; -1 marks a part that is missing.
 */
public class VersionNumber {
    public final int major;
    public final int minor;
    public final int patch;

    public VersionNumber(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }
}

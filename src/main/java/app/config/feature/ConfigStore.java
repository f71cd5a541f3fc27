/*
 * Holds the current and pending snapshots; FeatureCache sets pending.
 */
package app.config.feature;

public class ConfigStore {
    public ConfigSnapshot current;
    public ConfigSnapshot pending;

    public ConfigStore() {
    }
}

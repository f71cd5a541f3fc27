/*
 * Callback that FeatureCache uses to drop past expiry times and schedule the next publish.
 */
package app.config.feature;

public interface RefreshTask {
    void refresh();
}

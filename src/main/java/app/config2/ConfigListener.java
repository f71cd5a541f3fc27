/*
 * Callbacks for general config events; onError receives a ConfigException describing the failure.
 */
package app.config2;

public interface ConfigListener {
    void onReady();
    void onComplete();
    void onError(ConfigException error);
}

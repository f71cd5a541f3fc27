package app.config2;

/**
 * Callbacks for Config updates
 *
 */

public interface ConfigUpdateListener {
    /**
     * Called under the updateListeners lock; listeners are dropped after onFetched.
     */
    public void onStart();

    public void onFetched();

    public void onFailed(ConfigException error);
}

package app.config.feature;

import e.a.c.h.configsource.AbstractConfigSource;

/**
 * State of a single config fetch
 *
 */

public class FetchState {
    /**
     * fetchFromServer creates one per fetch, and its notifyStart matches the callback's forcePush.
     */
    public CacheExpiry retryExpiry;
    public long lastFetch;
    public AbstractConfigSource source;
    public FetchListener listener;
    public boolean notifyStart;
}

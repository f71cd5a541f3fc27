package app.config.feature;

/**
 * Interface to Notify Feature calls
 *
 */

public interface FetchListener {
}

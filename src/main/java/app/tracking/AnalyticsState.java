/*
 * Static and volatile, so an id written on one thread is seen at once by every thread.
 */
package app.tracking;

/**
 * The page view id ("_I") of the screen last shown; each screen view starts a new one.
 */
public final class AnalyticsState {
  public static volatile String pageViewId = "";

  private AnalyticsState() {
  }
}

/*
 * AnalyticsLogger lower-cases the constant name with Locale.ROOT as the type.
 */
package app.tracking;

/**
 * The type a screen view is sent with ("t"), e.g. "screen_view".
 */
public enum ScreenViewCategory {
  SCREEN_VIEW
}

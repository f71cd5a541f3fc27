/*
 * AnalyticsLogger lower-cases the constant name with Locale.ROOT before sending it.
 */
package app.tracking;

/**
 * The trigger an event is sent with ("etrg"), e.g. "uncategorized".
 */
public enum EventCategory {
  UNCATEGORIZED, SCREEN_VIEW
}

/*
 * Passes the reporter settings up unchanged and turns reporting on once the parent is built;
 * AnalyticsLogger checks that flag before queuing anything.
 */
package app.tracking;

import android.content.Context;

/**
 * The reporter the app sends its events and server-error beacons through: enabled from the start.
 */
public class ErrorReporterImpl extends ErrorReporter {
  public ErrorReporterImpl(final Context context, final String source, final String appName, final String appVersion, final String host) {
    super(context, source, appName, appVersion, host);
    this.enabled = true;
  }
}

/*
 * Turns tracker calls into background send tasks: a click becomes a ClickEventTask, while named
 * events and screen views go through send, which builds an EventSendTask with the type, the
 * lower-cased trigger and the current time. A screen view first replaces the shared page view id
 * in AnalyticsState and adds it to its params. Nothing is queued while the inherited enabled flag
 * is false.
 */
package app.tracking;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Sends each logged event to the i13n collector at host (e.g. "www.search.example/api/i13n"),
 * one at a time on the reporter's executor: clicks as ClickEventTask, named events and screen
 * views as EventSendTask. The event time goes out as whole seconds ("_ts") plus milliseconds ("_ms").
 */
public class AnalyticsLogger extends ErrorReporterImpl implements AnalyticsTracker {
  /**
   * The app's label and version name are read from the package at construction; spaceId is handed
   * up as the reporter's source.
   */
  public AnalyticsLogger(final Context context, final String spaceId, final String host) {
    super(context, spaceId, context.getApplicationInfo().loadLabel(context.getPackageManager()).toString(), TrackingUtils.appVersionName(context), host);
  }

  @Override
  public void logEvent(long eventTime, Map<String, ?> data, Map<String, ?> contextData) {
    // A time of zero or below means now; for a time of 12345 ms the task gets 12 seconds and 345
    // ms.
    long time = eventTime > 0 ? eventTime : System.currentTimeMillis();
    if (enabled) {
      executor.execute(new ClickEventTask(this, data, contextData, (int) (time / 1000L), (int) (time % 1000L)));
    }
  }

  @Override
  public void logEvent(String name, EventCategory category, Map<String, ?> params) {
    send("standard", category, name, params);
  }

  @Override
  public void logEvent(String name, ScreenViewCategory type, EventCategory trigger, Map<String, ?> params) {
    // A screen view starts a new page view; the events of that screen carry its id.
    AnalyticsState.pageViewId = TrackingUtils.sha1Hex(UUID.randomUUID().toString());
    // Copied so the caller's map is left as it is; an _I the caller put in is overwritten.
    Map<String, Object> viewParams = params != null ? new HashMap<String, Object>(params) : new HashMap<String, Object>();
    viewParams.put("_I", AnalyticsState.pageViewId);
    // Locale.ROOT keeps the lower-casing the same whatever the device locale, so SCREEN_VIEW goes
    // out as screen_view.
    send(type.name().toLowerCase(Locale.ROOT), trigger, name, viewParams);
  }

  private void send(String type, EventCategory trigger, String name, Map<String, ?> params) {
    // Named events and screen views are stamped with the time of this call, not with a passed
    // time.
    long now = System.currentTimeMillis();
    if (enabled) {
      executor.execute(new EventSendTask(this, type, trigger.name().toLowerCase(Locale.ROOT), name, params, (int) (now / 1000L), (int) (now % 1000L)));
    }
  }
}

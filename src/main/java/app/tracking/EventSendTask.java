/*
 * Runnable holding one event's type, trigger, name, params and times. When run, it follows the
 * same build, compress and post path as ClickEventTask, but with caller-chosen values and no
 * extras.
 */
package app.tracking;

import java.util.Map;

import org.json.JSONArray;

public class EventSendTask implements Runnable {
  public final ErrorReporter tracker;
  public final String eventType;
  public final String trigger;
  public final String event;
  public final Map params;
  public final int timestamp;
  public final int millis;

  public EventSendTask(final ErrorReporter tracker, final String eventType, final String trigger, final String event, final Map params, final int timestamp, final int millis) {
    this.tracker = tracker;
    this.eventType = eventType;
    this.trigger = trigger;
    this.event = event;
    this.params = params;
    this.timestamp = timestamp;
    this.millis = millis;
  }

  @Override
  public void run () {
    // Passing null extras means the built event has no ci field, only its filtered pp params.
    JSONArray events = ErrorReporter.buildEvents(this.tracker, this.eventType, this.trigger, this.event, this.params, null, this.timestamp, this.millis);
    String query = ErrorReporter.buildQuery(this.tracker, events);
    ErrorReporter.send(this.tracker, query);
  }
}

/*
 * Runnable that, when run, builds one click event (type "cl", trigger "click", name "link") from
 * the stored params and extras, turns it into a compressed query and posts it through the
 * reporter.
 */
package app.tracking;

import java.util.Map;

import org.json.JSONArray;

public class ClickEventTask implements Runnable {
  public final ErrorReporter tracker;
  public final Map params;
  public final Map extras;
  /**
   * Copied into the event's _ts and _ms fields as given; nothing here checks or converts them.
   */
  public final int timestamp;
  public final int millis;

  public ClickEventTask(final ErrorReporter tracker, final Map params, final Map extras, final int timestamp, final int millis) {
    this.tracker = tracker;
    this.params = params;
    this.extras = extras;
    this.timestamp = timestamp;
    this.millis = millis;
  }


  @Override
  public void run() {
    JSONArray events = ErrorReporter.buildEvents(this.tracker, "cl", "click", "link", this.params, this.extras, this.timestamp, this.millis);
    String query = ErrorReporter.buildQuery(this.tracker, events);
    ErrorReporter.send(this.tracker, query);

  }
}

/*
 * Collects string parameters, skipping outcm, invalid keys, and null or empty values;
 * ErrorReporter takes its map as the base params.
 */
package app.tracking;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ParamBag {
  public Map<String, String> values = new ConcurrentHashMap<String, String>();

  public void put(String key, Object value) {
    if ("outcm".equals(key)) {
      return;
    }

    if (TrackingUtils.isValidKey(key) && value != null && !value.toString().equals("")) {
      values.put(key, value.toString());
    }
  }

}

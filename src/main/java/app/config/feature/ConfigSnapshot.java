/*
 * Pairs a map of feature values keyed by DomainKey with a map of names, and offers static readers
 * that turn a stored value into a JSON array or object. Both readers convert through
 * ConfigParser.toJsonValue and fold every failure into null: a null map, a missing key, a null
 * value, a conversion error, or a value of the other JSON kind.
 */
package app.config.feature;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable snapshot of the feature set
 *
 */

public class ConfigSnapshot {
    public final HashMap<DomainKey, Object> values;
    public final HashMap<String, String> names;

    public ConfigSnapshot(HashMap<DomainKey, Object> features, HashMap<String, String> idMapping) {
        this.values = features;
        this.names = idMapping;
    }

    public static JSONArray getArray(DomainKey key, Map<DomainKey, Object> values) {
        if (values == null) {
            return null;
        }
        final Object value = values.get(key);
        Object converted = null;
        if (value != null) {
            try {
                converted = ConfigParser.toJsonValue(value);
            } catch (JSONException e) {
                // ignored
            }
        }
        // Example: when the value converts to a JSONObject, getArray's cast fails and null is
        // returned instead of an exception, so callers cannot tell a wrong type from a missing
        // key.
        JSONArray casted = null;
        if (converted != null) {
            try {
                casted = (JSONArray) converted;
            } catch (ClassCastException e) {
                // ignored
            }

        }
        return casted;
    }

    public static JSONObject getObject(DomainKey key, Map<DomainKey, Object> values) {
        if (values == null) {
            return null;
        }
        final Object value = values.get(key);
        Object converted = null;
        if (value != null) {
            try {
                converted = ConfigParser.toJsonValue(value);
            } catch (JSONException e) {
                // ignored
            }
        }
        JSONObject casted = null;
        if (converted != null) {
            try {
                casted = (JSONObject) converted;
            } catch (ClassCastException e) {
                // ignored
            }

        }
        return casted;
    }
}

/*
 * Read facade handed out by getConfig. Each lookup builds a DomainKey from appId and the property
 * name and reads the feature store's snapshot fields again, so a snapshot swapped in later is seen
 * by the next call. getArray and getObject use the current snapshot and return null when it is
 * absent or when the value cannot be converted.
 */
package app.config2;

import android.content.Context;

import app.config.feature.ConfigSnapshot;
import app.config.feature.DomainKey;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * YConfig values store
 *
 */

public class ConfigStore {
    public final String appId;
    public final app.config.feature.ConfigStore manager;
    public Object snapshotLock;

    public JSONArray getArray(String propertyKey) {
        JSONArray val = null;
        DomainKey key = new DomainKey(appId, propertyKey);
        final ConfigSnapshot currentSnapshot = manager.current;
        if (currentSnapshot != null) {
            val = ConfigSnapshot.getArray(key, currentSnapshot.values);
        }
        return val;
    }

    public JSONObject getObject(String propertyKey) {
        JSONObject val = null;
        DomainKey key = new DomainKey(appId, propertyKey);
        final ConfigSnapshot currentSnapshot = manager.current;
        if (currentSnapshot != null) {
            val = ConfigSnapshot.getObject(key, currentSnapshot.values);
        }
        return val;
    }

    /**
     * Prefers the pending snapshot whenever it holds the key, even if that value is null or is not
     * an object, in which case null is returned with no fallback; otherwise it reads the current
     * snapshot through getObject.
     */
    public JSONObject getCachedObject(String propertyKey) {
        JSONObject val = null;
        DomainKey key = null;

        final ConfigSnapshot pendingSnapshot = manager.pending;
        if (pendingSnapshot != null) {
            key = new DomainKey(appId, propertyKey);
            final HashMap<DomainKey, Object> featureValues = pendingSnapshot.values;
            if (featureValues != null && featureValues.containsKey(key)) {
                val = ConfigSnapshot.getObject(key, featureValues);
            } else {
                val = getObject(propertyKey);
            }
        } else {
            val = getObject(propertyKey);
        }

        return val;

    }



    public ConfigStore(Context context, String propertyId, Object snapshotLock, app.config.feature.ConfigStore manager) {
        this.appId = propertyId;
        this.snapshotLock = snapshotLock;
        this.manager = manager;
    }

}

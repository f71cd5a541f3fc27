/*
 * Turns a completed fetch response into stored configuration and ends in FetchDoneState on every
 * return path. A 304 response only saves the version and reports success. Any other body is parsed
 * into a FeatureConfig; a non-empty feature map is written to ExperimentCache under the etag,
 * recorded in the id map file by persistConfig, loaded into the injected FeatureCache, and may
 * promote the store's pending snapshot. ConfigMeta, MetaTagResolver, ConfigStore and FeatureCache
 * all come from the StateMachine's injector.
 */
package app.config.fetch.state;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.mobile.client.share.logging.Log;

import app.config2.ConfigException;
import app.config.feature.ConfigMeta;
import app.config.feature.ConfigParser;
import app.config.feature.ConfigProviderImpl;
import app.config.feature.ConfigSnapshot;
import app.config.feature.ConfigStore;
import app.config.feature.DomainKey;
import app.config.feature.FeatureCache;
import app.config.feature.FeatureConfig;
import app.config.feature.FeatureValue;
import app.config.feature.FetchCallback;
import app.config.feature.FetchState;
import e.a.c.h.experimentcache.ExperimentCache;
import app.meta.MetaTagResolver;
import sdk.client.config.core.util.AppInfo;
import statemachine.core.api.State;
import statemachine.core.api.StateController;
import statemachine.core.impl.StateMachine;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the success result of the request fetch.
 *
 * @see FetchingState
 */
public class HandleResultState implements State {
    @Override
    public String toString() {
        return "HANDLING_FETCH_RESULT";
    }

    /**
     * Processes the fetched response, stores the parsed features and moves on to the done state.
     */
    @Override
    public Object execute(Object event, StateController executionHandler) {
        if (!(event instanceof FetchState)) {
            return null;
        }
        FetchState stateEvent = FetchState.class.cast(event);
        // The controller must be a StateMachine, because the injectables are reached through its
        // injector; any other controller throws ClassCastException.
        StateMachine machine = (StateMachine) executionHandler;
        ConfigMeta meta = machine.injector.getInjectable(ConfigMeta.class);
        MetaTagResolver tagResolver = machine.injector.getInjectable(MetaTagResolver.class);

        FeatureConfig featureConfig = null;
        String changeIndex;
        try {
            // For 304 Not Modified, the cached features stay as they are. The version is saved,
            // the retry timer is cancelled and success is reported, and the early return keeps the
            // empty body from being parsed.
            if (stateEvent.source.responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                meta.saveVersion();
                meta.cancelTimer();
                if (stateEvent.listener != null) {
                    FetchCallback callback = (FetchCallback) stateEvent.listener;
                    callback.notifySuccess();
                }
                machine.transition(FetchDoneState.class, stateEvent);
                return null;
            }
            String body = stateEvent.source.body;
            // Building the JSONObject first makes a malformed body raise JSONException, which is
            // reported as NOT_VALID_JSON below. The parser still receives the raw string.
            JSONObject json = new JSONObject(stateEvent.source.body);
            if (meta.enabled) {
                json.toString();
            }
            ConfigParser parser = new ConfigParser();
            featureConfig = parser.parseFeatureConfig(tagResolver, body);
            String requestId = stateEvent.source.requestId;
            long duration = stateEvent.source.durationMillis;
            String etag = stateEvent.source.etag;
            // Only a non-empty feature map is stored. A null or empty result leaves the earlier
            // cached payload and the id map untouched.
            if (featureConfig != null && featureConfig.features != null && featureConfig.features.size() != 0) {
                // Without an etag no payload is written under a tag, but persistConfig still
                // rewrites the id map file.
                if (!AppInfo.isEmpty(etag)) {
                    ExperimentCache.write(json, etag);
                }
                persistConfig(stateEvent);
            }
            // optString yields an empty string when the key is absent, so changeIndex is null only
            // after the generic catch.
            changeIndex = json.optString("changeIndex");
        } catch (JSONException e) {
            final ConfigException error = new ConfigException(ConfigException.ErrorType.NOT_VALID_JSON, e.toString());
            ConfigProviderImpl.incrementErrors();
            if (stateEvent.listener != null) {
                ((FetchCallback) stateEvent.listener).notifyError(error);
            }
            meta.cancelTimer();
            machine.transition(FetchDoneState.class, stateEvent);
            return null;
        } catch (IOException e) {
            final ConfigException error = new ConfigException(ConfigException.ErrorType.IO, e.toString());
            ConfigProviderImpl.incrementErrors();
            if (stateEvent.listener != null) {
                ((FetchCallback) stateEvent.listener).notifyError(error);
            }
            meta.cancelTimer();
            machine.transition(FetchDoneState.class, stateEvent);
            return null;
        } catch (Exception e) {
            ConfigProviderImpl.incrementErrors();
            e.printStackTrace();
            changeIndex = null;
        }
        if (featureConfig != null && featureConfig.features != null && featureConfig.features.size() != 0) {
            ConfigStore store = machine.injector.getInjectable(ConfigStore.class);
            FeatureCache cache = machine.injector.getInjectable(FeatureCache.class);
            if (featureConfig.features == null) {
                featureConfig.features = new HashMap<>();
            }
            HashMap<DomainKey, FeatureValue> features = featureConfig.features;
            // Missing options and expiry lists are replaced by empty ones so cache.load always
            // receives non-null collections.
            if (featureConfig.options == null) {
                featureConfig.options = new HashMap<>();
            }
            HashMap<String, String> options = featureConfig.options;
            if (featureConfig.expiryTimes == null) {
                featureConfig.expiryTimes = new ArrayList<>();
            }

            cache.load(features, options, featureConfig.expiryTimes, false);

            // The pending snapshot becomes current when it holds an override key
            final ConfigSnapshot pending = store.pending;
            if (pending != null) {
                // The first key whose key text equals "__OVERRIDE" ignoring case promotes the
                // whole pending snapshot; for example, "__override" matches.
                for (Map.Entry<DomainKey, Object> override : pending.values.entrySet()) {
                    DomainKey key = override.getKey();
                    if ("__OVERRIDE".equalsIgnoreCase(key.key)) {
                        store.current = pending;
                        break;
                    }
                }
            }
        }

        if (changeIndex != null) {
            changeIndex.equals("");
        }

        // StartingState compares this stored version with meta.appVersion. Once it is stored, a
        // version bump alone no longer forces a fetch until appVersion grows again.
        SharedPreferences prefs = meta.prefs;
        if (prefs != null) {
            // apply queues the write asynchronously and does not report failure.
            prefs.edit().putInt("appVersion", meta.appVersion).apply();
        }
        meta.cancelTimer();
        if (stateEvent.listener != null) {
            FetchCallback callback = (FetchCallback) stateEvent.listener;
            callback.notifySuccess();
        }
        machine.transition(FetchDoneState.class, stateEvent);
        return null;
    }

    /**
     * Updates the id map: records the new etag under a slot key and under "latest", deletes the
     * replaced tag's cached payload once no key refers to it, and rewrites the YUIDMAP file. It
     * must run after the payload for the etag has been written.
     */
    public final void persistConfig(FetchState event) throws IOException {
        JSONObject map = ExperimentCache.readIdMap();
        if (map == null) {
            // A missing map starts empty, so the first fetch writes a map with just the new
            // entries.
            map = new JSONObject();
        }

        String etag = event.source.etag;
        if (!AppInfo.isEmpty(etag)) {
            try {
                String existingTag;
                if (AppInfo.isEmpty(null)) {
                    existingTag = map.optString("default");
                    map.put("default", etag);
                } else {
                    String key = AppInfo.toKey(null);
                    existingTag = map.optString(key);
                    map.put(key, etag);
                }
                map.put("latest", etag);

                // Drop the cached payload of the replaced tag once no key refers to it
                if (!existingTag.equals(etag)) {
                    // Example: the map holds {"default":"A","latest":"A"} and the new etag is B.
                    // After the puts both values are B, the scan finds no A, and A's payload is
                    // deleted. If another key still held A, the payload would be kept.
                    Iterator keys = map.keys();
                    boolean found = false;
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        if (existingTag.equals(map.optString(key))) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        ExperimentCache.delete(existingTag);
                    }
                }
            } catch (JSONException ignored) {
            }
        }

        // The same class lock guards the existence check in StartingState, so that check never
        // sees the file halfway through a rewrite.
        synchronized (ExperimentCache.class) {
            FileOutputStream stream = null;
            try {
                // MODE_PRIVATE replaces the file's contents instead of appending.
                stream = ExperimentCache.appContext.openFileOutput(ExperimentCache.filePrefix() + "YUIDMAP", Context.MODE_PRIVATE);
                // getBytes uses the platform default charset.
                stream.write(map.toString().getBytes());
            } catch (IOException ex) {
                Log.errorWithStack("APPCONFIG", "Error in writing data to file", ex);
            } finally {
                // Closing in finally releases the file handle even when the write failed.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ex) {
                        Log.errorWithStack("APPCONFIG", "Error in closing file stream", ex);
                    }
                }
            }
        }
    }
}

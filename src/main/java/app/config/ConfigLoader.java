/*
 * Rebuilds the feature settings from the remote config provider, saves them as JSON in shared
 * preferences, and schedules the next forced refresh. refreshConfig starts from the saved
 * FeatureConfig that loadConfig returns. It overwrites thirteen sections, each read as a map by
 * fetchConfigMap, adds partner layout entries through applyPartnerInfos, then writes the result
 * back. The static subscription holds the current refresh timer: refreshConfig disposes it before
 * starting a new one, and ForcedUpdateSubscriber both stores and disposes it. sdk must be set
 * before refreshConfig runs, because fetchConfigMap dereferences it directly.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import app.config2.ConfigProvider;
import app.config2.ConfigStore;
import app.config.feature.ConfigSnapshot;
import app.config.feature.DomainKey;
import app.launch.PartnerLayoutParams;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigLoader {
    /**
     * Static, so every loader shares one timer. onSubscribe in ForcedUpdateSubscriber sets it, and
     * refreshConfig or a tick disposes it.
     */
    public static Disposable subscription;
    /**
     * Replaced on each refresh tick. applyPartnerInfos treats null as no partner data.
     */
    public ConfigProvider sdk;

    /**
     * Reads the partnerInfo array and adds one PartnerLayoutParams per element to
     * featureConfig.partnerInfos, keyed by partnerId.
     */
    public final void applyPartnerInfos(FeatureConfig featureConfig) {
        try {
            ConfigProvider configProvider = this.sdk;
            JSONArray jsonArray;
            if (configProvider != null) {
                ConfigStore config = configProvider.getConfig();
                ConfigSnapshot configSnapshot = config.manager.pending;
                DomainKey domainKey = new DomainKey(config.appId, "partnerInfo");
                // A pending snapshot that holds partnerInfo for this appId takes precedence over
                // the cached array. Any other case falls back to getArray.
                if (configSnapshot != null) {
                    HashMap<DomainKey, Object> values = configSnapshot.values;
                    if (values != null && values.containsKey(domainKey)) {
                        jsonArray = ConfigSnapshot.getArray(domainKey, values);
                    } else {
                        jsonArray = config.getArray("partnerInfo");
                    }
                } else {
                    jsonArray = config.getArray("partnerInfo");
                }
            } else {
                jsonArray = null;
            }
            if (jsonArray != null) {
                int length = jsonArray.length();
                // Each element needs partnerId, hspart, hsimp and frCode. org.json get throws on a
                // missing key, which ends the loop, but entries put before that stay. Example:
                // [{"partnerId":"p1",...}] adds the key "p1".
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String partnerId = jsonObject.get("partnerId").toString();
                    PartnerLayoutParams layoutParams = new PartnerLayoutParams(jsonObject.get("partnerId").toString(),
                            jsonObject.get("hspart").toString(), jsonObject.get("hsimp").toString(),
                            jsonObject.get("frCode").toString());
                    // A repeated partnerId overwrites the earlier entry. Entries loaded from the
                    // saved config remain unless a new element reuses their id.
                    featureConfig.partnerInfos.put(partnerId, layoutParams);
                }
            }
        } catch (Throwable thrown) {
            // The throw keyword lets the compiler treat this branch as ending. rethrow raises the
            // original Throwable itself.
            throw rethrow(thrown);
        }
    }

    /**
     * Turns the cached JSON object into a map by printing it to text and reparsing it with Gson.
     * Nested objects become maps and numbers become Double, so {"limit":5} yields limit=5.0.
     */
    public final Map<String, Object> fetchConfigMap(String key) {
        Gson gson = new Gson();
        JSONObject object = this.sdk.getConfig().getCachedObject(key);
        Object parsed = gson.fromJson(object.toString(), new MapTypeToken().getType());
        return (Map) parsed;
    }

    public static final void refreshConfig(ConfigLoader loader, Context context) {
        try {
            // Keys in configValues that are not set below, and earlier partner entries, carry over
            // from the saved copy.
            FeatureConfig featureConfig = loadConfig(context);
            // An exception in any step up to the save goes to the catch below, which prints it.
            // Nothing is saved then, and the timer is left as it was.
            featureConfig.putValue("featureBar", loader.fetchConfigMap("featureBar"));
            featureConfig.putValue("bookmark", loader.fetchConfigMap("bookmark"));
            featureConfig.putValue("shareLink", loader.fetchConfigMap("shareLink"));
            featureConfig.putValue("deviceAttestation", loader.fetchConfigMap("deviceAttestation"));
            featureConfig.putValue("intlSupport", loader.fetchConfigMap("intlSupport"));
            featureConfig.putValue("appUpdate", loader.fetchConfigMap("appUpdate"));
            featureConfig.putValue("IRULog", loader.fetchConfigMap("IRULog"));
            featureConfig.putValue("multiTab", loader.fetchConfigMap("multiTab"));
            featureConfig.putValue("widgetDialog", loader.fetchConfigMap("widgetDialog"));
            featureConfig.putValue("nativeSA", loader.fetchConfigMap("nativeSA"));
            featureConfig.putValue("perfEnable", loader.fetchConfigMap("perfEnable"));
            featureConfig.putValue("browserEnable", loader.fetchConfigMap("browserEnable"));
            featureConfig.putValue("http2Https", loader.fetchConfigMap("http2Https"));
            loader.applyPartnerInfos(featureConfig);
            // loadConfig reads the same preferences file and key.
            SharedPreferences.Editor editor = context.getSharedPreferences("privacy_app_shared_prefs", Context.MODE_PRIVATE).edit();
            editor.putString(FeatureConfig.class.getSimpleName(), new Gson().toJson(featureConfig));
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. A later loadConfig in the same process therefore already sees this JSON.
            editor.apply();
            JSONObject refresh = loader.sdk.getConfig().getCachedObject("configRefresh");
            // getBoolean throws when enable is missing. The catch then leaves the existing timer
            // running.
            if (refresh.getBoolean("enable")) {
                refresh.getInt("intervalInMin");
                Disposable current = subscription;
                // The old timer is disposed first, so only one refresh timer is active.
                if (current != null && !current.isDisposed()) {
                    subscription.dispose();
                }
                // schedules the forced config refresh, interval in minutes
                Long interval = (long) refresh.getInt("intervalInMin");
                // With intervalInMin 30, the first tick comes 30 minutes after subscribing and
                // then every 30 minutes. Ticks are produced on the io scheduler and delivered on
                // the main thread.
                Observable.interval(interval, TimeUnit.MINUTES)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ForcedUpdateSubscriber(interval, loader, context));
                return;
            }
            // When refresh is disabled, any pending timer is cancelled and nothing new is
            // scheduled.
            Disposable active = subscription;
            if (active != null && !active.isDisposed()) {
                subscription.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the saved FeatureConfig from the same preferences file refreshConfig writes.
     */
    public static final FeatureConfig loadConfig(Context context) {
        FeatureConfig featureConfig;
        if (context != null) {
            String json = context.getSharedPreferences("privacy_app_shared_prefs", Context.MODE_PRIVATE).getString(FeatureConfig.class.getSimpleName(), null);
            if (json != null) {
                Gson gson = new Gson();
                Object parsed = gson.fromJson(json, (Type) FeatureConfig.class);
                // boxes the target type when it is a primitive one
                Class type = FeatureConfig.class;
                if (FeatureConfig.class == (Class) Integer.TYPE) {
                    type = Integer.class;
                } else if (FeatureConfig.class == (Class) Float.TYPE) {
                    type = Float.class;
                } else if (FeatureConfig.class == (Class) Byte.TYPE) {
                    type = Byte.class;
                } else if (FeatureConfig.class == (Class) Double.TYPE) {
                    type = Double.class;
                } else if (FeatureConfig.class == (Class) Long.TYPE) {
                    type = Long.class;
                } else if (FeatureConfig.class == (Class) Character.TYPE) {
                    type = Character.class;
                } else if (FeatureConfig.class == (Class) Boolean.TYPE) {
                    type = Boolean.class;
                } else if (FeatureConfig.class == (Class) Short.TYPE) {
                    type = Short.class;
                } else if (FeatureConfig.class == (Class) Void.TYPE) {
                    type = Void.class;
                }
                // Class.cast returns parsed unchanged when it is a FeatureConfig or null.
                featureConfig = (FeatureConfig) type.cast(parsed);
            } else {
                featureConfig = new FeatureConfig();
            }
        } else {
            // A null context, like a missing saved string, gives a new config whose only partner
            // entry is "default".
            featureConfig = new FeatureConfig();
        }
        return featureConfig;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so no throws clause is required. The
        // cast is erased at run time, so the original Throwable propagates unchanged.
        throw (T) thrown;
    }
}

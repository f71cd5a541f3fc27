/*
 * Holds feature settings as maps keyed by section name, plus partner layout entries by partner id.
 * ConfigLoader saves and restores the whole object as JSON. Every typed getter goes through
 * getValue, which looks up a section and then a key inside it. When either is missing, the
 * getter's own default is returned.
 */
package app.config;

import app.launch.PartnerLayoutParams;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class FeatureConfig {
    public static final String[] paramKeys = {"hsimp", "env", "ei", "bundleKey", "fr", "fr2", "pvid", "gprid", "appVersion"};
    // Stored config JSON uses the short key names
    @SerializedName("a")
    public final HashMap<String, Object> configValues = new HashMap<>();
    /**
     * Gson reads saved JSON under these names, so renaming either one loses the settings stored by
     * earlier runs.
     */
    @SerializedName("b")
    public final HashMap<String, PartnerLayoutParams> partnerInfos;

    public final boolean isBrowserEnabled() {
        Object value = getValue("browserEnable", "enable", Boolean.FALSE);
        // A stored value that is not a Boolean throws ClassCastException here. Example:
        // bookmark={enable=false} makes isBookmarkEnabled false, and isBookmarkEnabledOnHomeScreen
        // falls back to false.
        return ((Boolean) value).booleanValue();
    }

    public final boolean isHttp2HttpsEnabled() {
        Object value = getValue("http2Https", "enable", Boolean.FALSE);
        return ((Boolean) value).booleanValue();
    }

    public final boolean isNativeSAEnabled() {
        Object value = getValue("nativeSA", "enable", Boolean.FALSE);
        return ((Boolean) value).booleanValue();
    }

    public final boolean isMultiTabEnabled() {
        Object value = getValue("multiTab", "enable", Boolean.TRUE);
        return ((Boolean) value).booleanValue();
    }

    public final boolean isBookmarkEnabled() {
        Object value = getValue("bookmark", "enable", Boolean.TRUE);
        return ((Boolean) value).booleanValue();
    }

    public final boolean isBookmarkEnabledOnHomeScreen() {
        Object value = getValue("bookmark", "enableOnHomeScreen", Boolean.FALSE);
        return ((Boolean) value).booleanValue();
    }

    public final int getDefaultBookmarkLimit() {
        Object value = getValue("featureBar", "defaultBookmarkLimit", -1);
        // Gson parses numbers as Double, so the value is cast to Number and truncated: 5.0 gives
        // 5. Without the key, the result is -1.
        return ((Number) value).intValue();
    }

    public final int getFeaturedQueryLimit() {
        Object value = getValue("featureBar", "featuredQueryLimit", -1);
        return ((Number) value).intValue();
    }

    public final int getFeatureBarExpiration() {
        Object value = getValue("featureBar", "featureBarExpiration", 86400000);
        return ((Number) value).intValue();
    }

    public final ArrayList<String> getLocaleMapping() {
        String[] defaultMapping = {"", ""};
        Object value = getValue("intlSupport", "localeMapping",
                new ArrayList<String>(Arrays.asList(defaultMapping)));
        // Gson parses JSON arrays as ArrayList, which the cast relies on. Without the key, a new
        // two-element list is returned.
        return (ArrayList) value;
    }

    public final void putValue(String key, Object value) {
        this.configValues.put(key, value);
    }

    /**
     * The cast to T is unchecked, so a wrong type only fails where the caller uses the value. A
     * key present with a null value returns null, not the default.
     */
    public <T> T getValue(String key, String subKey, T defaultValue) {
        try {
            // keeps the checked catch below legal
            if (false) {
                throw (ParseException) null;
            }
            // Each section value must be a Map or absent, otherwise the cast throws.
            Map map = (Map) this.configValues.get(key);
            if (map != null && map.containsKey(subKey)) {
                return (T) map.get(subKey);
            }
        } catch (ParseException e) {
            e.toString();
        }
        return defaultValue;
    }

    public FeatureConfig() {
        this.partnerInfos = new HashMap<>();
        // Seeds a "default" partner entry. ConfigLoader only adds to this map, so that entry
        // persists unless a partner uses that id.
        this.partnerInfos.put("default", new PartnerLayoutParams(null, null, null, null, 15));
    }
}

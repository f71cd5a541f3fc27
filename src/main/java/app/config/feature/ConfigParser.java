/*
 * Turns a feature-flag JSON document into maps keyed by DomainKey. parseJson walks the top-level
 * object with an Android JsonReader and keeps only the member named by its root argument. It
 * builds that member through the mutually recursive readObject, readValue and readPrimitive into
 * nested LinkedHashMap, ArrayList and boxed values. toFeatureMap and parseFeatureConfig hand each
 * domain's map to a MetaTagResolver and flatten the resolved pairs under DomainKey(domain, key);
 * the first lets errors escape, the second logs them and skips only the failing domain.
 * toJsonValue goes the other way, building org.json values from such Java values.
 */
package app.config.feature;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import app.meta.MetaProvider;
import app.meta.MetaTagResolver;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * Convert feature flag json to a collection of key/value (of different domains)
     */
    public Map<DomainKey, Object> toFeatureMap(MetaProvider metaTagResolver, String sjson, StringBuilder resultIndex) {
        HashMap<DomainKey, Object> newMap = new HashMap<DomainKey, Object>();
        // Null or empty input yields an empty map rather than null, and nothing is parsed.
        if (sjson == null || sjson.length() == 0) {
            return newMap;
        }

        // Parse and resolve tag
        Map<String, Object> config = parseJson(sjson, "feature", null);
        // parseJson returns null when the document has no "feature" member, and with a null
        // builder any changeIndex member is skipped. Nothing here catches parse errors, so an
        // IOException passed through parseJson's SneakyThrows reaches the caller undeclared.
        if (null == config || config.isEmpty()) {
            return newMap;
        }

        for (Map.Entry<String, Object> entry : config.entrySet()) {

            String domain = entry.getKey();
            Object featureConfigEntry = config.get(domain);
            // Only domains whose value is a JSON object are kept; arrays and primitives at this
            // level are ignored.
            if (!(featureConfigEntry instanceof Map)) {
                continue;
            }

            @SuppressWarnings("unchecked")
            Map<String, Object> resolvedConfig = (Map<String, Object>) featureConfigEntry;
            if (resolvedConfig.size() <= 0) {
                continue;
            }

            // The provider must really be a MetaTagResolver, or the cast throws
            // ClassCastException. Only a Map result is flattened; any other result drops the whole
            // domain.
            Object result = ((MetaTagResolver) metaTagResolver).resolveValue(domain, resolvedConfig);
            if (result instanceof Map<?, ?>) {
                @SuppressWarnings("unchecked")
                Map<String, Object> dic = (Map<String, Object>) result;
                for (Map.Entry<String, Object> item : dic.entrySet()) {
                    String key = item.getKey();
                    Object newValue = item.getValue();
                    DomainKey dkey = new DomainKey(domain, key);
                    // Each resolved pair becomes one entry, so domain "ui" resolving to {"dark":
                    // true} gives ui:dark -> true. Null values are stored as they are.
                    newMap.put(dkey, newValue);
                }
            }
        }

        return newMap;
    }
    
    @TargetApi(11)
    public Object readValue(JsonReader reader) {
        Object returnValue = null;
        try {
            // Elements are read by recursive readValue calls, so nested arrays and objects come
            // back as nested lists and maps.
            if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                synchronized (this) {
                    List<Object> list = new ArrayList<Object>();
                    returnValue = list;
                    try {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            list.add(readValue(reader));
                        }
                        reader.endArray();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                returnValue = readObject(reader);
            } else {
                returnValue = readPrimitive(reader);
            }
        } catch (IOException e) {
            // An IOException from peek is printed and the method returns null.
            e.printStackTrace();
        }
        return returnValue;
    }
    
    // parse feature config
    public FeatureConfig parseFeatureConfig(MetaProvider metaTagResolver, String sjson) {
        // Unlike toFeatureMap, null or empty input returns null here, not an empty result.
        if (sjson == null || sjson.length() == 0) {
            return null;
        }

        HashMap<DomainKey, FeatureValue> newFeature = new HashMap<DomainKey, FeatureValue>();
        HashMap<String, String> newOption = new HashMap<String, String>();
        HashSet<Long> newSet = new HashSet<Long>();
        
        // Parse and resolve tag
        Map<String, Object> config = null;
        // A parse failure is logged and then treated like a missing "feature" member, giving an
        // empty FeatureConfig.
        try {
            config = parseJson(sjson, "feature", null);
        } catch (Exception e) {
            Log.errorWithStack("APPCONFIG", "FeatureConfig parse error", e);
        }
        
        if (null == config || config.size() == 0) {
            return new FeatureConfig(newFeature, newOption, newSet);
        }
        
        for (Map.Entry<String, Object> entry : config.entrySet()) {
            // Each domain has its own try, so a failing domain, or a provider that is not a
            // MetaTagResolver, is logged and skipped while the other domains still load.
            try {
                String domain = entry.getKey();
                Object featureConfigEntry =  entry.getValue();
                if (!(featureConfigEntry instanceof Map)) {
                    continue;
                }

                @SuppressWarnings("unchecked")
                Map<String, Object> resolvedConfig = (Map<String, Object>) featureConfigEntry;
                if (resolvedConfig.size() <= 0) {
                    continue;
                }
                
                // parse value
                Object result = ((MetaTagResolver) metaTagResolver).resolveValue(domain, resolvedConfig);
                if (result instanceof Map<?, ?>) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> dic = (Map<String, Object>) result;
                    for (Map.Entry<String, Object> item : dic.entrySet()) {
                        String key = item.getKey();
                        Object newValue = item.getValue();
                        DomainKey dkey = new DomainKey(domain, key);
                        // Null resolved values are left out, so such a key gets no FeatureValue at
                        // all.
                        if (newValue != null) {
                            FeatureValue featureValue = newFeature.get(dkey);
                            if (featureValue == null) {
                                featureValue = new FeatureValue();
                                newFeature.put(dkey, featureValue);
                            }
                            featureValue.value = newValue;
                        }
                    }
                }
            } catch (Exception e) {
                Log.errorWithStack("APPCONFIG", "Skip one feature domain config", e);
            }
        }
        
        return new FeatureConfig(newFeature, newOption, newSet);
    }

    /** Converts Java values into JSONObject and JSONArray values. */
    public static Object toJsonValue(Object value) throws JSONException {
        // Keys are turned into strings with toString and values are converted recursively, so
        // nested maps become nested JSONObjects.
        if (value instanceof Map) {
            JSONObject result = new JSONObject();
            @SuppressWarnings("unchecked")
            final Map<Object, Object> mapValue = (Map<Object, Object>) value;
            for (Object key : mapValue.keySet()) {
                result.put(key.toString(), toJsonValue(mapValue.get(key)));
            }
            return result;
        }

        // Any Iterable, not only List, becomes a JSONArray in iteration order.
        if (value instanceof Iterable) {
            JSONArray result = new JSONArray();
            @SuppressWarnings("unchecked")
            final Iterable<Object> listValue = (Iterable<Object>)value;
            for (Object element : listValue) {
                result.put(toJsonValue(element));
            }
            return result;
        }

        // Integer, Double, Long and Boolean are returned as new boxed copies, which JSONObject
        // accepts directly.
        if (value instanceof Integer) {
            return new Integer((Integer) value);
        }

        if (value instanceof Double) {
            return new Double((Double) value);
        }

        if (value instanceof Long) {
            return new Long((Long) value);
        }

        if (value instanceof Boolean) {
            return new Boolean((Boolean) value);
        }

        // null becomes JSONObject.NULL; every other type is stored as its toString text, so a
        // Float 1.5f becomes the string "1.5".
        return value == null ? JSONObject.NULL : value.toString();
    }

    @TargetApi(11)
    public final Object readPrimitive(JsonReader reader) {
        try {
            if (reader.peek() == JsonToken.BOOLEAN) {
                return Boolean.valueOf(reader.nextBoolean());
            } else if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            } else if (reader.peek() == JsonToken.NUMBER) {
                // Numbers are read as text and tried as int, then long, then double: "42" gives
                // Integer 42, "3000000000" overflows int and gives Long, "1.5" fails both integer
                // parses and gives Double 1.5.
                String numberString = reader.nextString();
                Object returnValue = numberString;
                try {
                    returnValue = Integer.parseInt(numberString); // will throw a NumberFormatException
                                                            // on overflow
                } catch (NumberFormatException notInt) {
                    try {
                        returnValue = Long.parseLong(numberString); // will throw a NumberFormatException
                                                              // on overflow
                    } catch (NumberFormatException notLong) {
                        try {
                            returnValue = Double.parseDouble(numberString);
                        } catch (NumberFormatException e) {
                            returnValue = numberString; // if a number can't parse as a number we keep
                                                  // it as String
                        }
                    }
                }

                return returnValue;
            } else {
                // All remaining tokens, strings included, are read with nextString.
                return reader.nextString();
            }
        } catch (IOException e) {

        }
        // An IOException is swallowed and gives null, the same result as a JSON null.
        return null;
    }

    /**
     * SneakyThrows lets the reader's IOException escape without a throws clause; json must be
     * non-null because its length is read first.
     */
    @SneakyThrows
    public Map<String, Object> parseJson(String json, String root, StringBuilder changeIndex) {
        int jsonLen = json.length();
        if (jsonLen == 0) {
            return null;
        }
        
        Map<String, Object> configMap = null;
        InputStream stream = new ByteArrayInputStream(json.getBytes(Charset.forName("UTF-8")));
        JsonReader reader = new JsonReader(new InputStreamReader(stream));

        // The document must be a top-level object, or beginObject throws.
        reader.beginObject();
        while (reader.hasNext()) {
            String token = reader.nextName();
            // Only the root member is built into a map; if it appears more than once, the last one
            // wins because configMap is reassigned.
            if (token.equals(root)) {
                configMap = readObject(reader);
                continue;
            }
            else if (token.equals("changeIndex") && changeIndex != null) {
                String sIndex = reader.nextString();
                if (sIndex != null) {
                    changeIndex.append(sIndex);
                }
                
                continue;
            }
            
            reader.skipValue();
        }
        reader.endObject();
        
        try {
            // The stream is closed only after a successful parse; a close failure is counted and
            // logged, and the parsed map is still returned.
            stream.close();
        } catch (IOException e) {
            ConfigProviderImpl.incrementErrors();
            Log.errorWithStack("APPCONFIG", "Error in closing stream when trying to convert json to map", e);
        }
        
        // Null when the root member was absent.
        return configMap;
    }
    
    @TargetApi(11)
    public synchronized Map<String, Object> readObject(JsonReader reader) throws IOException {
        // LinkedHashMap keeps members in document order; a repeated name keeps its first position
        // but takes the last value.
        Map<String, Object> returnValue = new LinkedHashMap<String, Object>();
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                Object value = readValue(reader);
                returnValue.put(name, value);
            }
            reader.endObject();
        } catch (UnsupportedEncodingException e) {
            Log.errorWithStack("APPCONFIG", "Unsupported encoding!", e);
        }

        return returnValue;
    }
}

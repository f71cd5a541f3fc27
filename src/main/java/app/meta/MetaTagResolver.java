/*
 * Resolves a tree of lists and maps against the current device. The constructor collects OS
 * release, app version, device type, API level and locale, and stores them with the given
 * environment and custom values in a DeviceInfo. resolveValue then walks the tree recursively.
 * Where a map holds a recognized "__" key, it builds a matcher from the matching DeviceInfo field,
 * picks one alternative and lets that result replace the whole map. Plain keys keep their resolved
 * values, and unmatched choices become an empty map, list or string.
 */
package app.meta;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import app.config2.Environment;
import app.config.feature.MetaEntry;
import app.meta.match.FieldMatcher;
import app.meta.match.NamedMatcher;
import app.meta.match.PatternMatcher;
import app.meta.match.ValueMatcher;
import app.meta.match.VersionMatcher;
import app.version.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MetaTagResolver implements MetaProvider
{
    public DeviceInfo deviceInfo = null;

    /**
     * Values are read once here, so later locale or configuration changes are not seen until a new
     * resolver is built.
     */
    public MetaTagResolver(Context context, List<MetaEntry> customValues, Environment env)
    {
        String os = Build.VERSION.RELEASE;
        String app = AppInfo.getVersion(context);
        // Device type comes from the shorter screen side in dp. 1080x1920 px at density 3.0 is
        // 360x640 dp, which is below 600, so "smartphone". 1600x2560 px at density 2.0 is 800x1280
        // dp, so "tablet".
        String devType = "tablet";

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        float widthDp = (float)metrics.widthPixels / density;
        float heightDp = (float)metrics.heightPixels / density;
        if (Math.min(widthDp, heightDp) < 600)
            devType = "smartphone";

        String apiLevel = Integer.toString(Build.VERSION.SDK_INT);
        String myApp = sdk.client.config.core.util.AppInfo.getName(context);

        // Locale.toString gives forms such as "en_US", which PatternMatcher compares with locale
        // keys.
        String localeStr = Locale.getDefault().toString();

        this.deviceInfo = new DeviceInfo(context, os, app, customValues, devType, apiLevel, myApp, localeStr, env);
    }

    /**
     * Builds new lists and maps instead of editing the input. tagName is only used to look up the
     * SDK version among custom values, and it is passed unchanged down the recursion.
     */
    @SuppressWarnings("unchecked")
    public final Object resolveValue(String tagName, Object value)
    {
        final MetaTagType typeOSVersion = MetaTagType.MetaTagTypeTypeOSVersion;
        final MetaTagType typeEnvironment = MetaTagType.MetaTagTypeTypeEnvironment;
        final MetaTagType typeLocale = MetaTagType.MetaTagTypeTypeLocale;
        final MetaTagType typeDeviceType = MetaTagType.MetaTagTypeTypeDeviceType;
        final MetaTagType typeAppVersion = MetaTagType.MetaTagTypeTypeAppVersion;
        final MetaTagType typeSdkVersion = MetaTagType.MetaTagTypeSdkVersion;
        final MetaTagType typeApiLevel = MetaTagType.MetaTagTypeApiLevel;
        final MetaTagType typeNone = MetaTagType.MetaTagTypeTypeNone;

        // non-container -- return value
        if (!(value instanceof List) && !(value instanceof Map))
            return value;

        if (value instanceof List)
        {
            // Each element is resolved in order, so a list item that is a tagged map becomes that
            // tag's chosen value.
            List<Object> inputList = (List<Object>)value;
            List<Object> outputList = new ArrayList<>();

            for (int ix = 0; ix < inputList.size(); ix ++)
            {
                // recurse
                outputList.add(this.resolveValue(tagName, inputList.get(ix)));
            }

            value = outputList;
        }
        else
        {
            Map<String,Object> inputMap = (Map<String,Object>)value;
            Map<String,Object> outputMap = new HashMap<>(inputMap.size());

            for (Map.Entry<String,Object> entry : inputMap.entrySet())
            {
                String mapKey = entry.getKey();
                Object mapValue = entry.getValue();

                MetaTagType tagType = typeNone;

                // Key names compare ignoring case, so "__ENV" counts as a tag; any other key stays
                // None and is treated as plain data.
                if (mapKey.equalsIgnoreCase("__os_version"))
                    tagType = typeOSVersion;

                else if (mapKey.equalsIgnoreCase("__env"))
                    tagType = typeEnvironment;

                else if (mapKey.equalsIgnoreCase("__locale"))
                    tagType = typeLocale;

                else if (mapKey.equalsIgnoreCase("__device_type"))
                    tagType = typeDeviceType;

                else if (mapKey.equalsIgnoreCase("__app_version"))
                    tagType = typeAppVersion;

                else if (mapKey.equalsIgnoreCase("__sdk_version"))
                    tagType = typeSdkVersion;

                else if (mapKey.equalsIgnoreCase("__api_level"))
                    tagType = typeApiLevel;

                // if some known tag...then handle as tag
                Object mapMatch = null;
                // For example, {"__device_type": {"smartphone": "A", "__def": "B"}} resolves to
                // "A" on a phone and "B" on a tablet, and that value replaces the enclosing map.
                if (tagType != typeNone)
                {
                    // construct the appropriate value matcher
                    ValueMatcher valueMatcher = null;
                    DeviceInfo devInfo = this.deviceInfo;
                    // A null deviceInfo leaves no matcher, so every tag falls through to the empty
                    // fallback below.
                    if (devInfo != null)
                    {
                        // FieldMatcher, NamedMatcher, PatternMatcher and VersionMatcher all return
                        // null for a non-map value, so a tag must hold a map of alternatives to
                        // match anything.
                        switch (tagType)
                        {
                            case MetaTagTypeTypeOSVersion:
                            case MetaTagTypeApiLevel:
                            case MetaTagTypeTypeAppVersion:
                            case MetaTagTypeSdkVersion:
                            {
                                // version matcher
                                String valueStr = null;

                                // The version string comes from the field for the tag; the final
                                // else covers the API level.
                                if (tagType == typeOSVersion)
                                    valueStr = devInfo.osVersion;
                                else if (tagType == typeAppVersion)
                                    valueStr = devInfo.appVersion;
                                else if (tagType == typeSdkVersion)
                                {
                                    // find a value from custom meta values
                                    if (devInfo.customValues != null)
                                    {
                                        // The loop does not stop at a hit, so the last entry whose
                                        // name equals tagName ignoring case wins; no hit leaves
                                        // valueStr null.
                                        for (MetaEntry ent : devInfo.customValues)
                                        {
                                            if (ent.name.equalsIgnoreCase(tagName))
                                                valueStr = ent.value;
                                        }
                                    }
                                }
                                else
                                    valueStr = devInfo.apiLevel;

                                // Without a version string no matcher is built, and the tag
                                // resolves through the empty fallback.
                                if (valueStr != null)
                                    valueMatcher = new VersionMatcher(valueStr);
                                break;
                            }
                            case MetaTagTypeTypeEnvironment:
                            {
                                // environment matcher
                                valueMatcher = new FieldMatcher(devInfo.environment);
                                break;
                            }
                            case MetaTagTypeTypeLocale:
                            {
                                // locale based value matching
                                valueMatcher = new PatternMatcher(devInfo.locale);
                                break;
                            }
                            case MetaTagTypeTypeDeviceType:
                            {
                                // device type matching
                                valueMatcher = new NamedMatcher(devInfo.deviceType);
                                break;
                            }
                            default:
                            {
                                break;
                            }
                        }
                    }

                    // get the matched value if matcher could be instantiated
                    if (valueMatcher != null)
                        mapMatch = valueMatcher.match(mapValue);
                }
                else
                {
                    // not a tag -- just get the value from map
                    mapMatch = mapValue;
                }

                // The fallback type follows mapValue, which for a tag is its map of alternatives.
                // With locale "en_US", {"__locale": {"fr": "x"}} resolves to an empty HashMap, not
                // "". A plain key with a null value becomes "".
                if (mapMatch == null)
                {
                    // if not matched...then use an empty object of the appropriate type
                    if (mapValue instanceof Map)
                        mapMatch = new HashMap<String,String>();
                    else if (mapValue instanceof List)
                        mapMatch = new ArrayList<String>();
                    else
                        mapMatch = "";
                }

                // recurse if, after resolve, value is still container
                if (mapMatch instanceof Map || mapMatch instanceof List)
                    mapMatch = this.resolveValue(tagName, mapMatch);

                // Plain keys -- keep appending entries and return a single
                // map object; nested maps under the same key are merged.
                // Return immediately if resolving a tag.
                if (tagType == typeNone)
                {
                    // A map result under a plain key is copied into a HashMap stored at that key;
                    // any other result is stored as is. A tag's result is returned at once, so the
                    // rest of that map is dropped.
                    if (mapMatch instanceof Map)
                    {
                        if (outputMap.get(mapKey) == null)
                            outputMap.put(mapKey, new HashMap<String, Object>());
                        if (outputMap.get(mapKey) instanceof Map)
                        {
                            Map<String, Object> submap = (Map<String, Object>) outputMap.get(mapKey);
                            submap.putAll((Map<String, Object>)mapMatch);
                            outputMap.put(mapKey, submap);
                        }
                    }
                    else
                        outputMap.put(mapKey, mapMatch);
                }
                else
                {
                    // Resolve Tag -- return resolved value
                    return mapMatch;
                }
            }

            value = outputMap;
        }

        return value;
    }
}

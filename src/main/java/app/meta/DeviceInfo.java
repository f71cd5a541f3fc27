/*
 * Holds the device and app values that MetaTagResolver gathers once at construction; the matchers
 * it builds read these public fields when choosing among tagged alternatives, and the constructor
 * copies its arguments into them.
 */
package app.meta;

import android.content.Context;

import app.config2.Environment;
import app.config.feature.MetaEntry;

import java.util.List;

public class DeviceInfo
{
    public String osVersion = null;
    public String appVersion = null;
    /**
     * Either "tablet" or "smartphone" when set by MetaTagResolver.
     */
    public String deviceType = null;
    public String apiLevel = null;
    public String locale = null;
    public Environment environment = null;
    public List<MetaEntry> customValues = null;

    @SuppressWarnings("unchecked")
    public DeviceInfo(Context context, String os, String app, List<MetaEntry> customMetaEntries, String devType, String apiLvl, String myApp, String localeStr, Environment env)
    {
        this.osVersion = os;
        this.appVersion = app;
        this.deviceType = devType;
        this.apiLevel = apiLvl;
        this.locale = localeStr;
        this.environment = env;
        this.customValues = customMetaEntries;
    }
}

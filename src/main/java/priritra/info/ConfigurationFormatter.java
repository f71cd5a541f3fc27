/*
 * Writes selected Configuration fields one per line in a fixed order, e.g. fontScale=1.0. Int
 * fields such as screenLayout and uiMode come out as raw numbers, not decoded into their flags.
 */
package priritra.info;

import android.content.res.Configuration;

/** The device configuration as name=value lines. */
public class ConfigurationFormatter {
    public String format(Configuration config, boolean includeLocale) {
        StringBuilder out = new StringBuilder();
        out.append("fontScale=").append(config.fontScale).append('\n');
        out.append("mcc=").append(config.mcc).append('\n');
        out.append("mnc=").append(config.mnc).append('\n');
        if (includeLocale) {
            // Only this line depends on includeLocale; toLanguageTags joins the locale tags with
            // commas, e.g. en-US,fr-FR.
            out.append("locales=").append(config.getLocales().toLanguageTags()).append('\n');
        }
        out.append("screenLayout=").append(config.screenLayout).append('\n');
        out.append("orientation=").append(config.orientation).append('\n');
        out.append("uiMode=").append(config.uiMode).append('\n');
        out.append("screenWidthDp=").append(config.screenWidthDp).append('\n');
        out.append("screenHeightDp=").append(config.screenHeightDp).append('\n');
        out.append("smallestScreenWidthDp=").append(config.smallestScreenWidthDp).append('\n');
        out.append("densityDpi=").append(config.densityDpi).append('\n');
        return out.toString();
    }
}

/*
 * Builds a Locale from the language and region stored in private preferences. A value that is not
 * stored falls back to the config's locale mapping, and then to string resources.
 */
package app.launch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.config.ConfigLoader;

import com.yahoo.onesearch.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Resolves the user's locale from the preferences and the locale mapping.
 */
public final class LocaleResolver {
    public static Locale locale;
    public static boolean localeChanged;
    public static Class<? extends Activity> activityClass;

    public static final Locale getLocale(Context context) {
        // A null context yields null, because resolveLocaleFromPrefs returns null when there is no
        // context.
        return resolveLocaleFromPrefs(context, context != null ? context.getSharedPreferences("privacy_app_shared_prefs", Context.MODE_PRIVATE) : null);
    }

    public static final Locale resolveLocaleFromPrefs(Context context, SharedPreferences preference) {
        Locale resolved = null;
        if (context != null) {
            ArrayList localeMapping = ConfigLoader.loadConfig(context).getLocaleMapping();
            // Mapping index 0 is the default language and index 1 the default region, so the
            // mapping needs at least two entries. An empty entry selects the LANGUAGE_CODE or
            // REGION_CODE resource instead. Example: mapping ["fr", "CA"] with nothing stored
            // gives Locale("fr", "CA"), and a stored language "de" gives Locale("de", "CA").
            resolved = new Locale(preference != null
                    ? preference.getString("language",
                    Intrinsics.areEqual((String) localeMapping.get(0), "") ? context.getString(R.string.LANGUAGE_CODE)
                    : (String) localeMapping.get(0)) : null,
                    preference != null
                    ? preference.getString("region",
                    Intrinsics.areEqual((String) localeMapping.get(1), "") ? context.getString(R.string.REGION_CODE)
                    : (String) localeMapping.get(1)) : null);
        }
        return resolved;
    }
}

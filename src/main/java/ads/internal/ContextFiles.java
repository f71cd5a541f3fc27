/*
 * Gathers device and process details for a crash report as text or JSON: thread stacks, the tail
 * of an app log, package and WebView versions, system features, public static fields and File
 * getters read by reflection, and System, Secure and Global settings. Each static method reads the
 * platform afresh and keeps no state between calls. Failures mostly become a null, a marker string
 * or a skipped line instead of an exception, so one missing source leaves the others usable.
 */
package ads.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.List;

/** The device and process details a crash report collects. */
public class ContextFiles {
    /**
     * Class.forName also initializes the class; absence and load or link failures both return
     * null, so optional classes can be probed with a plain null check.
     */
    public static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /** The crashing thread first, then every live thread, each with its stack. */
    public static String getThreadDetails(Thread crashing) {
        StringBuilder out = new StringBuilder();
        if (crashing != null) {
            // The header names the crashing thread without frames; if that thread is still alive,
            // its stack appears again among the entries below.
            out.append("crashed: ").append(describe(crashing)).append('\n');
        }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            out.append('\n').append(describe(entry.getKey())).append('\n');
            for (StackTraceElement frame : entry.getValue()) {
                out.append("  at ").append(frame).append('\n');
            }
        }
        return out.toString();
    }

    private static String describe(Thread thread) {
        return "\"" + thread.getName() + "\" id=" + thread.getId() + " prio=" + thread.getPriority()
                + " state=" + thread.getState();
    }

    /** The last maxLines lines of the named file in the app's files folder; null without one. */
    public static String getLogFile(Context context, String fileName, int maxLines) {
        if (fileName == null) {
            return null;
        }
        try {
            List<String> lines = Files.readAllLines(new File(context.getFilesDir(), fileName).toPath());
            return String.join("\n", lines.subList(Math.max(0, lines.size() - maxLines), lines.size()));
        } catch (IOException e) {
            return null;
        }
    }

    public static String getGooglePlayServicesAvailability(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return "installed " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "not installed";
        }
    }

    /** Each public static field as prefix.NAME=value, one a line. */
    public static String describeFields(Class<?> type, String prefix) {
        StringBuilder out = new StringBuilder();
        // getFields lists public fields, inherited ones included; instance fields are skipped
        // because get(null) only works on static ones.
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // A String[] value is joined with commas, so {a, b} in field N with prefix p gives
                // p.N=a,b, and an empty prefix gives N=a,b; fields that refuse access are left
                // out.
                Object value = field.get(null);
                out.append(prefix.isEmpty() ? "" : prefix + ".").append(field.getName()).append('=')
                        .append(value instanceof String[] ? String.join(",", (String[]) value) : value).append('\n');
            } catch (IllegalAccessException e) {
                // not readable: left out
            }
        }
        return out.toString();
    }

    /** Each public static no-argument method returning a File, as name=path. */
    public static String getEnvironmentDetails(Class<?> type) {
        StringBuilder out = new StringBuilder();
        for (Method method : type.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 0
                    && method.getReturnType() == File.class) {
                Object value;
                try {
                    value = method.invoke(null);
                } catch (ReflectiveOperationException e) {
                    // A failure inside the getter arrives as InvocationTargetException, so its
                    // cause is printed in parentheses in place of a path and the line is still
                    // written.
                    value = "(" + (e.getCause() != null ? e.getCause() : e) + ")";
                }
                out.append(method.getName()).append('=').append(value).append('\n');
            }
        }
        return out.toString();
    }

    public static JSONArray getWebViewPackageInfo(Context context) throws JSONException {
        JSONArray packages = new JSONArray();
        // The array holds the current WebView provider package, or nothing when none is reported,
        // so callers always get an array back.
        PackageInfo info = WebView.getCurrentWebViewPackage();
        if (info != null) {
            packages.put(new JSONObject().put("packageName", info.packageName)
                    .put("versionName", info.versionName).put("versionCode", info.versionCode));
        }
        return packages;
    }

    public static String getSystemFeatureDetails(Context context) {
        StringBuilder out = new StringBuilder();
        for (FeatureInfo feature : context.getPackageManager().getSystemAvailableFeatures()) {
            // The FeatureInfo with a null name stands for the OpenGL ES version, so it is printed
            // as glEsVersion= with the version string.
            out.append(feature.name != null ? feature.name : "glEsVersion=" + feature.getGlEsVersion()).append('\n');
        }
        return out.toString();
    }

    /**
     * The three public settings methods differ only in the table URI and the Settings class passed
     * on; the URI is used only when keys is null.
     */
    public static String getSystemSettings(Context context, String[] keys) {
        return getSettings(context, Settings.System.CONTENT_URI, Settings.System.class, keys);
    }

    public static String getSecureSettings(Context context, String[] keys) {
        return getSettings(context, Settings.Secure.CONTENT_URI, Settings.Secure.class, keys);
    }

    public static String getGlobalSettings(Context context, String[] keys) {
        return getSettings(context, Settings.Global.CONTENT_URI, Settings.Global.class, keys);
    }

    /**
     * name=value for the given keys (names of the table's constants), or for the whole table when
     * keys is null.
     */
    private static String getSettings(Context context, Uri table, Class<?> names, String[] keys) {
        StringBuilder out = new StringBuilder();
        ContentResolver resolver = context.getContentResolver();
        if (keys != null) {
            for (String key : keys) {
                try {
                    // A key names a public static constant whose String value is the setting name,
                    // which is then read through that class's static getString; an unknown key
                    // lands in the catch, so each requested key yields exactly one line.
                    String name = (String) names.getField(key).get(null);
                    out.append(key).append('=').append(names.getMethod("getString", ContentResolver.class, String.class)
                            .invoke(null, resolver, name)).append('\n');
                } catch (ReflectiveOperationException e) {
                    out.append(key).append("=(").append(e).append(")\n");
                }
            }
            return out.toString();
        }
        // With null keys every row of the table is read; a null cursor leaves the result empty,
        // and try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(table, new String[] {"name", "value"}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                out.append(cursor.getString(0)).append('=').append(cursor.getString(1)).append('\n');
            }
        }
        return out.toString();
    }
}

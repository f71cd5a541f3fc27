/*
 * Loads in array order and stops at the first library that has no file, throwing
 * UnsatisfiedLinkError; libraries loaded before it stay loaded.
 */
package priritra.util;

import android.app.Application;

import java.io.File;

/**
 * Fallback loader: loads each library from the app's native library folder by its full path,
 * for devices where System.loadLibrary misses a library that the package carries.
 */
public class NativeLibraryLoader {
    public static void loadLibraries(Application application, boolean force, String[] libraries) {
        String dir = application.getApplicationInfo().nativeLibraryDir;
        for (String library : libraries) {
            // System.mapLibraryName adds the platform's prefix and suffix, e.g. foo becomes
            // libfoo.so on Android.
            File file = new File(dir, System.mapLibraryName(library));
            if (dir == null || !file.isFile()) {
                throw new UnsatisfiedLinkError("no " + library + " in " + dir);
            }
            System.load(file.getAbsolutePath());
        }
    }
}

package priritra.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utility that reads our UUID value from inside the apk.
 */
public class BuildIdLoader {

    /**
     * Neither field is read or written by readBuildId.
     */
    public static String buildId = null;
    public static boolean loaded = false;

    /**
     * Parses app buildId from a buildId file.
     * <p>
     * The file only contains buildId.
     *
     * @return the buildId or null if it is missing, empty or an error occurs.
     */
    public static String readBuildId() {
        BufferedReader reader = null;
        try {
            ClassLoader classLoader = BuildIdLoader.class.getClassLoader();

            InputStream inputStream = classLoader.getResourceAsStream("build_uuid.txt");

            // A missing resource yields null here rather than an exception, so that case only logs
            // a warning and returns null.
            if (inputStream != null) {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                // Only the first line is used; a first line that is blank or only whitespace
                // counts as no buildId.
                String line = reader.readLine();
                if (line != null) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        return line;
                    }
                }
            } else {
                PririTraLogger.log(/* level */ Log.WARN, "No such resource: %s", "build_uuid.txt");
            }
        } catch (IOException | RuntimeException e) {
            PririTraLogger.logException(e, "in BuildIdLoader.readBuildIdFile");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException | RuntimeException closeReaderEx) {
                    // Ignore this exception.
                }
            }
        }
        return null;
    }
}

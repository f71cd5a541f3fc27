/*
 * Persists JSON strings as app-private files, named by filePrefix() plus a key, and reads them
 * back. The data methods are static and synchronized on the class, so reads, writes and deletes
 * never overlap. appContext must be set before any call. readIdMap() reads the file under the
 * fixed key "YUIDMAP" and parses it into a JSONObject. read() joins lines without separators, so
 * line breaks in stored text are dropped.
 */
package e.a.c.h.experimentcache;

import android.content.Context;

import com.yahoo.mobile.client.share.logging.Log;

import app.config.feature.ConfigProviderImpl;
import sdk.client.config.core.util.AppInfo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ExperimentCache {
    private static final String EXPERIMENTS_SYSKEY = "YUIDMAP";
    /**
     * Shared by every call and read by filePrefix(); it must be assigned before first use.
     */
    public static Context appContext;

    public ExperimentCache() {

    }

    public synchronized static String read(String key) {
        FileInputStream fis = null;
        StringBuilder builder = null;
        try {
            fis = appContext.openFileInput(filePrefix() + key);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (final FileNotFoundException e) {
            // A missing file is logged but not counted as an error. builder stays null, so null is
            // returned.
            Log.error("APPCONFIG", "Cached data not found");
        } catch (final Exception e) {
            // Any other failure counts an error and returns null, even if part of the file was
            // already read.
            Log.error("APPCONFIG", "error in reading cached data");
            ConfigProviderImpl.incrementErrors();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }

        return builder != null ? builder.toString() : null;
    }

    public synchronized static JSONObject readIdMap() {
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        StringBuilder builder = null;
        JSONObject idMap = null;

        try {
            final String filename = filePrefix() + EXPERIMENTS_SYSKEY;
            fis = appContext.openFileInput(filename);
            isr = new InputStreamReader(fis);
            bufferedReader = new BufferedReader(isr);
            builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (FileNotFoundException e) {
            Log.error("APPCONFIG", "File not found!");
            return null;
        } catch (IOException e) {
            Log.errorWithStack("APPCONFIG", "Error in reading file!", e);
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException ignored) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only after a full read. Unparsable content is swallowed and null is returned, as
        // it is for an empty file.
        try {
            idMap = new JSONObject(builder.toString());
        } catch (Exception ignored) {
        }
        return idMap;
    }

    public static String filePrefix() {
        // Example: an app id a gives "a.experiments", so key k is stored in the file
        // "a.experimentsk" with no separator.
        return AppInfo.getAppId(appContext) + ".experiments";
    }

    public synchronized static boolean delete(final String key) {
        boolean successful = false;
        // A key that AppInfo.isEmpty accepts returns false without touching storage. Otherwise the
        // result is whatever deleteFile reports, which is false for an absent file.
        boolean inputValid = !AppInfo.isEmpty(key);

        if (inputValid) {
            final String filename = filePrefix() + key;
            synchronized (ExperimentCache.class) {
                successful = appContext.deleteFile(filename);
                Log.warn("APPCONFIG", successful ?
                        "File removed from memory" :
                        "Error in clearing data from memory");
            }
        }
        return successful;
    }

    public synchronized static void write(JSONObject jsonResult, String key) {
        FileOutputStream out = null;
        final String filename = filePrefix() + key;
        try {
            // MODE_PRIVATE replaces any existing file, so each write keeps only the latest JSON
            // for that key.
            out = appContext.openFileOutput(filename, Context.MODE_PRIVATE);
            // Encoded with the platform default charset, which matches the default-charset reader
            // used in read().
            out.write(jsonResult.toString().getBytes());
        } catch (IOException e) {
            Object[] parts = {"Error in writing data to file", key};
            // the message is only built when error level logging is enabled
            if (Log.level <= android.util.Log.ERROR) {
                StringBuilder message = new StringBuilder();
                for (Object part : parts) {
                    message.append(part != null ? part.toString() : "null");
                }
                Log.error("APPCONFIG", message.toString());
            }
            ConfigProviderImpl.incrementErrors();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.errorWithStack("APPCONFIG", "Error in closing file stream", e);
                }
            }
        }
    }
}

/*
 * Supplies configuration from the app's bundled assets, named by assetName or by a default JSON
 * asset. openStream() optionally sleeps for delayMillis, probes that the asset opens, and then
 * opens it again for the caller. A missing asset yields null, which the base run() reports as an
 * IO error. release() has nothing to free because run() closes the asset stream itself.
 */
package e.a.c.h.configsource;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.share.logging.Log;

import app.config.feature.ConfigProviderImpl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileConfigSource extends AbstractConfigSource {
    public final String assetName;
    public final Context context;
    /**
     * Both constructors set this to zero, so there is no wait unless a caller sets it.
     */
    public int delayMillis;

    public FileConfigSource(Context context) {
        this.context = context;
        this.assetName = "sample-experiments.json";
        this.delayMillis = 0;
    }

    public FileConfigSource(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
        this.delayMillis = 0;
    }

    @Override
    public void release() {
    }

    @Override
    public InputStream openStream() throws IOException {
        if(this.delayMillis > 0) {
            try {
                Thread.sleep(this.delayMillis);
            } catch (InterruptedException e) {
                // ignore
            }
        }
        if (isAssetFileExist(this.context, this.assetName)) {
            return this.context.getAssets().open(assetName);
        }
        return null;
    }

    private static boolean isAssetFileExist(Context context, String assetName) {
        // opening an asset throws FileNotFoundException if the requested asset does not exist.
        boolean success = false;
        // A null context or an empty name returns false without counting an error. A missing or
        // unreadable asset counts one error and logs a warning.
        if (context != null && !TextUtils.isEmpty(assetName)) {
            try {
                context.getAssets().open(assetName).close();
                success = true;
            } catch (FileNotFoundException e) {
                ConfigProviderImpl.incrementErrors();
                Log.warn("APPCONFIG", "File Not Found when opening " + assetName);
            } catch (IOException e) {
                ConfigProviderImpl.incrementErrors();
                Log.warn("APPCONFIG", "IO Exception when opening " + assetName);
            }
        }
        return success;
    }
}

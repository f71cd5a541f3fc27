/*
 * Loads default_config.json through a config source, running it synchronously on the calling
 * thread inside the constructor, and keeps the body in defaultJson. When the source reports an
 * error, defaultJson stays null, and InitTask passes that null on to mergeSnapshot.
 */
package app.config.feature;

import android.content.Context;

import e.a.c.h.configsource.AbstractConfigSource;
import e.a.c.h.configsource.ConfigSourceFactory;

import com.yahoo.mobile.client.share.logging.Log;

public class DefaultConfigLoader {

    public ConfigSourceFactory sourceFactory;
    public String defaultJson;

    public DefaultConfigLoader(Context context) {

        this.sourceFactory = new ConfigSourceFactory(context);
        AbstractConfigSource source = this.sourceFactory.createSource("default_config.json", null);

        source.run();

        if (source.error == null) {

            try {
                defaultJson = source.body;
            } catch (Exception ex) {
                ConfigProviderImpl.incrementErrors();
                Log.warnWithStack("APPCONFIG", "Invalid json format in default config file.", ex);
            }
        }
    }

}

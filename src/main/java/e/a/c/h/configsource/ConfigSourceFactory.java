package e.a.c.h.configsource;

import android.content.Context;

/**
 * Picks a source type from the form of the path.
 */
public class ConfigSourceFactory {
    public final Context context;

    public ConfigSourceFactory(Context context) {
        this.context = context;
    }

    public AbstractConfigSource createSource(String urlOrPath, ConfigParams params) {
        // Null selects the default bundled asset.
        if (urlOrPath == null) {
            return new FileConfigSource(this.context);
        }
        // The prefix match is case-sensitive; anything else is treated as an asset name.
        if (urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://")) {
            return new HttpConfigSource(urlOrPath, params, this.context);
        }
        return new FileConfigSource(this.context, urlOrPath);
    }
}

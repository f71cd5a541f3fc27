package e.a.a.search.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A factory for search services.
 */
public interface ServiceFactory {
    /**
     * The preferences are passed separately from the context the service is built with.
     */
    SearchService create(Context context, SharedPreferences prefs);
}

/*
 * Supplies a new AppUrlResolver on every provideUrlDetector call, typed as UrlResolver so callers
 * never depend on the concrete class.
 */
package app.db;

import app.launch.AppUrlResolver;
import app.launch.UrlResolver;

/**
 * Holds no state; the app-wide providers only check that it is non-null. It also provides the
 * resolver the web views route their links through.
 */
public final class AppModule {

    public UrlResolver provideUrlDetector() {
        UrlResolver resolver = new AppUrlResolver();
        dagger.internal.Preconditions.checkNotNull(resolver, "Cannot return null from a non-@Nullable @Provides method");
        return resolver;
    }
}

/*
 * Provider that builds a new SearchRepository on every get call, taking a fresh context and
 * preferences from its two providers each time. Nothing is cached.
 */
package app.search;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

public final class SearchRepositoryFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<SharedPreferences> prefsProvider;

    public SearchRepositoryFactory(Provider<Context> contextProvider, Provider<SharedPreferences> prefsProvider) {
        this.contextProvider = contextProvider;
        this.prefsProvider = prefsProvider;
    }

    @Override
    public Object get() {
        return new SearchRepository(this.contextProvider.get(), this.prefsProvider.get());
    }
}

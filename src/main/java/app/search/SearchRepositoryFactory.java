package app.search;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Provider;

/**
 * Every get() creates a new SearchRepository from the providers' current values.
 */
public final class SearchRepositoryFactory implements Provider {
    public final Provider<Context> contextProvider;
    public final Provider<SharedPreferences> prefsProvider;

    public SearchRepositoryFactory(Provider<Context> aVar, Provider<SharedPreferences> aVar2) {
        this.contextProvider = aVar;
        this.prefsProvider = aVar2;
    }

    @Override
    public Object get() {
        return new SearchRepository(this.contextProvider.get(), this.prefsProvider.get());
    }
}

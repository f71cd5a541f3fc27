package app.search;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every get() creates a new SearchRepository from the providers' current values.
 */
public final class SearchRepositoryFactory implements d0.a.a {
    public final d0.a.a<Context> contextProvider;
    public final d0.a.a<SharedPreferences> prefsProvider;

    public SearchRepositoryFactory(d0.a.a<Context> aVar, d0.a.a<SharedPreferences> aVar2) {
        this.contextProvider = aVar;
        this.prefsProvider = aVar2;
    }

    @Override
    public Object get() {
        return new SearchRepository(this.contextProvider.get(), this.prefsProvider.get());
    }
}

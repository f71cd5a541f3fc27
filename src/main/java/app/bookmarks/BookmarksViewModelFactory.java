package app.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;

import e.a.a.search.api.SearchService;
import javax.inject.Provider;

/**
 * Each get() creates a new BookmarksViewModel and reads the context, preferences and search
 * service from their providers at that moment.
 */
public final class BookmarksViewModelFactory implements Provider {

    public final Provider<Context> contextProvider;

    public final Provider<SharedPreferences> sharedPreferencesProvider;

    public final Provider<SearchService> loggerProvider;

    public BookmarksViewModelFactory(Provider<Context> contextProvider2, Provider<SharedPreferences> sharedPreferencesProvider2, Provider<SearchService> loggerProvider2) {
        this.contextProvider = contextProvider2;
        this.sharedPreferencesProvider = sharedPreferencesProvider2;
        this.loggerProvider = loggerProvider2;
    }

    @Override
    public Object get() {
        return new BookmarksViewModel(this.contextProvider.get(), this.sharedPreferencesProvider.get(), this.loggerProvider.get());
    }
}

/*
 * Supplies BookmarksViewModel instances for dependency injection. Each get() call builds a new
 * view model from fresh values pulled from the context, shared preferences and search service
 * providers.
 */
package app.bookmarks;

import android.content.Context;
import android.content.SharedPreferences;

import e.a.a.search.api.SearchService;
import javax.inject.Provider;

public final class BookmarksViewModelFactory implements Provider {

    public final Provider<Context> contextProvider;

    public final Provider<SharedPreferences> sharedPreferencesProvider;

    public final Provider<SearchService> searchServiceProvider;

    public BookmarksViewModelFactory(Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<SearchService> searchServiceProvider) {
        this.contextProvider = contextProvider;
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.searchServiceProvider = searchServiceProvider;
    }

    @Override
    public Object get() {
        // Dependencies are read when get() is called, not when the factory is built.
        return new BookmarksViewModel(this.contextProvider.get(), this.sharedPreferencesProvider.get(), this.searchServiceProvider.get());
    }
}

/*
 * Builds a fresh SearchAssistViewModel on every get() call, handing it the SearchService that the
 * wrapped provider returns at that moment.
 */
package app.search.assist;

import e.a.a.search.api.SearchService;

import javax.inject.Provider;

/**
 * The provider that builds [SearchAssistViewModel] with a [SearchService] instance
 */
public final class SearchAssistFactory implements Provider {
    public final Provider<SearchService> searchNetworkManagerProvider;

    public SearchAssistFactory(Provider<SearchService> provider) {
        this.searchNetworkManagerProvider = provider;
    }

    @Override
    public Object get() {
        return new SearchAssistViewModel(this.searchNetworkManagerProvider.get());
    }
}

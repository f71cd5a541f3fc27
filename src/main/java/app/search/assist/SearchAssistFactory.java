package app.search.assist;

import e.a.a.search.api.SearchService;

/**
 * The provider that builds [SearchAssistViewModel] with a [SearchService] instance
 */
public final class SearchAssistFactory implements d0.a.a {
    public final d0.a.a<SearchService> searchNetworkManagerProvider;

    public SearchAssistFactory(d0.a.a<SearchService> provider) {
        this.searchNetworkManagerProvider = provider;
    }

    @Override
    public Object get() {
        // Each call reads the provider again and returns a new view model.
        return new SearchAssistViewModel(this.searchNetworkManagerProvider.get());
    }
}

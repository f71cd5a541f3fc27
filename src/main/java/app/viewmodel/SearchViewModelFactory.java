/*
 * Builds a new SearchViewModel on every get() call, taking one instance from each of the four
 * injected providers in the constructor's parameter order. Because it implements the raw Provider
 * type, get returns Object and callers must cast. The providers decide whether those instances are
 * fresh or shared.
 */
package app.viewmodel;

import app.https.storage.UserAllowDomainDao;
import e.a.a.search.api.SearchService;
import app.tabs.TabRepository;
import app.tabs.WebViewSessionStorage;

public final class SearchViewModelFactory implements javax.inject.Provider {
    public final javax.inject.Provider<UserAllowDomainDao> httpsUserAllowListDaoProvider;
    public final javax.inject.Provider<SearchService> networkManagerProvider;
    public final javax.inject.Provider<TabRepository> tabRepositoryProvider;
    public final javax.inject.Provider<WebViewSessionStorage> webViewSessionStorageProvider;

    public SearchViewModelFactory(javax.inject.Provider<SearchService> networkManagerProvider, javax.inject.Provider<WebViewSessionStorage> webViewSessionStorageProvider, javax.inject.Provider<TabRepository> tabRepositoryProvider, javax.inject.Provider<UserAllowDomainDao> httpsUserAllowListDaoProvider) {
        this.networkManagerProvider = networkManagerProvider;
        this.webViewSessionStorageProvider = webViewSessionStorageProvider;
        this.tabRepositoryProvider = tabRepositoryProvider;
        this.httpsUserAllowListDaoProvider = httpsUserAllowListDaoProvider;
    }

    @Override
    public Object get() {
        // A null from any provider makes the SearchViewModel constructor throw.
        return new SearchViewModel(this.networkManagerProvider.get(), this.webViewSessionStorageProvider.get(), this.tabRepositoryProvider.get(), this.httpsUserAllowListDaoProvider.get());
    }
}

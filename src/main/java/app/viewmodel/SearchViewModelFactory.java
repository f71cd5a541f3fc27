package app.viewmodel;

import app.https.storage.UserAllowDomainDao;
import e.a.a.search.api.SearchService;
import app.tabs.TabRepository;
import app.tabs.WebViewSessionStorage;

/**
 * Builds a new SearchViewModel on every get, reading each provider at that moment. The arguments
 * follow the constructor order: network manager, session storage, repository, then allow-list DAO.
 * A null from any of them makes the constructor throw.
 */
public final class SearchViewModelFactory implements d0.a.a {
    public final d0.a.a<UserAllowDomainDao> httpsUserAllowListDaoProvider;
    public final d0.a.a<SearchService> networkManagerProvider;
    public final d0.a.a<TabRepository> tabRepositoryProvider;
    public final d0.a.a<WebViewSessionStorage> webViewSessionStorageProvider;

    public SearchViewModelFactory(d0.a.a<SearchService> networkManagerProvider, d0.a.a<WebViewSessionStorage> webViewSessionStorageProvider, d0.a.a<TabRepository> tabRepositoryProvider, d0.a.a<UserAllowDomainDao> httpsUserAllowListDaoProvider) {
        this.networkManagerProvider = networkManagerProvider;
        this.webViewSessionStorageProvider = webViewSessionStorageProvider;
        this.tabRepositoryProvider = tabRepositoryProvider;
        this.httpsUserAllowListDaoProvider = httpsUserAllowListDaoProvider;
    }

    @Override
    public Object get() {
        return new SearchViewModel(this.networkManagerProvider.get(), this.webViewSessionStorageProvider.get(), this.tabRepositoryProvider.get(), this.httpsUserAllowListDaoProvider.get());
    }
}

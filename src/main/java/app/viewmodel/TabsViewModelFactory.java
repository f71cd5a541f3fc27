package app.viewmodel;

import app.tabs.TabRepository;
import app.tabs.TabStateProvider;

/**
 * Builds a new TabsViewModel on every get, reading both providers at that moment. A null from
 * either makes the constructor throw.
 */
public final class TabsViewModelFactory implements d0.a.a {
    public final d0.a.a<TabStateProvider> dataClearerProvider;
    public final d0.a.a<TabRepository> tabRepositoryProvider;

    public TabsViewModelFactory(d0.a.a<TabRepository> tabRepositoryProvider, d0.a.a<TabStateProvider> dataClearerProvider) {
        this.tabRepositoryProvider = tabRepositoryProvider;
        this.dataClearerProvider = dataClearerProvider;
    }

    @Override
    public Object get() {
        return new TabsViewModel(this.tabRepositoryProvider.get(), this.dataClearerProvider.get());
    }
}

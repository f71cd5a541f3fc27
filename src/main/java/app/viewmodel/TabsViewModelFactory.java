/*
 * Creates a new TabsViewModel on every get() call from the repository and state providers. A null
 * from either makes the TabsViewModel constructor throw. The raw Provider type means get returns
 * Object.
 */
package app.viewmodel;

import app.tabs.TabRepository;
import app.tabs.TabStateProvider;

public final class TabsViewModelFactory implements javax.inject.Provider {
    public final javax.inject.Provider<TabStateProvider> dataClearerProvider;
    public final javax.inject.Provider<TabRepository> tabRepositoryProvider;

    public TabsViewModelFactory(javax.inject.Provider<TabRepository> tabRepositoryProvider, javax.inject.Provider<TabStateProvider> dataClearerProvider) {
        this.tabRepositoryProvider = tabRepositoryProvider;
        this.dataClearerProvider = dataClearerProvider;
    }

    @Override
    public Object get() {
        return new TabsViewModel(this.tabRepositoryProvider.get(), this.dataClearerProvider.get());
    }
}

/*
 * Wraps a TabRepository for the home screen. It exposes the tabs LiveData, which is fetched once
 * from getAllTabs when the model is built, and forwards home tab metadata updates to the
 * repository.
 */
package app.home;

import androidx.lifecycle.ViewModel;

import androidx.lifecycle.LiveData;

import app.tabs.Tab;
import app.tabs.TabRepository;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TabViewModel extends ViewModel {
    public final TabRepository tabRepository;
    /**
     * Set only in the constructor, so it is the single object the repository returned at that
     * time.
     */
    public LiveData<List<Tab>> tabs;

    public TabViewModel(TabRepository tabRepository) {
        // A null repository throws, so tabRepository and tabs are always set once construction
        // succeeds.
        if (tabRepository != null) {
            this.tabRepository = tabRepository;
            this.tabs = tabRepository.getAllTabs();
            return;
        }
        Intrinsics.checkNotNullParameter(null, "tabRepository");
        throw null;
    }

    /**
     * Stores the home tab's title and url under its id.
     */
    public final void updateHomeTab(String tabId, String title, String url) {
        this.tabRepository.updateTabMetadata(tabId, title, url);
    }
}

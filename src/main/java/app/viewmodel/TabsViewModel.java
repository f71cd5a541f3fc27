package app.viewmodel;

import a0.o.r;
import a0.o.s;
import a0.o.y_2;

import androidx.lifecycle.LiveData;

import app.tabs.InitState;
import app.tabs.Tab;
import app.tabs.TabRepository;
import app.tabs.TabStateProvider;

import ads.internal.v;

import e0.i;
import e0.p.c.h;

import java.util.List;

/**
 * Exposes the repository's tabs and selected tab, plus a loading flag and a title for observers.
 */
public final class TabsViewModel extends y_2 {
    public final TabStateProvider dataClearer;
    public final TabRepository tabRepository;
    public s<InitState> loadingObserver;
    public LiveData<List<Tab>> tabs;
    public LiveData<Tab> selectedTab;
    public r<Boolean> loading;
    public r<String> title;

    public TabsViewModel(TabRepository tabRepository, TabStateProvider tabStateProvider) {
        super();
        if (tabRepository == null) {
            h.f("tabRepository");
            throw null;
        }
        if (tabStateProvider != null) {
            this.tabRepository = tabRepository;
            this.dataClearer = tabStateProvider;
            tabs = this.tabRepository.getTabs();
            selectedTab = this.tabRepository.getSelectedTab();
            r<Boolean> loadingData = new r<>();
            loading = loadingData;
            this.title = new r<>();
            // Maps the InitState ordinal to the loading flag: 0 sets false, 1 sets true, and other
            // values or null leave it unchanged. Reordering the InitState constants changes this
            // mapping.
            this.loadingObserver = new s() {
                @Override
                public void a(Object obj) {
                    InitState initState = (InitState) obj;
                    if (initState != null) {
                        int ordinal = initState.ordinal();
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                loading.k(Boolean.valueOf(true));
                            }
                            return;
                        }
                        loading.k(Boolean.valueOf(false));
                    }
                }
            };
            return;
        }
        h.f("dataClearer");
        throw null;
    }

    public final Object clearAllTabs(e0.m.d<? super i> continuation) {
        // The suspended marker is returned unchanged so the caller resumes later. Any other result
        // is replaced by i.a.
        Object result = v.a(tabRepository, null, false, false, continuation, 7, null);
        if (result == e0.m.i.a.COROUTINE_SUSPENDED) {
            return result;
        }
        return i.a;
    }

    @Override
    public void c() {
        this.dataClearer.observeLoadState().i(this.loadingObserver);
    }

    public final void setTitle(String str) {
        this.title.k(str);
    }
}

package app.home;

import a0.o.y_2;

import androidx.lifecycle.LiveData;

import app.tabs.Tab;
import app.tabs.TabRepository;

import e0.p.c.Intrinsics;

import java.util.List;

public final class TabViewModel extends y_2 {
    public final TabRepository tabRepository;
    public LiveData<List<Tab>> tabs;

    public TabViewModel(TabRepository tabRepository) {
        // tabRepository must be non-null or this throws. tabs is read from it once, at
        // construction.
        if (tabRepository != null) {
            this.tabRepository = tabRepository;
            this.tabs = tabRepository.getTabs();
            return;
        }
        Intrinsics.f("tabRepository");
        throw null;
    }
}

/*
 * Exposes the tab list and selected tab from TabRepository, plus a locally set loading flag and
 * title, as LiveData for the UI. loadingObserver maps InitState onto the loading flag. onCleared
 * detaches it from the TabStateProvider's load-state LiveData, but the constructor does not
 * register it. clearAllTabs forwards to TabRepository.createTab as a coroutine step.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.LiveData;

import app.tabs.InitState;
import app.tabs.Tab;
import app.tabs.TabRepository;
import app.tabs.TabStateProvider;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import java.util.List;

public final class TabsViewModel extends ViewModel {
    /**
     * This is used here only to detach loadingObserver in onCleared.
     */
    public final TabStateProvider dataClearer;
    public final TabRepository tabRepository;
    public Observer<InitState> loadingObserver;
    public LiveData<List<Tab>> tabs;
    public LiveData<Tab> selectedTab;
    public MutableLiveData<Boolean> loading;
    public MutableLiveData<String> title;

    public TabsViewModel(TabRepository tabRepository, TabStateProvider tabStateProvider) {
        super();
        if (tabRepository == null) {
            Intrinsics.checkNotNullParameter(tabRepository, "tabRepository");
            throw null;
        }
        if (tabStateProvider != null) {
            this.tabRepository = tabRepository;
            this.dataClearer = tabStateProvider;
            tabs = this.tabRepository.getAllTabs();
            selectedTab = this.tabRepository.getSelectedTab();
            loading = new MutableLiveData<>();
            this.title = new MutableLiveData<>();
            this.loadingObserver = new Observer<InitState>() {
                @Override
                public void onChanged(InitState initState) {
                    if (initState != null) {
                        // Ordinal 0 sets loading to false and ordinal 1 sets it to true. Any other
                        // ordinal, or a null state, leaves the flag unchanged.
                        int ordinal = initState.ordinal();
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                loading.setValue(Boolean.valueOf(true));
                            }
                            return;
                        }
                        loading.setValue(Boolean.valueOf(false));
                    }
                }
            };
            return;
        }
        Intrinsics.checkNotNullParameter(null, "dataClearer");
        throw null;
    }

    public final Object clearAllTabs(Continuation<? super Unit> continuation) {
        // The suspended marker is returned unchanged so the caller resumes later. Any other result
        // is replaced by Unit.
        Object result = tabRepository.createTab("", true, false, (Continuation) continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }

    @Override
    public void onCleared() {
        // removeObserver ignores an observer that was never added, so this works whether or not
        // registration happened.
        this.dataClearer.observeLoadState().removeObserver(this.loadingObserver);
    }

    public final void setTitle(String title) {
        // setValue requires the main thread.
        this.title.setValue(title);
    }
}

package app.tabs;

import androidx.lifecycle.LiveData;

/**
 * Reports whether tabs have loaded, as a one-off check and as observable InitState.
 */
public interface TabStateProvider extends a0.o.l {
    boolean isInitialized();

    LiveData<InitState> observeLoadState();
}

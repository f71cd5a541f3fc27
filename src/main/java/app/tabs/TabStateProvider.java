/*
 * A lifecycle observer that reports whether tab state is ready and publishes InitState changes.
 */
package app.tabs;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;

public interface TabStateProvider extends LifecycleObserver {
    boolean isInitialized();

    LiveData<InitState> observeLoadState();
}

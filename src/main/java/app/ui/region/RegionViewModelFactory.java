/*
 * Provider that builds a new RegionViewModel on each get call, using SharedPreferences from its
 * provider.
 */
package app.ui.region;

import android.content.SharedPreferences;

public final class RegionViewModelFactory implements javax.inject.Provider {
    public final javax.inject.Provider<SharedPreferences> prefsProvider;

    public RegionViewModelFactory(javax.inject.Provider<SharedPreferences> prefsProvider) {
        this.prefsProvider = prefsProvider;
    }

    @Override
    public Object get() {
        return new RegionViewModel(this.prefsProvider.get());
    }
}

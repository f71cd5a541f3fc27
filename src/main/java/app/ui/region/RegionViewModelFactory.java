package app.ui.region;

import android.content.SharedPreferences;

/**
 * Every get() creates a new RegionViewModel with preferences taken from the provider.
 */
public final class RegionViewModelFactory implements d0.a.a {
    public final d0.a.a<SharedPreferences> prefsProvider;

    public RegionViewModelFactory(d0.a.a<SharedPreferences> aVar) {
        this.prefsProvider = aVar;
    }

    @Override
    public Object get() {
        return new RegionViewModel(this.prefsProvider.get());
    }
}

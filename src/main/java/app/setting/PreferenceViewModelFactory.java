package app.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The provider for [PreferenceViewModel]
 */
public final class PreferenceViewModelFactory implements d0.a.a {
    public final d0.a.a<Context> contextProvider;
    public final d0.a.a<SharedPreferences> sharedPrefsProvider;

    public PreferenceViewModelFactory(d0.a.a<Context> contextProvider, d0.a.a<SharedPreferences> sharedPrefsProvider) {
        this.contextProvider = contextProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public Object get() {
        // Each call reads both providers again and returns a new view model.
        return new PreferenceViewModel(this.contextProvider.get(), this.sharedPrefsProvider.get());
    }
}

/*
 * Builds a new PreferenceViewModel on each get(), pulling a Context and a SharedPreferences from
 * the two wrapped providers at that moment.
 */
package app.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The provider for [PreferenceViewModel]
 */
public final class PreferenceViewModelFactory implements javax.inject.Provider {
    public final javax.inject.Provider<Context> contextProvider;
    public final javax.inject.Provider<SharedPreferences> sharedPrefsProvider;

    public PreferenceViewModelFactory(javax.inject.Provider<Context> contextProvider, javax.inject.Provider<SharedPreferences> sharedPrefsProvider) {
        this.contextProvider = contextProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public Object get() {
        // The context provider is queried before the shared preferences provider.
        return new PreferenceViewModel(this.contextProvider.get(), this.sharedPrefsProvider.get());
    }
}

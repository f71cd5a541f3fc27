/*
 * Builds a new SettingViewModel on each get() from the SharedPreferences the wrapped provider
 * returns; a null result makes the SettingViewModel constructor throw.
 */
package app.setting;

import android.content.SharedPreferences;

/**
 * The provider for [SettingViewModel], built from a [SharedPreferences] provider
 */
public final class SettingViewModelFactory implements javax.inject.Provider {
    public final javax.inject.Provider<SharedPreferences> sharedPrefsProvider;

    public SettingViewModelFactory(javax.inject.Provider<SharedPreferences> sharedPrefsProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public Object get() {
        return new SettingViewModel(this.sharedPrefsProvider.get());
    }
}

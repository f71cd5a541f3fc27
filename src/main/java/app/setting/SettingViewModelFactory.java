package app.setting;

import android.content.SharedPreferences;

/**
 * The provider for [SettingViewModel], built from a [SharedPreferences] provider
 */
public final class SettingViewModelFactory implements d0.a.a {
    public final d0.a.a<SharedPreferences> sharedPrefsProvider;

    public SettingViewModelFactory(d0.a.a<SharedPreferences> sharedPrefsProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    @Override
    public Object get() {
        // Each call reads the provider again and returns a new view model.
        return new SettingViewModel(this.sharedPrefsProvider.get());
    }
}

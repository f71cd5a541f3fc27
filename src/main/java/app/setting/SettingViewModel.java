package app.setting;

import a0.o.r;
import a0.o.y_2;

import android.content.SharedPreferences;

import e0.p.c.h;

/**
 * View model data set for SettingFragment
 */
public final class SettingViewModel extends y_2 {

    public final SharedPreferences sharedPrefs;
    public final r<Boolean> secureEnabledData = new r<>();
    public final r<Integer> positionData = new r<>();

    public String safeSearchValue;
    public String safeSearchPreference;
    public String searchPreference;

    /**
     * apply writes to disk asynchronously, while reads from the same SharedPreferences see the new
     * value at once.
     */
    public final void setSafeSearch(final String safeSearch) {
        // Saves the safe search value into shared preferences.
        sharedPrefs.edit().putString("safe_search", safeSearch).apply();
    }

    public SettingViewModel(SharedPreferences sharedPrefs) {
        super();
        // A null SharedPreferences is rejected at construction.
        if (sharedPrefs != null) {
            this.sharedPrefs = sharedPrefs;
        } else {
            h.f("sharedPrefs");
            throw null;
        }
    }
}

/*
 * Keeps safe-search state for the settings fragment: two LiveData fields, several string fields
 * that stay null until assigned, and a setter that writes the chosen value to shared preferences.
 */
package app.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

/**
 * View model data set for SettingFragment
 */
public final class SettingViewModel extends ViewModel {

    public final SharedPreferences sharedPrefs;
    public final MutableLiveData<Boolean> mixedContentData = new MutableLiveData<>();
    public final MutableLiveData<Integer> safeSearchRadioIdData = new MutableLiveData<>();

    public String safeSearchValue;
    public String safeSearchPreference;
    public String searchPreference;
    public String safeSearchStrictValue;
    public String safeSearchModerateValue;
    public String safeSearchOffValue;

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the call does not wait for storage.
     */
    public final void setSafeSearch(final String safeSearch) {
        // Saves the safe search value into shared preferences.
        sharedPrefs.edit().putString("safe_search", safeSearch).apply();
    }

    public SettingViewModel(SharedPreferences sharedPrefs) {
        super();
        // A null SharedPreferences throws at construction.
        if (sharedPrefs != null) {
            this.sharedPrefs = sharedPrefs;
        } else {
            Intrinsics.checkNotNullParameter(null, "sharedPrefs");
            throw null;
        }
    }
}

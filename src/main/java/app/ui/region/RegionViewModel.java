/*
 * ViewModel for choosing a region and language. It keeps the candidate items, builds display
 * labels from them and writes the chosen codes to shared preferences under region and language,
 * mirroring them in fields.
 */
package app.ui.region;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class RegionViewModel extends ViewModel {
    /**
     * The code and text arrays, along with the region and language fields, are all assigned
     * outside the code shown.
     */
    public String[] languageCodes;
    public String[] languageTexts;
    public final MutableLiveData<List<RegionLanguageItem>> regions;
    public String[] regionCodes;
    public String[] regionTexts;
    public final SharedPreferences sharedPrefs;
    public final MutableLiveData<Integer> selectedIndex = new MutableLiveData<>();
    public final ArrayList<RegionLanguageItem> items = new ArrayList<>();
    public int fallbackIndex = -1;
    public String defaultRegionCode;
    public String defaultLanguageCode;
    public String selectedRegion;
    public String selectedLanguage;

    /**
     * A null SharedPreferences is rejected before any field is set.
     */
    public RegionViewModel(SharedPreferences sharedPreferences) {
        if (sharedPreferences != null) {
            this.sharedPrefs = sharedPreferences;
            this.regions = new MutableLiveData<>();
        } else {
            Intrinsics.checkNotNullParameter(null, "sharedPrefs");
            throw null;
        }
    }

    /**
     * Formats the item at index as languageText(regionText), e.g. English(United States); index
     * must be a valid index into items.
     */
    public final String labelAt(int index) {
        // An index outside items throws IndexOutOfBoundsException.
        return new StringBuilder().append(this.items.get(index).languageText).append("(").append(this.items.get(index).regionText).append(")").toString();
    }

    /**
     * Both codes must be non-null and are checked before anything is written.
     */
    public final void saveSelection(String regionCode, String languageCode) {
        if (regionCode == null) {
            Intrinsics.checkNotNullParameter(regionCode, "regionCode");
            throw null;
        } else if (languageCode != null) {
            // Each value goes through its own edit and apply, so the two writes are saved
            // separately and asynchronously. The fields change right away.
            this.sharedPrefs.edit().putString("region", regionCode).apply();
            this.selectedRegion = regionCode;
            this.sharedPrefs.edit().putString("language", languageCode).apply();
            this.selectedLanguage = languageCode;
        } else {
            Intrinsics.checkNotNullParameter(null, "languageCode");
            throw null;
        }
    }
}

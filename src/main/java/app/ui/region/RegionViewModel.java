package app.ui.region;

import a0.o.r;
import a0.o.y_2;

import android.content.SharedPreferences;

import e0.p.c.Intrinsics;
import util.StringAppender;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the region and language choices and persists the chosen pair to SharedPreferences under
 * "region" and "language".
 */
public final class RegionViewModel extends y_2 {
    public String[] languageCodes;
    public String[] languageTexts;
    public final r<List<RegionLanguageItem>> regions;
    public String[] regionCodes;
    public String[] regionTexts;
    public final SharedPreferences sharedPrefs;
    public final r<Integer> selectedIndex = new r<>();
    public final ArrayList<RegionLanguageItem> items = new ArrayList<>();
    /**
     * Starts at -1, which is outside any valid index into items.
     */
    public int currentIndex = -1;
    public String pendingRegion;
    public String pendingLanguage;
    public String selectedRegion;
    public String selectedLanguage;

    public RegionViewModel(SharedPreferences sharedPreferences) {
        if (sharedPreferences != null) {
            this.sharedPrefs = sharedPreferences;
            this.regions = new r<>();
        } else {
            Intrinsics.f("sharedPrefs");
            throw null;
        }
    }

    /**
     * Formats item i as languageText(regionText), e.g. English(United States); i must be a valid
     * index into items.
     */
    public final String labelAt(int i) {
        return StringAppender.finish(new StringBuilder().append(this.items.get(i).languageText).append("("), this.items.get(i).regionText, ")");
    }

    /**
     * Both codes are required, and a null throws before anything is written. Each key is committed
     * by its own apply(), with the matching field updated right after.
     */
    public final void saveSelection(String str, String str2) {
        if (str == null) {
            Intrinsics.f("regionCode");
            throw null;
        } else if (str2 != null) {
            this.sharedPrefs.edit().putString("region", str).apply();
            this.selectedRegion = str;
            this.sharedPrefs.edit().putString("language", str2).apply();
            this.selectedLanguage = str2;
        } else {
            Intrinsics.f("languageCode");
            throw null;
        }
    }
}

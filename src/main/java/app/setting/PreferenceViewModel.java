package app.setting;

import a0.o.r;
import a0.o.y_2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public final class PreferenceViewModel extends y_2 {

    public final Context context;
    public final SharedPreferences sharedPrefs;

    public final r<String> queryData = new r<>();
    public final r<HashMap<String, String>> suggestionsData = new r<>();
    public final r<String> errorData = new r<>();
    public final r<String> pageTitleData = new r<>();
    public final r<Boolean> secureEnabledData = new r<>();

    /**
     * These are static, so every instance shares them and they outlive any one view model for the
     * life of the process.
     */
    public static final HashMap<String, String> suggestionCache = new HashMap<>();
    public static String lastQuery = "";

    public PreferenceViewModel(Context context, SharedPreferences sharedPrefs) {
        this.context = context;
        this.sharedPrefs = sharedPrefs;
    }
}

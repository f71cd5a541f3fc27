package app.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public final class PreferenceViewModel extends ViewModel {

    public final Context context;
    public final SharedPreferences sharedPrefs;

    public final MutableLiveData<String> queryData = new MutableLiveData<>();
    public final MutableLiveData<HashMap<String, String>> suggestionsData = new MutableLiveData<>();
    public final MutableLiveData<String> errorData = new MutableLiveData<>();
    public final MutableLiveData<String> pageTitleData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> secureEnabledData = new MutableLiveData<>();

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

/*
 * Holds a context, shared preferences and five LiveData channels for preference screen state, each
 * empty until a value is posted.
 */
package app.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public final class PreferenceViewModel extends ViewModel {

    public final Context context;
    public final SharedPreferences sharedPrefs;

    public final MutableLiveData<String> endpointData = new MutableLiveData<>();
    public final MutableLiveData<HashMap<String, String>> webViewParamsData = new MutableLiveData<>();
    public final MutableLiveData<String> keyErrorData = new MutableLiveData<>();
    public final MutableLiveData<String> valueErrorData = new MutableLiveData<>();
    public final MutableLiveData<Boolean> appConfigEnabledData = new MutableLiveData<>();

    /**
     * These two statics belong to the class, not to an instance, so their contents are shared by
     * every PreferenceViewModel and outlive any single one.
     */
    public static final HashMap<String, String> webViewParams = new HashMap<>();
    public static String savedEndpoint = "";

    public PreferenceViewModel(Context context, SharedPreferences sharedPrefs) {
        this.context = context;
        this.sharedPrefs = sharedPrefs;
    }
}

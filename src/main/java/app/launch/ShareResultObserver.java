package app.launch;

import androidx.lifecycle.Observer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

/**
 * Forwards each received value to WebNavigator.openSignedSearch, together with the context,
 * preferences, activity, fragment, source and origin captured at creation.
 */
public final class ShareResultObserver<T> implements Observer<T> {
    public final Activity activity;
    public final Context context;
    public final Fragment fragment;
    public final String origin;
    public final SharedPreferences preferences;
    public final String source;

    public ShareResultObserver(Context context, SharedPreferences sharedPreferences, Activity activity, Fragment fragment, String source, String origin) {
        this.context = context;
        this.preferences = sharedPreferences;
        this.activity = activity;
        this.fragment = fragment;
        this.source = source;
        this.origin = origin;
    }

    @Override
    public void onChanged(T value) {
        // The value must be a String or null. Anything else fails the cast with
        // ClassCastException.
        String result = (String) value;
        WebNavigator.INSTANCE.openSignedSearch(this.context, this.preferences, this.activity, this.fragment, this.source, this.origin, result);
    }
}

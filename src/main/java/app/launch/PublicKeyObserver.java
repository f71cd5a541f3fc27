/*
 * Turns each emission of a LiveData into a signed search. Every argument except the key is fixed
 * when the observer is built, and all of them are held strongly while the observer stays
 * registered.
 */
package app.launch;

import androidx.lifecycle.Observer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

/**
 * Forwards each received value, the public key, to WebNavigator.openSignedSearch, together with
 * the context, preferences, activity, fragment, query and fr2 captured at creation.
 */
public final class PublicKeyObserver<T> implements Observer<T> {
    public final Activity activity;
    public final Context context;
    public final Fragment fragment;
    public final String fr2;
    public final SharedPreferences preferences;
    public final String query;

    public PublicKeyObserver(Context context, SharedPreferences sharedPreferences, Activity activity, Fragment fragment, String query, String fr2) {
        this.context = context;
        this.preferences = sharedPreferences;
        this.activity = activity;
        this.fragment = fragment;
        this.query = query;
        this.fr2 = fr2;
    }

    @Override
    public void onChanged(T value) {
        // The value must be a String or null. Anything else fails the cast with
        // ClassCastException.
        String publicKey = (String) value;
        // Each change triggers a new call, so a key emitted twice opens the same query twice, and
        // a null key is passed on as null.
        WebNavigator.INSTANCE.openSignedSearch(this.context, this.preferences, this.activity, this.fragment, this.query, this.fr2, publicKey);
    }
}

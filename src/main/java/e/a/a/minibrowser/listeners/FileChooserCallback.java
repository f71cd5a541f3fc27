/*
 * LiveData observer that stores each newly posted file-chooser callback on the activity, replacing
 * whatever callback was stored before.
 */
package e.a.a.minibrowser.listeners;

import androidx.lifecycle.Observer;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.yahoo.onesearch.minibrowser.MiniBrowserActivity;

/**
 * Listens for events.
 */
public final class FileChooserCallback<T> implements Observer<ValueCallback<Uri[]>> {
    public final MiniBrowserActivity activity;

    @Override
    public final void onChanged(ValueCallback<Uri[]> t) {
        // A null value is stored as it is.
        activity.filePathCallback = t;
    }

    public FileChooserCallback(MiniBrowserActivity activity) {
        this.activity = activity;
    }
}

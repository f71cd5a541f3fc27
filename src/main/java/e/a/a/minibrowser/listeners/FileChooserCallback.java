package e.a.a.minibrowser.listeners;

import a0.o.s;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.yahoo.onesearch.minibrowser.MiniBrowserActivity;

/**
 * Listens for events.
 */
public final class FileChooserCallback<T> implements s<ValueCallback<Uri[]>> {
    public final MiniBrowserActivity activity;

    /**
     * Replaces any callback stored earlier, so the activity holds only the latest one.
     */
    @Override
    public final void a(ValueCallback<Uri[]> t) {
        activity.filePathCallback = t;
    }

    public FileChooserCallback(MiniBrowserActivity activity) {
        this.activity = activity;
    }
}

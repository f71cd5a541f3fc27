/*
 * Bridges a WebView's progress and file-chooser callbacks to the hosting activity. The pending
 * callback is published through LiveData so the code that gets result 1010 can answer it.
 */
package app.search;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.lifecycle.MutableLiveData;

/**
 * The web views' chrome client: page progress goes to the progress listener; a file chooser
 * request hands its callback to the observers of pendingFileCallbacks and starts the chooser for
 * result 1010, which the activity answers.
 */
public final class FileChooserChromeClient extends WebChromeClient {
    public final Activity activity;
    public final MutableLiveData<ValueCallback<Uri[]>> pendingFileCallbacks = new MutableLiveData<>();
    /**
     * Assigned from outside and checked on every progress update, so progress is dropped while it
     * is null.
     */
    public ProgressListener progressListener;

    public FileChooserChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressListener != null) {
            progressListener.onProgress(newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // setValue needs the main thread, which is where WebView delivers this callback.
        pendingFileCallbacks.setValue(filePathCallback);
        activity.startActivityForResult(fileChooserParams.createIntent(), 1010);
        // Returning true keeps the request open until the callback is invoked, so whoever handles
        // result 1010 needs to answer it.
        return true;
    }
}

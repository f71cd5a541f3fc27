/*
 * Handles a download that the WebView hands off. It first calls the activity's static
 * onPageFinished and stores the URL, user agent, MIME type and content disposition on the
 * activity. If storage write permission is already granted, it shows the download dialog with
 * those values; otherwise it only asks for the permission.
 */
package e.a.a.minibrowser.listeners;

import android.Manifest;
import android.content.pm.PackageManager;
import android.webkit.DownloadListener;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.yahoo.onesearch.minibrowser.MiniBrowserActivity;

import app.launch.SettingsDialogs;

/**
 * Sets up downloads in a minibrowser activity.
 */
public final class DownloadHandler implements DownloadListener {
    public final MiniBrowserActivity activity;

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String
            mimeType, long contentLength) {
        MiniBrowserActivity.onPageFinished(activity);
        // The details are kept on the activity because, when permission is missing, this method
        // only requests it and shows no dialog.
        activity.downloadUrl = url;
        activity.userAgent = userAgent;
        activity.mimeType = mimeType;
        activity.contentDisposition = contentDisposition;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            SettingsDialogs.INSTANCE.showDownloadDialog(activity, url, activity
                    .contentDisposition, activity.userAgent, activity.mimeType);
        } else {
            // Request code 1 is the code the activity's permission-result callback receives for
            // this request.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public DownloadHandler(MiniBrowserActivity activity) {
        this.activity = activity;
    }
}

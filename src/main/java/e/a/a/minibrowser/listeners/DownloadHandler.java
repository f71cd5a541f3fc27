package e.a.a.minibrowser.listeners;

import android.webkit.DownloadListener;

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
        // These are stored before the permission check so they stay on the activity when only a
        // permission request is made below.
        activity.downloadUrl = url;
        activity.userAgent = userAgent;
        activity.mimeType = mimeType;
        activity.contentDisposition = contentDisposition;
        if (a0.i.e.a.a(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            // The dialog is given the disposition, agent and type just stored on the activity.
            SettingsDialogs.showDownloadDialog(activity, url, activity
                    .contentDisposition, activity.userAgent, activity.mimeType);
        } else {
            a0.i.d.a.j(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
        }
    }

    public DownloadHandler(MiniBrowserActivity activity) {
        this.activity = activity;
    }
}

/*
 * Handles a WebView download request. It stores the request details on the fragment, then either
 * opens the download dialog when storage write permission is held or asks for that permission.
 */
package app.search;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.DownloadListener;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.launch.SettingsDialogs;
import com.yahoo.onesearch.search.SearchFragment;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadStartListener implements DownloadListener {
    public final SearchFragment fragment;

    public DownloadStartListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        SearchFragment searchFragment = this.fragment;
        searchFragment.downloadUrl = url;
        searchFragment.downloadUserAgent = userAgent;
        searchFragment.downloadMimeType = mimeType;
        searchFragment.downloadContentDisposition = contentDisposition;
        // requireContext throws IllegalStateException if the fragment is not attached, so a
        // download started after detach fails here.
        Context context = searchFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            Context dialogContext = this.fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(dialogContext, "requireContext()");
            // The dialog gets the values just stored on the fragment, which are the same as this
            // call's arguments.
            SettingsDialogs.INSTANCE.showDownloadDialog(dialogContext, url, searchFragment.downloadContentDisposition, searchFragment.downloadUserAgent, searchFragment.downloadMimeType);
            return;
        }
        // Asks for the storage permission through the hosting activity.
        Fragment hostFragment = this.fragment;
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // Request code 1 is the code the fragment's permission result callback receives for this
        // request. The download dialog is not shown from this path.
        hostFragment.requestPermissions(permissions, 1);
    }
}

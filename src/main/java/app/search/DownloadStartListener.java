package app.search;

import android.content.Context;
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

    /**
     * The download details are stored on the fragment before the permission check, so both
     * branches find them there.
     */
    @Override
    public final void onDownloadStart(String str, String str2, String str3, String str4, long j) {
        SearchFragment searchFragment = this.fragment;
        searchFragment.downloadUrl = str;
        searchFragment.downloadContentDisposition = str2;
        searchFragment.downloadUserAgent = str4;
        searchFragment.downloadMimeType = str3;
        Context context = searchFragment.requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // With the storage permission granted, the dialog opens at once. Otherwise the permission
        // is requested and no dialog is shown here.
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            Context context2 = this.fragment.requireContext();
            Intrinsics.checkNotNullExpressionValue(context2, "requireContext()");
            SearchFragment searchFragment2 = this.fragment;
            SettingsDialogs.INSTANCE.showDownloadDialog(context2, str, searchFragment2.downloadMimeType, searchFragment2.downloadContentDisposition, searchFragment2.downloadUserAgent);
            return;
        }
        // Asks for the storage permission through the hosting activity.
        Fragment hostFragment = this.fragment;
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // A fragment not attached to an activity throws instead of requesting.
        hostFragment.requestPermissions(permissions, 1);
    }
}

package app.search;

import android.content.Context;
import android.webkit.DownloadListener;

import androidx.fragment.app.Fragment;

import app.launch.SettingsDialogs;
import com.yahoo.onesearch.search.SearchFragment;
import e0.p.c.Intrinsics;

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
        Context context = searchFragment.t0();
        Intrinsics.b(context, "requireContext()");
        // With the storage permission granted, the dialog opens at once. Otherwise the permission
        // is requested and no dialog is shown here.
        if (a0.i.e.a.a(context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
            Context context2 = this.fragment.t0();
            Intrinsics.b(context2, "requireContext()");
            SearchFragment searchFragment2 = this.fragment;
            SettingsDialogs.showDownloadDialog(context2, str, searchFragment2.downloadMimeType, searchFragment2.downloadContentDisposition, searchFragment2.downloadUserAgent);
            return;
        }
        // Asks for the storage permission through the hosting activity.
        Fragment hostFragment = this.fragment;
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        a0.m.d.n host = hostFragment.w;
        // A fragment not attached to an activity throws instead of requesting.
        if (host == null) {
            throw new IllegalStateException("Fragment " + hostFragment + " not attached to Activity");
        }
        a0.m.d.d hostActivity = ((a0.m.d.d.a) host).this$0;
        if (hostActivity == null) {
            throw null;
        }
        a0.m.d.d.u(1);
        try {
            // o_2 is true only while the request call runs; finally clears it even if the call
            // throws.
            hostActivity.o_2 = true;
            // The request code holds t(hostFragment) + 1 in the upper 16 bits and 1 in the low
            // bits. For example, t = 2 gives (3 << 16) + 1 = 196609.
            a0.i.d.a.j(hostActivity, permissions, (hostActivity.t(hostFragment) + 1 << 16) + 1);
        } finally {
            hostActivity.o_2 = false;
        }
    }
}

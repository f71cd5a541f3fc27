/*
 * Handles a tap on the home footer's "more" control. It builds a dialog through SettingsDialogs in
 * FROM_HOME mode, passing the bookmark flag from the feature config. The dialog is stored in
 * fragment.dialog and shown, and a "more" footer click is logged. The dialog's settings and
 * bookmark rows are then wired to MoreMenuItemClickListener with items 0 and 1. Those item
 * listeners read fragment.dialog again later to dismiss it, so that field is state shared between
 * the two classes.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yahoo.onesearch.home.HomeFragment;

import com.yahoo.onesearch.R;
import onesearch.instrumentation.InstrumentationData;
import app.launch.SettingsDialogs;
import app.launch.WebNavigator;

import kotlin.jvm.internal.Intrinsics;

public final class MoreMenuClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public MoreMenuClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    public final void onClick(View view) {
        // If getContext() gives null, no new dialog is made. The click is still logged, and any earlier
        // fragment.dialog is still wired below.
        Context context = this.fragment.getContext();
        if (context != null) {
            HomeFragment homeFragment = this.fragment;
            Intrinsics.checkNotNullExpressionValue(context, "it");
            // The new dialog replaces whatever fragment.dialog held before.
            homeFragment.dialog = SettingsDialogs.INSTANCE.createMoreDialog(context, SettingsDialogs.MenuMode.FROM_HOME, this.fragment.getFeatureConfig().isBookmarkEnabled());
            Dialog dialog = this.fragment.dialog;
            if (dialog != null) {
                dialog.show();
            }
        }
        // requireContext inside this call throws when the fragment has no context, and the logging
        // and row wiring that follow are then never reached.
        InstrumentationData instrumentationData = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "home", "home", null, null, null, "more",
                null, null, null, null, null, null, null, null, null, null, null, null, "footer", null, null, null,
                null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, WebNavigator.INSTANCE.getSpaceId(this.fragment.requireContext()), null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, 0.0, null, 0, 0, 0, null, null, 0.0, null, null, null, null, 0L,
                -67117825, -4097, 1048575);
        this.fragment.getLogger().logClick(0L, instrumentationData.toLoggingMap(this.fragment.getContext()), instrumentationData.toAnalyticsMap(this.fragment.getContext()));
        Dialog settingsDialog = this.fragment.dialog;
        if (settingsDialog != null) {
            // A dialog without a view carrying the settings id leaves that row unwired.
            TextView settingsRow = (TextView) settingsDialog.findViewById(R.id.settings);
            if (settingsRow != null) {
                // Item 0 selects the settings branch of MoreMenuItemClickListener. Passing this
                // lets it reach the fragment and its dialog.
                settingsRow.setOnClickListener(new MoreMenuItemClickListener(0, this));
            }
        }
        Dialog bookmarkDialog = this.fragment.dialog;
        if (bookmarkDialog != null) {
            TextView bookmarkRow = (TextView) bookmarkDialog.findViewById(R.id.bookmark);
            if (bookmarkRow != null) {
                // Item 1 selects the bookmarks branch.
                bookmarkRow.setOnClickListener(new MoreMenuItemClickListener(1, this));
            }
        }
    }
}

/*
 * Handles a tap on one row of the more-menu dialog. menuItem chooses the row: 0 starts
 * SettingActivity and logs a "settings" footer click, and 1 starts BookmarksActivity and logs a
 * "bookmarks" footer click. Both branches then dismiss the fragment's dialog. The fragment is
 * reached by casting listener to MoreMenuClickListener on each tap.
 */
package app.home;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yahoo.onesearch.bookmarks.BookmarksActivity;
import com.yahoo.onesearch.home.HomeFragment;
import com.yahoo.onesearch.setting.SettingActivity;

import onesearch.instrumentation.InstrumentationData;
import app.launch.WebNavigator;

import kotlin.jvm.internal.Intrinsics;

public final class MoreMenuItemClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 are handled; any other value makes onClick throw.
     */
    public final int menuItem;
    /**
     * Held as Object and cast at every use, so passing anything other than a MoreMenuClickListener
     * fails with a ClassCastException on the first tap.
     */
    public final Object listener;

    public MoreMenuItemClickListener(int menuItem, Object listener) {
        this.menuItem = menuItem;
        this.listener = listener;
    }

    public final void onClick(View view) {
        switch (this.menuItem) {
            case 0:
                // Launching and logging need the context, but dismissing does not. The dialog
                // therefore closes even when getContext() gives null.
                Context settingsContext = ((MoreMenuClickListener) this.listener).fragment.getContext();
                if (settingsContext != null) {
                    Intrinsics.checkNotNullExpressionValue(settingsContext, "it");
                    SettingActivity.start(settingsContext);
                    // The space id comes from the checked context rather than from requireContext,
                    // so this branch cannot throw for a missing context.
                    InstrumentationData instrumentationData = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "home", "home", null, null, null,
                            "settings", null, null, null, null, null, null, null, null, null, null, null, null, "footer", null,
                            null, null, null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, WebNavigator.INSTANCE.getSpaceId(settingsContext), null,
                            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, 0.0, null, 0, 0, 0, null, null, 0.0, null,
                            null, null, null, 0L, -67117825, -4097, 1048575);
                    ((MoreMenuClickListener) this.listener).fragment.getLogger().logClick(0L, instrumentationData.toLoggingMap(settingsContext), instrumentationData.toAnalyticsMap(settingsContext));
                }
                // Read at tap time, so this is whichever dialog the most recent "more" tap stored
                // in the fragment.
                Dialog settingsDialog = ((MoreMenuClickListener) this.listener).fragment.dialog;
                if (settingsDialog != null) {
                    settingsDialog.dismiss();
                    return;
                }
                return;
            // Follows the same steps as item 0, starting BookmarksActivity and logging the label
            // "bookmarks".
            case 1:
                Context bookmarksContext = ((MoreMenuClickListener) this.listener).fragment.getContext();
                if (bookmarksContext != null) {
                    Intrinsics.checkNotNullExpressionValue(bookmarksContext, "it");
                    BookmarksActivity.start(bookmarksContext);
                    InstrumentationData instrumentationData2 = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "home", "home", null, null, null,
                            "bookmarks", null, null, null, null, null, null, null, null, null, null, null, null, "footer",
                            null, null, null, null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0,
                            WebNavigator.INSTANCE.getSpaceId(bookmarksContext), null, null, null, null, null, null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, null, null, null, null, null, null, 0.0, null, 0, 0,
                            0, null, null, 0.0, null, null, null, null, 0L, -67117825, -4097, 1048575);
                    ((MoreMenuClickListener) this.listener).fragment.getLogger().logClick(0L, instrumentationData2.toLoggingMap(bookmarksContext), instrumentationData2.toAnalyticsMap(bookmarksContext));
                }
                // Dismissed whether or not a context was available for launching and logging.
                Dialog bookmarksDialog = ((MoreMenuClickListener) this.listener).fragment.dialog;
                if (bookmarksDialog != null) {
                    bookmarksDialog.dismiss();
                    return;
                }
                return;
            default:
                // throw null raises a NullPointerException for any unhandled menuItem.
                throw null;
        }
    }
}

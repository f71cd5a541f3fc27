/*
 * Handles clicks on the mini browser's toolbar buttons, choosing the action from an integer kind
 * fixed when the listener is created. The stored object is cast to MiniBrowserActivity for every
 * action, which reads currentUrl and isLoading or calls the activity's navigation helpers. The
 * bookmark action also shows a toast, updates the view's content description and logs an
 * instrumentation event.
 */
package com.yahoo.onesearch.minibrowser;

import android.view.View;
import android.widget.Toast;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.search.SearchWebView;
import onesearch.instrumentation.InstrumentationData;
import app.launch.WebNavigator;

public final class MiniBrowserButtonListener implements View.OnClickListener {

    /**
     * 0 close, 1 refresh, 2 share, 3 back, 4 forward, 5 dismiss the HTTP warning, 6 toggle
     * bookmark.
     */
    public final int kind;
    public final Object activity;

    public MiniBrowserButtonListener(final int kind, final Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        switch(kind) {
            case 0:
                ((MiniBrowserActivity)activity).finish();
                break;
            case 1:
                // Refresh is ignored while a page loads and when no URL is known.
                if (!((MiniBrowserActivity)activity).isLoading) {
                    final String currentUrl = ((MiniBrowserActivity)activity).currentUrl;
                    if (currentUrl != null) {
                        ((SearchWebView) ((MiniBrowserActivity)activity).findCachedView(R.id.mini_web_view))
                                .loadUrl(currentUrl);
                    }
                }
                break;
            case 2:
                final String currentUrl = ((MiniBrowserActivity)activity).currentUrl;
                if (currentUrl != null) {
                    WebNavigator.INSTANCE.shareLink((MiniBrowserActivity)activity, currentUrl);
                }
                break;
            case 3:
                ((MiniBrowserActivity)activity).onBackPressed();
                break;
            case 4:
                MiniBrowserActivity.goForwardPage(((MiniBrowserActivity)activity));
                break;
            case 5:
                MiniBrowserActivity.hideHttpWarningFor(((MiniBrowserActivity)activity));
                break;
            case 6:
                // toggleBookmark returns the new state. For example, true gives the "on" content
                // description, the saved toast and the instrumentation value "on".
                final String bookmarkUrl = ((MiniBrowserActivity)activity).currentUrl;
                if (bookmarkUrl != null) {
                    final boolean isBookmarked = ((MiniBrowserActivity)activity).bookmarksViewModel
                        .toggleBookmark(bookmarkUrl);
                    // update content description for bookmark
                    v.setContentDescription(v.getContext().getString(isBookmarked ?
                        R.string.bookmarked_on_content_description :
                        R.string.bookmarked_off_content_description));
                    // The toast text follows the same bookmarked flag as the content description.
                    Toast.makeText(((MiniBrowserActivity)activity),
                            isBookmarked ?
                            ((MiniBrowserActivity)activity).getString(R.string.bookmark_saved_message) :
                            ((MiniBrowserActivity)activity).getString(R.string.bookmark_deleted_message), Toast.LENGTH_SHORT).show();
                    // Instrumentation
                    InstrumentationData data =
                            InstrumentationData.withDefaults(null, null, null,
                                    null, null, 0, 0, 0, "minibrowser",
                                    "minibrowser", null, null, null,
                                    isBookmarked ? "on" : "off", null, null,
                                    null, null, null, null, null, null,
                                    null, null, null, null, "bookmark",
                                    null, null, null, null, null, null,
                                    null, null, 0, null, 0, 0, 0, 0,
                                    null, null, 0,
                                    WebNavigator.INSTANCE.getDefaultPvid(),
                                    null, null, null, null, null, null, null,
                                    null, null, null, null, null, null, null,
                                    null, null, null, null, null, null, null,
                                    null, null, null, null, null,
                                    0.0, null, 0, 0, 0, null, null, 0.0, null,
                                    null, null, null, 0L, -67117825,
                                    -4097, 1048575);

                    ((MiniBrowserActivity) activity).getLogger().logEvent(0L, data.toLoggingMap(v.getContext()),
                            data.toAnalyticsMap(v.getContext()));
                }
                break;
            default:
                // Any kind outside 0 to 6 throws a NullPointerException.
                throw null;
        }
    }
}

/*
 * Opens the bookmarks screen from the fragment's context when a context exists, then logs the
 * click through the fragment.
 */
package app.home;

import android.content.Context;
import android.view.View;

import com.yahoo.onesearch.bookmarks.BookmarksActivity;
import com.yahoo.onesearch.home.HomeFragment;

import kotlin.jvm.internal.Intrinsics;

public final class MoreBookmarksClickListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public MoreBookmarksClickListener(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    public final void onClick(View view) {
        Context context = this.fragment.getContext();
        // Without a context, no activity is started.
        if (context != null) {
            Intrinsics.checkNotNullExpressionValue(context, "it");
            BookmarksActivity.start(context);
        }
        // Logged with index -1 and label "more" even when getContext() gives null and no activity starts.
        this.fragment.logBookmarkClick(-1, "more");
    }
}

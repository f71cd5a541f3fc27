/*
 * Handles a click on an editable row's status icon. It flips the item's onHomePage flag and saves
 * the user's bookmarks through the adapter's view model. It then updates that row's icon and
 * content description to the new state and logs an analytics event for the change. The row, item
 * and position are fixed when onBindViewHolder creates the listener.
 */
package app.bookmarks;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.launch.WebNavigator;
import onesearch.instrumentation.InstrumentationData;
import com.yahoo.onesearch.R;
import kotlin.jvm.internal.Intrinsics;

public final class StatusToggleClickListener implements View.OnClickListener {

    public final EditableBookmarkAdapter adapter;

    public final BookmarkItem bookmarkItem;

    public final EditableBookmarkAdapter.EditableBookmarkViewHolder viewHolder;

    public final int position;

    public StatusToggleClickListener(EditableBookmarkAdapter adapter, BookmarkItem bookmarkItem, EditableBookmarkAdapter.EditableBookmarkViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.bookmarkItem = bookmarkItem;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        BookmarksViewModel bookmarksViewModel = this.adapter.bookmarksViewModel;
        BookmarkItem bookmarkItem = this.bookmarkItem;
        if (bookmarksViewModel == null) {
            throw null;
        } else if (bookmarkItem != null) {
            // The flag is flipped first, so the save call, the icon and the description below all
            // run after the change.
            bookmarkItem.onHomePage = !bookmarkItem.onHomePage;
            bookmarksViewModel.saveUserBookmarks();
            View itemView = this.viewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
            ((ImageView) itemView.findViewById(R.id.bookmark_status)).setImageResource(this.bookmarkItem.onHomePage ? R.drawable.ic_bookmark_filled_yellow : R.drawable.ic_bookmark_filled_gray);
            Intrinsics.checkNotNullExpressionValue(view, "v");
            Context context = view.getContext();
            itemView = this.viewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
            ImageView statusView = (ImageView) itemView.findViewById(R.id.bookmark_status);
            Intrinsics.checkNotNullExpressionValue(statusView, "viewHolder.itemView.bookmark_status");
            statusView.setContentDescription(context.getString(this.bookmarkItem.onHomePage ? R.string.bookmark_on_content_description : R.string.bookmark_off_content_description));
            // Logged as "on" after the item is added to the home page and "off" after it is
            // removed.
            String status = this.bookmarkItem.onHomePage ? "on" : "off";
            // The bound position plus one, so position 2 is logged as 3.
            int displayPosition = this.position + 1;
            String pvid = WebNavigator.INSTANCE.getDefaultPvid();
            // Most slots are null or zero; the filled ones carry the position, the "bookmarks"
            // section labels, the status, the "user_bookmarks" label and the default pvid.
            InstrumentationData data = InstrumentationData.withDefaults(null, null, null, null, null, displayPosition, 0, 0, "bookmarks", "bookmarks", null, null, null,
                    status, null, null, null, null, null, null, null, null, null, null, null, null, "user_bookmarks", null, null,
                    null, null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, pvid, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, null, 0.0, null, 0, 0, 0, null, null, 0.0, null, null, null, null, 0L,
                    -67117857, -4097, 1048575);
            // Two maps are built from the same data, one for logging and one for analytics, both
            // using the clicked view's context.
            this.adapter.logger.logEvent(0L, data.toLoggingMap(view.getContext()), data.toAnalyticsMap(view.getContext()));
            return;
        } else {
            Intrinsics.checkNotNullParameter(null, "bookmarkItem");
            throw null;
        }
    }
}

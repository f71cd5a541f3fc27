/*
 * Binds bookmark items into editable rows of a drag-drop-swipe list. Each row shows a favicon,
 * title and url, and opens its url through a BookmarkUrlClickListener. When the public editing
 * flag is true, the row also shows a move handle and a status icon that toggles whether the
 * bookmark is on the home page. The flag is read only during binding, so rows must be bound again
 * to reflect a change. Toggling is handled by StatusToggleClickListener, which reaches
 * bookmarksViewModel and logger through this adapter.
 */
package app.bookmarks;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.tracking.AnalyticsTracker;
import com.yahoo.onesearch.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EditableBookmarkAdapter extends DragDropSwipeAdapter {

    /**
     * Read only in onBindViewHolder; changing it alters nothing on screen until rows are bound
     * again.
     */
    public boolean editing;

    public final OnBookmarkUrlClickListener onBookmarkUrlClickListener;

    /**
     * Not used in this class; the status toggle listener saves through it.
     */
    public final BookmarksViewModel bookmarksViewModel;

    public final AnalyticsTracker logger;

    public interface OnBookmarkUrlClickListener {
        void onUrlClick(String url);
    }

    public static final class EditableBookmarkViewHolder extends DragDropSwipeAdapter.ViewHolder {
        public EditableBookmarkViewHolder(View view) {
            super(view);
        }
    }

    public EditableBookmarkAdapter(List<BookmarkItem> list, BookmarksViewModel bookmarksViewModel, boolean editing, AnalyticsTracker analyticsTracker, OnBookmarkUrlClickListener onBookmarkUrlClickListener) {
        // checkArguments runs before super() and throws if the view model or tracker is null; the
        // list is passed through as given.
        super(checkArguments(list, bookmarksViewModel, analyticsTracker));
        this.bookmarksViewModel = bookmarksViewModel;
        this.editing = editing;
        this.logger = analyticsTracker;
        this.onBookmarkUrlClickListener = onBookmarkUrlClickListener;
    }

    // Parameter checks that have to run before the superclass constructor
    private static List<BookmarkItem> checkArguments(List<BookmarkItem> list, BookmarksViewModel bookmarksViewModel, AnalyticsTracker analyticsTracker) {
        if (bookmarksViewModel == null) {
            // checkNotNullParameter throws on null, so the throw null that follows is never
            // reached.
            Intrinsics.checkNotNullParameter(bookmarksViewModel, "bookmarksViewModel");
            throw null;
        } else if (analyticsTracker == null) {
            Intrinsics.checkNotNullParameter(analyticsTracker, "logger");
            throw null;
        }
        return list;
    }

    @Override
    public DragDropSwipeAdapter.ViewHolder getViewHolder(View view) {
        // Every row gets an EditableBookmarkViewHolder, and getViewToTouchToStartDraggingItem and
        // onBindViewHolder cast holders to that type.
        return new EditableBookmarkViewHolder(view);
    }

    @Override
    public View getViewToTouchToStartDraggingItem(Object item, DragDropSwipeAdapter.ViewHolder holder, int position) {
        BookmarkItem bookmarkItem = (BookmarkItem) item;
        EditableBookmarkViewHolder editableBookmarkViewHolder = (EditableBookmarkViewHolder) holder;
        if (bookmarkItem == null) {
            Intrinsics.checkNotNullParameter(bookmarkItem, "item");
            throw null;
        } else if (editableBookmarkViewHolder != null) {
            // A touch anywhere on the row can start a drag; whether dragging is allowed is left to
            // the base adapter.
            return editableBookmarkViewHolder.itemView;
        } else {
            Intrinsics.checkNotNullParameter(null, "viewHolder");
            throw null;
        }
    }

    @Override
    public void onBindViewHolder(Object item, DragDropSwipeAdapter.ViewHolder holder, int position) {
        BookmarkItem bookmarkItem = (BookmarkItem) item;
        EditableBookmarkViewHolder editableBookmarkViewHolder = (EditableBookmarkViewHolder) holder;
        if (bookmarkItem == null) {
            Intrinsics.checkNotNullParameter(bookmarkItem, "bookmarkItem");
            throw null;
        }
        String domain = bookmarkItem.domain;
        // The favicon address is the domain with "/favicon.ico" appended, so a domain d loads d +
        // "/favicon.ico", and the item's icon resource is the placeholder while it loads. When
        // domain is null, the icon view is not set here.
        if (domain != null) {
            RequestBuilder requestBuilder = Glide.with(editableBookmarkViewHolder.itemView).load(domain + "/favicon.ico").placeholder(bookmarkItem.icon).centerCrop();
            View itemView = editableBookmarkViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
            requestBuilder.into((ImageView) itemView.findViewById(R.id.bookmark_icon));
        }
        View itemView = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        TextView titleView = (TextView) itemView.findViewById(R.id.bookmark_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "viewHolder.itemView.bookmark_title");
        titleView.setText(bookmarkItem.title);
        itemView = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        TextView urlView = (TextView) itemView.findViewById(R.id.bookmark_url);
        Intrinsics.checkNotNullExpressionValue(urlView, "viewHolder.itemView.bookmark_url");
        // The url is shown in full under the title and is also captured for the click listener.
        urlView.setText(bookmarkItem.url);
        String url = bookmarkItem.url;
        itemView = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
        ((ConstraintLayout) itemView.findViewById(R.id.bookmark_link)).setOnClickListener(new BookmarkUrlClickListener(this, url, position));
        itemView = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        ImageView statusView = (ImageView) itemView.findViewById(R.id.bookmark_status);
        Intrinsics.checkNotNullExpressionValue(statusView, "viewHolder.itemView.bookmark_status");
        // INVISIBLE keeps the layout space, so rows keep their shape when editing is switched.
        statusView.setVisibility(this.editing ? View.VISIBLE : View.INVISIBLE);
        itemView = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        // The context is taken from the row view, and getString resolves the description text
        // through it.
        Context context = itemView.getContext();
        itemView = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        statusView = (ImageView) itemView.findViewById(R.id.bookmark_status);
        Intrinsics.checkNotNullExpressionValue(statusView, "viewHolder.itemView.bookmark_status");
        // The description tells whether the bookmark is on the home page, as its icon does.
        statusView.setContentDescription(context.getString(bookmarkItem.onHomePage ? R.string.bookmark_on_content_description : R.string.bookmark_off_content_description));
        itemView = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        ImageView moveView = (ImageView) itemView.findViewById(R.id.bookmark_move);
        Intrinsics.checkNotNullExpressionValue(moveView, "viewHolder.itemView.bookmark_move");
        // The move handle shows only while editing, in the same way as the status icon.
        moveView.setVisibility(this.editing ? View.VISIBLE : View.INVISIBLE);
        itemView = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        context = itemView.getContext();
        itemView = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        moveView = (ImageView) itemView.findViewById(R.id.bookmark_move);
        Intrinsics.checkNotNullExpressionValue(moveView, "viewHolder.itemView.bookmark_move");
        // Every row gets the same fixed description.
        moveView.setContentDescription(context.getString(R.string.bookmark_move_content_description));
        // Outside editing mode, the status icon's image and click listener are not touched; the
        // view is only hidden.
        if (this.editing) {
            itemView = editableBookmarkViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
            ((ImageView) itemView.findViewById(R.id.bookmark_status)).setImageResource(bookmarkItem.onHomePage ? R.drawable.ic_bookmark_filled_yellow : R.drawable.ic_bookmark_filled_gray);
            itemView = editableBookmarkViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
            ((ImageView) itemView.findViewById(R.id.bookmark_status)).setOnClickListener(new StatusToggleClickListener(this, bookmarkItem, editableBookmarkViewHolder, position));
        }
    }
}

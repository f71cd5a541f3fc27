/*
 * Binds bookmark items into rows of a drag-drop-swipe list that only displays and opens bookmarks.
 * The constructor checks its list and tracker through checkArguments before handing the list to
 * the base adapter. getViewHolder makes every row a BookmarkItemViewHolder, and the other
 * overrides cast holders to that type. canBeDragged and canBeSwiped return false for each non-null
 * row, so rows stay fixed. onBindViewHolder fills the icon, title and content description, and
 * attaches a BookmarkClickListener that carries this adapter, the item and its position.
 */
package app.bookmarks;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tracking.AnalyticsTracker;
import com.yahoo.onesearch.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeAdapter;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BookmarkAdapter extends DragDropSwipeAdapter {

    /**
     * Not read in this class. It and the callback below are public, so code given this adapter,
     * such as the row click listener, can reach them.
     */
    public final AnalyticsTracker logger;

    public final OnBookmarkClickListener onBookmarkClickListener;

    public static final class BookmarkItemViewHolder extends DragDropSwipeAdapter.ViewHolder {
        public BookmarkItemViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Callback that takes a String; this class only stores it for other code to use.
     */
    public interface OnBookmarkClickListener {
        void onBookmarkClick(String query);
    }

    public BookmarkAdapter(List<BookmarkItem> list, AnalyticsTracker analyticsTracker, OnBookmarkClickListener onBookmarkClickListener) {
        // checkArguments runs first because Java allows no statements before super(); a null list
        // or tracker throws before the base adapter sees the list.
        super(checkArguments(list, analyticsTracker));
        this.logger = analyticsTracker;
        this.onBookmarkClickListener = onBookmarkClickListener;
    }

    // Parameter checks that have to run before the superclass constructor
    private static List<BookmarkItem> checkArguments(List<BookmarkItem> list, AnalyticsTracker analyticsTracker) {
        if (list == null) {
            // Kotlin's checkNotNullParameter throws when its value is null, so the throw null
            // after it is never reached and only ends the branch.
            Intrinsics.checkNotNullParameter(list, "dataSet");
            throw null;
        } else if (analyticsTracker == null) {
            Intrinsics.checkNotNullParameter(analyticsTracker, "logger");
            throw null;
        }
        return list;
    }

    @Override
    public boolean canBeDragged(Object item, DragDropSwipeAdapter.ViewHolder holder, int position) {
        BookmarkItem bookmarkItem = (BookmarkItem) item;
        BookmarkItemViewHolder bookmarkItemViewHolder = (BookmarkItemViewHolder) holder;
        if (bookmarkItem == null) {
            Intrinsics.checkNotNullParameter(bookmarkItem, "item");
            throw null;
        } else if (bookmarkItemViewHolder != null) {
            // Any non-null item and holder give false, so no row can be dragged; a null holder
            // throws through the check below.
            return false;
        } else {
            Intrinsics.checkNotNullParameter(null, "viewHolder");
            throw null;
        }
    }

    /**
     * Same contract as canBeDragged: false for non-null arguments, and a throw on null.
     */
    @Override
    public boolean canBeSwiped(Object item, DragDropSwipeAdapter.ViewHolder holder, int position) {
        BookmarkItem bookmarkItem = (BookmarkItem) item;
        BookmarkItemViewHolder bookmarkItemViewHolder = (BookmarkItemViewHolder) holder;
        if (bookmarkItem == null) {
            Intrinsics.checkNotNullParameter(bookmarkItem, "item");
            throw null;
        } else if (bookmarkItemViewHolder != null) {
            return false;
        } else {
            Intrinsics.checkNotNullParameter(null, "viewHolder");
            throw null;
        }
    }

    /**
     * Every row gets a BookmarkItemViewHolder, which the casts in canBeDragged, canBeSwiped, getViewToTouchToStartDraggingItem and onBindViewHolder depend on.
     */
    @Override
    public DragDropSwipeAdapter.ViewHolder getViewHolder(View view) {
        return new BookmarkItemViewHolder(view);
    }

    @Override
    public View getViewToTouchToStartDraggingItem(Object item, DragDropSwipeAdapter.ViewHolder holder, int position) {
        BookmarkItem bookmarkItem = (BookmarkItem) item;
        BookmarkItemViewHolder bookmarkItemViewHolder = (BookmarkItemViewHolder) holder;
        if (bookmarkItem == null) {
            Intrinsics.checkNotNullParameter(bookmarkItem, "item");
            throw null;
        } else if (bookmarkItemViewHolder != null) {
            // The whole row serves as the drag handle, though canBeDragged keeps dragging off.
            return bookmarkItemViewHolder.itemView;
        } else {
            Intrinsics.checkNotNullParameter(null, "viewHolder");
            throw null;
        }
    }

    @Override
    public void onBindViewHolder(Object item, DragDropSwipeAdapter.ViewHolder holder, int position) {
        BookmarkItem bookmarkItem = (BookmarkItem) item;
        BookmarkItemViewHolder bookmarkItemViewHolder = (BookmarkItemViewHolder) holder;
        if (bookmarkItem == null) {
            Intrinsics.checkNotNullParameter(bookmarkItem, "bookmarkItem");
            throw null;
        }
        // TextUtils.isEmpty is true for both null and an empty string, so either case shows the
        // bundled icon resource and makes no network load.
        if (TextUtils.isEmpty(bookmarkItem.image)) {
            View itemView = bookmarkItemViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
            ((ImageView) itemView.findViewById(R.id.bookmark_icon)).setImageResource(bookmarkItem.icon);
        } else {
            // Glide loads the image asynchronously and shows the icon resource as a placeholder
            // until the image arrives, then center-crops it into the view.
            RequestBuilder requestBuilder = Glide.with(bookmarkItemViewHolder.itemView).load(bookmarkItem.image).placeholder(bookmarkItem.icon).centerCrop();
            View itemView = bookmarkItemViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
            // into starts the request and returns its target; the check only asserts that the
            // target is non-null.
            Intrinsics.checkNotNullExpressionValue(requestBuilder.into((ImageView) itemView.findViewById(R.id.bookmark_icon)), "bookmarkItem.image.let {…kmark_icon)\n            }");
        }
        View itemView = bookmarkItemViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        TextView titleView = (TextView) itemView.findViewById(R.id.bookmark_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "viewHolder.itemView.bookmark_title");
        // The title is used both as the visible text and as the row's spoken description below, so
        // the two stay in step.
        titleView.setText(bookmarkItem.title);
        itemView = bookmarkItemViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        itemView.setContentDescription(bookmarkItem.title);
        itemView = bookmarkItemViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
        ((LinearLayout) itemView.findViewById(R.id.bookmark_link)).setOnClickListener(new BookmarkClickListener(this, bookmarkItem, position));
    }
}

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

/**
 * Adapter for the bookmark editing list. The editing flag controls whether the status toggle and
 * move handle are shown and whether the status can be clicked.
 */
public final class EditableBookmarkAdapter extends DragDropSwipeAdapter {

    /**
     * Read only while a row is bound, so a change shows only on rows bound after it.
     */
    public boolean editing;

    public final OnBookmarkUrlClickListener onBookmarkUrlClickListener;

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
        // Unlike BookmarkAdapter, only the view model and tracker are null-checked here, not the
        // list.
        super(checkArguments(list, bookmarksViewModel, analyticsTracker));
        this.bookmarksViewModel = bookmarksViewModel;
        this.editing = editing;
        this.logger = analyticsTracker;
        this.onBookmarkUrlClickListener = onBookmarkUrlClickListener;
    }

    // Parameter checks that have to run before the superclass constructor
    private static List<BookmarkItem> checkArguments(List<BookmarkItem> list, BookmarksViewModel bookmarksViewModel, AnalyticsTracker analyticsTracker) {
        if (bookmarksViewModel == null) {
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
        if (domain != null) {
            // The favicon address is the domain with "/favicon.ico" appended. If the domain is
            // null there is no load, and the icon view is left as it is.
            RequestBuilder requestBuilder = Glide.with(editableBookmarkViewHolder.itemView).load(domain + "/favicon.ico").placeholder(bookmarkItem.icon).centerCrop();
            View view = editableBookmarkViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(view, "viewHolder.itemView");
            requestBuilder.into((ImageView) view.findViewById(R.id.bookmark_icon));
        }
        View view2 = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view2, "viewHolder.itemView");
        TextView titleView = (TextView) view2.findViewById(R.id.bookmark_title);
        Intrinsics.checkNotNullExpressionValue(titleView, "viewHolder.itemView.bookmark_title");
        titleView.setText(bookmarkItem.title);
        View view3 = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view3, "viewHolder.itemView");
        TextView urlView = (TextView) view3.findViewById(R.id.bookmark_url);
        Intrinsics.checkNotNullExpressionValue(urlView, "viewHolder.itemView.bookmark_url");
        urlView.setText(bookmarkItem.url);
        // The row's url is captured so a tap passes it to BookmarkUrlClickListener.
        String url = bookmarkItem.url;
        View view4 = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view4, "holder.itemView");
        ((ConstraintLayout) view4.findViewById(R.id.bookmark_link)).setOnClickListener(new BookmarkUrlClickListener(this, url, position));
        View view5 = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view5, "viewHolder.itemView");
        ImageView imageView = (ImageView) view5.findViewById(R.id.bookmark_status);
        Intrinsics.checkNotNullExpressionValue(imageView, "viewHolder.itemView.bookmark_status");
        // INVISIBLE keeps the layout space, so rows keep their shape when editing is switched.
        imageView.setVisibility(this.editing ? View.VISIBLE : View.INVISIBLE);
        View view6 = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view6, "viewHolder.itemView");
        Context context = view6.getContext();
        View view7 = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view7, "viewHolder.itemView");
        ImageView imageView2 = (ImageView) view7.findViewById(R.id.bookmark_status);
        Intrinsics.checkNotNullExpressionValue(imageView2, "viewHolder.itemView.bookmark_status");
        // The description tells whether the bookmark is on the home page, as its icon does.
        imageView2.setContentDescription(context.getString(bookmarkItem.onHomePage ? R.string.bookmark_on_content_description : R.string.bookmark_off_content_description));
        View view8 = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view8, "viewHolder.itemView");
        ImageView imageView3 = (ImageView) view8.findViewById(R.id.bookmark_move);
        Intrinsics.checkNotNullExpressionValue(imageView3, "viewHolder.itemView.bookmark_move");
        imageView3.setVisibility(this.editing ? View.VISIBLE : View.INVISIBLE);
        View view9 = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view9, "viewHolder.itemView");
        Context moveContext = view9.getContext();
        View view10 = editableBookmarkViewHolder.itemView;
        Intrinsics.checkNotNullExpressionValue(view10, "viewHolder.itemView");
        ImageView imageView4 = (ImageView) view10.findViewById(R.id.bookmark_move);
        Intrinsics.checkNotNullExpressionValue(imageView4, "viewHolder.itemView.bookmark_move");
        imageView4.setContentDescription(moveContext.getString(R.string.bookmark_move_content_description));
        // Outside editing mode, neither the status image nor its click listener is set here.
        if (this.editing) {
            View view11 = editableBookmarkViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(view11, "viewHolder.itemView");
            ((ImageView) view11.findViewById(R.id.bookmark_status)).setImageResource(bookmarkItem.onHomePage ? R.drawable.ic_bookmark_filled_yellow : R.drawable.ic_bookmark_filled_gray);
            View view12 = editableBookmarkViewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(view12, "viewHolder.itemView");
            ((ImageView) view12.findViewById(R.id.bookmark_status)).setOnClickListener(new StatusToggleClickListener(this, bookmarkItem, editableBookmarkViewHolder, position));
        }
    }
}

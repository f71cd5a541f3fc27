/*
 * Click listener bound to one default bookmark row; the adapter's bookmark listener is read at tap
 * time rather than captured when the row is bound.
 */
package app.bookmarks;

import android.view.View;

/**
 * Hands a tap on a default bookmark row to the adapter's listener with the row's query, or its
 * title when it has no query of its own.
 */
public final class BookmarkClickListener implements View.OnClickListener {

    public final BookmarkAdapter adapter;

    public final BookmarkItem bookmarkItem;

    public final int position;

    public BookmarkClickListener(BookmarkAdapter adapter, BookmarkItem bookmarkItem, int position) {
        this.adapter = adapter;
        this.bookmarkItem = bookmarkItem;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A null query falls back to the title, so a row with query null and title "News" sends
        // "News".
        String query = this.bookmarkItem.query;
        this.adapter.onBookmarkClickListener.onBookmarkClick(query != null ? query : this.bookmarkItem.title);
    }
}

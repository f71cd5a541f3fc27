/*
 * Click listener bound to one user bookmark row, forwarding the url it was built with.
 */
package app.bookmarks;

import android.view.View;

/**
 * Hands a tap on a user bookmark row to the adapter's url listener with the row's url.
 */
public final class BookmarkUrlClickListener implements View.OnClickListener {

    public final EditableBookmarkAdapter adapter;

    public final String url;

    public final int position;

    public BookmarkUrlClickListener(EditableBookmarkAdapter adapter, String url, int position) {
        this.adapter = adapter;
        this.url = url;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The adapter's listener field is read on each tap, so replacing it on the adapter affects
        // rows already bound.
        this.adapter.onBookmarkUrlClickListener.onUrlClick(this.url);
    }
}

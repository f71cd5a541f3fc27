/*
 * Sends the position captured at bind time into the owning adapter's clickSubject when its row is
 * tapped.
 */
package app.home;

import android.view.View;

public final class RecyclerRowClickListener implements View.OnClickListener {
    public final HomeDescAdapter.RowViewHolder holder;
    public final int position;

    public RecyclerRowClickListener(HomeDescAdapter.RowViewHolder rowViewHolder, int position) {
        this.holder = rowViewHolder;
        this.position = position;
    }

    public final void onClick(View view) {
        // Boxes the position; subscribers receive the value given to the constructor, not a fresh
        // lookup.
        this.holder.adapter.clickSubject.onNext(Integer.valueOf(this.position));
    }
}

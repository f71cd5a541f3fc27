/*
 * Click listener for search assist rows. It forwards a stored string and its position to the
 * adapter's actions: kind 0 submits it as a query and kind 1 reports it as a chosen suggestion.
 * The index and value are fixed at construction, and any other kind throws.
 */
package unnamed;

import android.view.View;

import app.search.assist.SearchAssistAdapter;

public final class PairedClickListener implements View.OnClickListener {
    // Selects which of the merged handlers runs.
    public final int kind;
    public final int index;
    public final Object holder;
    public final Object value;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((SearchAssistAdapter) this.holder).actions.onQuerySubmitted((String) this.value, this.index);
                return;
            case 1:
                ((SearchAssistAdapter) this.holder).actions.onSuggestionChosen((String) this.value, this.index);
                return;
            default:
                throw null;
        }
    }

    public PairedClickListener(int kind, int index, Object holder, Object value) {
        this.kind = kind;
        this.index = index;
        this.holder = holder;
        this.value = value;
    }
}

package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.widget.EditText;

import com.yahoo.onesearch.searchAssist.SearchAssistFragment;

import com.yahoo.onesearch.R;

/**
 * Kind 0 puts a query into the edit text and kind 1 stores the gprid that later instrumentation
 * reads. Other kinds throw.
 */
public final class SearchAssistTextHandler<T> implements androidx.lifecycle.Observer {
    // Selects which of the merged handlers runs.
    public final int kind;
    public final Object fragment;

    @Override
    public final void onChanged(Object o) {
        switch (this.kind) {
            case 0:
                String query = (String) o;
                // Text is set before selectAll, so the whole new query ends up selected and typing
                // replaces it.
                ((SearchAssistFragment) this.fragment).setSearchFocus(true);
                ((EditText) ((SearchAssistFragment) this.fragment).getCachedView(R.id.edit_text)).setText(query);
                ((EditText) ((SearchAssistFragment) this.fragment).getCachedView(R.id.edit_text)).selectAll();
                return;
            case 1:
                String gprid = (String) o;
                SearchAssistFragment searchAssistFragment = (SearchAssistFragment) this.fragment;
                Intrinsics.checkNotNullExpressionValue(gprid, "it");
                // SearchAssistClickListener reads gprid when it logs its clear and cancel
                // events.
                searchAssistFragment.gprid = gprid;
                return;
            default:
                throw null;
        }
    }

    public SearchAssistTextHandler(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}

/*
 * Handles two clicks on the search assist screen, chosen by kind, and logs an instrumentation
 * event for each. Kind 0 empties the edit text and gives the search field focus. Kind 1 drops
 * focus, clears the suggestions and triggers the activity's back press. Both events carry the
 * fragment's gprid at the moment of the click, so they report whatever value was stored last. Any
 * other kind throws.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.yahoo.onesearch.searchAssist.SearchAssistFragment;

import com.yahoo.onesearch.R;
import onesearch.instrumentation.InstrumentationData;

public final class SearchAssistClickListener implements View.OnClickListener {
    // Selects which of the merged handlers runs.
    public final int kind;
    public final Object fragment;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((EditText) ((SearchAssistFragment) this.fragment).getCachedView(R.id.edit_text)).setText("");
                ((SearchAssistFragment) this.fragment).setSearchFocus(true);
                SearchAssistFragment searchAssistFragment = (SearchAssistFragment) this.fragment;
                // The action name "clearsearch" marks this event, and it carries the gprid last
                // stored on the fragment. The trailing constants must be copied exactly as given.
                InstrumentationData clearData = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "srp_app", "srp_app", null, null, "upd",
                        "clearsearch", null, null, null, null, null, null, null, null, null, null, "native", null, "search",
                        null, null, null, null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, null, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, searchAssistFragment.gprid, null, null, null, null, null, 0.0, null, 0, 0, 0, null, null, 0.0, null, "search assist",
                        null, null, 0L, -83899137, -1, 983037);
                // Logged only after the text is cleared and focus is set. The event's page label
                // is "search assist", where the results page refresh event uses "result page".
                searchAssistFragment.getLogger().logEvent(0L, clearData.toLoggingMap(searchAssistFragment.getContext()), clearData.toAnalyticsMap(searchAssistFragment.getContext()));
                return;
            // Focus is dropped and suggestions are cleared before onBackPressed, so the screen is
            // reset before the activity handles the back press.
            case 1:
                ((SearchAssistFragment) this.fragment).setSearchFocus(false);
                ((SearchAssistFragment) this.fragment).clearSuggestions();
                ((SearchAssistFragment) this.fragment).requireActivity().onBackPressed();
                // The event fields are the same as the clear event's apart from the action name.
                SearchAssistFragment cancelledFragment = (SearchAssistFragment) this.fragment;
                // The action name "cancel" marks this event. It carries the same gprid
                // as the clear event.
                InstrumentationData cancelData = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "srp_app", "srp_app", null, null, "upd",
                        "cancel", null, null, null, null, null, null, null, null, null, null, "native", null, "search",
                        null, null, null, null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, null, null,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                        null, null, null, cancelledFragment.gprid, null, null, null, null, null, 0.0, null, 0, 0, 0, null, null, 0.0, null,
                        "search assist", null, null, 0L, -83899137, -1, 983037);
                // Logged last, after onBackPressed has returned, using the same fragment's logger
                // and context.
                cancelledFragment.getLogger().logEvent(0L, cancelData.toLoggingMap(cancelledFragment.getContext()), cancelData.toAnalyticsMap(cancelledFragment.getContext()));
                return;
            default:
                throw null;
        }
    }

    public SearchAssistClickListener(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}

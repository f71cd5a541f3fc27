/*
 * Turns a keyboard action on the search field into a query submission and then logs it. For go,
 * search, next or done, it reads the text of the fragment's edit_text view and submits it with
 * position -1 to mark a typed query. It then builds an instrumentation event for the keyboard
 * search and sends it through the fragment's logger.
 */
package app.search.assist;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yahoo.onesearch.R;
import onesearch.instrumentation.InstrumentationData;

import com.yahoo.onesearch.searchAssist.SearchAssistFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * The listener to handle the action from device keyboard for SAFragment
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final SearchAssistFragment fragment;

    public SearchEditorActionListener(SearchAssistFragment searchAssistFragment) {
        this.fragment = searchAssistFragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Go, search, next and done submit the query
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            final SearchAssistFragment searchAssistFragment = this.fragment;

            // Retrieve search query user input
            final EditText editText = (EditText) searchAssistFragment.getCachedView(R.id.edit_text);
            // Throws a NullPointerException if the fragment has no cached edit_text view, before
            // anything is submitted.
            Intrinsics.checkNotNullExpressionValue(editText, "edit_text");
            searchAssistFragment.onQuerySubmitted(editText.getText().toString(), -1);

            // The query is submitted before this log event is built, so gprid is read
            // after submission.
            final InstrumentationData instrumentationData = InstrumentationData.withDefaults(null, null, null, null, null, 0, 0, 0, "srp_app", "srp_app", null, null, null,
                    "button", null, null, null, null, null, null, null, null, null, null, "native", "keyboard",
                    "search", null, null, null, null, null, null, null, null, 0, null, 0, 0, 0, 0, null, null, 0, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, null, searchAssistFragment.gprid, null, null, null, null, null, 0.0, null, 0, 0, 0, null, null, 0.0,
                    null, "search assist", null, null, 0L, -117449473, -1, 983037);
            // The logging map and the analytics map are both built from the same event, using the
            // fragment's context.
            searchAssistFragment.getLogger().logEvent(0L, instrumentationData.toLoggingMap(searchAssistFragment.getContext()),
                    instrumentationData.toAnalyticsMap(searchAssistFragment.getContext()));
            // Returning true tells the editor the action was consumed; for any other action id,
            // returning false lets the default handling run.
            return true;
        }
        return false;
    }
}

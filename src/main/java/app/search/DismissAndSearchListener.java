/*
 * Click listener that closes its dialog and then starts a search in the activity with the URL
 * given at construction.
 */
package app.search;

import android.app.Dialog;
import android.view.View;

import com.yahoo.onesearch.search.SearchActivity;

public final class DismissAndSearchListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final Dialog dialog;
    public final String url;

    public DismissAndSearchListener(SearchActivity searchActivity, Dialog dialog, String url) {
        this.activity = searchActivity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed before the search starts, so it is gone even if the search
        // switches screens.
        this.dialog.dismiss();
        SearchActivity.searchWithEncryptedUrl(this.activity, this.url);
    }
}

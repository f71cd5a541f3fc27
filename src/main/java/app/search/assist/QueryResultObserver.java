package app.search.assist;

import androidx.lifecycle.Observer;

import app.launch.PublicKeyManager;

import com.yahoo.onesearch.searchAssist.SearchAssistFragment;

/**
 * The observer that receives the public key, encrypts the pending query with it
 * and loads the suggestions for the encrypted query.
 */
public final class QueryResultObserver<T> implements Observer {

    public final SearchAssistFragment fragment;
    public final String query;

    public QueryResultObserver(SearchAssistFragment searchAssistFragment, String str) {
        this.fragment = searchAssistFragment;
        this.query = str;
    }

    /**
     * The received value is used as the key. The query encrypted is the one captured at
     * construction, not the current text. A null encryption result loads nothing.
     */
    @Override
    public void onChanged(Object t) {
        String str = (String) t;
        SearchAssistFragment searchAssistFragment = this.fragment;
        String encryptQuery = PublicKeyManager.instance.encryptQuery(this.query, str);
        if (encryptQuery != null) {
            searchAssistFragment.getSearchAssistViewModel().loadSuggestions(encryptQuery);
        }
    }
}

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

    public QueryResultObserver(SearchAssistFragment searchAssistFragment, String query) {
        this.fragment = searchAssistFragment;
        this.query = query;
    }

    /**
     * The received value is used as the key. The query encrypted is the one captured at
     * construction, not the current text. A null encryption result loads nothing.
     */
    @Override
    public void onChanged(Object t) {
        String publicKey = (String) t;
        SearchAssistFragment searchAssistFragment = this.fragment;
        String encryptedQuery = PublicKeyManager.instance.encryptQuery(this.query, publicKey);
        if (encryptedQuery != null) {
            searchAssistFragment.getSearchAssistViewModel().loadSuggestions(encryptedQuery);
        }
    }
}

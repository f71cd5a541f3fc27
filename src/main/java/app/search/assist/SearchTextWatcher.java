/*
 * Reacts to each edit of the search text by fetching suggestions for the new query, but only when
 * the text differs from the fragment's currentQuery. Non-empty queries are encrypted with the
 * stored public key before loadSuggestions. When the key has expired, encryption is deferred to a
 * QueryResultObserver that waits for a freshly fetched key.
 */
package app.search.assist;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.onesearch.R;
import e.a.a.search.api.SearchService;
import app.launch.PublicKeyManager;

import com.yahoo.onesearch.searchAssist.SearchAssistFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SearchTextWatcher implements TextWatcher {

    public final SearchAssistFragment fragment;

    public SearchTextWatcher(SearchAssistFragment searchAssistFragment) {
        this.fragment = searchAssistFragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        SearchAssistFragment searchAssistFragment = this.fragment;
        String query = String.valueOf(s);
        // Repeated callbacks with the same text are skipped, so the title and suggestions update
        // once per distinct query.
        if (!Intrinsics.areEqual(query, searchAssistFragment.currentQuery)) {
            searchAssistFragment.currentQuery = query;
            searchAssistFragment.updateTitleAndClear(query);
            RecyclerView recyclerView = (RecyclerView) searchAssistFragment.getCachedView(R.id.recycle_view);
            recyclerView.scrollToPosition(0);
            // The limit counts UTF-8 bytes, not characters: 30 characters of three bytes each make
            // 90 bytes and clear the suggestions, while 85 ASCII characters still go through.
            byte[] bytes = query.getBytes(kotlin.text.Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
            // Queries of 86 bytes or more are not sent for suggestions
            if (bytes.length >= 86) {
                searchAssistFragment.clearSuggestions();
            } else {
                if (!Intrinsics.areEqual(query, "")) {
                    // A missing timestamp reads as 0 and is passed to isExpired as is.
                    long keyTimestamp = searchAssistFragment.getSharedPrefs().getLong("current_time_stamp", 0L);
                    if (PublicKeyManager.instance.isExpired(keyTimestamp)) {
                        // The stored key has expired: fetch a new one and encrypt the query once it arrives
                        PublicKeyManager.publicKeyLiveData.observe(searchAssistFragment.getViewLifecycleOwner(), new QueryResultObserver<>(searchAssistFragment, query));
                        // The observer is already attached before this point; if
                        // searchNetworkManager was never set, an uninitialized-property exception
                        // is thrown instead of fetching.
                        SearchService searchNetworkManager = searchAssistFragment.searchNetworkManager;
                        if (searchNetworkManager != null) {
                            PublicKeyManager.instance.fetchPublicKey(searchNetworkManager, searchAssistFragment.getSharedPrefs());
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("searchNetworkManager");
                            throw null;
                        }
                    } else {
                        String publicKey = searchAssistFragment.getSharedPrefs().getString("public_key", null);
                        query = PublicKeyManager.instance.encryptQuery(query, publicKey);
                        // A null result from encryptQuery ends the call without loading
                        // suggestions.
                        if (query == null) {
                            return;
                        }
                    }
                }
                // Reached with the encrypted query, or with the empty string unencrypted when the
                // field was cleared.
                searchAssistFragment.getSearchAssistViewModel().loadSuggestions(query);
            }
        }
    }
}

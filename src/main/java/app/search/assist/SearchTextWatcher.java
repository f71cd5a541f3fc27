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
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        SearchAssistFragment searchAssistFragment = this.fragment;
        String obj = String.valueOf(charSequence);
        // Text equal to the last handled query is skipped, so repeated callbacks with the same
        // text trigger no reload.
        if (!Intrinsics.areEqual(obj, searchAssistFragment.currentQuery)) {
            searchAssistFragment.currentQuery = obj;
            searchAssistFragment.updateTitleAndClear(obj);
            RecyclerView recyclerView = (RecyclerView) searchAssistFragment.getCachedView(R.id.recycle_view);
            recyclerView.scrollToPosition(0);
            // Length is counted in encoded bytes, so text with multibyte characters reaches the
            // limit sooner.
            byte[] bytes = obj.getBytes(kotlin.text.Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
            // Queries of 86 bytes or more are not sent for suggestions
            if (bytes.length >= 86) {
                searchAssistFragment.clearSuggestions();
            } else {
                // Empty text bypasses encryption and goes straight to loadSuggestions.
                if (!Intrinsics.areEqual(obj, "")) {
                    // A missing timestamp reads as 0.
                    long j = searchAssistFragment.getSharedPrefs().getLong("current_time_stamp", 0L);
                    if (PublicKeyManager.instance.isExpired(j)) {
                        // The stored key has expired: fetch a new one and encrypt the query once it arrives
                        PublicKeyManager.publicKeyLiveData.observe(searchAssistFragment.getViewLifecycleOwner(), new QueryResultObserver<>(searchAssistFragment, obj));
                        // The QueryResultObserver above is passed on before this fetch starts.
                        // This branch returns without loading; the observer loads once a key
                        // arrives.
                        PublicKeyManager publicKeyManager3 = PublicKeyManager.instance;
                        SearchService searchNetworkManager = searchAssistFragment.searchNetworkManager;
                        if (searchNetworkManager != null) {
                            publicKeyManager3.fetchPublicKey(searchNetworkManager, searchAssistFragment.getSharedPrefs());
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("searchNetworkManager");
                            throw null;
                        }
                    } else {
                        // The stored key may be absent and read as null. If encryption returns
                        // null, no suggestions are loaded.
                        String string = searchAssistFragment.getSharedPrefs().getString("public_key", null);
                        obj = PublicKeyManager.instance.encryptQuery(obj, string);
                        if (obj == null) {
                            return;
                        }
                    }
                }
                // Reached with either the empty text or the encrypted query, never with plain
                // non-empty text.
                searchAssistFragment.getSearchAssistViewModel().loadSuggestions(obj);
            }
        }
    }
}

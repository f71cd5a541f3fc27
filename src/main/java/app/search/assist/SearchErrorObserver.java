package app.search.assist;

import a0.o.s;

import android.widget.Toast;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.searchAssist.SearchAssistFragment;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * The error observer to handle the encryption error and show message.
 */
public final class SearchErrorObserver<T> implements s {

    public final SearchAssistFragment fragment;

    public SearchErrorObserver(SearchAssistFragment searchAssistFragment) {
        this.fragment = searchAssistFragment;
    }

    @Override
    public void a(Object t) {
        Exception exc = (Exception) t;
        // Only these four exception types show a message; any other error is dropped silently.
        if ((exc instanceof IllegalStateException) || (exc instanceof IllegalBlockSizeException) ||
                (exc instanceof BadPaddingException) || (exc instanceof AEADBadTagException)) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(this.fragment.r(),
                    this.fragment.C(R.string.native_sa_error_message), 0).show();
        }
    }
}

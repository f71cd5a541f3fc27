/*
 * Shows a short toast with the native search-assist error message when the observed exception is
 * an IllegalStateException or one of the three cipher failures listed. Any other exception, or
 * null, is ignored without feedback.
 */
package app.search.assist;

import androidx.lifecycle.Observer;

import android.widget.Toast;

import com.yahoo.onesearch.R;
import com.yahoo.onesearch.searchAssist.SearchAssistFragment;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * The error observer to handle the encryption error and show message.
 */
public final class SearchErrorObserver<T> implements Observer {

    public final SearchAssistFragment fragment;

    public SearchErrorObserver(SearchAssistFragment searchAssistFragment) {
        this.fragment = searchAssistFragment;
    }

    @Override
    public void onChanged(Object t) {
        // The cast accepts null, and null fails every instanceof check below.
        Exception exc = (Exception) t;
        if ((exc instanceof IllegalStateException) || (exc instanceof IllegalBlockSizeException) ||
                (exc instanceof BadPaddingException) || (exc instanceof AEADBadTagException)) {
            Toast.makeText(this.fragment.getContext(),
                    this.fragment.getString(R.string.native_sa_error_message), Toast.LENGTH_SHORT).show();
        }
    }
}

package app.launch;

import com.yahoo.onesearch.SearchApp;

import io.reactivex.functions.Consumer;

public final class KeyFetchErrorHandler<T> implements Consumer {
    public final static KeyFetchErrorHandler instance = new KeyFetchErrorHandler<>();

    /**
     * Null errors are ignored; otherwise only the message is read, so stored key data stays
     * unchanged.
     */
    @Override
    public void accept(Object value) {
        Throwable error = (Throwable) value;
        if (null != error) {
            SearchApp app = SearchApp.instance;
            String tag = SearchApp.TAG;
            String message = String.valueOf(error.getMessage());
        }
    }
}

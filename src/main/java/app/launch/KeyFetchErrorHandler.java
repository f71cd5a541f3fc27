/*
 * Error consumer for the public key fetch subscription. One shared instance serves every fetch,
 * and a null error is skipped.
 */
package app.launch;

import io.reactivex.functions.Consumer;

public final class KeyFetchErrorHandler<T> implements Consumer {
    public final static KeyFetchErrorHandler instance = new KeyFetchErrorHandler<>();

    @Override
    public void accept(Object value) {
        Throwable error = (Throwable) value;
        if (null != error) {
            String tag = "SearchApp";
            String message = String.valueOf(error.getMessage());
        }
    }
}

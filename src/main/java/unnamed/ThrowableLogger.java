/*
 * RxJava error consumers with three static instances, one each for kinds 0, 1 and 2. Each casts
 * the value to Throwable, reads SearchWebView's className and turns the message into a string,
 * with String.valueOf giving "null" for a missing message. Any other kind throws a
 * NullPointerException, and a value that is not a Throwable fails the cast.
 */
package unnamed;

import com.yahoo.onesearch.search.SearchWebView;

public final class ThrowableLogger<T> implements io.reactivex.functions.Consumer {
    public static final ThrowableLogger webViewErrorLoggerOne = new ThrowableLogger(1);
    public static final ThrowableLogger webViewErrorLoggerTwo = new ThrowableLogger(2);
    /**
     * All three kinds run the same steps, so which instance is passed does not change what
     * happens.
     */
    public static final ThrowableLogger webViewErrorLoggerZero = new ThrowableLogger(0);
    // Selects which of the merged handlers runs.
    public final int kind;

    @Override
    public final void accept(Object o) {
        int kind = this.kind;
        if (kind == 0) {
            Throwable error = (Throwable) o;
            SearchWebView.Companion companion = SearchWebView.Companion;
            String tag = SearchWebView.className;
            String.valueOf(error.getMessage());
        } else if (kind == 1) {
            Throwable error = (Throwable) o;
            SearchWebView.Companion companion = SearchWebView.Companion;
            String tag = SearchWebView.className;
            String.valueOf(error.getMessage());
        } else if (kind == 2) {
            Throwable error = (Throwable) o;
            SearchWebView.Companion companion = SearchWebView.Companion;
            String tag = SearchWebView.className;
            String.valueOf(error.getMessage());
        } else {
            throw null;
        }
    }

    public ThrowableLogger(int kind) {
        this.kind = kind;
    }
}

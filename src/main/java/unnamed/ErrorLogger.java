/*
 * RxJava error consumers that take a Throwable and read its message together with a class tag.
 * Kinds 1 and 5 use SearchWebView's className, and kinds 0, 2, 3, 4, 6 and 7 use SearchFragment's
 * TAG. Eight static instances, one per kind, are created once at class load and can be reused by
 * any subscriber. A kind outside 0 to 7 throws a NullPointerException when an error arrives.
 */
package unnamed;

import com.yahoo.onesearch.search.SearchFragment;
import com.yahoo.onesearch.search.SearchWebView;

public final class ErrorLogger<T> implements io.reactivex.functions.Consumer {
    /**
     * The field names only record the kind number passed in. The switch in accept is what decides
     * the behavior, so renaming a field changes nothing at runtime.
     */
    public static final ErrorLogger fragmentErrorLoggerFour = new ErrorLogger(4);
    public static final ErrorLogger fragmentErrorLoggerSeven = new ErrorLogger(7);
    public static final ErrorLogger fragmentErrorLoggerSix = new ErrorLogger(6);
    public static final ErrorLogger fragmentErrorLoggerThree = new ErrorLogger(3);
    public static final ErrorLogger fragmentErrorLoggerTwo = new ErrorLogger(2);
    public static final ErrorLogger fragmentErrorLoggerZero = new ErrorLogger(0);
    public static final ErrorLogger webViewErrorLoggerFive = new ErrorLogger(5);
    public static final ErrorLogger webViewErrorLoggerOne = new ErrorLogger(1);
    // Selects which of the merged handlers runs.
    public final int kind;

    @Override
    public final void accept(Object o) {
        // Every case casts the incoming value to Throwable, so a value of any other type fails
        // with ClassCastException.
        switch (this.kind) {
            case 0: {
                Throwable error = (Throwable) o;
                // The SearchFragment kinds first require its companion to exist and throw a
                // NullPointerException if it is null, before TAG is read.
                if (SearchFragment.Companion == null) {
                    throw null;
                }
                String tag = SearchFragment.TAG;
                // String.valueOf turns a null message into the string "null", so a Throwable
                // without a message does not throw here.
                String.valueOf(error.getMessage());
                return;
            }
            case 1: {
                Throwable error = (Throwable) o;
                // The web view kinds read the companion directly, without the null check that the
                // fragment kinds make.
                SearchWebView.Companion companion = SearchWebView.Companion;
                String tag = SearchWebView.className;
                String.valueOf(error.getMessage());
                return;
            }
            case 2: {
                Throwable error = (Throwable) o;
                if (SearchFragment.Companion == null) {
                    throw null;
                }
                String tag = SearchFragment.TAG;
                String.valueOf(error.getMessage());
                return;
            }
            case 3: {
                Throwable error = (Throwable) o;
                if (SearchFragment.Companion == null) {
                    throw null;
                }
                String tag = SearchFragment.TAG;
                String.valueOf(error.getMessage());
                return;
            }
            case 4: {
                Throwable error = (Throwable) o;
                if (SearchFragment.Companion == null) {
                    throw null;
                }
                String tag = SearchFragment.TAG;
                String.valueOf(error.getMessage());
                return;
            }
            case 5: {
                Throwable error = (Throwable) o;
                SearchWebView.Companion companion = SearchWebView.Companion;
                String tag = SearchWebView.className;
                String.valueOf(error.getMessage());
                return;
            }
            case 6: {
                Throwable error = (Throwable) o;
                if (SearchFragment.Companion == null) {
                    throw null;
                }
                String tag = SearchFragment.TAG;
                String.valueOf(error.getMessage());
                return;
            }
            case 7: {
                Throwable error = (Throwable) o;
                if (SearchFragment.Companion == null) {
                    throw null;
                }
                String tag = SearchFragment.TAG;
                String.valueOf(error.getMessage());
                return;
            }
            default:
                throw null;
        }
    }

    public ErrorLogger(int kind) {
        this.kind = kind;
    }
}

/*
 * retryWhen handler for the key request. Each error from the request is mapped through
 * RetryOnNetworkError: a timer emission from that function resubscribes to the request, and an
 * error ends the retries. The IntRef counter is shared with that function.
 */
package app.launch;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Ref;

public final class RetryMapper<T, R> implements Function {
    public final Ref.IntRef retryCounter;

    @Override
    public Object apply(Object value) {
        Observable throwableObservable = (Observable) value;
        if (null == throwableObservable) {
            Intrinsics.checkNotNullParameter(null, "throwableObservable");
            throw null;
        }
        RetryOnNetworkError retry = new RetryOnNetworkError<>(this);
        return throwableObservable.flatMap(retry);
    }

    public RetryMapper(Ref.IntRef retryCounter) {
        this.retryCounter = retryCounter;
    }
}

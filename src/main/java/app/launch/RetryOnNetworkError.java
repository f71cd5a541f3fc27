/*
 * Decides, for each failure of the key request, whether to retry after a delay or pass the error
 * on. It counts attempts in the counter held by RetryMapper.
 */
package app.launch;

import android.accounts.NetworkErrorException;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import kotlin.jvm.internal.Ref;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class RetryOnNetworkError<T, R> implements Function {
    public final RetryMapper mapper;

    @Override
    public Object apply(Object value) {
        Throwable throwable = (Throwable) value;
        if (null == throwable) {
            Intrinsics.checkNotNullParameter(null, "throwable");
            throw null;
        }
        // Only IOException and NetworkErrorException are retried. Every other error goes straight
        // to Observable.error without touching the counter.
        if (throwable instanceof IOException || throwable instanceof NetworkErrorException) {
            Ref.IntRef counter = this.mapper.retryCounter;
            int attempt = counter.element + 1;
            counter.element = attempt;
            if (attempt < 5) {
                // The delay is counter × 10 + 1 seconds: 11, 21, 31 and 41 seconds for attempts
                // one to four. The fifth network error reaches attempt 5 and is passed on.
                return Observable.timer(mapper.retryCounter.element * 10L + 1L, TimeUnit.SECONDS);
            }
        }
        return Observable.error(throwable);
    }

    public RetryOnNetworkError(RetryMapper mapper) {
        this.mapper = mapper;
    }
}

package app.launch;

import android.accounts.NetworkErrorException;

import e0.p.c.h;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class RetryOnNetworkError<T, R> implements c0.a.l.c {
    public final RetryMapper mapper;

    @Override
    public Object a(Object value) {
        Throwable throwable = (Throwable) value;
        if (null == throwable) {
            h.f("throwable");
            throw null;
        }
        // Only IOException and NetworkErrorException are retried, at most four times per fetch;
        // the fifth such error, or any other error, is passed on.
        if (throwable instanceof IOException || throwable instanceof NetworkErrorException) {
            e0.p.c.m counter = this.mapper.retryCounter;
            int attempt = counter.e + 1;
            counter.e = attempt;
            if (attempt < 5) {
                String.valueOf(attempt);
                // The delay grows with the attempt: attempt*10+1 seconds, so 11, 21, 31 and 41.
                return c0.a.d.k(mapper.retryCounter.e * 10L + 1L, TimeUnit.SECONDS);
            }
        }
        c0.a.m.b.b.a(throwable, "exception is null");
        c0.a.m.b.a.d errorSupplier = new c0.a.m.b.a.d<>(throwable);
        c0.a.m.b.b.a(errorSupplier, "errorSupplier is null");
        return new c0.a.m.e.b.c<>(errorSupplier);
    }

    public RetryOnNetworkError(RetryMapper mapper) {
        this.mapper = mapper;
    }
}

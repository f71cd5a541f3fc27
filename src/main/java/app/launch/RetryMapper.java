package app.launch;

import e0.p.c.h;

/**
 * Routes each error of one fetch through RetryOnNetworkError, which increments this mapper's
 * shared retryCounter, so the retry limit counts across the whole fetch rather than per error.
 */
public final class RetryMapper<T, R> implements c0.a.l.c {
    public final e0.p.c.m retryCounter;

    @Override
    public Object a(Object value) {
        c0.a.d throwableObservable = (c0.a.d) value;
        if (null == throwableObservable) {
            h.f("throwableObservable");
            throw null;
        }
        RetryOnNetworkError retry = new RetryOnNetworkError<>(this);
        int bufferSize = c0.a.b.a;
        c0.a.m.b.b.a(retry, "mapper is null");
        c0.a.m.b.b.b(Integer.MAX_VALUE, "maxConcurrency");
        c0.a.m.b.b.b(bufferSize, "bufferSize");
        c0.a.d result;
        if (throwableObservable instanceof c0.a.m.c.b) {
            Object item = ((c0.a.m.c.b) throwableObservable).call();
            result = item == null ? c0.a.m.e.b.b.e : new c0.a.m.e.b.j<>(item, retry);
        } else {
            result = new c0.a.m.e.b.d<>(throwableObservable, retry, false, Integer.MAX_VALUE, bufferSize);
        }
        return result;
    }

    public RetryMapper(e0.p.c.m retryCounter) {
        this.retryCounter = retryCounter;
    }
}

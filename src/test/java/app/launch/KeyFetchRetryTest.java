package app.launch;

import static org.junit.Assert.assertEquals;

import android.accounts.NetworkErrorException;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import kotlin.jvm.internal.Ref;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

/**
 * Checks RetryMapper's retry policy without real waiting. The computation scheduler is replaced by
 * a TestScheduler, so advanceTimeBy moves virtual time and delayed retries fire exactly on time.
 * fetch defers an Observable that counts each subscription and then always fails, so the counter
 * equals the number of attempts.
 */
public class KeyFetchRetryTest {
    private final TestScheduler time = new TestScheduler();

    @After
    public void tearDown() {
        // Resetting the plugins stops the scheduler override from leaking into other tests.
        RxJavaPlugins.reset();
    }

    private TestObserver<Object> fetch(Throwable error, AtomicInteger attempts) {
        // The handler is installed before retryWhen schedules any delays, so those delays use
        // virtual time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> time);
        Observable<Object> request = Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.error(error);
        });
        // Each call gets a fresh Ref.IntRef, so the runs do not share any state through the
        // mapper.
        return request.retryWhen(new RetryMapper<>(new Ref.IntRef())).test();
    }

    /** Network errors are tried again after 11, 21, 31 and 41 seconds; the fifth failure is passed on. */
    @Test
    public void networkErrorsRetryFourTimesWithGrowingDelay() {
        AtomicInteger attempts = new AtomicInteger();
        TestObserver<Object> observer = fetch(new IOException("down"), attempts);
        // At 10 seconds only the first attempt has happened. One more second reaches the 11-second
        // delay and triggers the second attempt.
        time.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals(1, attempts.get());
        time.advanceTimeBy(1, TimeUnit.SECONDS);
        assertEquals(2, attempts.get());
        // This adds 93 more seconds, for a total of 11+21+31+41=104. That gives five attempts,
        // after which the IOException reaches the observer.
        time.advanceTimeBy(21 + 31 + 41, TimeUnit.SECONDS);
        assertEquals(5, attempts.get());
        observer.assertError(IOException.class);

        AtomicInteger offline = new AtomicInteger();
        // NetworkErrorException is retried just like IOException, so it gets a second attempt at
        // 11 seconds.
        fetch(new NetworkErrorException("offline"), offline);
        time.advanceTimeBy(11, TimeUnit.SECONDS);
        assertEquals(2, offline.get());
    }

    /** Any other error ends the fetch at once. */
    @Test
    public void otherErrorsAreNotRetried() {
        AtomicInteger attempts = new AtomicInteger();
        TestObserver<Object> observer = fetch(new IllegalStateException("bad key"), attempts);
        // Even 60 seconds brings no retry, so this error failed the fetch on the first attempt.
        time.advanceTimeBy(60, TimeUnit.SECONDS);
        assertEquals(1, attempts.get());
        observer.assertError(IllegalStateException.class);
    }
}

/*
 * Polls the condition up to 200 times, idling the main looper and sleeping 50 ms between tries,
 * then asserts it once more, so a condition that never holds fails the test.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits up to 10 s for a condition that background work and the main looper bring about. */
public final class Await {
    private Await() {
    }

    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }
}

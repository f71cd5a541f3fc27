/*
 * Shared by the whole process through static methods; the private constructor keeps it from being
 * instantiated.
 */
package core.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread (execute) and hands results back to it (post).
 */
public final class AsyncRunner {
  /**
   * A cached pool makes threads as needed and reuses idle ones, so executed tasks can run at once
   * and in no set order.
   */
  private static final ExecutorService executor = Executors.newCachedThreadPool();

  private AsyncRunner() {
  }

  public static void execute(final Runnable runnable) {
    executor.execute(runnable);
  }

  public static void post(final Runnable runnable) {
    // Queues the runnable on the main thread's message queue, even when called from the main
    // thread; runnables posted this way run in posting order.
    new Handler(Looper.getMainLooper()).post(runnable);
  }
}

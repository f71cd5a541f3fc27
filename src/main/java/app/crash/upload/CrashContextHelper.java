/*
 * Listens to the application's activity lifecycle and reports each start, resume, pause and stop
 * to a sink, followed by a new reading of CPU time, used heap and thread count. Registration and
 * the first reading both happen in the constructor, so the sink must be ready before construction.
 * The nested table maps ConnectivityManager type constants to short names.
 */
package app.crash.upload;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import priritra.stats.StatsSample;

/**
 * Feeds the crash context: every activity start, resume, pause and stop, each with a fresh
 * sample of the process counters.
 */
public class CrashContextHelper implements Application.ActivityLifecycleCallbacks {
    public enum ActivityState { STARTED, STOPPED, RESUMED, PAUSED }

    public interface UpdateSink {
        void onActivityState(@NonNull ActivityState state);

        void onStatsSample(@NonNull StatsSample sample);
    }

    public static final class ConnectivityTypes {
        /**
         * Keyed by the platform's network type constants; a type not listed has no entry, so a
         * lookup for it returns null.
         */
        public static final Map<Integer, String> TYPE_NAMES = new HashMap<>();

        static {
            TYPE_NAMES.put(ConnectivityManager.TYPE_MOBILE, "mobile");
            TYPE_NAMES.put(ConnectivityManager.TYPE_WIFI, "wifi");
            TYPE_NAMES.put(ConnectivityManager.TYPE_WIMAX, "wimax");
            TYPE_NAMES.put(ConnectivityManager.TYPE_BLUETOOTH, "bluetooth");
            TYPE_NAMES.put(ConnectivityManager.TYPE_ETHERNET, "ethernet");
            TYPE_NAMES.put(ConnectivityManager.TYPE_VPN, "vpn");
        }
    }

    public final UpdateSink sink;
    public final boolean includeCarrier;

    public CrashContextHelper(Application application, UpdateSink sink, boolean includeCarrier) {
        this.sink = sink;
        this.includeCarrier = includeCarrier;
        application.registerActivityLifecycleCallbacks(this);
        // Gives the sink one reading before any activity event arrives.
        sample();
    }

    /**
     * State first, then sample, so each reported state is followed by the counters as they stood
     * just after it.
     */
    public final void update(ActivityState state) {
        sink.onActivityState(state);
        sample();
    }

    public final void sample() {
        Runtime runtime = Runtime.getRuntime();
        // CPU time the process has used in milliseconds, heap in use as total minus free (64 MB
        // total and 20 MB free gives 44 MB), and the estimated count of active threads in the
        // calling thread's group.
        sink.onStatsSample(new StatsSample(Process.getElapsedCpuTime(),
                runtime.totalMemory() - runtime.freeMemory(), Thread.activeCount()));
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        update(ActivityState.STARTED);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        update(ActivityState.RESUMED);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        update(ActivityState.PAUSED);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        update(ActivityState.STOPPED);
    }

    /**
     * Create, save-state and destroy events are not passed to the sink.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}

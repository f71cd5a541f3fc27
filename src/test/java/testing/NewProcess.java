/*
 * Resets, by reflection, process-wide state that would otherwise carry from one test's app into
 * the next in the same JVM. The single `ProcessLifecycleOwner` gets a fresh registry, zero started
 * and resumed counts, and pause and stop marked as sent. `AppStartupTracker`'s timing statics go
 * to -1 and its restart flag to false. Any reflection failure aborts setup.
 */
package testing;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import e.a.startup.AppStartupTracker;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part of a process start, run by Robolectric before it makes each test's app
 * (META-INF/services). All tests share one JVM, but each app is a new process: the statics of a
 * process that an earlier test's app has used are set back here. The lifecycle library's process
 * owner gets a new registry and the counts of a process with no activity, so that, once the
 * manifest's lifecycle initializer has run for the new app, its first activity starts the process;
 * the app's start-up timing has not been taken.
 */
public final class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            // The field names below must match the lifecycle library on the classpath, or
            // `getDeclaredField` throws and setup stops with `IllegalStateException`.
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
            set(owner, ProcessLifecycleOwner.class, "mRegistry", new LifecycleRegistry(owner));
            set(owner, ProcessLifecycleOwner.class, "mStartedCounter", 0);
            set(owner, ProcessLifecycleOwner.class, "mResumedCounter", 0);
            set(owner, ProcessLifecycleOwner.class, "mPauseSent", true);
            set(owner, ProcessLifecycleOwner.class, "mStopSent", true);
            set(null, AppStartupTracker.class, "appCreateTime", -1L);
            set(null, AppStartupTracker.class, "resumeTime", -1L);
            set(null, AppStartupTracker.class, "appRestarted", false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * `owner` is null for static fields. `getDeclaredField` finds only fields declared on `type`
     * itself, not inherited ones, and `setAccessible` lets private ones be written.
     */
    private static void set(Object owner, Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}

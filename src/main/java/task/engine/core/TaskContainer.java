/*
 * One process-wide instance comes from getInstance; passing fresh replaces it, while holders of
 * the old instance keep theirs.
 */
package task.engine.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the objects tasks share, looked up by class, and the task manager that runs them.
 */
public class TaskContainer {
    private static TaskContainer instance;
    private final Map<Class<?>, Object> injectables = new HashMap<>();
    /**
     * Declared after injectables, so that map already exists when the manager is built with this
     * during construction.
     */
    public final TaskManager taskManager = new StateTaskManager(this);

    public static synchronized TaskContainer getInstance(Context context, boolean fresh) {
        if (instance == null || fresh) {
            instance = new TaskContainer();
        }
        return instance;
    }

    public synchronized void register(Object injectable) {
        // Keyed by the object's runtime class: a second object of the same class replaces the
        // first, and getInjectable must ask for that exact class, not a supertype, or it gets
        // null.
        injectables.put(injectable.getClass(), injectable);
    }

    public synchronized <T> T getInjectable(Class<T> type) {
        return type.cast(injectables.get(type));
    }
}

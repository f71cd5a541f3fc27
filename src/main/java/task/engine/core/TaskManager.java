package task.engine.core;

/**
 * Runs the tasks of a container.
 */
public abstract class TaskManager {
}

/*
 * Transitions go through the registry, so each state class runs as one shared instance. A state
 * that calls transition from execute queues the next state behind itself instead of nesting the
 * call.
 */
package statemachine.core.impl;

import statemachine.core.api.State;
import statemachine.core.api.StateController;
import task.engine.core.StateRegistry;
import task.engine.core.TaskContainer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each state on one background thread, in the order the transitions were asked for, since
 * states may block on the network.
 */
public class StateMachine implements StateController {
    public final TaskContainer injector;
    public final StateRegistry registry;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "StateMachine");
        // A daemon thread doesn't keep the JVM running when it is the only thread left.
        thread.setDaemon(true);
        return thread;
    });

    public StateMachine(TaskContainer injector, StateRegistry registry) {
        this.injector = injector;
        this.registry = registry;
    }

    @Override
    public void transition(Class<? extends State> next, Object event) {
        run(registry.getState(next), event);
    }

    public void run(final State state, final Object event) {
        // The return value of execute is dropped; states move on only by calling transition.
        executor.execute(() -> state.execute(event, this));
    }
}

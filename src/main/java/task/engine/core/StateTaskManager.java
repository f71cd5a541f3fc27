/*
 * The registry is a field initializer, so it exists before the constructor body hands it to the
 * StateMachine.
 */
package task.engine.core;

import statemachine.core.api.State;
import statemachine.core.impl.StateMachine;

/**
 * Runs tasks as states of one state machine.
 */
public class StateTaskManager extends TaskManager {
    public final StateRegistry registry = new StateRegistry();
    public final StateMachine machine;

    public StateTaskManager(TaskContainer container) {
        this.machine = new StateMachine(container, registry);
    }

    /** Enters the state {@code to} with the event; {@code from} is the state left, if any. */
    public void transition(State from, State to, Object event, Object extra) {
        // to runs with the event on the machine's single thread, after any states already queued.
        machine.run(to, event);
    }
}

/*
 * Runs on the StateMachine's worker thread, and StateMachine does nothing with what execute
 * returns.
 */
package statemachine.core.api;

/**
 * One step of a state machine: acts on the event and asks the controller for the next state.
 */
public interface State {
    Object execute(Object event, StateController controller);
}

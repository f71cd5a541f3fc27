/*
 * StateMachine implements this by looking the class up in a StateRegistry and queuing that
 * instance.
 */
package statemachine.core.api;

/**
 * What a state is run by; states move on through it.
 */
public interface StateController {
    void transition(Class<? extends State> next, Object event);
}

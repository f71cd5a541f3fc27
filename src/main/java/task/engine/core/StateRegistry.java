/*
 * Instances are cached per class and reused for every request, so a state's fields last across
 * runs.
 */
package task.engine.core;

import statemachine.core.api.State;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance of each state class, made when first asked for.
 */
public class StateRegistry {
    private final Map<Class<?>, State> states = new HashMap<>();

    public synchronized State getState(Class<? extends State> type) {
        State state = states.get(type);
        if (state == null) {
            try {
                // newInstance needs an accessible no-argument constructor; on failure nothing is
                // cached, so the next call tries again.
                state = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            states.put(type, state);
        }
        return state;
    }
}

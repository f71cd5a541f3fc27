/*
 * Runs the fetch source synchronously on the calling thread and routes the outcome. A recorded
 * ConfigException is logged, reported to the listener and sends the event to WaitRetryState;
 * otherwise the event moves to HandleResultState, carrying the source's response.
 */
package app.config.fetch.state;

import com.yahoo.mobile.client.share.logging.Log;

import app.config2.ConfigException;
import app.config.feature.FetchCallback;
import app.config.feature.FetchState;
import statemachine.core.api.State;
import statemachine.core.api.StateController;

/**
 * Represents the state when the configuration is being fetched.
 */
public class FetchingState implements State {
    @Override
    public String toString() {
        return "FETCHING";
    }

    @Override
    public Object execute(Object event, StateController executionHandler) {
        if (!(event instanceof FetchState)) {
            return null;
        }
        FetchState stateEvent = FetchState.class.cast(event);
        // run blocks until the request ends, and the source's error field is read only after it
        // returns.
        stateEvent.source.run();
        // Success is the default route; only a non-null error overrides it.
        Class<? extends State> nextState = HandleResultState.class;
        ConfigException error = stateEvent.source.error;
        if (error != null) {
            Log.warn("APPCONFIG", "fetch error:" + error.toString());
            if (stateEvent.listener != null) {
                ((FetchCallback) stateEvent.listener).notifyError(error);
            }
            nextState = WaitRetryState.class;
        }

        executionHandler.transition(nextState, stateEvent);
        return null;
    }
}

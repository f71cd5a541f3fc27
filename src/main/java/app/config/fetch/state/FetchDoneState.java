/*
 * Ends a fetch run. For a FetchState event with a listener, it clears the provider's fetching
 * flag, posts completion work to the provider's handler, and wakes every thread blocked on the
 * shared fetch lock. An event of any other type, or one without a listener, passes through with
 * nothing done.
 */
package app.config.fetch.state;

import com.yahoo.mobile.client.share.logging.Log;

import app.config.feature.ClearListenersTask;
import app.config.feature.ConfigProviderImpl;
import app.config.feature.FetchCallback;
import app.config.feature.FetchListener;
import app.config.feature.FetchState;
import app.config.feature.NotifyCompleteTask;
import statemachine.core.api.State;
import statemachine.core.api.StateController;

/**
 * State representing configuration fetch completion, used to trigger completion callbacks.
 */
public class FetchDoneState implements State {
    @Override
    public String toString() {
        return "DONE";
    }

    @Override
    public Object execute(Object event, StateController executionHandler) {
        if (event instanceof FetchState) {
            FetchState stateEvent = FetchState.class.cast(event);
            FetchListener listener = stateEvent.listener;
            if (listener != null) {
                // The listener is assumed to be a FetchCallback. Any other listener type fails
                // here with ClassCastException.
                FetchCallback callback = (FetchCallback) listener;
                if (callback.provider.meta.enabled) {
                    Log.debug("APPCONFIG", "Fetch finished");
                }
                ConfigProviderImpl provider = callback.provider;
                provider.fetching = false;
                // The task goes through the handler, so listeners hear of completion after execute
                // has returned rather than inside this call.
                provider.handler.post(new NotifyCompleteTask(provider));
                if (callback.forcePush) {
                    // Only a forced push posts the listener-clearing task, and it is posted after
                    // the completion task.
                    provider.handler.post(new ClearListenersTask(provider));
                }
                // Wake up the threads waiting for the fetch to finish
                synchronized (ConfigProviderImpl.fetchLock) {
                    // notifyAll must hold the object's monitor, so it sits inside the synchronized
                    // block; calling it without the monitor throws IllegalMonitorStateException.
                    ConfigProviderImpl.fetchLock.notifyAll();
                }
            }
        }

        return null;
    }
}

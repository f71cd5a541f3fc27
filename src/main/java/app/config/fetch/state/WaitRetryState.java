/*
 * Backoff step after a failed fetch. It advances the event's retry level through
 * CacheExpiry.ExpiryLevel in declaration order, stopping at the last level. At ABANDON it gives up
 * in FetchDoneState; at any other level it schedules a Timer, kept in meta.timer, that sends the
 * same event back to FetchingState.
 */
package app.config.fetch.state;

import app.config.feature.CacheExpiry;
import app.config.feature.ConfigMeta;
import app.config.feature.FetchState;
import statemachine.core.api.State;
import statemachine.core.api.StateController;
import statemachine.core.impl.StateMachine;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Represents the state of retries.
 */
public class WaitRetryState implements State {
    @Override
    public String toString() {
        return "WAITING_NEXT_RETRY";
    }

    /**
     * Fires a scheduled event, with configured retry.
     */
    @Override
    public Object execute(Object event, final StateController executionHandler) {
        if (!(event instanceof FetchState)) {
            return null;
        }
        final FetchState stateEvent = FetchState.class.cast(event);
        if (stateEvent.retryExpiry == null) {
            // The first failure starts at the first declared level.
            stateEvent.retryExpiry = new CacheExpiry(CacheExpiry.ExpiryLevel.values()[0]);
        } else {
            CacheExpiry.ExpiryLevel nextLevel = stateEvent.retryExpiry.level;
            // The last level repeats instead of running past the end of the array.
            if (nextLevel.ordinal() != CacheExpiry.ExpiryLevel.values().length - 1) {
                nextLevel = CacheExpiry.ExpiryLevel.values()[nextLevel.ordinal() + 1];
            }
            stateEvent.retryExpiry = new CacheExpiry(nextLevel);
        }

        if (stateEvent.retryExpiry.level == CacheExpiry.ExpiryLevel.ABANDON) {
            executionHandler.transition(FetchDoneState.class, stateEvent);
            return null;
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The transition runs on the timer's thread, not on the thread that called
                // execute.
                executionHandler.transition(FetchingState.class, stateEvent);
            }
        };

        ConfigMeta meta = ((StateMachine) executionHandler).injector.getInjectable(ConfigMeta.class);
        int timeoutSeconds = stateEvent.retryExpiry.level.seconds;
        // Delay in seconds: the expiry's timestamp plus the level's seconds, minus the current
        // time in seconds. It is multiplied by 1000 below because Timer.schedule takes
        // milliseconds.
        long timeout = stateEvent.retryExpiry.timestamp + timeoutSeconds - (int) (System.currentTimeMillis() / 1000L);

        // meta's monitor is taken before meta.lock, and the new Timer replaces the reference held
        // in meta.timer.
        synchronized (meta) {
            synchronized (meta.lock) {
                (meta.timer = new Timer("retry-scheduler")).schedule(task, timeout * 1000);
            }
        }
        return null;
    }
}

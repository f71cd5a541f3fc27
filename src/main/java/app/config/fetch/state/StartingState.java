/*
 * Entry state of a fetch. It stamps the event's lastFetch time, clears its retry level so
 * WaitRetryState restarts from the first level, and cancels any pending retry timer. When
 * notifyStart is false, the state goes straight to FetchDoneState unless the YUIDMAP file is
 * missing, the stored appVersion is below meta.appVersion, or more than refreshIntervalMillis has
 * passed since the stored lastFetch. Otherwise it increments the shared load counter and moves to
 * FetchingState.
 */
package app.config.fetch.state;

import app.config.feature.ConfigMeta;
import app.config.feature.ConfigProviderImpl;
import app.config.feature.FetchState;
import e.a.c.h.experimentcache.ExperimentCache;
import statemachine.core.api.State;
import statemachine.core.api.StateController;
import statemachine.core.impl.StateMachine;

/**
 * Starting state of a fetch request. The request is issued when a fetch is forced or when the
 * stored payload is missing or stale; otherwise the fetch finishes at once.
 */
public class StartingState implements State {
    @Override
    public String toString() {
        return "STARTING";
    }

    @Override
    public Object execute(Object event, StateController executionHandler) {
        if (!(event instanceof FetchState)) {
            return null;
        }
        FetchState stateEvent = FetchState.class.cast(event);
        stateEvent.lastFetch = System.currentTimeMillis();
        stateEvent.retryExpiry = null;

        StateMachine machine = (StateMachine) executionHandler;
        ConfigMeta meta = machine.injector.getInjectable(ConfigMeta.class);
        meta.cancelTimer();
        if (!stateEvent.notifyStart) {
            boolean exists;
            synchronized (ExperimentCache.class) {
                String idMapFile = ExperimentCache.filePrefix() + "YUIDMAP";
                exists = ExperimentCache.appContext.getFileStreamPath(idMapFile).exists();
            }
            boolean triggerFetch = !exists;
            if (!triggerFetch) {
                if (meta.enabled && meta.prefs != null) {
                    meta.prefs.getInt("appVersion", 0);
                }
                // Missing prefs read as version 0. Example: a stored 3 against appVersion 4 counts
                // as stale.
                int savedVersion = meta.prefs != null ? meta.prefs.getInt("appVersion", 0) : 0;
                boolean staleConfig = savedVersion < meta.appVersion;
                long lastFetch = 0;
                if (meta.prefs != null) {
                    lastFetch = meta.prefs.getLong("lastFetch", 0);
                }
                // A missing lastFetch reads as 0, so the elapsed time equals the current epoch
                // time and the cache counts as stale unless the interval is larger than that.
                boolean staleCache = (System.currentTimeMillis() - lastFetch) > meta.refreshIntervalMillis;
                triggerFetch = staleConfig || staleCache;
            }
            if (!triggerFetch) {
                machine.transition(FetchDoneState.class, stateEvent);
                return null;
            }
        }
        // Count the loads in progress
        synchronized (ConfigProviderImpl.loadLock) {
            // The counter is shared static state, so it is changed only under loadLock.
            ConfigProviderImpl.loadCount++;
        }
        machine.transition(FetchingState.class, stateEvent);
        return null;
    }
}

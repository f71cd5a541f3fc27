package e.a.a.minibrowser.listeners;

import com.yahoo.onesearch.minibrowser.MiniBrowserActivity;

import c0.a.l.b;

/**
 * Listens for events.
 */
public final class BooleanFlagSetter<T> implements b<Boolean> {
    public final MiniBrowserActivity activity;

    /**
     * Copies each value it receives onto the activity, replacing the previous one.
     */
    @Override
    public final void a(Boolean t) {
        activity.unusedFlag = t;
    }

    public BooleanFlagSetter(MiniBrowserActivity activity) {
        this.activity = activity;
    }
}

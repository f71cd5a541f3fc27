/*
 * Rx consumer that copies each emitted Boolean onto the activity's httpPageSeen field, so the
 * activity holds the most recent value it was sent.
 */
package e.a.a.minibrowser.listeners;

import com.yahoo.onesearch.minibrowser.MiniBrowserActivity;

import io.reactivex.functions.Consumer;

/**
 * Listens for events.
 */
public final class BooleanFlagSetter<T> implements Consumer<Boolean> {
    public final MiniBrowserActivity activity;

    @Override
    public final void accept(Boolean isHttpPage) {
        activity.httpPageSeen = isHttpPage;
    }

    public BooleanFlagSetter(MiniBrowserActivity activity) {
        this.activity = activity;
    }
}

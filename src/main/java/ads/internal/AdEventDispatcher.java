/*
 * Forwards a fixed ad event to a fixed sender: whenever the listener callback fires, the event's
 * payload goes to the sender given at construction.
 */
package ads.internal;

import vendor.platform.android.services.core.ads.AdEvent;
import vendor.platform.android.services.core.ads.AdEventListener;
import vendor.platform.android.services.core.ads.EventSender;

public final class AdEventDispatcher implements AdEventListener {
    public final EventSender eventSender;
    public final AdEvent eventData;

    public AdEventDispatcher(EventSender eventSender, AdEvent eventData) {
        this.eventSender = eventSender;
        this.eventData = eventData;
    }

    @Override
    public final void onAdEvent() {
        // The payload field is read at call time, so a change made to eventData.payload after
        // construction is what gets sent.
        this.eventSender.send(this.eventData.payload);
    }
}

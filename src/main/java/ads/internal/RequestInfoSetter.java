/*
 * Request configurator that copies tracking data from the stored load state's response onto each
 * request it is applied to. The response is read at apply time, so it must already be non-null
 * when apply runs.
 */
package ads.internal;

import vendor.platform.android.services.core.ads.AdLoadState;
import vendor.platform.android.services.core.ads.RequestConfigurator;
import vendor.platform.android.services.core.ads.RequestInfo;

public final class RequestInfoSetter implements RequestConfigurator {
    public final AdLoadState source;

    public RequestInfoSetter(AdLoadState source) {
        this.source = source;
    }

    @Override
    public final void apply(RequestInfo requestInfo) {
        requestInfo.trackingData = this.source.response.trackingData;
    }
}

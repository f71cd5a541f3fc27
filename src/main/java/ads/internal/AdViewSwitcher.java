/*
 * A ViewSwitcher that hosts ad views, ties a visibility monitor to its window attach and detach
 * events, passes touches to an ad inspector without consuming them, and destroys hosted ads when
 * its children are cleared. The constructor fills the inspector with the ad unit and format and
 * starts the monitor at once, before any attach. Attach and detach then forward to that same
 * monitor.
 */
package ads.internal;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ViewSwitcher;

import vendor.platform.android.services.core.ads.AdInspector;
import vendor.platform.android.services.core.ads.HostedAdView;
import vendor.platform.android.services.core.ads.VisibilityMonitor;

import java.util.ArrayList;
import java.util.List;

public final class AdViewSwitcher extends ViewSwitcher {
    public final VisibilityMonitor visibilityMonitor;
    public final AdInspector adConfig;
    /**
     * When true, each intercepted touch is handed to adConfig; the constructor sets it to true.
     */
    public boolean interceptTouches;

    public AdViewSwitcher(Context context, String adUnitId, String adFormat, ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener, ViewTreeObserver.OnScrollChangedListener scrollChangedListener) {
        super(context);
        adConfig = new AdInspector(context);
        adConfig.adUnitId = adUnitId;
        adConfig.adFormat = adFormat;

        interceptTouches = true;

        // Only an Activity context is passed to the monitor; any other context, such as an
        // application context, gives it null instead.
        if (context instanceof Activity) {
            visibilityMonitor = new VisibilityMonitor((Activity) context, this, globalLayoutListener, scrollChangedListener);
        } else {
            visibilityMonitor = new VisibilityMonitor(null, this, globalLayoutListener, scrollChangedListener);
        }

        visibilityMonitor.start();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (visibilityMonitor != null) {
            visibilityMonitor.attach();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (visibilityMonitor != null) {
            visibilityMonitor.detach();
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (interceptTouches) {
            adConfig.handleTouch(event);
        }
        // Always returning false means the switcher never takes over a gesture: children still
        // receive every touch, and the inspector only observes it.
        return false;
    }

    @Override
    public final void removeAllViews() {
        // Hosted ads are collected before super.removeAllViews() empties the child list, because
        // afterward getChildAt can no longer reach them to destroy them.
        List<HostedAdView> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Only HostedAdView children are destroyed; any other child is simply removed.
            if (view != null && view instanceof HostedAdView) {
                views.add((HostedAdView) view);
            }
        }
        super.removeAllViews();
        // Each ad is destroyed only after it has been detached from the switcher.
        for (HostedAdView ad : views) {
            ad.destroy();
        }
    }
}

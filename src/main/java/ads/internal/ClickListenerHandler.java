/*
 * Routes a click on a hosted ad view to the interstitial ad if one is set, otherwise to the
 * rewarded ad. If that ad does not override click handling, the click is recorded on the ad with
 * the wrapped view and the host AdManager is notified. Otherwise only the view's own click
 * listener runs. Clicks are ignored when the hosted view has no underlying View, and a
 * RemoteException from the ad calls is swallowed.
 */
package ads.internal;

import android.os.RemoteException;
import android.view.View;

import vendor.platform.android.services.ads.internal.handlers.MessageHandler;
import vendor.platform.android.services.core.ads.HostedAdView;
import vendor.platform.android.services.core.ads.InterstitialAd;
import vendor.platform.android.services.core.ads.RewardedAd;
import vendor.platform.android.services.wrapper.ObjectWrapper;

import java.util.Map;

public final class ClickListenerHandler implements MessageHandler {
    public final InterstitialAd interstitialAd;
    public final AdHostRef hostRef;
    public final RewardedAd rewardedAd;

    public ClickListenerHandler(InterstitialAd interstitialAd, AdHostRef hostRef, RewardedAd rewardedAd) {
        this.interstitialAd = interstitialAd;
        this.hostRef = hostRef;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public final void handleClick(Object view, Map<String, String> clickUrls) {
        // The view argument must be a HostedAdView, or this cast throws.
        HostedAdView adView = (HostedAdView) view;
        View realAdView = adView.getView();

        if (realAdView != null) {
            try {
                // When both ads are set, only the interstitial handles the click.
                if (this.interstitialAd != null) {
                    if (!this.interstitialAd.overridesClickHandling()) {
                        this.interstitialAd.recordClick(new ObjectWrapper(realAdView));
                        // The host is notified only after recordClick returns; if recordClick
                        // throws a RemoteException, the host never hears of the click.
                        this.hostRef.host.onAdClicked();
                    } else {
                        // When the ad overrides click handling, no click is recorded and the host
                        // is not notified.
                        View.OnClickListener originalOnClickListener = adView.getOnClickListener();
                        if (originalOnClickListener != null) {
                            originalOnClickListener.onClick(adView.getView());
                        }
                    }
                } else if (this.rewardedAd != null) {
                    if (!this.rewardedAd.overridesClickHandling()) {
                        this.rewardedAd.recordClick(new ObjectWrapper(realAdView));
                        this.hostRef.host.onAdClicked();
                    } else {
                        View.OnClickListener originalOnClickListener = adView.getOnClickListener();
                        if (originalOnClickListener != null) {
                            originalOnClickListener.onClick(adView.getView());
                        }
                    }
                }
            } catch (RemoteException e) {
            }
        }
    }
}

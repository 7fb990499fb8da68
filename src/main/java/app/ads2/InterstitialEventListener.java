package app.ads2;

import com.talralin.ads.InterstitialAd;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

/**
 * Listener of AdBaseActivity's ADX interstitial. A load and a close are reported to the
 * activity's interstitialAdListener (the widget settings screen), when one is set.
 */
public final class InterstitialEventListener implements InterstitialAd.InterstitialListener {

    public final AdBaseActivity activity;

    public InterstitialEventListener(AdBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        if (activity.interstitialAdListener != null) {
            activity.interstitialAdListener.onInterstitialLoaded(null);
        }
    }

    @Override
    public void onAdImpression() {
    }

    @Override
    public void onAdError(int errorCode) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
        if (activity.interstitialAdListener != null) {
            activity.interstitialAdListener.onInterstitialDismissed(null);
        }
    }

    @Override
    public void onAdFailedToShow() {

    }
}

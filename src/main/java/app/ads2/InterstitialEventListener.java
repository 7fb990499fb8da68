package app.ads2;

import com.talralin.ads.InterstitialAd;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

/**
 * Listener of AdBaseActivity's ADX interstitial. (Its hooks into the widget settings screen read
 * a listener field that no activity has; they stay out with that screen's old ad code.)
 */
public final class InterstitialEventListener implements InterstitialAd.InterstitialListener {

    public final AdBaseActivity activity;

    public InterstitialEventListener(AdBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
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
    }

    @Override
    public void onAdFailedToShow() {

    }
}

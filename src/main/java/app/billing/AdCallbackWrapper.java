package app.billing;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.bellatia.calc.prefs.AppPrefs;

import app.ads2.RewardToastRunnable;
import app.backup.Logger;

/**
 * One FullScreenContentCallback shared by the app's ad paths, with type deciding how
 * contentCallback is cast. 0 is a RewardedAdLoader for MyIabActivity, and 1 is an
 * InterstitialLoadCallback. (The ad SDK's own holder types stay out with that SDK.)
 */
public final class AdCallbackWrapper extends FullScreenContentCallback {
    public final int type;
    public final Object contentCallback;

    public AdCallbackWrapper(Object obj, int type) {
        this.type = type;
        this.contentCallback = obj;
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdClicked() {
        int type = this.type;
        Object obj = this.contentCallback;
        switch (type) {
            default:
                super.onAdClicked();
                return;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdDismissedFullScreenContent() {
        int type = this.type;
        Object obj = this.contentCallback;
        switch (type) {
            case 0:
                super.onAdDismissedFullScreenContent();
                Logger.debug("[RewardedAd] onAdDismissedFullScreenContent", "MyIabActivity");
                RewardedAdLoader rewardedAdLoader = (RewardedAdLoader) obj;
                MyIabActivity myIabActivity = (MyIabActivity) rewardedAdLoader.target;
                // Cleared on dismissal so a shown rewarded ad is never offered again.
                myIabActivity.rewardedAd = null;
                // While a reward is active, a toast runnable is posted and no replacement ad is loaded.
                // Otherwise the next rewarded ad is requested immediately.
                if (AppPrefs.hasRewardActive(myIabActivity.getApplicationContext())) {
                    myIabActivity.runOnUiThread(new RewardToastRunnable(myIabActivity));
                    return;
                }
                myIabActivity.loadRewardAd();
                return;
            case 1:
                super.onAdDismissedFullScreenContent();
                return;
            default:
                super.onAdDismissedFullScreenContent();
                return;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show leaves MyIabActivity.rewardedAd in place for type 0; only a log line is
        // written. Type 1 reaches only the superclass.
        int type = this.type;
        Object obj = this.contentCallback;
        switch (type) {
            case 0:
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.debug("[RewardedAd] onAdFailedToShowFullScreenContent: " + adError, "MyIabActivity");
                return;
            default:
                super.onAdFailedToShowFullScreenContent(adError);
                return;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdImpression() {
        // Type 0 only logs impressions.
        int type = this.type;
        Object obj = this.contentCallback;
        switch (type) {
            case 0:
                super.onAdImpression();
                Logger.debug("[RewardedAd] onAdImpression", "MyIabActivity");
                return;
            default:
                super.onAdImpression();
                return;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdShowedFullScreenContent() {
        // Type 0 only logs it, and type 1 reaches only the superclass.
        int type = this.type;
        Object obj = this.contentCallback;
        switch (type) {
            case 0:
                super.onAdShowedFullScreenContent();
                Logger.debug("[RewardedAd] onAdShowedFullScreenContent", "MyIabActivity");
                return;
            default:
                super.onAdShowedFullScreenContent();
                return;
        }
    }
}

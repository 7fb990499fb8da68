package app.billing;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;
import com.android.billingclient.api.x_2;

import app.ads2.InterstitialLoadCallback;
import app.ads2.RewardToastRunnable;
import app.backup.Logger;
import app.mediation.primary.AltInterstitialHolder;
import app.mediation.primary.InterstitialHolder;
import app.mediation.secondary.AltInterstitialListenerHolder;
import app.mediation.secondary.InterstitialListenerHolder;
import app.mediation.tertiary.AltRewardListenerHolder;
import app.mediation.tertiary.RewardListenerHolder;

/**
 * One FullScreenContentCallback shared by several ad paths, with type deciding how contentCallback
 * is cast. 0 is a RewardedAdLoader for MyIabActivity, and 1 is an InterstitialLoadCallback. 2 and
 * 3 are the interstitial holders, 4 and 5 the interstitial listener holders, and 6 and 7 the
 * reward listener holders. A mismatched object throws ClassCastException.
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
        // Only types 4 to 7 forward clicks. Types 0 to 3 reach only the superclass.
        int type = this.type;
        Object obj = this.contentCallback;
        switch (type) {
            case 4:
                super.onAdClicked();
                ((InterstitialListenerHolder) obj).listener.onAdClicked();
                return;
            case 5:
                super.onAdClicked();
                ((AltInterstitialListenerHolder) obj).listener.onAdClicked();
                return;
            case 6:
                super.onAdClicked();
                ((RewardListenerHolder) obj).listener.onAdClicked();
                return;
            case 7:
                super.onAdClicked();
                ((AltRewardListenerHolder) obj).listener.onAdClicked();
                return;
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
                // When x_2.z1 is true, a toast runnable is posted and no replacement ad is loaded.
                // Otherwise the next rewarded ad is requested immediately.
                if (x_2.z1(myIabActivity.getApplicationContext())) {
                    MyIabActivity myIabActivity2 = (MyIabActivity) rewardedAdLoader.target;
                    myIabActivity2.runOnUiThread(new RewardToastRunnable(myIabActivity2));
                    return;
                }
                ((MyIabActivity) rewardedAdLoader.target).loadRewardAd();
                return;
            case 1:
                super.onAdDismissedFullScreenContent();
                // Type 1 only reads adHelper, so no listener is notified of the dismissal.
                WidgetSettingsUiListener widgetSettingsUiListener = ((AdBaseActivity) ((InterstitialLoadCallback) obj).owner).adHelper;
                if (widgetSettingsUiListener != null) {
                    widgetSettingsUiListener.getClass();
                    return;
                }
                return;
            case 2:
                super.onAdDismissedFullScreenContent();
                ((InterstitialHolder) obj).listener.onAdClosed();
                return;
            case 3:
                super.onAdDismissedFullScreenContent();
                ((AltInterstitialHolder) obj).listener.onAdClosed();
                return;
            case 4:
                super.onAdDismissedFullScreenContent();
                ((InterstitialListenerHolder) obj).listener.onAdClosed();
                return;
            case 5:
                super.onAdDismissedFullScreenContent();
                ((AltInterstitialListenerHolder) obj).listener.onAdClosed();
                return;
            case 6:
                super.onAdDismissedFullScreenContent();
                ((RewardListenerHolder) obj).listener.onAdClosed();
                return;
            default:
                super.onAdDismissedFullScreenContent();
                ((AltRewardListenerHolder) obj).listener.onAdClosed();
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
            case 2:
                super.onAdFailedToShowFullScreenContent(adError);
                ((InterstitialHolder) obj).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 3:
                super.onAdFailedToShowFullScreenContent(adError);
                ((AltInterstitialHolder) obj).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 4:
                super.onAdFailedToShowFullScreenContent(adError);
                ((InterstitialListenerHolder) obj).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 5:
                super.onAdFailedToShowFullScreenContent(adError);
                ((AltInterstitialListenerHolder) obj).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 6:
                super.onAdFailedToShowFullScreenContent(adError);
                ((RewardListenerHolder) obj).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            case 7:
                super.onAdFailedToShowFullScreenContent(adError);
                ((AltRewardListenerHolder) obj).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;
            default:
                super.onAdFailedToShowFullScreenContent(adError);
                return;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdImpression() {
        // Impressions are forwarded for types 2 to 7. Type 0 only logs them.
        int type = this.type;
        Object obj = this.contentCallback;
        switch (type) {
            case 0:
                super.onAdImpression();
                Logger.debug("[RewardedAd] onAdImpression", "MyIabActivity");
                return;
            case 2:
                super.onAdImpression();
                ((InterstitialHolder) obj).listener.onAdImpression();
                return;
            case 3:
                super.onAdImpression();
                ((AltInterstitialHolder) obj).listener.onAdImpression();
                return;
            case 4:
                super.onAdImpression();
                ((InterstitialListenerHolder) obj).listener.onAdImpression();
                return;
            case 5:
                super.onAdImpression();
                ((AltInterstitialListenerHolder) obj).listener.onAdImpression();
                return;
            case 6:
                super.onAdImpression();
                ((RewardListenerHolder) obj).listener.onAdImpression();
                return;
            case 7:
                super.onAdImpression();
                ((AltRewardListenerHolder) obj).listener.onAdImpression();
                return;
            default:
                super.onAdImpression();
                return;
        }
    }

    @Override // com.google.android.gms.ads.FullScreenContentCallback
    public final void onAdShowedFullScreenContent() {
        // "Showed full screen" is reported to listeners as onAdOpened. Type 0 only logs it, and
        // type 1 reaches only the superclass.
        int type = this.type;
        Object obj = this.contentCallback;
        switch (type) {
            case 0:
                super.onAdShowedFullScreenContent();
                Logger.debug("[RewardedAd] onAdShowedFullScreenContent", "MyIabActivity");
                return;
            case 2:
                super.onAdShowedFullScreenContent();
                ((InterstitialHolder) obj).listener.onAdOpened();
                return;
            case 3:
                super.onAdShowedFullScreenContent();
                ((AltInterstitialHolder) obj).listener.onAdOpened();
                return;
            case 4:
                super.onAdShowedFullScreenContent();
                ((InterstitialListenerHolder) obj).listener.onAdOpened();
                return;
            case 5:
                super.onAdShowedFullScreenContent();
                ((AltInterstitialListenerHolder) obj).listener.onAdOpened();
                return;
            case 6:
                super.onAdShowedFullScreenContent();
                ((RewardListenerHolder) obj).listener.onAdOpened();
                return;
            case 7:
                super.onAdShowedFullScreenContent();
                ((AltRewardListenerHolder) obj).listener.onAdOpened();
                return;
            default:
                super.onAdShowedFullScreenContent();
                return;
        }
    }
}

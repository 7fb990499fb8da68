package app.billing;

import android.app.Dialog;

import com.PinkiePie;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.moloco.sdk.internal.publisher.m0_2;

import app.backup.Logger;
import app.mediation.AdSlot;
import app.mediation.primary.AltInterstitialHolder;
import app.mediation.secondary.AltInterstitialListenerHolder;
import app.mediation.tertiary.AltRewardListenerHolder;

/**
 * Load callback for rewarded ads. Type 0 targets MyIabActivity, 1 an AltInterstitialHolder, 2 an
 * AltInterstitialListenerHolder, and any other value an AltRewardListenerHolder.
 */
public final class RewardedAdLoader extends RewardedAdLoadCallback {
    public final int type;
    public final Object target;

    public RewardedAdLoader(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                super.onAdFailedToLoad(loadAdError);
                Logger.debug("[RewardedAd] onAdFailedToLoad: " + loadAdError, "MyIabActivity");
                ((MyIabActivity) obj).rewardedAd = null;
                return;
            case 1:
                super.onAdFailedToLoad(loadAdError);
                ((AltInterstitialHolder) obj).listener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
                return;
            case 2:
                super.onAdFailedToLoad(loadAdError);
                ((AltInterstitialListenerHolder) obj).listener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
                return;
            default:
                super.onAdFailedToLoad(loadAdError);
                ((AltRewardListenerHolder) obj).listener.onAdFailedToLoad(loadAdError.getCode(), loadAdError.toString());
                return;
        }
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                PinkiePie.DianePie();
                Logger.debug("[RewardedAd] onAdLoaded", "MyIabActivity");
                MyIabActivity myIabActivity = (MyIabActivity) obj;
                // The ad is stored before its callback is attached. The wrapper gets this loader,
                // so dismissal reaches the activity through target.
                myIabActivity.rewardedAd = rewardedAd;
                rewardedAd.setFullScreenContentCallback(new AdCallbackWrapper(this, 0));
                // The ad is shown only if the user is still waiting. Cancelling the dialog clears
                // the flag, and then the ad is kept for later.
                if (myIabActivity.rewardLoadPending) {
                    // Close the pending progress dialog before showing the ad
                    Dialog dialog = m0_2.a;
                    if (dialog != null && dialog.isShowing()) {
                        // A failed dismiss is ignored. m0_2.a is set to null only after a
                        // successful dismiss.
                        try {
                            m0_2.a.dismiss();
                            m0_2.a = null;
                        } catch (Exception e) {
                        }
                    }
                    // Cleared before showing, so a later load does not show an ad again.
                    myIabActivity.rewardLoadPending = false;
                    if (myIabActivity.rewardedAd != null) {
                        new RewardListener(myIabActivity, 1);
                        PinkiePie.DianePie();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                PinkiePie.DianePie();
                AltInterstitialHolder altInterstitialHolder = (AltInterstitialHolder) obj;
                // The listener hears of the load before the ad is attached to the holder. The
                // holder's content callback then routes show events back to that listener.
                altInterstitialHolder.listener.onAdLoaded();
                rewardedAd.setFullScreenContentCallback(altInterstitialHolder.contentCallback);
                altInterstitialHolder.adHolder.ad = rewardedAd;
                AdSlot adSlot = altInterstitialHolder.slot;
                // A non-null slot must be a CallbackDispatcher. registerFactory runs only after
                // the ad has been stored.
                if (adSlot != null) {
                    ((CallbackDispatcher) adSlot).registerFactory();
                    return;
                }
                return;
            case 2:
                PinkiePie.DianePie();
                AltInterstitialListenerHolder altInterstitialListenerHolder = (AltInterstitialListenerHolder) obj;
                altInterstitialListenerHolder.listener.onAdLoaded();
                rewardedAd.setFullScreenContentCallback(altInterstitialListenerHolder.contentCallback);
                int holderType = altInterstitialListenerHolder.adHolder.type;
                altInterstitialListenerHolder.adHolder.rewardedAd = rewardedAd;
                AdSlot adSlot2 = altInterstitialListenerHolder.slot;
                if (adSlot2 != null) {
                    ((CallbackDispatcher) adSlot2).registerFactory();
                    return;
                }
                return;
            default:
                PinkiePie.DianePie();
                AltRewardListenerHolder altRewardListenerHolder = (AltRewardListenerHolder) obj;
                altRewardListenerHolder.listener.onAdLoaded();
                rewardedAd.setFullScreenContentCallback(altRewardListenerHolder.contentCallback);
                int rewardHolderType = altRewardListenerHolder.adHolder.type;
                altRewardListenerHolder.adHolder.rewardedAd = rewardedAd;
                AdSlot adSlot3 = altRewardListenerHolder.slot;
                if (adSlot3 != null) {
                    ((CallbackDispatcher) adSlot3).registerFactory();
                    return;
                }
                return;
        }
    }
}

/*
 * Receives rewarded-ad load results for MyIabActivity and keeps the activity's rewardedAd and
 * rewardLoadPending in step. A failure clears the ad, and a success stores it and attaches an
 * AdCallbackWrapper for its full-screen events. In both cases a pending progress dialog is
 * dismissed and the pending flag is cleared.
 */
package app.billing;

import com.PinkiePie;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.bellatia.calc.ui.activity.MyIabActivity;
import com.bellatia.libjee.ui.DialogUtils;

import app.backup.Logger;

/**
 * Load callback for rewarded ads. Type 0 targets MyIabActivity (the ad SDK's own holder types
 * stay out with that SDK).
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
                // The dialog is dismissed only when a load was being waited on; otherwise the
                // failure leaves nothing but the log entry.
                if (((MyIabActivity) obj).rewardLoadPending) {
                    DialogUtils.dismissProgressDialog();
                    ((MyIabActivity) obj).rewardLoadPending = false;
                }
                return;
            default:
                super.onAdFailedToLoad(loadAdError);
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
                myIabActivity.rewardedAd = rewardedAd;
                // Wrapper type 0 casts its callback back to RewardedAdLoader and reads target as
                // MyIabActivity, so this loader must be type 0 with that target; on dismissal the
                // wrapper clears rewardedAd, then shows a reward toast or loads a new ad.
                rewardedAd.setFullScreenContentCallback(new AdCallbackWrapper(this, 0));
                if (myIabActivity.rewardLoadPending) {
                    // Close the pending progress dialog before showing the ad
                    DialogUtils.dismissProgressDialog();
                    myIabActivity.rewardLoadPending = false;
                    if (myIabActivity.rewardedAd != null) {
                        new RewardListener(myIabActivity, 1);
                        PinkiePie.DianePie();
                        return;
                    }
                    return;
                }
                return;
            default:
                PinkiePie.DianePie();
                return;
        }
    }
}

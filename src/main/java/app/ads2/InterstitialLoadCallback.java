package app.ads2;

import android.view.MenuItem;
import android.view.View;

import com.PinkiePie;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bellatia.calc.ui.activity.CalcFullWidgetSettingsActivity;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

import adapters.InterstitialListenerHolder;
import app.billing.AdCallbackWrapper;
import app.billing.CallbackDispatcher;
import app.billing.WidgetSettingsUiListener;
import holders.AdHolder;
import mediation.InterstitialHolder;
import networks.RewardListenerHolder;

import java.util.Objects;

/**
 * Shared load callback. kind fixes owner's type: 0 AdBaseActivity, 1 InterstitialHolder, 2
 * InterstitialListenerHolder, any other RewardListenerHolder. A mismatch throws
 * ClassCastException.
 */
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public final int kind;
    public final Object owner;

    public InterstitialLoadCallback(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // 老1) 광고 로드 에러 리스너
    @Override
    public void onAdFailedToLoad(final LoadAdError adError) {
        switch (kind) {
            case 0:
                Objects.toString(adError);
                super.onAdFailedToLoad(adError);
                ((AdBaseActivity)owner).googleInterstitialAd = null;
                break;
            case 1:
                super.onAdFailedToLoad(adError);
                ((InterstitialHolder)owner).listener.onAdFailedToLoad(adError.getCode(), adError.toString());
                break;
            case 2:
                super.onAdFailedToLoad(adError);
                ((InterstitialListenerHolder)owner).listener.onAdFailedToLoad(adError.getCode(), adError.toString());
                break;
            default:
                super.onAdFailedToLoad(adError);
                ((RewardListenerHolder)owner).listener.onAdFailedToLoad(adError.getCode(), adError.toString());
                break;
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        switch (kind) {
            case 0:
                PinkiePie.DianePie();
                AdBaseActivity activity = (AdBaseActivity) this.owner;
                // 老2) 생성된 광고는 변수에 저장해야 나중에 사용할 수 있다.
                activity.googleInterstitialAd = interstitialAd;
                WidgetSettingsUiListener adHelper = activity.adHelper;
                // When adHelper is present, the load hides the settings screen's loading view and
                // shows its menu item, if one was created.
                if (adHelper != null) {
                    CalcFullWidgetSettingsActivity settingsActivity = adHelper.settingsActivity;
                    settingsActivity.loadingView.setVisibility(View.GONE);
                    MenuItem item = settingsActivity.menuItem;
                    if (item != null) {
                        item.setVisible(true);
                    }
                }
                // 老3) 광고가 닫혔을때 처리 콜백을 등록할 수 있다.
                activity.googleInterstitialAd.setFullScreenContentCallback(new AdCallbackWrapper(this, 1));
                break;
            case 1:
                PinkiePie.DianePie();
                InterstitialHolder holder = (InterstitialHolder) owner;
                holder.listener.onAdLoaded();
                // The content callback is attached before the ad is stored, so a later show
                // reports through the holder.
                interstitialAd.setFullScreenContentCallback(holder.contentCallback);
                holder.adReference.ad = interstitialAd;

                // adSlot is optional. registerFactory runs only when it is set, and the slot must
                // be a CallbackDispatcher.
                if (holder.adSlot != null) ((CallbackDispatcher) holder.adSlot).registerFactory();
                break;
            case 2:
                PinkiePie.DianePie();
                InterstitialListenerHolder listenerHolder = (InterstitialListenerHolder) owner;
                listenerHolder.listener.onAdLoaded();
                interstitialAd.setFullScreenContentCallback(listenerHolder.contentCallback);
                AdHolder adHolder = listenerHolder.adHolder;
                // Both type branches store the ad the same way, so type does not change the
                // outcome here.
                switch(adHolder.type) {
                    case 1:
                        adHolder.ad = interstitialAd;
                        break;
                    default:
                        adHolder.ad = interstitialAd;
                        break;
                }
                if (listenerHolder.adSlot != null) ((CallbackDispatcher) listenerHolder.adSlot).registerFactory();
                break;
            default:
                PinkiePie.DianePie();
                // The default kind serves a reward listener holder; its handling mirrors kind 2.
                RewardListenerHolder rewardHolder = (RewardListenerHolder) owner;
                rewardHolder.listener.onAdLoaded();
                interstitialAd.setFullScreenContentCallback(rewardHolder.contentCallback);
                AdHolder rewardAdHolder = rewardHolder.adHolder;
                switch(rewardAdHolder.type) {
                    case 1:
                        rewardAdHolder.ad = interstitialAd;
                        break;
                    default:
                        rewardAdHolder.ad = interstitialAd;
                        break;
                }

                if (rewardHolder.adSlot != null) ((CallbackDispatcher) rewardHolder.adSlot).registerFactory();
                break;

        }
    }
}

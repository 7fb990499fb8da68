package app.ads2;

import com.PinkiePie;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

import app.billing.AdCallbackWrapper;

import java.util.Objects;

/**
 * Load callback of AdBaseActivity's interstitial (kind 0, owner an AdBaseActivity). The ad SDK's
 * own holder kinds stay out with that SDK.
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
            default:
                super.onAdFailedToLoad(adError);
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
                // A load is reported to the widget settings screen's listener, when one is set.
                if (activity.interstitialAdListener != null) {
                    activity.interstitialAdListener.onInterstitialLoaded(null);
                }
                // 老3) 광고가 닫혔을때 처리 콜백을 등록할 수 있다.
                activity.googleInterstitialAd.setFullScreenContentCallback(new AdCallbackWrapper(this, 1));
                break;
        }
    }
}

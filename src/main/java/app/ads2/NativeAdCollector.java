package app.ads2;

import com.google.android.gms.ads.nativead.NativeAd;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

/**
 * Collects native ads one load at a time: each loaded ad is appended to activity.adList and
 * triggers a request for the next index.
 */
public final class NativeAdCollector implements NativeAd.OnNativeAdLoadedListener {
    public final AdBaseActivity activity;
    public final int index;

    public NativeAdCollector(AdBaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onNativeAdLoaded(final NativeAd nativeAd) {
        this.activity.adList.add(nativeAd);
        this.activity.loadNativeAd(this.index + 1);
        // Resetting after a success makes the retry delay counted in BannerAdListener start over.
        this.activity.adRequestCount = 0;
    }

}

/*
 * Handles ADX native ad loads for the large unit ID. It stores the ad on the activity, builds its
 * view with no container, tints the call-to-action button and hands the view to onAdBound. Loads
 * for other unit IDs are ignored, and so are failures.
 */
package app.ads2;

import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.NativeAd;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

public final class AdxSecondaryNativeAdListener implements AdxNativeAdFactory.NativeAdListener {
    public final AdBaseActivity activity;

    public AdxSecondaryNativeAdListener(AdBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String adUnitId, NativeAd nativeAd) {
        if ("YOUR_ADX_NATIVE_LARGE_UNIT_ID".equals(adUnitId)) {
            AdBaseActivity activity = this.activity;
            activity.adxNativeLargeAd = nativeAd;
            // Unlike the banner listener, this passes no container and removes nothing from
            // bannerContainer.
            activity.adxNativeLargeView = AdxNativeAdFactory.getNativeAdView(activity, "YOUR_ADX_NATIVE_LARGE_UNIT_ID", null, new NativeAdEventListener2());
            if (activity.adxNativeLargeView != null) {
                activity.tintView(activity.adxNativeLargeView.findViewById(R.id.ad_call_to_action));
                activity.onAdBound(activity.adxNativeLargeView);
            }
        }
    }

    @Override
    public void onFailure(String adUnitId) {

    }
}

/*
 * Handles ADX native ad loads for the banner slot. On a success for the banner unit ID it stores
 * the ad, builds a view through the factory, tints the call-to-action button and makes that view
 * the only child of bannerContainer. Loads for other unit IDs are ignored, and so are failures.
 */
package app.ads2;

import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.NativeAd;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

public final class AdxNativeAdListener implements AdxNativeAdFactory.NativeAdListener {
    public final AdBaseActivity activity;

    public AdxNativeAdListener(AdBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String adUnitId, NativeAd nativeAd) {
        if ("YOUR_ADX_NATIVE_BANNER_UNIT_ID".equals(adUnitId)) {
            AdBaseActivity activity = this.activity;
            activity.adxNativeBannerAd = nativeAd;
            activity.adxNativeAdView = AdxNativeAdFactory.getNativeAdView(activity, "YOUR_ADX_NATIVE_BANNER_UNIT_ID", activity.bannerContainer, new NativeAdEventListener());
            // getNativeAdView can return null. In that case the ad stays stored, but
            // bannerContainer keeps its old content.
            if (activity.adxNativeAdView != null) {
                activity.tintView(activity.adxNativeAdView.findViewById(R.id.ad_call_to_action));
                activity.bannerContainer.removeAllViews();
                activity.bannerContainer.addView(activity.adxNativeAdView);
            }
        }
    }

    @Override
    public void onFailure(String adUnitId) {
    }
}

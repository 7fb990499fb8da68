/*
 * Shows a loaded Google native ad in the activity's bannerContainer and schedules the next load.
 * It first detaches and destroys the previous view and destroys the previous ad. It then inflates
 * ad_native_banner and fills in the headline, body, call-to-action, icon, rating and advertiser
 * views. Finally it attaches the ad to the view, adds the view to the container, hides
 * adBannerFrame and animates the new view in.
 */
package app.ads2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

public final class GoogleNativeAdLoadedListener implements com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener {
    public final AdBaseActivity activity;

    public GoogleNativeAdLoadedListener(AdBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(final NativeAd nativeAd) {
        // Removing the old view before adding the new one keeps at most one ad view from this
        // listener in the container.
        if (activity.googleNativeAdView != null) {
            activity.bannerContainer.removeView(activity.googleNativeAdView);
            activity.googleNativeAdView.destroy();
        }

        // The old ad is destroyed before googleNativeAdPending is replaced. The new ad is kept
        // there until the next load replaces it.
        if (activity.googleNativeAdPending != null) {
            activity.googleNativeAdPending.destroy();
        }

        activity.googleNativeAdPending = nativeAd;

        // The view is inflated with no parent; it is added to bannerContainer only after all its
        // views are filled in.
        activity.googleNativeAdView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_native_banner, null);
        NativeAdView adView = activity.googleNativeAdView;

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // If the layout has no ad_body view, this block is skipped. A null body hides the view
        // with INVISIBLE, so it still takes up its space.
        if (adView.getBodyView() != null) {
            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
        }

        // This view is not null-checked, unlike the body, so the layout must contain
        // ad_call_to_action.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            activity.tintView(adView.getCallToActionView());
        }

        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        nativeAd.getExtras();

        // A missing rating uses GONE and frees its space, while a missing body or call-to-action
        // uses INVISIBLE.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The advertiser line is only ever made visible here. With no advertiser, it keeps
        // whatever visibility the layout gives it.
        if (nativeAd.getAdvertiser() != null) {
            TextView textView = adView.findViewById(R.id.ad_fb_subtitle);
            textView.setVisibility(View.VISIBLE);
            textView.setText(nativeAd.getAdvertiser());
        }

        // setNativeAd comes after every asset view is set, which the Google Mobile Ads SDK needs
        // to register those views.
        adView.setNativeAd(nativeAd);

        activity.applyAdBackground();

        activity.bannerContainer.addView(adView);

        activity.adBannerFrame.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.ad_show);
        activity.googleNativeAdView.startAnimation(animation);

        // reload the ad after 45 seconds
        activity.googleNativeAdView.removeCallbacks(activity.loadAdsTask);
        // Because removeCallbacks runs first, at most one loadAdsTask is queued on this view. For
        // example, a load at time t schedules the next run at t + 45000 ms.
        activity.googleNativeAdView.postDelayed(activity.loadAdsTask, 45000L);
    }
}

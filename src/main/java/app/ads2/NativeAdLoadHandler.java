/*
 * Shows a freshly loaded native ad in a large layout. The previous large native view is detached
 * and destroyed first, then ad_native_large is inflated and stored in googleNativeAdViewAlt, its
 * asset views are registered, and each asset is filled in with visibility rules for missing
 * values. The finished view goes to activity.onAdBound, and activity.exitAdLoadTask is scheduled
 * on it. The handler shares googleNativeAd and googleNativeAdViewAlt with the activity, so later
 * code sees only the latest ad and view.
 */
package app.ads2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.base.AdBaseActivity;

import views.HierarchyChangeListener;

public final class NativeAdLoadHandler implements NativeAd.OnNativeAdLoadedListener {

    public final AdBaseActivity activity;

    public NativeAdLoadHandler(final AdBaseActivity activity) {
        this.activity = activity;
    }

    // 老1) 광고 로드완료 리스너
    @Override
    public void onNativeAdLoaded(final NativeAd nativeAd) {
        // 老2) Clean up old native ad
        if (activity.googleNativeAdViewAlt != null) {
            // The old view is detached before destroy so it no longer sits in the layout;
            // removeAllViews empties the whole parent.
            if (activity.googleNativeAdViewAlt.getParent() != null) {
                ((ViewGroup) activity.googleNativeAdViewAlt.getParent()).removeAllViews();
            }
            activity.googleNativeAdViewAlt.destroy();
        }

        // 老3) Load on new native ad
        activity.googleNativeAd = nativeAd;

        // Inflated without a parent; onAdBound receives the view only after all assets are bound.
        final NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_native_large, null);
        activity.googleNativeAdViewAlt = adView;

        // 老3.1) Populate the NativeAdView
        final MediaView media = adView.findViewById(R.id.ad_media);
        media.setOnHierarchyChangeListener(new HierarchyChangeListener(activity, 1));
        // The asset views are registered on the NativeAdView before setNativeAd is called below,
        // which the Google Mobile Ads SDK expects so that it can track those views.
        adView.setMediaView(media);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        final ViewGroup priceStoreLayoutView = adView.findViewById(R.id.ad_price_store_layout);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // A missing call to action uses INVISIBLE rather than GONE, so the button keeps its space
        // in the layout; only a visible button is tinted.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            activity.tintView(adView.getCallToActionView());
        }
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        nativeAd.getExtras();

        boolean isPriceShowing = false;
        final String price = nativeAd.getPrice();
        // A null or empty price hides the price view entirely and leaves isPriceShowing false for
        // the layout rules below.
        if (price == null || price.length() == 0) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(price);
            isPriceShowing = true;
        }

        boolean isStoreShowing = false;
        String store = nativeAd.getStore();
        if (store == null || store.length() == 0) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            isStoreShowing = true;
            adView.getStoreView().setVisibility(View.VISIBLE);
            // Any store value containing "play.google.com" is shown as "Google Play"; other values
            // are shown unchanged.
            if (store.contains("play.google.com")) {
                store = "Google Play";
            }
            ((TextView) adView.getStoreView()).setText(store);
        }

        // 2개 다 안보이면 가격/스토어 레이아웃 전체를 안보이게.
        if (!isPriceShowing && !isStoreShowing) {
            // When both are hidden, the whole price/store row goes; when only one is present, the
            // dot goes. For example, price "Free" with a null store leaves the row visible with
            // the dot hidden, and both present shows the dot.
            priceStoreLayoutView.setVisibility(View.GONE);
        } else if (price == null || store == null || price.length() == 0 || store.length() == 0) {
            // 둘 중에 하나만 보일 경우 가격/스토어 사이 도트 안보이게.
            adView.findViewById(R.id.ad_price_store_dot).setVisibility(View.GONE);
        } else {
            adView.findViewById(R.id.ad_price_store_dot).setVisibility(View.VISIBLE);
        }
        // The advertiser subtitle appears only when the price/store row is hidden, so it takes
        // that row's place.
        if (nativeAd.getAdvertiser() != null && !isPriceShowing && !isStoreShowing) {
            TextView subtitleTextView = adView.findViewById(R.id.ad_fb_subtitle);
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(nativeAd.getAdvertiser());
            nativeAd.getAdvertiser();
        }
        // Attaching the ad comes last, after every asset view has been filled in.
        adView.setNativeAd(nativeAd);
        activity.applyAdBackground();
        activity.onAdBound(activity.googleNativeAdViewAlt);
        // Any run of exitAdLoadTask already queued through this view is removed, then the task is
        // scheduled again 45000 ms (45 s) after this load.
        activity.googleNativeAdViewAlt.removeCallbacks(activity.exitAdLoadTask);
        activity.googleNativeAdViewAlt.postDelayed(activity.exitAdLoadTask, 45000L);
    }

}

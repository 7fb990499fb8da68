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

/**
 * Binds each loaded Google native ad into a freshly inflated large layout and hands it to the
 * activity.
 */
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
            // The parent is emptied before the old view is destroyed. This clears every child of
            // that parent, not only the old ad view.
            if (activity.googleNativeAdViewAlt.getParent() != null) {
                ((ViewGroup) activity.googleNativeAdViewAlt.getParent()).removeAllViews();
            }
            activity.googleNativeAdViewAlt.destroy();
        }

        // 老3) Load on new native ad
        activity.googleNativeAd = nativeAd;

        // Inflated without a parent; the activity receives the view through onAdBound below.
        final NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(R.layout.ad_native_large, null);
        activity.googleNativeAdViewAlt = adView;

        // 老3.1) Populate the NativeAdView
        final NativeAd ad = nativeAd;
        final NativeAdView adView1 = adView;
        final NativeAd ad2 = ad;
        final MediaView media = adView1.findViewById(R.id.ad_media);
        media.setOnHierarchyChangeListener(new HierarchyChangeListener(activity, 1));
        adView1.setMediaView(media);
        adView1.setHeadlineView(adView1.findViewById(R.id.ad_headline));
        adView1.setCallToActionView(adView1.findViewById(R.id.ad_call_to_action));
        adView1.setIconView(adView1.findViewById(R.id.ad_app_icon));
        adView1.setPriceView(adView1.findViewById(R.id.ad_price));
        adView1.setStoreView(adView1.findViewById(R.id.ad_store));

        final ViewGroup priceStoreLayoutView = adView1.findViewById(R.id.ad_price_store_layout);

        ((TextView) adView1.getHeadlineView()).setText(ad2.getHeadline());
        // A missing call to action is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        if (ad2.getCallToAction() == null) {
            adView1.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView1.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getCallToActionView()).setText(ad2.getCallToAction());

            activity.tintView(adView1.getCallToActionView());
        }
        if (ad2.getIcon() != null) {
            ((ImageView) adView1.getIconView()).setImageDrawable(ad2.getIcon().getDrawable());
        }
        ad2.getExtras();

        boolean isPriceShowing = false;
        final String price = ad2.getPrice();
        if (price == null || price.length() == 0) {
            adView1.getPriceView().setVisibility(View.GONE);
        } else {
            adView1.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView1.getPriceView()).setText(price);
            isPriceShowing = true;
        }

        boolean isStoreShowing = false;
        String store = ad2.getStore();
        if (store == null || store.length() == 0) {
            adView1.getStoreView().setVisibility(View.GONE);
        } else {
            isStoreShowing = true;
            adView1.getStoreView().setVisibility(View.VISIBLE);
            // Any store value mentioning play.google.com is shown as "Google Play".
            if (store.contains("play.google.com")) {
                store = "Google Play";
            }
            ((TextView) adView1.getStoreView()).setText(store);
        }

        // 2개 다 안보이면 가격/스토어 레이아웃 전체를 안보이게.
        if (!isPriceShowing && !isStoreShowing) {
            priceStoreLayoutView.setVisibility(View.GONE);
        } else if (price == null || store == null || price.length() == 0 || store.length() == 0) {
            // 둘 중에 하나만 보일 경우 가격/스토어 사이 도트 안보이게.
            adView1.findViewById(R.id.ad_price_store_dot).setVisibility(View.GONE);
        } else {
            // The dot shows only when both price and store are non-empty.
            adView1.findViewById(R.id.ad_price_store_dot).setVisibility(View.VISIBLE);
        }
        // The advertiser subtitle is shown only when neither price nor store is shown.
        if (ad2.getAdvertiser() != null && !isPriceShowing && !isStoreShowing) {
            TextView subtitleTextView = adView1.findViewById(R.id.ad_fb_subtitle);
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleTextView.setText(ad2.getAdvertiser());
            ad2.getAdvertiser();
        }
        // setNativeAd comes after every asset view is set and filled, so the SDK registers those
        // views.
        adView1.setNativeAd(ad2);
        activity.applyAdBackground();
        activity.onAdBound(activity.googleNativeAdViewAlt);
        // Removing first keeps one pending exitAdLoadTask per view; it runs 45000 ms (45 seconds)
        // after the bind.
        activity.googleNativeAdViewAlt.removeCallbacks(activity.exitAdLoadTask);
        activity.googleNativeAdViewAlt.postDelayed(activity.exitAdLoadTask, 45000L);
    }

}

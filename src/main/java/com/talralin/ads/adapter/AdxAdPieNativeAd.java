/*
 * Adapts AdPie native ads to the mediation layer's NativeCustomEvent contract. loadAd and the
 * deprecated loadNativeAd each copy the app id ("mid") and slot id ("sid") from their extras into
 * shared fields. Each reports failure to its own listener when either id is empty, and initializes
 * the AdPie SDK when it reports it is not yet initialized. loadAd then calls requestAd2, which
 * wraps the returned NativeAdView in the inner AdxSimpleNativeAd and turns its callbacks into
 * CustomEventListener calls. AdxSimpleNativeAd copies the view's data, destroys the view, and
 * later sends impression and click tracking URLs.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import calc.util.UnitUtils;

import com.PinkiePie;
import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.mediation.util.ReportUtil;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.SimpleNativeAd;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.ads.nativeads.event.NativeAdClickHandler;
import com.talralin.ads.nativeads.tracker.ImpressionTracker;
import com.talralin.util.ADXLogUtil;
import com.tellalin.adpie.sdk.AdPieSDK;
import com.tellalin.adpie.sdk.NativeAd;
import com.tellalin.adpie.sdk.nativeads.NativeAdData;
import com.tellalin.adpie.sdk.nativeads.NativeAdView;

import java.util.ArrayList;
import java.util.Map;

public class AdxAdPieNativeAd extends NativeCustomEvent{
    private String TAG = AdxAdPieNativeAd.class.getSimpleName();
    private Context mContext;
    /**
     * mAppId is only used to initialize the SDK; mFloorPrice is the raw "ecpm" extra string,
     * passed unchanged to AdPie as "floorPrice".
     */
    private String mAppId, mAdUnitId, mFloorPrice;
    /**
     * Parsed from the same "ecpm" extra and reported as the paid value on each impression; it
     * keeps its previous value (0.0 on a first load) when the extra is missing or not a number.
     */
    private double mEcpm;
    /**
     * Set only by loadNativeAd, so it is null on the loadAd path; the callbacks that use it check
     * for null.
     */
    private CustomEventNativeListener mCustomEventNativeListener;
    /**
     * Set only by loadAd; requestAd2 reports its outcomes through this listener.
     */
    private CustomEventListener mCustomEventListener;

    /**
     * Delivers its result through mCustomEventNativeListener, so it relies on loadNativeAd having
     * set that field and mContext.
     */
    private void requestAd() {
        ADXLogUtil.logAdapterEvent("AdPie", "Native", "Load");

        NativeAd nativeAd = new NativeAd(mContext, null);
        nativeAd.setSlotId(mAdUnitId);
        nativeAd.setAdListener(new NativeAd.AdListener() {
            @Override
            public void onAdLoaded(NativeAdView v) {
                ADXLogUtil.logAdapterEvent("AdPie", "Native", "Success");

                // The constructor reports success or failure to the listener itself, so the new
                // object is not stored here.
                new AdxSimpleNativeAd(mContext, mCustomEventNativeListener, v, nativeAd);
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailedToLoad(int error) {
                ADXLogUtil.logAdapterEvent("AdPie", "Native", "Failure, " + error);

                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdFailed();
                }
            }
        });
        // The floor price is null when the "ecpm" extra was absent.
        nativeAd.setExtraParameter("floorPrice", mFloorPrice);
        PinkiePie.DianePie();

    }

    /**
     * Used by loadAd; stores the wrapped ad in mBaseNativeAd and maps the inner ad's success or
     * failure onto mCustomEventListener.
     */
    private void requestAd2() {
        ADXLogUtil.logAdapterEvent("AdPie", "Native", "Load");

        final NativeAd nativeAd = new NativeAd(mContext, null);
        nativeAd.setSlotId(mAdUnitId);
        nativeAd.setAdListener(new NativeAd.AdListener() {
            @Override
            public void onAdLoaded(NativeAdView v) {
                // The listener callbacks below run inside the AdxSimpleNativeAd constructor,
                // before this assignment to mBaseNativeAd completes.
                mBaseNativeAd = new AdxSimpleNativeAd(mContext, new CustomEventNativeListener() {
                    @Override
                    public void onNativeAdFailed() {
                        ADXLogUtil.logAdapterEvent("AdPie", "Native", "Failure");


                        if (mCustomEventListener != null) {
                            mCustomEventListener.onAdError();
                        }
                    }

                    @Override
                    public void onNativeAdLoaded(BaseNativeAd nativeAd) {
                        ADXLogUtil.logAdapterEvent("AdPie", "Native", "Success");


                        if (mCustomEventListener != null) {
                            PinkiePie.DianePie();
                        }
                    }
                }, v, nativeAd);
            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailedToLoad(int error) {
                // The AdPie error code is only logged; the caller just receives onAdError.
                ADXLogUtil.logAdapterEvent("AdPie", "Native", "Failure, " + error);

                if (mCustomEventListener != null) {
                    mCustomEventListener.onAdError();
                }
            }
        });
        nativeAd.setExtraParameter("floorPrice", mFloorPrice);
        PinkiePie.DianePie();

    }

    @Override
    public void loadAd(Context context, Map<String, String> extras, CustomEventListener customEventListener) {
        UnitUtils.logMap(":::loadAd:::", extras, TAG);
        mContext = context;
        mCustomEventListener = customEventListener;

        mAppId = extras.get("mid");
        mAdUnitId = extras.get("sid");

        // Example: "ecpm" = "1.25" gives mFloorPrice "1.25" and mEcpm 1.25. A missing value makes
        // parseDouble throw a NullPointerException, and "abc" throws a NumberFormatException. Both
        // are caught, so loading continues; mFloorPrice is already assigned before the parse.
        try {
            mFloorPrice = extras.get("ecpm");
            mEcpm = Double.parseDouble(extras.get("ecpm"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The app id is checked first, so when both ids are empty the caller gets a single
        // onAdError.
        if (TextUtils.isEmpty(mAppId)) {
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        if (TextUtils.isEmpty(mAdUnitId)) {
            if (mCustomEventListener != null) {
                mCustomEventListener.onAdError();
            }
            return;
        }

        if (!AdPieSDK.getInstance().isInitialized()) {
            // No completion callback is passed here, so requestAd2 runs right after initialize is
            // called, not after it finishes.
            AdPieSDK.getInstance().initialize(mContext.getApplicationContext(), mAppId);
        }
        requestAd2();
    }

    @Deprecated
    @Override
    public void loadNativeAd(@NonNull Context context, @NonNull final CustomEventNativeListener customEventNativeListener, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {
        UnitUtils.logMap(":::loadNativeAd:::", serverExtras, TAG);
        mContext = context;
        mCustomEventNativeListener = customEventNativeListener;

        mAppId = serverExtras.get("mid");
        mAdUnitId = serverExtras.get("sid");

        if (TextUtils.isEmpty(mAppId)) {
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        if (TextUtils.isEmpty(mAdUnitId)) {
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        if (!AdPieSDK.getInstance().isInitialized()) {
            AdPieSDK.getInstance().initialize(mContext.getApplicationContext(), mAppId, new AdPieSDK.OnInitializedListener() {
                @Override
                public void onCompleted(boolean success) {
                    // The success flag from initialization is ignored; the next step runs either
                    // way.
                    PinkiePie.DianePie();
                }
            });
        } else {
            PinkiePie.DianePie();
        }

    }

    /**
     * A non-static inner class, so recordImpression reads the outer adapter's current mEcpm at
     * impression time.
     */
    public class AdxSimpleNativeAd extends SimpleNativeAd {
        /**
         * Holds the application context, taken from the given context; it shadows the outer
         * mContext.
         */
        private Context mContext;
        /**
         * Kept only so destroy() can release the AdPie ad.
         */
        private NativeAd mNativeAd;
        private ArrayList<String> trackingImpUrls;
        private ArrayList<String> trackingClkUrls;
        private ImpressionTracker mImpressionTracker;
        private NativeAdClickHandler mNativeAdClickHandler;
        private CustomEventNativeListener mCustomEventNativeListener;

        public AdxSimpleNativeAd(@NonNull final Context context, final CustomEventNativeListener customEventNativeListener, final NativeAdView v,final NativeAd nativeAd) {
            // Any exception while reading the ad data, such as a null NativeAdData, leads to
            // onNativeAdFailed instead of a crash. An exception thrown by onNativeAdLoaded itself
            // also ends up there.
            try {
                mContext = context.getApplicationContext();
                mNativeAd = nativeAd;
                mImpressionTracker = new ImpressionTracker(mContext);
                mNativeAdClickHandler = new NativeAdClickHandler(mContext);
                mCustomEventNativeListener = customEventNativeListener;

                NativeAdData nativeAdData = v.getNativeAdData();
                trackingImpUrls = nativeAdData.getTrackingImpUrls();
                trackingClkUrls = nativeAdData.getTrackingClkUrls();

                // Set Native Data
                setTitle(nativeAdData.getTitle());
                setText(nativeAdData.getDescription());
                setIconImageUrl(nativeAdData.getIconImageUrl());
                setMainImageUrl(nativeAdData.getMainImageUrl());
                // An empty call-to-action from AdPie falls back to the fixed label "Click Here".
                if (!TextUtils.isEmpty(nativeAdData.getCallToAction())) {
                    setCallToAction(nativeAdData.getCallToAction());
                } else {
                    setCallToAction("Click Here");
                }

                setClickDestinationUrl(nativeAdData.getLink());
                // The privacy icon link and image are set only when AdPie provides them, so the
                // SimpleNativeAd values stay in place otherwise.
                if (!TextUtils.isEmpty(nativeAdData.getOptoutLink())) {
                    setPrivacyInformationIconClickThroughUrl(nativeAdData.getOptoutLink());
                }

                if (!TextUtils.isEmpty(nativeAdData.getOptoutImageUrl())) {
                    setPrivacyInformationIconImageUrl(nativeAdData.getOptoutImageUrl());
                }

                // The view is destroyed once its data is copied; afterwards only the copied fields
                // and the two tracking URL lists are used.
                v.destroy();

                // Success is reported last, so the listener receives a fully populated ad.
                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdLoaded(this);
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (mCustomEventNativeListener != null) {
                    mCustomEventNativeListener.onNativeAdFailed();
                }
            }
        }

        @Override
        public void prepare(@NonNull View view) {
            if (mImpressionTracker != null) {
                mImpressionTracker.addView(view, this);
            }
            if (mNativeAdClickHandler != null) {
                mNativeAdClickHandler.setOnClickListener(view, this);
            }
        }

        @Override
        public void clear(@NonNull View view) {
            if (mImpressionTracker != null) {
                mImpressionTracker.removeView(view);
            }
            if (mNativeAdClickHandler != null) {
                mNativeAdClickHandler.clearOnClickListener(view);
            }
        }

        @Override
        public void destroy() {
            // Setting the field to null makes repeated destroy calls do nothing after the first.
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
        }

        @Override
        public void recordImpression(@NonNull View view) {
            ADXLogUtil.logAdapterEvent("AdPie", "Native", "Impression");

            ReportUtil.sendReport("NATIVE_IMPRESSION_TAG", trackingImpUrls);
            notifyAdImpressed();

            onPaidEvent(mEcpm);
        }

        @Override
        public void handleClick(@NonNull View view) {
            ADXLogUtil.logAdapterEvent("AdPie", "Native", "Click");

            ReportUtil.sendReport("NATIVE_CLICK_TAG", trackingClkUrls);
            notifyAdClicked();

            if (mNativeAdClickHandler != null) {
                mNativeAdClickHandler.openClickDestinationUrl(getClickDestinationUrl(), view);
            }
        }
    }

}

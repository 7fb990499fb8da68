/*
 * Adapts AppLovin MAX native ads to the ad framework. loadAd and the deprecated loadNativeAd read
 * the AppLovin unit id (adunit_id, else zone_id) and bidding settings from the string map. Each
 * fails early through its listener when the view binder or unit id is missing, then builds an
 * AppLovinNativeAdService; loadAd keeps it in mBaseNativeAd. The service sets up a
 * MaxNativeAdLoader with bidding extras. Its listener stores the loaded ad and view, reports
 * success or failure to whichever listener it was given, forwards clicks and turns paid revenue
 * into an eCPM. destroy releases the ad and then the loader.
 */
package com.talralin.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import calc.util.UnitUtils;

import com.PinkiePie;
import com.talralin.ads.common.CustomEvent;
import com.talralin.ads.common.CustomEventListener;
import com.talralin.ads.mediation.util.DisplayUtil;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.AdxViewBinder;
import com.talralin.ads.nativeads.BaseNativeAd;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.util.ADXLogUtil;
import com.applovin.mediation.AppLovinUtils;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.util.Map;

public class AppLovinNativeAd extends NativeCustomEvent {
    private static String TAG = "AppLovinNativeAd";

    @Override
    public void loadAd(Context context, Map<String, String> inputBiddingKitMap, CustomEventListener customEventListener) {
        UnitUtils.logMap(":::loadAd:::", inputBiddingKitMap, TAG);

        // The binder is looked up by mAdxUnitId; without it no ad view can be laid out, so the
        // load ends with an error.
        AdxViewBinder adxViewBinder = AdxNativeAdFactory.getAdxViewBinder(mAdxUnitId);
        if (adxViewBinder == null) {
            if (customEventListener != null) {
                customEventListener.onAdError();
            }
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so {"adunit_id": "", "zone_id": "abc"}
        // yields "abc".
        String adUnitId = inputBiddingKitMap.get("adunit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = inputBiddingKitMap.get("zone_id");
        }

        if (TextUtils.isEmpty(adUnitId)) {
            if (customEventListener != null) {
                customEventListener.onAdError();
            }
            return;
        }

        // Defaults used when a key is absent or parsing fails: bidding off, eCPM 0, no platform.
        boolean isEnableBiddingKit = false;
        double ecpm = 0;
        String biddingPlatform = null;

        // One try covers all three reads. An ecpm of "abc" throws NumberFormatException:
        // enableBiddingKit keeps its parsed value, ecpm stays 0 and biddingPlatform stays null.
        // Boolean.parseBoolean never throws; only a case-insensitive "true" gives true.
        try {
            if (inputBiddingKitMap.containsKey("enableBiddingKit")) {
                isEnableBiddingKit = Boolean.parseBoolean(inputBiddingKitMap.get("enableBiddingKit"));
            }

            if (inputBiddingKitMap.containsKey("ecpm")) {
                ecpm = Double.parseDouble(inputBiddingKitMap.get("ecpm"));
            }

            if (inputBiddingKitMap.containsKey("biddingPlatform")) {
                biddingPlatform = inputBiddingKitMap.get("biddingPlatform");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passing this adapter lets the service clear its custom event when a bid from a network
        // other than "ADX" wins.
        mBaseNativeAd = new AppLovinNativeAdService(AppLovinNativeAd.this, context, getCustomEvent(), customEventListener,
                adUnitId, adxViewBinder, isEnableBiddingKit, biddingPlatform, ecpm);

        PinkiePie.DianePie();
    }

    @Deprecated
    @Override
    public void loadNativeAd(@NonNull final Context context, @NonNull final CustomEventNativeListener customEventNativeListener,
                             @NonNull final Map<String, Object> extras, @NonNull final Map<String, String> inputBiddingKitMap) {
        ADXLogUtil.d(TAG, ":::loadNativeAd:::" + inputBiddingKitMap);

        // The binder key comes from extras here; a non-String value throws ClassCastException,
        // which is not caught.
        AdxViewBinder adxViewBinder = AdxNativeAdFactory.getAdxViewBinder(
                (String) extras.get("AdUnitId"));
        if (adxViewBinder == null) {
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        String adUnitId = inputBiddingKitMap.get("adunit_id");
        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = inputBiddingKitMap.get("zone_id");
        }

        if (TextUtils.isEmpty(adUnitId)) {
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        boolean isEnableBiddingKit = false;
        double ecpm = 0;
        String biddingPlatform = null;

        try {
            if (inputBiddingKitMap.containsKey("enableBiddingKit")) {
                isEnableBiddingKit = Boolean.parseBoolean(inputBiddingKitMap
                        .get("enableBiddingKit"));
            }

            if (inputBiddingKitMap.containsKey("ecpm")) {
                ecpm = Double.parseDouble(inputBiddingKitMap.get("ecpm"));
            }

            if (inputBiddingKitMap.containsKey("biddingPlatform")) {
                biddingPlatform = inputBiddingKitMap.get("biddingPlatform");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The child-user check is made only on this path, after parsing, and reports a plain
        // failure.
        if (AppLovinUtils.isChildUser()) {
            customEventNativeListener.onNativeAdFailed();
            return;
        }

        // adUnitId : APPLOVIN AD UNIT ID

        AppLovinNativeAdService appLovinNativeAdService = new AppLovinNativeAdService(context,
                getCustomEvent(), customEventNativeListener, adUnitId, adxViewBinder,
                isEnableBiddingKit, biddingPlatform, ecpm);
        PinkiePie.DianePie();
    }

    /**
     * Holds one AppLovin native ad and its loader. Which constructor is used decides which
     * listener field is set; the other stays null, and every callback null-checks both, so only
     * the caller's listener is notified.
     */
    public static class AppLovinNativeAdService extends BaseNativeAd {
        private CustomEvent mCustomEvent;
        private CustomEventNativeListener mCustomEventNativeListener;
        private Context mContext;
        private AdxViewBinder mViewBinder;
        private String mAdUnitId;
        private boolean mEnableBiddingKit;
        private String mBiddingPlatform;
        private double mEcpm;
        private CustomEventListener mCustomEventListener;
        private AppLovinNativeAd mAppLovinNativeAd;

        /**
         * The most recently loaded ad; an earlier one is destroyed when it is replaced.
         */
        private MaxAd mNativeAd;
        private MaxNativeAdLoader mNativeAdLoader;
        private MaxNativeAdView mNativeAdView;

        /**
         * Used by the deprecated loadNativeAd path; mCustomEventListener and mAppLovinNativeAd
         * stay null.
         */
        public AppLovinNativeAdService(final Context context,
                                       final CustomEvent customEvent,
                                       final CustomEventNativeListener customEventNativeListener,
                                       final String adUnitId,
                                       final AdxViewBinder viewBinder,
                                       final boolean enableBiddingKit,
                                       final String biddingPlatform,
                                       final double ecpm) {
            mCustomEvent = customEvent;
            mCustomEventNativeListener = customEventNativeListener;
            mContext = context;
            mViewBinder = viewBinder;
            mAdUnitId = adUnitId;
            mEnableBiddingKit = enableBiddingKit;
            mBiddingPlatform = biddingPlatform;
            mEcpm = ecpm;
        }

        /**
         * Used by loadAd; mCustomEventNativeListener stays null.
         */
        public AppLovinNativeAdService(final AppLovinNativeAd appLovinNativeAd,
                                       final Context context,
                                       final CustomEvent customEvent,
                                       final CustomEventListener customEventListener,
                                       final String adUnitId,
                                       final AdxViewBinder viewBinder,
                                       final boolean enableBiddingKit,
                                       final String biddingPlatform,
                                       final double ecpm) {
            mCustomEvent = customEvent;
            mCustomEventListener = customEventListener;
            mAppLovinNativeAd = appLovinNativeAd;
            mContext = context;
            mViewBinder = viewBinder;
            mAdUnitId = adUnitId;
            mEnableBiddingKit = enableBiddingKit;
            mBiddingPlatform = biddingPlatform;
            mEcpm = ecpm;
        }

        private MaxNativeAdView createNativeAdView() {
            // Maps the framework binder's ids onto the MAX binder; the AdChoices container becomes
            // the options content group.
            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(mViewBinder.layoutId)
                    .setTitleTextViewId(mViewBinder.titleId)
                    .setBodyTextViewId(mViewBinder.textId)
                    .setIconImageViewId(mViewBinder.iconImageId)
                    .setMediaContentViewGroupId(mViewBinder.mediaViewContainerId)
                    .setOptionsContentViewGroupId(mViewBinder.adChoiceContainerId)
                    .setCallToActionButtonId(mViewBinder.callToActionId)
                    .build();
            return new MaxNativeAdView(binder, mContext);
        }

        private void load() {
            ADXLogUtil.logAdapterEvent(
                    "AppLovin",
                    "Native",
                    "Load");

            // A new loader is made on each call, replacing any earlier one held in the field.
            mNativeAdLoader = new MaxNativeAdLoader(mAdUnitId, mContext);
            // enable_bidding is always sent; the eCPM and custom event extras are sent only when
            // bidding is on.
            mNativeAdLoader.setLocalExtraParameter(
                    "enable_bidding",
                    mEnableBiddingKit);

            if (mEnableBiddingKit) {
                mNativeAdLoader.setLocalExtraParameter(
                        "adx_ecpm", String.valueOf(mEcpm));
                mNativeAdLoader.setLocalExtraParameter(
                        "custom_event", mCustomEvent);

                // With no bidding platform, the eCPM string is also sent as a server extra
                // parameter.
                if (TextUtils.isEmpty(mBiddingPlatform)) {
                    mNativeAdLoader.setExtraParameter(
                            "jC7Fp", String.valueOf(mEcpm));
                }
            }

            // With auto retries disabled, a failed load is reported once through
            // onNativeAdLoadFailed.
            mNativeAdLoader.setExtraParameter(
                    "disable_auto_retries", "true");
            mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                    ADXLogUtil.logAdapterEvent(
                            "AppLovin",
                            "Native",
                            "Success");

                    String networkName = ad.getNetworkName();
                    ADXLogUtil.d(TAG, "onNativeAdLoaded : " + networkName);

                    // With bidding on, an ad from the network named exactly "ADX" is destroyed and
                    // reported as a failure. An ad from any other network clears the adapter's
                    // custom event, which happens only on the loadAd path.
                    if (mEnableBiddingKit) {
                        if (!TextUtils.isEmpty(networkName) &&
                                networkName.equals("ADX")) {
                            mNativeAdLoader.destroy(ad);
                            if (mCustomEventNativeListener != null) {
                                mCustomEventNativeListener.onNativeAdFailed();
                            }

                            if (mCustomEventListener != null) {
                                mCustomEventListener.onAdError();
                            }
                            return;
                        } else if (mAppLovinNativeAd != null) {
                            mAppLovinNativeAd.setCustomEvent(null);
                        }
                    }

                    // Destroying the previous ad first keeps at most one loaded ad held by this
                    // service.
                    if (mNativeAd != null) {
                        mNativeAdLoader.destroy(mNativeAd);
                    }

                    mNativeAd = ad;
                    mNativeAdView = nativeAdView;

                    // The options view is shrunk to 20 by 20 dp only when its parent is a
                    // LinearLayout; other layouts keep their own size.
                    View optionsView = mNativeAdView.getOptionsContentViewGroup();
                    if (optionsView != null
                            && optionsView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                                optionsView.getLayoutParams();
                        layoutParams.width = DisplayUtil.dpToPx(mNativeAdView.getContext(), 20);
                        layoutParams.height = DisplayUtil.dpToPx(mNativeAdView.getContext(), 20);
                        optionsView.setLayoutParams(layoutParams);
                    }

                    // Success reaches the deprecated listener directly; on the loadAd path
                    // PinkiePie.DianePie() is called instead.
                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdLoaded(AppLovinNativeAdService.this);
                    }

                    if (mCustomEventListener != null) {
                        PinkiePie.DianePie();
                    }
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                    // The log line includes the error code, message and mediation waterfall for
                    // diagnosis.
                    ADXLogUtil.logAdapterEvent(
                            "AppLovin",
                            "Native",
                            "Failure, "
                                    + error.getCode()
                                    + "("
                                    + error.getMessage()
                                    + ") waterfall: "
                                    + error.getWaterfall());

                    if (mCustomEventNativeListener != null) {
                        mCustomEventNativeListener.onNativeAdFailed();
                    }

                    if (mCustomEventListener != null) {
                        mCustomEventListener.onAdError();
                    }
                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                    // Clicks are forwarded through BaseNativeAd's notifyAdClicked before logging.
                    AppLovinNativeAdService.this.notifyAdClicked();
                    ADXLogUtil.logAdapterEvent(
                            "AppLovin",
                            "Native",
                            "Click");
                }
            });
            mNativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(final MaxAd ad) {
                    // Revenue is per impression, so multiplying by 1000 gives eCPM: 0.0025 becomes
                    // 2.5, which is passed to onPaidEvent.
                    double revenue = ad.getRevenue();
                    double ecpm = 1000 * revenue;
                    if (UnitUtils.isSdkLogEnabled()) {
                        ADXLogUtil.d(TAG, "AppLovin onAdRevenuePaid - " + ad);
                        ADXLogUtil.d(TAG, "AppLovin onAdRevenuePaid - Revenue : " + revenue + ", RevenuePrecision : " + ad.getRevenuePrecision() + ", ecpm : " + ecpm);
                    }
                    onPaidEvent(ecpm);
                }
            });
            createNativeAdView();
            PinkiePie.DianePie();
        }

        /**
         * Both are empty; the renderer attaches the ad view and sets the news click handlers.
         */
        @Override
        public void prepare(@NonNull View view) {}

        @Override
        public void clear(@NonNull View view) {}

        /**
         * Destroys the ad before its loader and nulls both, so a second call does nothing.
         * mNativeAdView is not cleared.
         */
        @Override
        public void destroy() {
            if (mNativeAdLoader != null) {
                if (mNativeAd != null) {
                    mNativeAdLoader.destroy(mNativeAd);
                    mNativeAd = null;
                }
                mNativeAdLoader.destroy();
                mNativeAdLoader = null;
            }
        }

        /**
         * Both getters return null until a load succeeds. A null ad view makes the renderer's
         * addView throw, which its catch logs.
         */
        public MaxAd getNativeAd() {
            return mNativeAd;
        }

        public MaxNativeAdView getNativeAdView() {
            return mNativeAdView;
        }
    }
}

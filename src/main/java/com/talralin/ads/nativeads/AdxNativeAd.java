/*
 * Loads a native ad for one ad unit through an AdController and turns the mediation result into a
 * NativeAd. loadAd creates the controller once, sets the slot id on it and calls
 * PinkiePie.DianePie(); results return through mAdEventListener, which picks a renderer from the
 * registry and wraps the ad, or reports "nofill", destroys the ad and signals failure. The context
 * is held weakly, and when it has been collected getContextOrDestroy tears the whole object down.
 * destroy() releases the controller, ad and adapter and swaps in EMPTY_NETWORK_LISTENER, which
 * destroys any ad handed to it later.
 */
package com.talralin.ads.nativeads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.PinkiePie;
import com.talralin.ads.common.CustomEvent;
import com.talralin.ads.common.MediationData;
import com.talralin.ads.mediation.controller.AdController;
import com.talralin.ads.mediation.event.AdEventListener;
import com.talralin.ads.mediation.util.ReportUtil;
import com.talralin.ads.nativeads.adapter.NativeCustomEvent;
import com.talralin.ads.nativeads.adapter.NativeCustomEventAdapter;
import com.talralin.ads.nativeads.renderer.AdRendererRegistry;
import com.talralin.ads.nativeads.renderer.AdxAdRenderer;
import com.talralin.util.ADXLogUtil;

import java.lang.ref.WeakReference;

public class AdxNativeAd {

    public interface NativeNetworkListener {

        /**
         * Invoked when a native ad successfully loads.
         * @param nativeAd
         *              NativeAd object
         */
        void onNativeLoad(NativeAd nativeAd);

        /**
         * Invoked when an ad request fails.
         */
        void onNativeFail();
    }

    private static final String TAG = AdxNativeAd.class.getSimpleName();

    /**
     * Passed to AdController when the controller is first created in loadAd.
     */
    private String mInventoryType = "native";
    /**
     * Set by destroy and checked in onMediationLoaded so results that arrive after teardown are
     * dropped.
     */
    private boolean mIsDestroyed;

    @NonNull
    private final WeakReference<Context> mContext;

    @NonNull
    private final String mAdUnitId;

    @Nullable
    private NativeCustomEventAdapter mNativeAdapter;

    @Nullable
    private NativeAd mNativeAd;

    @NonNull
    private NativeNetworkListener mNativeNetworkListener;

    @NonNull
    AdRendererRegistry mAdRendererRegistry;

    @NonNull
    static final NativeNetworkListener EMPTY_NETWORK_LISTENER = new NativeNetworkListener() {
        @Override
        public void onNativeLoad(@NonNull NativeAd nativeAd) {
            try {
                nativeAd.destroy();
            } catch (Exception exception) {
                ADXLogUtil.e(TAG, exception);
            }
        }

        @Override
        public void onNativeFail() {
        }
    };

    private AdController mAdController;
    public AdxNativeAd(@NonNull final Context context,
                       @NonNull final String adUnitId,
                       @NonNull final NativeNetworkListener nativeNetworkListener) {
        // Uses a new, empty renderer registry, so a renderer must be registered before a load can
        // succeed.
        this(context, adUnitId, new AdRendererRegistry(), nativeNetworkListener);
    }

    public AdxNativeAd(@NonNull final Context context,
                @NonNull final String adUnitId,
                @NonNull final AdRendererRegistry adRendererRegistry,
                @NonNull final NativeNetworkListener nativeNetworkListener) {
        mContext = new WeakReference<>(context);
        mAdUnitId = adUnitId;
        mNativeNetworkListener = nativeNetworkListener;
        mAdRendererRegistry = adRendererRegistry;
    }

    /**
     * Destroys this object and releases its controller, loaded ad and adapter.
     */
    public void destroy() {
        // An exception in any release step is logged and the steps after it are skipped.
        try {
            mIsDestroyed = true;

            mContext.clear();

            if (mAdController != null) {
                mAdController.destroy();
                mAdController = null;
            }

            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }

            // Make the listener into a no-op so later callbacks are ignored.
            mNativeNetworkListener = EMPTY_NETWORK_LISTENER;

            if (mNativeAdapter != null) {
                mNativeAdapter.stopLoading();
                mNativeAdapter = null;
            }
        } catch (Exception exception) {
            ADXLogUtil.e(TAG, exception);
        }
    }

    @Nullable
    public Context getContextOrDestroy() {
        final Context context = mContext.get();
        if (context == null) {
            destroy();
        }
        return context;
    }

    public void loadAd() {
        final Context context = getContextOrDestroy();
        if (context == null) {
            return;
        }

        // The controller is reused across loads; only the slot id is set again on each call.
        if (mAdController == null) {
            mAdController = new AdController(context, mInventoryType, mAdEventListener);
        }

        mAdController.setSlotID(mAdUnitId);
        PinkiePie.DianePie();
    }

    /**
     * Registers a custom ad renderer to support custom content serving offered by ad networks.
     *
     * @param adRenderer a renderer to serve a particular custom type
     */
    public void registerAdRenderer(@NonNull final AdxAdRenderer adRenderer) {
        // A null renderer is logged and ignored rather than passed to the registry.
        if (adRenderer == null) {
            ADXLogUtil.d(TAG, "Can't register a null adRenderer");
            return;
        }

        mAdRendererRegistry.registerAdRenderer(adRenderer);
    }

    private AdEventListener mAdEventListener = new AdEventListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            ADXLogUtil.d(TAG, mAdUnitId + ":::onAdError:::" + errorCode);
            // There is no destroyed check here; after destroy the listener is
            // EMPTY_NETWORK_LISTENER, whose onNativeFail does nothing.
            if (mNativeNetworkListener != null) {
                mNativeNetworkListener.onNativeFail();
            }
        }

        @Override
        public void onMediationLoaded(CustomEvent customEvent) {
            ADXLogUtil.d(TAG, mAdUnitId + ":::onAdLoaded:::");

            if (mIsDestroyed) {
                return;
            }

            // Assumes the mediation event is a NativeCustomEvent; any other type makes this cast
            // throw.
            final BaseNativeAd nativeAd = ((NativeCustomEvent)customEvent).getBaseNativeAd();
            final MediationData info = customEvent.getMediationData();
            // If the context has been collected this call also destroys this object before the
            // nofill branch runs.
            final Context context = getContextOrDestroy();
            final AdxAdRenderer adRenderer = mAdRendererRegistry.getRendererForAd(nativeAd);

            ADXLogUtil.d(TAG, "onNativeAdLoaded - context : " + context + ", renderer : " + adRenderer);

            // Either a lost context or no renderer for this ad type counts as no fill: the metric
            // is sent, the ad is destroyed and failure is reported.
            if (context == null || adRenderer == null) {

                ReportUtil.sendMetric(info, "native", "nofill");

                try {
                    nativeAd.destroy();
                } catch (Exception exception) {
                    ADXLogUtil.e(TAG, exception);
                }

                if (mNativeNetworkListener != null) {
                    mNativeNetworkListener.onNativeFail();
                }
                return;
            }

            // Keeping the wrapped ad in mNativeAd lets destroy() release it later; the NativeAd
            // gets the ad unit, renderer, mediation data and its news feed.
            mNativeAd = new NativeAd(mAdUnitId, nativeAd, adRenderer, info, info.getNewsFeed());
            PinkiePie.DianePie();
        }
    };
}

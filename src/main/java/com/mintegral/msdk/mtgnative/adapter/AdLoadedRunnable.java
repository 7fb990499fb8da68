/*
 * Runnable that reports a successful load when run. It marks the owning NativeAdapter as loaded,
 * hands the ad list and count to the listener, and then reports the load with the owner's unit id
 * and placement id.
 */
package com.mintegral.msdk.mtgnative.adapter;

import com.mintegral.msdk.out.NativeAdListener;

import java.util.List;

final class AdLoadedRunnable implements Runnable {
    final NativeAdapter owner;

    final List ads;

    final NativeAdListener listener;

    final int adCount;

    AdLoadedRunnable(NativeAdapter nativeAdapter, NativeAdListener listener, List ads,
                     int adCount) {
        this.owner = nativeAdapter;
        this.listener = listener;
        this.ads = ads;
        this.adCount = adCount;
    }

    @Override
    public void run() {
        // The adapter is marked loaded before the listener callback and the report, which both
        // follow in this order.
        NativeAdapter.markLoaded(owner);
        this.listener.onAdLoaded(ads, adCount);
        com.mintegral.msdk.mtgnative.report.NativeReportManager
                .reportLoad(this.owner.unitId,
                        this.ads,
                        this.owner.placementId);
    }
}

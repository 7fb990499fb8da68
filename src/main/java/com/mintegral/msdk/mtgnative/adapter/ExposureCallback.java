/*
 * Receives exposure results from ViewExposureTracker for one campaign. It always calls
 * NativeAdapter.reportExposure, and reports an impression with the adapter's unit id, placement id
 * and ad type only when the exposed list is non-empty.
 */
package com.mintegral.msdk.mtgnative.adapter;

import android.view.View;

import com.mintegral.msdk.f.e.session.Campaign;

import java.util.ArrayList;

final class ExposureCallback implements ViewExposureTracker.ExposureListener {
    final NativeAdapter outer;

    final Campaign campaign;

    ExposureCallback(NativeAdapter outer, Campaign campaign) {
        this.outer = outer;
        this.campaign = campaign;
    }

    //回调该接口
    public void onExposed(ArrayList<View> views) {
        NativeAdapter.reportExposure();
        // The tracker passes only the views that passed its visibility test.
        if (views.size() > 0) {
            com.mintegral.msdk.mtgnative.report.NativeReportManager.reportImpression(
                    this.campaign, this.outer.unitId,
                    this.outer.placementId, this.outer.adType);
        }
    }
}

/*
 * Passes every received broadcast, unchanged, to the Google Analytics campaign tracking receiver
 * so that it can record install referrers.
 */
package com.bellatia.calc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new CampaignTrackingReceiver().onReceive(context, intent);
    }

}

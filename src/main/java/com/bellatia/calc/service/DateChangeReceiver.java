/*
 * Refreshes the D-day banner widget whenever the system delivers the broadcast this receiver is
 * registered for.
 */
package com.bellatia.calc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellatia.calc.ui.appwidget.DdayBannerAppWidget;

public class DateChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DdayBannerAppWidget.sendUpdateBroadcast(context);
    }
}

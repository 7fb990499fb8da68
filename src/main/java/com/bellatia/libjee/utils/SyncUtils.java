package com.bellatia.libjee.utils;

import android.content.Context;

import com.bellatia.calc.prefs.AppPrefs;

import app.billing.WearMessageSender;

/** Sends the watch calculator's current formula to the phone on the given message path (WearMessageSender). */
public class SyncUtils {
    public static void sync(Context context, String path) {
        new WearMessageSender().execute(path, AppPrefs.getLastFormula(context));
    }
}

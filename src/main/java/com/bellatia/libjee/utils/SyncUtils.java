package com.bellatia.libjee.utils;

import android.content.Context;

import com.bellatia.calc.prefs.AppPrefs;
import com.google.android.gms.wearable.Wearable;

/** Sends the watch calculator's current formula to the phone on the given message path. */
public class SyncUtils {
    public static void sync(Context context, String path) {
        Wearable.getMessageClient(context).sendMessage("", path, AppPrefs.getLastFormula(context).getBytes());
    }
}

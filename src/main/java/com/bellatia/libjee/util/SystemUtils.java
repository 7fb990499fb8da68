/*
 * Wraps system services and package data: version text, currency for the default locale, vibration
 * through a cached Vibrator, and a check for an active network.
 */
package com.bellatia.libjee.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import java.util.Currency;
import java.util.Locale;

public class SystemUtils {
    private static Vibrator vibrator = null;
    private static Ringtone ringtone = null;
    private static int savedState = 0;

    /**
     * Yields versionName and versionCode joined by a dot, such as "1.2" and 34 giving "1.2.34", or
     * an empty string if the package lookup fails.
     */
    public static String getVersionString(Context context) {
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName + "." + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * A default locale without a supported country makes getInstance throw
     * IllegalArgumentException, so the US dollar is the fallback.
     */
    public static Currency getLocaleCurrency() {
        Currency result;

        try {
            result = Currency.getInstance(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            result = Currency.getInstance(Locale.US);
        }

        return result;
    }

    /**
     * The Vibrator is fetched from the first caller's context and kept in a static field for later
     * calls.
     */
    public static void vibrate(Context context, long milliseconds) {
        DebugLog.log("BDSystem", "vibrate: " + milliseconds);

        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        vibrator.vibrate(milliseconds);
    }

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }
}
